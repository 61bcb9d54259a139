/*
 * Runs each player test twice through the parameterized runner, once on each host named by
 * hosts(). setUp resets storage and the shared static fields, registers a 75 s clip with a 100 ms
 * preparation delay for the host's file, and builds the host. On the maker host it first waits
 * until the activity has set that clip as PCPE_ACT_13.videoPath. It then writes the file at 1.5
 * MB, sets the shadow player's 64x48 frame, fires the surface callbacks and idles past the
 * preparation delay. The helpers find controls inside the video view, read the play/pause icon,
 * click a control and return the newest dialog, drag a seek bar and tap the view. The tests check
 * each control against playback state, audio and system settings, layout, dialogs and started
 * intents.
 */
package com.fensalix.anniversary.photo.to.video.maker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.InsetDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Process;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collection;
import java.util.concurrent.TimeUnit;

/**
 * The player's jobs, run on both video views as the app hosts them: PCPE_ACT_14 in PCPE_ACT_D,
 * opened as PCPE_ACT_C's save opens it, and PCPE_ACT_A in PCPE_ACT_C, which loads its clip when
 * its first ffmpeg run ends. The shadow MediaPlayer plays a 75 s, 64x48 video; the test plays the
 * host's part of creating the surface and of the media scanner.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
@Config(shadows = PlayerTest.ScannerShadow.class)
public class PlayerTest {
	/**
	 * 75000 ms is 1 min 15 s, which is why the texts "01:15" and "1 min, 15 sec" are expected.
	 */
	static final int DURATION = 75000;

	/** The media scanner, which hands back the scanned file's Uri. */
	@Implements(MediaScannerConnection.class)
	public static class ScannerShadow {
		@Implementation
		protected static void scanFile(Context context, String[] paths, String[] types,
				MediaScannerConnection.OnScanCompletedListener listener) {
			// Reports completion at once, with a file Uri for the first path; the share test
			// expects exactly Uri.fromFile(file).
			listener.onScanCompleted(paths[0], Uri.fromFile(new File(paths[0])));
		}
	}

	@Parameters(name = "{0}")
	public static Collection<Object[]> hosts() {
		// The names are only labels; the constructor tells the hosts apart by comparing with
		// "PCPE_ACT_C".
		return Arrays.asList(new Object[][] { { "PCPE_ACT_D" }, { "PCPE_ACT_C" } });
	}

	private final boolean inMaker;
	private Activity activity;
	private BaseVideoView video;
	private File file;

	public PlayerTest(String host) {
		// Any name other than "PCPE_ACT_C" takes the PCPE_ACT_D branch of setUp.
		inMaker = host.equals("PCPE_ACT_C");
	}

	@Before
	public void setUp() throws Exception {
		File app = TestStorage.reset();
		PCPE_ACT_13.boolean_lock = false;
		// Static zoom and path survive between runs, so they are cleared before either host is
		// built.
		PCPE_ACT_13.videoZoomPercent = 0;
		PCPE_ACT_13.videoPath = null;
		if (inMaker) {
			file = new File(app, "Temp_Video/output.mp4");
			// The second MediaInfo value is the preparation delay in ms, which the idle(100) at
			// the end of setUp covers.
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()),
					new ShadowMediaPlayer.MediaInfo(DURATION, 100));
			activity = Robolectric.buildActivity(PCPE_ACT_C.class).setup().get();
			// The maker hands its clip over only through videoPath, so the view is not touched
			// until that path matches the output file.
			TestStorage.waitFor(() -> file.getPath().equals(PCPE_ACT_13.videoPath), 60000);
			video = activity.findViewById(R.id.photovideomaker_layout);
		} else {
			// as PCPE_ACT_C's save leaves it
			file = new File(app, "Video/video1.mp4");
			PCPE_ACT_13.videoPath = file.getPath();
			PCPE_ACT_13.openedFromCreations = false;
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()),
					new ShadowMediaPlayer.MediaInfo(DURATION, 100));
			activity = Robolectric.buildActivity(PCPE_ACT_D.class).setup().get();
			video = activity.findViewById(R.id.video_player);
		}
		// The file is written after the host is built: 3 * 1024 * 1024 / 2 = 1572864 bytes, which
		// the properties test expects as "1536 KB" on PCPE_ACT_D and "1 MB" on PCPE_ACT_C.
		file.getParentFile().mkdirs();
		try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
			out.setLength(3 * 1024 * 1024 / 2);
		}
		ShadowMediaPlayer player = Shadow.extract(video.mediaPlayer);
		// MediaInfo carries no frame size, so the shadow's fields are set directly; 64x48 is the
		// 4:3 frame the zoom and full-screen checks work from.
		ReflectionHelpers.setField(player, "videoWidth", 64);
		ReflectionHelpers.setField(player, "videoHeight", 48);
		ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) Shadow.extract(video.surfaceView)).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback callback : holder.getCallbacks())
			callback.surfaceCreated(holder);
		// Advances the clock past the 100 ms preparation, so the tests start with the view in
		// STARTED.
		idle(100);
	}

	private static void idle(long ms) {
		ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
	}

	private View find(int id) {
		return video.findViewById(id);
	}

	/**
	 * Reads the resource the play/pause button's background was made from, so pcpe_play and
	 * pcpe_pause can be told apart.
	 */
	private int icon() {
		return shadowOf(find(R.id.img_p_s).getBackground()).getCreatedFromResId();
	}

	/**
	 * Asserts that a listener handled the click and idles so a dialog can show; if none opened,
	 * this returns whatever dialog was shown last.
	 */
	private AlertDialog click(int id) {
		assertTrue(find(id).performClick());
		ShadowLooper.idleMainLooper();
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	/** One drag of a dialog's seek bar to the value. */
	private static void drag(SeekBar bar, int value) {
		// Reads the private listener so the start and stop tracking calls can be made around
		// setProgress, as a real drag makes them.
		SeekBar.OnSeekBarChangeListener listener = ReflectionHelpers.getField(bar, "mOnSeekBarChangeListener");
		listener.onStartTrackingTouch(bar);
		bar.setProgress(value);
		listener.onStopTrackingTouch(bar);
	}

	private void tap() {
		long now = SystemClock.uptimeMillis();
		// A down and an up at the same point and time make a tap with no movement at (5, 200).
		video.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 200, 0));
		video.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 200, 0));
	}

	@Test
	public void playsWhenReadyAndPlayPauseFollowsTheState() {
		// STARTED right after setUp shows that the view starts playing once it is prepared,
		// without a click.
		assertEquals(BaseVideoView.State.STARTED, video.getCurrentState());
		assertEquals(R.drawable.pcpe_pause, icon());
		assertEquals(64, PCPE_ACT_13.width_video);
		assertEquals(DURATION, PCPE_ACT_13.duration_video);

		find(R.id.img_p_s).performClick();
		assertFalse(video.isPlaying());
		assertEquals(R.drawable.pcpe_play, icon());
		find(R.id.img_p_s).performClick();
		assertTrue(video.isPlaying());

		// Idling a full clip length runs playback past its end.
		idle(DURATION);
		assertEquals(BaseVideoView.State.PLAYBACKCOMPLETED, video.getCurrentState());
		assertEquals(R.drawable.pcpe_play, icon());
		// From PLAYBACKCOMPLETED, a click plays the clip again.
		find(R.id.img_p_s).performClick();
		assertTrue(video.isPlaying());
	}

	@Test
	public void playbackErrorStopsWithThePlayIcon() {
		ShadowMediaPlayer player = Shadow.extract(video.mediaPlayer);
		// The error fires 3000 ms into playback; the elapsed text stays at "00:03", the point
		// where it struck.
		player.getMediaInfo().scheduleErrorAtOffset(3000, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		// restarting picks up the new event
		find(R.id.img_p_s).performClick();
		find(R.id.img_p_s).performClick();
		idle(5000);
		assertEquals(BaseVideoView.State.ERROR, video.getCurrentState());
		assertFalse(video.isPlaying());
		assertEquals(R.drawable.pcpe_play, icon());
		assertEquals("00:03", ((TextView) find(R.id.txt_pcpe_elapsed)).getText().toString());
	}

	@Test
	public void seekBarFollowsAndSeeksWithElapsedAndTotalTexts() {
		SeekBar bar = (SeekBar) find(R.id.pcpe_sb);
		// The bar's range is the clip length in ms, so progress and position share one scale.
		assertEquals(DURATION, bar.getMax());
		assertEquals("01:15", ((TextView) find(R.id.pcpe_txt_bathu)).getText().toString());
		idle(2000);
		assertEquals("00:02", ((TextView) find(R.id.txt_pcpe_elapsed)).getText().toString());
		// The 200 ms tolerance allows for the looper's steps between the bar update and this read.
		assertEquals(video.getCurrentPosition(), bar.getProgress(), 200);

		// The seek happens on the drag, so the position is near 30000, and one more second of play
		// shows "00:31".
		drag(bar, 30000);
		ShadowLooper.idleMainLooper();
		assertEquals(30000, video.getCurrentPosition(), 200);
		idle(1000);
		assertEquals("00:31", ((TextView) find(R.id.txt_pcpe_elapsed)).getText().toString());
	}

	@Test
	public void volumeDialogSetsTheMusicVolume() {
		AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
		AlertDialog dialog = click(R.id.btn_vol);
		SeekBar bar = dialog.findViewById(R.id.sb_volume);
		// The bar spans the music stream's own range, and the dragged value goes straight to the
		// stream volume.
		assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), bar.getMax());
		drag(bar, 3);
		assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertFalse(dialog.isShowing());
	}

	@Test
	public void brightnessNeedsTheWriteSettingsGrantThenSetsIt() throws Exception {
		// With the dialog record cleared, a null latest dialog proves the click opened none.
		ShadowDialog.reset();
		AppOpsManager ops = activity.getSystemService(AppOpsManager.class);
		// MODE_ERRORED denies writing system settings, so the click sends the user to the
		// write-settings screen instead.
		shadowOf(ops).setMode(AppOpsManager.OP_WRITE_SETTINGS, Process.myUid(),
				activity.getPackageName(), AppOpsManager.MODE_ERRORED);
		find(R.id.btn_bright).performClick();
		ShadowLooper.idleMainLooper();
		assertNull(ShadowDialog.getLatestDialog());
		assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());

		shadowOf(ops).setMode(AppOpsManager.OP_WRITE_SETTINGS, Process.myUid(),
				activity.getPackageName(), AppOpsManager.MODE_ALLOWED);
		// no brightness stored yet: the bar starts at 0
		AlertDialog dialog = click(R.id.btn_bright);
		SeekBar bar = dialog.findViewById(R.id.sb_bright);
		assertEquals(0, bar.getProgress());
		drag(bar, 200);
		// The dragged value is written to the system SCREEN_BRIGHTNESS, and the reopened dialog
		// reads it back as 200.
		assertEquals(200, Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS));
		assertFalse(dialog.isShowing());
		bar = click(R.id.btn_bright).findViewById(R.id.sb_bright);
		assertEquals(200, bar.getProgress());
		// a touch that moves nothing keeps the brightness
		drag(bar, 200);
		assertEquals(200, Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS));
	}

	@Test
	public void lockHidesTheBarsUntilUnlocked() {
		// The top bar is the volume button's parent, and the panel that shows and hides is the
		// unlock image's parent.
		View bottom = find(R.id.rel_videocontrols), top = (View) find(R.id.btn_vol).getParent(),
				unlock = find(R.id.pcpe_lockimg);
		assertEquals(View.INVISIBLE, ((View) unlock.getParent()).getVisibility());
		find(R.id.btn_lock).performClick();
		assertTrue(PCPE_ACT_13.boolean_lock);
		assertEquals(View.INVISIBLE, bottom.getVisibility());
		assertEquals(View.INVISIBLE, top.getVisibility());
		assertEquals(View.VISIBLE, ((View) unlock.getParent()).getVisibility());
		// the unlock button sits at the bottom, over the hidden bar
		ShadowLooper.idleMainLooper();
		// After layout, the unlock panel's bottom edge matches the video view's height.
		assertEquals(video.getHeight(), ((View) unlock.getParent()).getBottom());
		// While locked, a tap does not bring back the bars.
		tap();
		assertEquals(View.INVISIBLE, bottom.getVisibility());

		unlock.performClick();
		assertFalse(PCPE_ACT_13.boolean_lock);
		assertEquals(View.VISIBLE, bottom.getVisibility());
		assertEquals(View.VISIBLE, top.getVisibility());
		assertEquals(View.INVISIBLE, ((View) unlock.getParent()).getVisibility());
	}

	@Test
	public void audioTrackMutesAndUnmutesTheMusic() {
		AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
		AlertDialog dialog = click(R.id.btn_audio_m);
		// Item 0 is checked while the music plays; picking item 1 mutes the music stream and
		// closes the dialog.
		assertEquals(0, dialog.getListView().getCheckedItemPosition());
		shadowOf(dialog).clickOnItem(1);
		assertTrue(audio.isStreamMute(AudioManager.STREAM_MUSIC));
		assertFalse(dialog.isShowing());

		dialog = click(R.id.btn_audio_m);
		assertEquals(1, dialog.getListView().getCheckedItemPosition());
		shadowOf(dialog).clickOnItem(0);
		assertFalse(audio.isStreamMute(AudioManager.STREAM_MUSIC));
	}

	@Test
	public void zoomScalesTheFittedVideo() {
		// 64x48 fitted to the portrait screen's width
		int width = video.getWidth();
		// On the portrait screen the view is taller than 4:3, so the surface is fitted to the
		// width and gets width * 3 / 4 height.
		assertTrue(video.getHeight() > width * 3 / 4);
		assertEquals(width, video.surfaceView.getWidth());
		assertEquals(width * 3 / 4, video.surfaceView.getHeight());

		AlertDialog dialog = click(R.id.btn_zoom);
		// Item 2 sets 50%, which halves both sides: width / 2 by width * 3 / 8.
		shadowOf(dialog).clickOnItem(2);
		ShadowLooper.idleMainLooper();
		assertEquals(50, PCPE_ACT_13.videoZoomPercent);
		assertFalse(dialog.isShowing());
		assertEquals(width / 2, video.surfaceView.getWidth());
		assertEquals(width * 3 / 8, video.surfaceView.getHeight());

		dialog = click(R.id.btn_zoom);
		// The dialog reopens with the stored percent's item checked.
		assertEquals(2, dialog.getListView().getCheckedItemPosition());
		shadowOf(dialog).clickOnItem(5);
		ShadowLooper.idleMainLooper();
		// 200% overflows evenly on both sides
		assertEquals(width * 2, video.surfaceView.getWidth());
		// At 200% the surface is 2 * width wide, so it is centred at left = (width - 2 * width) /
		// 2 = -width / 2.
		assertEquals(-width / 2, video.surfaceView.getLeft());
	}

	@Test
	public void propertiesShowTheFileAndMedia() {
		AlertDialog dialog = click(R.id.btn_properties);
		// Children 1 and 3 of the dialog's view hold the values; they are joined so each expected
		// part can be found in either one.
		ViewGroup list = (ViewGroup) shadowOf(dialog).getView();
		String text = ((TextView) list.getChildAt(1)).getText() + "\n" + ((TextView) list.getChildAt(3)).getText();
		assertTrue(text, text.contains(file.getName()));
		assertTrue(text, text.contains(file.getParent()));
		// The same 1572864 bytes are shown in a different unit on each host.
		assertTrue(text, text.contains(inMaker ? "1 MB" : "1536 KB"));
		assertTrue(text, text.contains(new SimpleDateFormat("MM/dd/yyyy HH:mm:ss").format(file.lastModified())));
		assertTrue(text, text.contains("64*48"));
		assertTrue(text, text.contains("1 min, 15 sec"));
		// The negative button only closes the dialog.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void propertiesTextsStandOutFromTheDialog() {
		AlertDialog dialog = click(R.id.btn_properties);
		// the window's background, as Material's dialogs draw it: a colour inset in the window
		Drawable frame = dialog.getWindow().getDecorView().getBackground();
		// The dialog background is a colour in a GradientDrawable inside the window's
		// InsetDrawable; its default colour is what the text is measured against.
		int back = ((GradientDrawable) ((InsetDrawable) frame).getDrawable()).getColor().getDefaultColor();
		ViewGroup list = (ViewGroup) shadowOf(dialog).getView();
		for (int i = 0; i < list.getChildCount(); i++) {
			int text = ((TextView) list.getChildAt(i)).getCurrentTextColor();
			float light = Math.max(Color.luminance(text), Color.luminance(back));
			float dark = Math.min(Color.luminance(text), Color.luminance(back));
			// Contrast ratio of the relative luminances: white on black gives (1 + 0.05) / (0 +
			// 0.05) = 21, and each text must reach at least 4.5.
			assertTrue("contrast of text " + i, (light + 0.05) / (dark + 0.05) >= 4.5);
		}
	}

	@Test
	public void shareSendsTheScannedVideo() {
		find(R.id.img_btn_full_screen).performClick();
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("video/*", send.getType());
		assertEquals(Uri.fromFile(file), send.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void fullScreenTogglesAndKeepsPlaying() {
		// The video view is itself the click listener for full screen.
		View.OnClickListener listener = (View.OnClickListener) video;
		ViewGroup parent = (ViewGroup) video.getParent();
		ViewGroup content = activity.findViewById(android.R.id.content);
		// The first click moves the view into the activity's content and sets FLAG_FULLSCREEN; the
		// second puts it back in its old parent and clears the flag, and playback continues
		// through both.
		listener.onClick(video);
		ShadowLooper.idleMainLooper();
		assertSame(content, video.getParent());
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		assertTrue(video.isPlaying());
		// the video fills the width and keeps its 4:3
		assertEquals(content.getWidth(), video.surfaceView.getWidth());
		assertEquals(content.getWidth() * 3 / 4, video.surfaceView.getHeight());

		listener.onClick(video);
		ShadowLooper.idleMainLooper();
		assertSame(parent, video.getParent());
		assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
		assertTrue(video.isPlaying());
	}

	@Test
	public void tapHidesAndShowsTheBars() {
		View bottom = find(R.id.rel_videocontrols), top = (View) find(R.id.btn_vol).getParent();
		// Each tap toggles both bars together: the first hides them, the second shows them.
		tap();
		assertEquals(View.INVISIBLE, bottom.getVisibility());
		assertEquals(View.INVISIBLE, top.getVisibility());
		tap();
		assertEquals(View.VISIBLE, bottom.getVisibility());
		assertEquals(View.VISIBLE, top.getVisibility());
	}
}
