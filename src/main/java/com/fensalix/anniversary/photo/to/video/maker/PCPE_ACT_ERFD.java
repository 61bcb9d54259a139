package com.fensalix.anniversary.photo.to.video.maker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * The crop dialog's photo: it first fills the view, one finger drags it and two fingers zoom it,
 * always covering the view, and every change is reported through OnTouchImageViewListener.
 */
public class PCPE_ACT_ERFD extends ImageView {
	public interface OnTouchImageViewListener {
		void onMove();
	}
	private static final float MAX_ZOOM = 5f;
	private OnTouchImageViewListener touchImageViewListener;
	private Matrix matrix_photo = new Matrix();
	/** The scale at which the photo just covers the view, and the current zoom over it. */
	private float scale_fill = 1f;
	private float zoom = 1f;
	private float last_x, last_y, last_dist;
	private boolean fitted = false;

	public PCPE_ACT_ERFD(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
	}

	public void setOnTouchImageViewListener(OnTouchImageViewListener l) {
		touchImageViewListener = l;
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		fitted = false;
		fit();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fitted = false;
		fit();
	}

	/** Centres the photo at the smallest scale that covers the view. */
	private void fit() {
		Drawable d = getDrawable();
		if (fitted || d == null || getWidth() == 0 || getHeight() == 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
			return;
		}
		int dw = d.getIntrinsicWidth(), dh = d.getIntrinsicHeight();
		scale_fill = Math.max(getWidth() / (float) dw, getHeight() / (float) dh);
		zoom = 1f;
		matrix_photo.reset();
		matrix_photo.postScale(scale_fill, scale_fill);
		matrix_photo.postTranslate((getWidth() - dw * scale_fill) / 2, (getHeight() - dh * scale_fill) / 2);
		setImageMatrix(matrix_photo);
		fitted = true;
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (getDrawable() == null) {
			return false;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			last_x = event.getX();
			last_y = event.getY();
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			last_dist = spacing(event);
			last_x = (event.getX(0) + event.getX(1)) / 2;
			last_y = (event.getY(0) + event.getY(1)) / 2;
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// The finger that stays goes on dragging from where it is.
			int stay = event.getActionIndex() == 0 ? 1 : 0;
			last_x = event.getX(stay);
			last_y = event.getY(stay);
			break;
		case MotionEvent.ACTION_MOVE:
			float x, y;
			if (event.getPointerCount() >= 2) {
				x = (event.getX(0) + event.getX(1)) / 2;
				y = (event.getY(0) + event.getY(1)) / 2;
				float dist = spacing(event);
				if (last_dist > 0 && dist > 0) {
					float f = Math.max(1f, Math.min(MAX_ZOOM, zoom * dist / last_dist)) / zoom;
					zoom *= f;
					matrix_photo.postScale(f, f, x, y);
				}
				last_dist = dist;
			} else {
				x = event.getX();
				y = event.getY();
			}
			matrix_photo.postTranslate(x - last_x, y - last_y);
			last_x = x;
			last_y = y;
			keep_covered();
			setImageMatrix(matrix_photo);
			invalidate();
			if (touchImageViewListener != null) {
				touchImageViewListener.onMove();
			}
			break;
		}
		return true;
	}

	/** Moves the photo back so that it leaves no gap inside the view. */
	private void keep_covered() {
		float[] v = new float[9];
		matrix_photo.getValues(v);
		float w = getDrawable().getIntrinsicWidth() * v[Matrix.MSCALE_X];
		float h = getDrawable().getIntrinsicHeight() * v[Matrix.MSCALE_Y];
		float dx = Math.min(0, Math.max(getWidth() - w, v[Matrix.MTRANS_X])) - v[Matrix.MTRANS_X];
		float dy = Math.min(0, Math.max(getHeight() - h, v[Matrix.MTRANS_Y])) - v[Matrix.MTRANS_Y];
		matrix_photo.postTranslate(dx, dy);
	}

	private static float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}
}
