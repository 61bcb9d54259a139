/*
 * Drives the photo flow end to end under Robolectric with native graphics. Each test writes small
 * coloured PNGs to external storage and opens the picker from the main menu. It then walks the
 * editor, the crop dialog and the screens after them by clicking views by id. Results are read
 * back by decoding the saved MYFRAME<n>.jpg files and comparing pixels with a tolerance. The
 * helpers are used in one order: picker, pick, the done button, next to build whatever was
 * started, then idle, dialog or save to drain the main looper before the following click.
 */
package com.fensalix.anniversary.photo.to.video.maker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

/** From the main menu's Start through the picker, the editor and PCPE_ACT_22 to the slideshow. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorTest {
	/**
	 * The two differ by 200 in both the green and the blue channel, far beyond near's limit of 40,
	 * so a pixel near one can never be near the other, nor near black.
	 */
	private static final int GREEN = Color.rgb(0, 200, 0), BLUE = Color.rgb(0, 0, 200);
	/**
	 * Resolved afresh for each test under the folder that TestStorage.reset returns; frame reads
	 * it to find the numbered frames.
	 */
	private File frames;

	@Before
	public void setUp() throws Exception {
		// Runs before every test, so each test starts from the folder reset returns and no frames
		// are left from an earlier test.
		frames = new File(TestStorage.reset(), ProjectState.fle_select_img);
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
		// A null active network makes ConnectivityManager report no connection to every activity
		// these tests build.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	/** Writes a PNG photo on the device's storage: one colour with a rectangle of another. */
	private static String photo(String name, int w, int h, int bg, int fg, Rect rect) throws Exception {
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		b.eraseColor(bg);
		Paint paint = new Paint();
		paint.setColor(fg);
		// An empty Rect, as new Rect() gives, draws nothing, so those photos come out in plain bg.
		new Canvas(b).drawRect(rect, paint);
		// Photos go under DCIM on external storage; the picker test finds exactly the three
		// written there. mkdirs creates DCIM on first use.
		File f = new File(Environment.getExternalStorageDirectory(), "DCIM/" + name);
		f.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(f)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return f.getPath();
	}

	/** Starts the activity that the given one started last. */
	@SuppressWarnings("unchecked")
	private static <T extends Activity> T next(Activity from, Class<T> expected) throws Exception {
		// getNextStartedActivity takes the intent that the activity started. Clearing the rest
		// keeps a later call from picking up an older start.
		Intent intent = shadowOf(from).getNextStartedActivity();
		shadowOf(from).clearNextStartedActivities();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		// The class is loaded from the intent's component and built with setup, using the very
		// intent that was sent, so its extras reach the new activity.
		return Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
	}

	private static PCPE_ACT_25 picker() throws Exception {
		// The picker is reached through Start on the menu, so the project state that Start resets
		// is reset here as well.
		PCPE_ACT_16 menu = Robolectric.buildActivity(PCPE_ACT_16.class).setup().get();
		menu.findViewById(R.id.img_doing_start).performClick();
		return next(menu, PCPE_ACT_25.class);
	}

	private static void pick(PCPE_ACT_25 picker, int... positions) {
		GridView grid = (GridView) picker.findViewById(R.id.grid_pick);
		for (int p : positions) {
			// A null view is enough: performItemClick hands the position to the grid's item-click
			// listener, and the position is passed again as the id.
			grid.performItemClick(null, p, p);
		}
	}

	/** Picks the photos in this order and opens the editor, waiting for its first preview. */
	private static PCPE_ACT_3 editor(int... positions) throws Exception {
		PCPE_ACT_25 picker = picker();
		pick(picker, positions);
		picker.findViewById(R.id.btn_pick_done).performClick();
		PCPE_ACT_3 editor = next(picker, PCPE_ACT_3.class);
		// Without this wait the test could go on while the editor's first preview is still being
		// made.
		idle();
		return editor;
	}

	/** Runs the main looper until the busy dialog of the filter task is gone. */
	private static void idle() throws Exception {
		// The wait ends when no dialog has shown yet, when the latest one is closed, or when the
		// latest has no img_color_dia view, that is, it is some other dialog. Only then is the
		// main looper drained of what was posted.
		TestStorage.waitFor(() -> {
			Dialog d = ShadowDialog.getLatestDialog();
			return d == null || !d.isShowing() || d.findViewById(R.id.img_color_dia) == null;
		}, 10000);
		ShadowLooper.idleMainLooper();
	}

	private Bitmap frame(int n) {
		// Frames are numbered from 1 in save order. decodeFile returns null when that frame was
		// never written.
		return BitmapFactory.decodeFile(new File(frames, "MYFRAME" + n + ".jpg").getPath());
	}

	/** Whether the colours are alike, as JPEG keeps them. */
	private static boolean near(int expected, int actual) {
		// Every channel must differ by less than 40. For example rgb(30, 195, 10) is near GREEN,
		// since 30, 5 and 10 are all under 40, while rgb(0, 150, 0) is not, since 50 is not.
		return Math.abs(Color.red(expected) - Color.red(actual)) < 40 && Math.abs(Color.green(expected) - Color.green(actual)) < 40
				&& Math.abs(Color.blue(expected) - Color.blue(actual)) < 40;
	}

	private static void touch(View v, int action, float x, float y, long time) {
		// obtain takes downTime, eventTime, action, x, y and metaState. The event times matter to
		// the test that taps twice. recycle returns the event to MotionEvent's pool once it has
		// been dispatched.
		MotionEvent e = MotionEvent.obtain(0, time, action, x, y, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	private static void drag(View v, float x, float y, float toX, float toY) {
		// The move goes in two steps, 20 ms apart: a drag from (360, 360) to (40, 40) passes
		// through (200, 200) before it reaches the end.
		touch(v, MotionEvent.ACTION_DOWN, x, y, 0);
		touch(v, MotionEvent.ACTION_MOVE, (x + toX) / 2, (y + toY) / 2, 20);
		touch(v, MotionEvent.ACTION_MOVE, toX, toY, 40);
		touch(v, MotionEvent.ACTION_UP, toX, toY, 60);
	}

	/** Saves the photo once the editor has laid out what it shows, as before a user's tap. */
	private static void save(PCPE_ACT_3 editor) {
		ShadowLooper.idleMainLooper();
		// On the last picked photo this click finishes the editor and starts PCPE_ACT_22, as the
		// save test asserts.
		editor.findViewById(R.id.btn_save_next).performClick();
	}

	private static Dialog dialog() throws Exception {
		// Draining first lets a dialog that is shown from posted work appear, so the latest dialog
		// is the one just opened.
		ShadowLooper.idleMainLooper();
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void pickerHandsOnThePickedPhotosInOrder() throws Exception {
		// An empty Rect gives plain green photos, so only their sizes and paths matter here.
		Rect none = new Rect();
		String a = photo("a.png", 40, 30, GREEN, GREEN, none);
		photo("b.png", 40, 30, GREEN, GREEN, none);
		String c = photo("c.png", 60, 20, GREEN, GREEN, none);
		PCPE_ACT_25 picker = picker();
		assertEquals(3, ((GridView) picker.findViewById(R.id.grid_pick)).getAdapter().getCount());

		// One photo is refused, since the editor's first save opens the second.
		pick(picker, 2);
		picker.findViewById(R.id.btn_pick_done).performClick();
		assertEquals("Pick 2 photos at least", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(picker).getNextStartedActivity());

		// A second tap unpicks; the order of the picks is kept.
		pick(picker, 1, 0, 1);
		picker.findViewById(R.id.btn_pick_done).performClick();
		assertEquals(PCPE_ACT_3.class.getName(), shadowOf(picker).getNextStartedActivity().getComponent().getClassName());
		// The earlier pick at 2 is kept. Then 1 picks b, 0 picks a and 1 again unpicks b, which
		// leaves c first and a second; the grid order follows a, b, c.
		assertEquals(Arrays.asList(c, a), Arrays.asList(ProjectState.pickedPhotoPaths));
		assertEquals(c, ProjectState.currentPhotoPath);
		// c is the only photo 60 pixels wide, so this width shows that the first pick became the
		// current bitmap.
		assertEquals(60, ProjectState.currentPhotoBitmap.getWidth());
	}

	@Test
	public void eachSaveWritesASquareFrameAndTheLastOpensPCPE_ACT_22() throws Exception {
		// A 640x480 photo is wider than tall, yet the frame must come out square,
		// PCPE_ACT_13.width on each side.
		photo("a.png", 640, 480, GREEN, GREEN, new Rect());
		photo("b.png", 400, 400, BLUE, BLUE, new Rect());
		PCPE_ACT_3 editor = editor(0, 1);
		save(editor);
		Bitmap f1 = frame(1);
		assertEquals(PCPE_ACT_13.width, f1.getWidth());
		assertEquals(PCPE_ACT_13.width, f1.getHeight());
		// A pixel 5 from the corner is green only if the photo covers the whole square and leaves
		// no border there.
		assertTrue(near(GREEN, f1.getPixel(5, 5)));
		assertEquals("1/2", ((TextView) editor.findViewById(R.id.txt_fastly_addding)).getText().toString());

		// The second photo opens in the crop dialog; its save shows it in the editor.
		Dialog crop = dialog();
		crop.findViewById(R.id.btn_save).performClick();
		assertFalse(crop.isShowing());
		save(editor);
		Bitmap f2 = frame(2);
		assertEquals(PCPE_ACT_13.width, f2.getWidth());
		assertTrue(near(BLUE, f2.getPixel(5, 5)));
		// Both paths are listed in save order, each one under the frames folder.
		assertEquals(Arrays.asList(new File(frames, "MYFRAME1.jpg").getPath(), new File(frames, "MYFRAME2.jpg").getPath()), ProjectState.savedFramePaths);
		// The last save finishes the editor, and next checks that PCPE_ACT_22 was started.
		assertTrue(editor.isFinishing());
		next(editor, PCPE_ACT_22.class);
	}

	@Test
	public void cameraSizedPhotosAreSampledButStillFillTheFrame() throws Exception {
		photo("a.png", 3200, 2400, GREEN, GREEN, new Rect());
		// One landscape and one portrait camera-sized photo, so sampling is checked in both
		// orientations.
		photo("b.png", 2400, 3200, BLUE, BLUE, new Rect());
		PCPE_ACT_3 editor = editor(0, 1);
		int w = PCPE_ACT_13.width;
		// the first from the picker, the second from the crop dialog
		Bitmap first = ProjectState.currentPhotoBitmap;
		save(editor);
		Dialog crop = dialog();
		for (Bitmap b : new Bitmap[] { first, ProjectState.currentPhotoBitmap }) {
			// Fewer than a quarter of the 7,680,000 source pixels are allowed, so halving each
			// side once, to 1600x1200 and exactly 1,920,000 pixels, still fails. The shorter side
			// must stay at least the frame width, and the message shows the size on failure.
			assertTrue(b.getWidth() + "x" + b.getHeight(), b.getWidth() * b.getHeight() < 3200 * 2400 / 4 && Math.min(b.getWidth(), b.getHeight()) >= w);
		}
		crop.findViewById(R.id.btn_save).performClick();
		save(editor);
		for (int n = 1; n <= 2; n++) {
			Bitmap f = frame(n);
			assertEquals(w, f.getWidth());
			assertTrue(near(n == 1 ? GREEN : BLUE, f.getPixel(5, 5)));
		}
	}

	@Test
	public void cropShowsTheRotatedAndDraggedPhoto() throws Exception {
		photo("a.png", 400, 400, GREEN, GREEN, new Rect());
		// Blue on the left: turned a quarter clockwise, the blue comes on top.
		photo("b.png", 400, 200, GREEN, BLUE, new Rect(0, 0, 200, 200));
		PCPE_ACT_3 editor = editor(0, 1);
		save(editor);
		Dialog crop = dialog();
		// Drained so that the turn is applied before the drag begins.
		crop.findViewById(R.id.btn_rotation).performClick();
		ShadowLooper.idleMainLooper();
		// The photo fills the square; dragged down past its top it stops there, all blue.
		int w = PCPE_ACT_13.width;
		// After a quarter turn the 400x200 photo is 200 wide and 400 tall, with its blue half on
		// top. Filling a square of side w it becomes w wide and 2w tall, so only that blue half
		// can remain in view.
		drag(crop.findViewById(R.id.photovideo_touch), w / 2, w / 2, w / 2, w * 3 / 2);
		crop.findViewById(R.id.btn_save).performClick();
		ShadowLooper.idleMainLooper();
		save(editor);
		Bitmap f2 = frame(2);
		// The corners, the centre and the bottom left are all checked, so any green from the lower
		// half would show up.
		for (int[] p : new int[][]{{5, 5}, {w - 5, w - 5}, {w / 2, w / 2}, {5, w - 5}}) {
			assertTrue(Integer.toHexString(f2.getPixel(p[0], p[1])), near(BLUE, f2.getPixel(p[0], p[1])));
		}
	}

	@Test
	public void flipsMirrorThePhotoAcrossAndDown() throws Exception {
		// Green in the top left quarter of a square photo.
		photo("a.png", 400, 400, BLUE, GREEN, new Rect(0, 0, 200, 200));
		photo("b.png", 400, 400, BLUE, BLUE, new Rect());
		PCPE_ACT_3 editor = editor(0, 1);
		editor.findViewById(R.id.img_left_side).performClick();
		editor.findViewById(R.id.img_rotation).performClick();
		// This preview view is read after the flip below, once idle has let the flip finish.
		ImageView shown = (ImageView) editor.findViewById(R.id.set_image_edit);
		editor.findViewById(R.id.img_h_v).performClick();
		idle();
		Bitmap across = ((BitmapDrawable) shown.getDrawable()).getBitmap();
		int w = across.getWidth();
		// Green moved from the top left to the top right: x was mirrored and y kept. The checks
		// sit 40 pixels inside the edges.
		assertTrue(near(GREEN, across.getPixel(w - 40, 40)));
		assertTrue(near(BLUE, across.getPixel(40, 40)));
		// A flip downwards as well puts the green quarter at the bottom right of the saved frame.
		editor.findViewById(R.id.img_t_b).performClick();
		idle();
		editor.findViewById(R.id.btn_flip_done).performClick();
		editor.findViewById(R.id.btn_edit_done).performClick();
		save(editor);
		Bitmap f1 = frame(1);
		w = f1.getWidth();
		assertTrue(near(GREEN, f1.getPixel(w - 40, w - 40)));
		assertTrue(near(BLUE, f1.getPixel(40, 40)));
		assertTrue(near(BLUE, f1.getPixel(w - 40, 40)));
	}

	/** Opens the tools and flips the photo across, then back to the Save button. */
	private static void flipAcross(PCPE_ACT_3 editor) throws Exception {
		editor.findViewById(R.id.img_left_side).performClick();
		editor.findViewById(R.id.img_rotation).performClick();
		// Idling after the flip and after flip-done lets any task that either starts finish before
		// the next click.
		editor.findViewById(R.id.img_h_v).performClick();
		idle();
		editor.findViewById(R.id.btn_flip_done).performClick();
		idle();
		editor.findViewById(R.id.btn_edit_done).performClick();
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp-xhdpi")
	public void aCropAfterAFlipOfAWidePhotoFillsTheSavedFrame() throws Exception {
		// Both photos are wider than tall, so the crop of the second has to fill the frame's full
		// height.
		photo("a.png", 800, 600, GREEN, GREEN, new Rect());
		photo("b.png", 600, 400, BLUE, BLUE, new Rect());
		PCPE_ACT_3 editor = editor(0, 1);
		// Help's dialog lets the editor lay out before the flip, as a user's pace does.
		editor.findViewById(R.id.img_left_side).performClick();
		editor.findViewById(R.id.img_help).performClick();
		dialog().findViewById(R.id.img_close).performClick();
		editor.findViewById(R.id.btn_edit_done).performClick();
		// Only the first photo is flipped. The first save opens the crop for the second photo, and
		// the last save writes frame 2.
		flipAcross(editor);
		save(editor);
		dialog().findViewById(R.id.btn_save).performClick();
		save(editor);
		Bitmap f2 = frame(2);
		int w = f2.getWidth();
		// On these qualifiers 360 dp at the xhdpi factor of 2 gives 720 pixels.
		assertEquals(720, w);
		// A column down the middle, at the top edge, the centre and the bottom edge, must be blue,
		// so no band of the frame is left empty.
		for (int y : new int[]{5, w / 2, w - 5}) {
			assertTrue(y + ": " + Integer.toHexString(f2.getPixel(w / 2, y)), near(BLUE, f2.getPixel(w / 2, y)));
		}
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp-xhdpi")
	public void aSmallPhotoKeepsItsSizeThroughFlipFilterAndDone() throws Exception {
		// 300x200 is much smaller than the 720-pixel frame, so it has to stay at its own size and
		// not be stretched.
		photo("a.png", 300, 200, GREEN, GREEN, new Rect());
		photo("b.png", 400, 400, BLUE, BLUE, new Rect());
		PCPE_ACT_3 editor = editor(0, 1);
		flipAcross(editor);
		editor.findViewById(R.id.img_left_side).performClick();
		// The filter pane is opened, waited for and closed unchanged; the size must survive that
		// round trip as well.
		editor.findViewById(R.id.img_filter).performClick();
		idle();
		editor.findViewById(R.id.btn_filter_done).performClick();
		editor.findViewById(R.id.btn_edit_done).performClick();
		save(editor);
		Bitmap f1 = frame(1);
		int c = f1.getWidth() / 2;
		// 300x200 in the middle of the black square.
		assertTrue(near(GREEN, f1.getPixel(c - 145, c - 95)));
		assertTrue(near(GREEN, f1.getPixel(c + 145, c + 95)));
		// c - 155 lies 5 pixels left of the photo's edge at c - 150, and c + 105 lies 5 below its
		// edge at c + 100. The two green checks sit 5 pixels inside opposite corners.
		assertTrue(near(Color.BLACK, f1.getPixel(c - 155, c)));
		assertTrue(near(Color.BLACK, f1.getPixel(c, c + 105)));
	}

	@Test
	public void stickerAndTextAreDrawnIntoTheSavedFrame() throws Exception {
		photo("a.png", 400, 400, BLUE, BLUE, new Rect());
		photo("b.png", 400, 400, BLUE, BLUE, new Rect());
		PCPE_ACT_3 editor = editor(0, 1);
		int w = PCPE_ACT_13.width;
		// The touches below are dispatched straight to the first child of rel_sticker_for_text.
		View canvas = ((ViewGroup) editor.findViewById(R.id.rel_sticker_for_text)).getChildAt(0);
		editor.findViewById(R.id.img_left_side).performClick();

		// The red sticker comes in the middle and is dragged to the top left.
		editor.findViewById(R.id.img_stickers).performClick();
		((GridView) dialog().findViewById(R.id.grid_first)).performItemClick(null, 0, 0);
		// The drag starts at the centre, where the new sticker sits, and ends at (40, 40), where
		// the corner check later expects red.
		drag(canvas, w / 2, w / 2, 40, 40);
		// The orange one, tapped twice and confirmed, is removed.
		editor.findViewById(R.id.img_stickers).performClick();
		((GridView) dialog().findViewById(R.id.grid_first)).performItemClick(null, 1, 1);
		// Two down/up pairs, each 50 ms long and 100 ms apart, with times from 1000 so that they
		// follow the earlier drag's times of 0 to 60.
		touch(canvas, MotionEvent.ACTION_DOWN, w / 2, w / 2, 1000);
		touch(canvas, MotionEvent.ACTION_UP, w / 2, w / 2, 1050);
		touch(canvas, MotionEvent.ACTION_DOWN, w / 2, w / 2, 1150);
		touch(canvas, MotionEvent.ACTION_UP, w / 2, w / 2, 1200);
		dialog().findViewById(R.id.img_yes).performClick();

		// Yellow text in the middle, from the text dialog.
		editor.findViewById(R.id.img_txt).performClick();
		Dialog text = dialog();
		// The font list has one row for each entry of PCPE_ACT_13.Array_font_style.
		assertEquals(PCPE_ACT_13.Array_font_style.length, ((ListView) text.findViewById(R.id.list_fonts)).getAdapter().getCount());
		((EditText) text.findViewById(R.id.edit_txt_diaview)).setText("HI");
		((GridView) text.findViewById(R.id.grid_color)).performItemClick(null, 7, 7);
		// Drained so the chosen colour is applied before Done is clicked.
		ShadowLooper.idleMainLooper();
		text.findViewById(R.id.img_done_txtdia).performClick();
		save(editor);

		Bitmap f1 = frame(1);
		int corner = f1.getPixel(40, 40);
		// On a blue photo, red above 150 with blue below 100 can only come from the sticker left
		// there.
		assertTrue(Integer.toHexString(corner), Color.red(corner) > 150 && Color.blue(corner) < 100);
		int yellow = 0, orange = 0;
		// An 80-pixel square around the centre is scanned. Strong red and low blue count as yellow
		// when green is above 150 and as orange when green is below 120. The text must give more
		// than 30 yellow pixels, and no orange may be left after the removal.
		for (int x = w / 2 - 40; x < w / 2 + 40; x++) {
			for (int y = w / 2 - 40; y < w / 2 + 40; y++) {
				int p = f1.getPixel(x, y);
				if (Color.red(p) > 200 && Color.blue(p) < 100) {
					if (Color.green(p) > 150) {
						yellow++;
					} else if (Color.green(p) < 120) {
						orange++;
					}
				}
			}
		}
		assertTrue("text pixels " + yellow, yellow > 30);
		assertEquals(0, orange);
	}

	@Test
	public void previewPlaysTheFramesAndCloses() throws Exception {
		photo("a.png", 400, 400, BLUE, BLUE, new Rect());
		photo("b.png", 400, 400, GREEN, GREEN, new Rect());
		PCPE_ACT_3 editor = editor(0, 1);
		save(editor);
		dialog().findViewById(R.id.btn_save).performClick();
		save(editor);
		PCPE_ACT_22 done = next(editor, PCPE_ACT_22.class);

		done.findViewById(R.id.btn_next_video).performClick();
		// Taking this intent off the queue leaves only the preview's start for next to find.
		assertEquals(PCPE_ACT_C.class.getName(), shadowOf(done).getNextStartedActivity().getComponent().getClassName());
		done.findViewById(R.id.btn_next_preview).performClick();
		PCPE_ACT_18 show = next(done, PCPE_ACT_18.class);
		assertTrue(show.getIntent().getBooleanExtra("preview", false));
		ImageView image = (ImageView) show.findViewById(R.id.img_flip);
		// The delay comes from the deleytime string resource and is used as milliseconds.
		int delay = Integer.parseInt(show.getString(R.string.deleytime));
		for (int n = 1; n <= 2; n++) {
			ShadowLooper.idleMainLooper(delay, TimeUnit.MILLISECONDS);
			// Each delay shows the next frame, equal pixel for pixel to the saved frame 1 and then
			// frame 2.
			assertTrue(((BitmapDrawable) image.getDrawable()).getBitmap().sameAs(frame(n)));
		}
		assertFalse(show.isFinishing());
		// One more delay after the last frame finishes the preview.
		ShadowLooper.idleMainLooper(delay, TimeUnit.MILLISECONDS);
		assertTrue(show.isFinishing());
	}
}
