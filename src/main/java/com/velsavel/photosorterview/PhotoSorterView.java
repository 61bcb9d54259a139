package com.velsavel.photosorterview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * Sticker canvas drawn over the photo. Each image added with addImage starts in the centre; one
 * finger drags the image it touched, two fingers scale and turn it, and the image touched last
 * comes to the top and is the one removeImage removes.
 */
public class PhotoSorterView extends View {
	/** One image on the canvas: its centre, scale and angle in degrees. */
	static class Item {
		Drawable drawable;
		float cx, cy, scale = 1f, angle = 0f;

		Item(Drawable d) {
			drawable = d;
		}

		/** Whether the point, turned back into the image's own frame, falls on the image. */
		boolean contains(float x, float y) {
			double a = Math.toRadians(-angle);
			float dx = x - cx, dy = y - cy;
			float lx = (float) (dx * Math.cos(a) - dy * Math.sin(a)) / scale;
			float ly = (float) (dx * Math.sin(a) + dy * Math.cos(a)) / scale;
			return Math.abs(lx) <= drawable.getIntrinsicWidth() / 2f && Math.abs(ly) <= drawable.getIntrinsicHeight() / 2f;
		}
	}

	private final ArrayList<Item> items = new ArrayList<Item>();
	/** The image touched last, or null; and the one the fingers on the canvas now move. */
	private Item current, moving;
	private float last_x, last_y, last_dist, last_angle;

	public PhotoSorterView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Adds the image on top, in the centre, shrunk to fit when it is larger than the canvas. */
	public void addImage(Context context, Drawable drawable) {
		Item item = new Item(drawable);
		int w = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
		int h = getHeight() > 0 ? getHeight() : getResources().getDisplayMetrics().widthPixels;
		item.cx = w / 2f;
		item.cy = h / 2f;
		int dw = Math.max(1, drawable.getIntrinsicWidth()), dh = Math.max(1, drawable.getIntrinsicHeight());
		item.scale = Math.min(1f, Math.min(w / (float) dw, h / (float) dh));
		items.add(item);
		invalidate();
	}

	/** Removes the image touched last, if it is still there. */
	public void removeImage() {
		if (current != null) {
			items.remove(current);
			current = null;
			invalidate();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		for (Item item : items) {
			int w = item.drawable.getIntrinsicWidth(), h = item.drawable.getIntrinsicHeight();
			canvas.save();
			canvas.translate(item.cx, item.cy);
			canvas.rotate(item.angle);
			canvas.scale(item.scale, item.scale);
			item.drawable.setBounds(-w / 2, -h / 2, w - w / 2, h - h / 2);
			item.drawable.draw(canvas);
			canvas.restore();
		}
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// The topmost image under the finger is taken and brought to the top.
			moving = null;
			for (int i = items.size() - 1; i >= 0; i--) {
				if (items.get(i).contains(event.getX(), event.getY())) {
					current = moving = items.remove(i);
					items.add(current);
					invalidate();
					break;
				}
			}
			last_x = event.getX();
			last_y = event.getY();
			return true;
		case MotionEvent.ACTION_POINTER_DOWN:
			last_x = (event.getX(0) + event.getX(1)) / 2;
			last_y = (event.getY(0) + event.getY(1)) / 2;
			last_dist = spacing(event);
			last_angle = angle(event);
			return true;
		case MotionEvent.ACTION_POINTER_UP:
			int stay = event.getActionIndex() == 0 ? 1 : 0;
			last_x = event.getX(stay);
			last_y = event.getY(stay);
			return true;
		case MotionEvent.ACTION_MOVE:
			if (moving == null || !items.contains(moving)) {
				return true;
			}
			float x, y;
			if (event.getPointerCount() >= 2) {
				x = (event.getX(0) + event.getX(1)) / 2;
				y = (event.getY(0) + event.getY(1)) / 2;
				float dist = spacing(event), ang = angle(event);
				if (last_dist > 0 && dist > 0) {
					moving.scale = Math.max(0.1f, Math.min(10f, moving.scale * dist / last_dist));
				}
				moving.angle += ang - last_angle;
				last_dist = dist;
				last_angle = ang;
			} else {
				x = event.getX();
				y = event.getY();
			}
			moving.cx += x - last_x;
			moving.cy += y - last_y;
			last_x = x;
			last_y = y;
			invalidate();
			return true;
		}
		return true;
	}

	private static float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	private static float angle(MotionEvent event) {
		return (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
	}
}
