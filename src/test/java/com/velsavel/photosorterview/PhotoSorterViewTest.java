/*
 * Checks that a two-finger gesture on PhotoSorterView scales and turns the image under the
 * fingers. The view is drawn into a bitmap, and pixels inside and outside the bar's expected shape
 * are tested before and after the gesture.
 */
package com.velsavel.photosorterview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.view.MotionEvent;
import android.view.MotionEvent.PointerCoords;
import android.view.MotionEvent.PointerProperties;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The sticker canvas's two-finger gesture. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoSorterViewTest {
	private static void touch(PhotoSorterView view, int action, float... xy) {
		// Coordinates come as x, y pairs, one pair per pointer, and pointers get ids 0, 1 and so
		// on in order.
		int n = xy.length / 2;
		PointerProperties[] props = new PointerProperties[n];
		PointerCoords[] coords = new PointerCoords[n];
		for (int i = 0; i < n; i++) {
			props[i] = new PointerProperties();
			props[i].id = i;
			coords[i] = new PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		// Each event goes straight to onTouchEvent and is recycled afterwards, so the view must
		// not keep a reference to it.
		MotionEvent e = MotionEvent.obtain(0, 0, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
		view.onTouchEvent(e);
		e.recycle();
	}

	private static int pixel(PhotoSorterView view, int x, int y) {
		// A fresh 200 by 200 bitmap matches the view's layout, so pixels the view does not paint
		// read as transparent, not red.
		Bitmap b = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(b));
		return b.getPixel(x, y);
	}

	@Test
	public void twoFingersScaleAndTurnTheTouchedImage() {
		PhotoSorterView view = new PhotoSorterView(RuntimeEnvironment.getApplication(), null);
		view.layout(0, 0, 200, 200);
		// A 60 by 20 bar in the middle: x 70 to 130, y 90 to 110.
		ShapeDrawable bar = new ShapeDrawable();
		bar.setIntrinsicWidth(60);
		bar.setIntrinsicHeight(20);
		bar.getPaint().setColor(Color.RED);
		view.addImage(view.getContext(), bar);
		assertEquals(Color.RED, pixel(view, 125, 100));
		assertNotEquals(Color.RED, pixel(view, 100, 150));

		// The fingers move twice as far apart and turn from across to down: 120 tall, 40 wide.
		touch(view, MotionEvent.ACTION_DOWN, 90, 100);
		// Pointer index 1 is packed above the action bits, which marks the second finger going
		// down.
		touch(view, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 90, 100, 110, 100);
		touch(view, MotionEvent.ACTION_MOVE, 100, 80, 100, 120);
		// The finger gap goes from 20 across to 40 down, a scale of 2 and a quarter turn, so the
		// bar now spans about x 80 to 120 and y 40 to 160.
		assertEquals(Color.RED, pixel(view, 100, 150));
		assertNotEquals(Color.RED, pixel(view, 125, 100));
	}
}
