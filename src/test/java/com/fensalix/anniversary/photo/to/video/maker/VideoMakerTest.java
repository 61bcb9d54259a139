/*
 * Drives PCPE_ACT_C under Robolectric through its buttons and dialogs, then checks the clips it
 * writes by running ffmpeg and ffprobe on them; the last test stores a slideshow in
 * SlideshowDatabase and reads it back. Before each test, setUp empties the shared external
 * storage, puts MusicProvider behind the media authority and writes two test frames, so every
 * activity starts from the same input. Results reach the main looper from other threads, so tests
 * spin that looper until PCPE_ACT_13.videoPath names the expected file and the player's
 * MediaPlayer has that file as its source. File names under Temp_Video and Video tell which step
 * made a clip.
 */
package com.fensalix.anniversary.photo.to.video.maker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * PCPE_ACT_C's jobs through its own buttons and dialogs, with Debian's ffmpeg doing the work
 * over two frames and a two-second tone made here; and the slideshow database SlideshowDatabase.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VideoMakerTest {
	/** The device's music: its tracks, at the paths the provider gives. */
	public static class MusicProvider extends ContentProvider {
		/**
		 * Static so that setUp and the tests can fill it before any provider instance exists; it
		 * outlives each test, which is why setUp clears it.
		 */
		static final ArrayList<String> tracks = new ArrayList<>();

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Builds one row per entry of tracks, in list order, filling only the columns the
			// caller asked for: _data gets the path, _id its index, duration 2000 ms and any other
			// column the text Tone. A duplicated path gets the first copy's index as _id, because
			// indexOf finds the first match.
			MatrixCursor cursor = new MatrixCursor(projection);
			for (String track : tracks) {
				Object[] row = new Object[projection.length];
				for (int i = 0; i < projection.length; i++) {
					String column = projection[i];
					row[i] = column.equals("_data") ? track : column.equals("_id") ? tracks.indexOf(track) : column.equals("duration") ? 2000 : "Tone";
				}
				cursor.addRow(row);
			}
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		/**
		 * Inserts, deletes and updates change nothing and report no URI or rows.
		 */
		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/**
	 * appFolder is the app's folder on external storage, and temp is its Temp_Video folder, where
	 * clips appear before they are saved.
	 */
	private File appFolder, temp;

	@Before
	public void setUp() throws Exception {
		// Clears what the previous test left and returns the folder that ProjectState.fld_name
		// names under the storage root.
		appFolder = TestStorage.reset();
		temp = new File(appFolder, "Temp_Video");
		MusicProvider.tracks.clear();
		// Registering under the authority media puts MusicProvider behind MediaStore's content
		// URIs, so the activity's music query lands in query above.
		Robolectric.setupContentProvider(MusicProvider.class, "media");
		// videoPath is static and still holds the last test's file; clearing it keeps
		// waitForPlayer from matching a stale path.
		PCPE_ACT_13.videoPath = null;
		// the player's MediaPlayer plays any source for two seconds
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
		// Writes MYFRAME1.jpg and MYFRAME2.jpg into ProjectState.selectedImagesDir: two seconds of
		// a 1 fps test pattern, numbered from 1. open turns these frames into output.mp4.
		File frames = new File(ProjectState.selectedImagesDir);
		frames.mkdirs();
		ffmpeg("-f", "lavfi", "-i", "testsrc=s=96x96:r=1:d=2", "-start_number", "1", new File(frames, "MYFRAME%d.jpg").getPath());
	}

	private static byte[] ffmpeg(String... args) throws Exception {
		// -v error limits ffmpeg's printing to errors, and -y overwrites an existing output
		// instead of asking on input.
		ArrayList<String> command = new ArrayList<>(Arrays.asList("/usr/bin/ffmpeg", "-v", "error", "-y"));
		command.addAll(Arrays.asList(args));
		return run(command);
	}

	private static byte[] run(ArrayList<String> command) throws IOException, InterruptedException {
		// stderr is merged into stdout and read to the end before waitFor, so the process cannot
		// stall on a full pipe. A non-zero exit fails the test, with everything the tool printed
		// as the message.
		Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
		byte[] out = process.getInputStream().readAllBytes();
		assertEquals(new String(out, StandardCharsets.UTF_8), 0, process.waitFor());
		return out;
	}

	/** ffprobe's stream types, sizes and frame rates and then the duration (seconds) of a file, one a line. */
	private static String probe(File file) throws Exception {
		assertTrue(file + " missing", file.isFile());
		// nw=1:nk=1 drops section wrappers and keys, leaving bare values one per line, so tests
		// can match prefixes such as video, 480, 480, 25/1.
		return new String(run(new ArrayList<>(Arrays.asList("/usr/bin/ffprobe", "-v", "error", "-show_entries",
				"format=duration:stream=codec_type,width,height,r_frame_rate", "-of", "default=nw=1:nk=1", file.getPath()))), StandardCharsets.UTF_8);
	}

	private static double duration(File file) throws Exception {
		// The format duration is printed after the stream entries, so it is the last line; trim
		// first drops the trailing newline.
		String[] lines = probe(file).trim().split("\n");
		return Double.parseDouble(lines[lines.length - 1]);
	}

	/** Runs the main looper until the player points at the file, which ffmpeg has finished. */
	private static void waitForPlayer(PCPE_ACT_C activity, File file) throws Exception {
		// The path is compared as a string, so file must be built the same way the activity builds
		// it; sixty seconds leaves room for a real encode.
		TestStorage.waitFor(() -> file.getPath().equals(PCPE_ACT_13.videoPath), 60000);
		PCPE_ACT_A player = activity.findViewById(R.id.photovideomaker_layout);
		// Robolectric records a path source as DataSource.toDataSource(path), so equality shows
		// that the player was handed this exact file.
		assertEquals(DataSource.toDataSource(file.getPath()), ((ShadowMediaPlayer) Shadow.extract(player.mediaPlayer)).getDataSource());
	}

	/** Opens the video maker over the frames and waits for its first clip. */
	private PCPE_ACT_C open() throws Exception {
		// setup takes the activity through create, start and resume, after which the test waits
		// for output.mp4 made from the frames.
		PCPE_ACT_C activity = Robolectric.buildActivity(PCPE_ACT_C.class).setup().get();
		waitForPlayer(activity, new File(temp, "output.mp4"));
		return activity;
	}

	private static void click(Dialog dialog, int id) {
		// Idling the main looper runs whatever the click posted before the test goes on.
		dialog.findViewById(id).performClick();
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void openingMakesTheClipFromTheFramesAndPlaysIt() throws Exception {
		open();
		// two 96x96 frames five seconds apart, scaled to 480x480
		File clip = new File(temp, "output.mp4");
		// The first four lines are the video stream's type, width, height and frame rate; 25/1 is
		// the clip's rate, not the 1 fps of the source frames.
		assertTrue(probe(clip).startsWith("video\n480\n480\n25/1\n"));
		assertEquals(5.0, duration(clip), 0.2);
	}

	/** Opens the video maker and picks the device's one track, a two-second tone, in Add music. */
	private PCPE_ACT_C openWithMusic() throws Exception {
		// The track sits in a Music folder beside the app folder, at the storage root. It is a
		// real two-second sine tone, so the mux has audio to take.
		File track = new File(appFolder.getParentFile(), "Music/tone.mp3");
		track.getParentFile().mkdirs();
		ffmpeg("-f", "lavfi", "-i", "sine=d=2", track.getPath());
		// Added before open, so the provider already lists it when Add music queries.
		MusicProvider.tracks.add(track.getPath());
		PCPE_ACT_C activity = open();

		activity.findViewById(R.id.btn_add_audio).performClick();
		ShadowLooper.idleMainLooper();
		ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.list_arraymusic);
		// The row is taken from MusicTrack.trackPaths rather than assumed to be 0, since the
		// dialog's rows follow that list's order.
		int row = MusicTrack.trackPaths.indexOf(track.getPath());
		View view = list.getChildAt(row);
		// Tone is the provider's value for any column other than _data, _id and duration, so this
		// shows the row's first text came from the query.
		assertEquals("Tone", ((TextView) view.findViewById(R.id.txt_pcpe_asd_1)).getText().toString());
		list.performItemClick(view, row, row);
		// Checked right after the click with no looper idling, so the copy to music/music.mp3
		// happens within the click itself.
		assertTrue(new File(appFolder, "music/music.mp3").isFile());
		waitForPlayer(activity, new File(temp, "music.mp4"));
		return activity;
	}

	@Test
	public void addMusicMuxesTheChosenTrack() throws Exception {
		openWithMusic();
		File music = new File(temp, "music.mp4");
		assertTrue(probe(music).contains("audio"));
		// the clip ends with the shorter song
		assertEquals(2.0, duration(music), 0.3);
	}

	@Test
	public void musicListsTheTracksTheDeviceHasNow() throws Exception {
		// These paths need not exist, because this test looks only at the list and starts no
		// encode.
		MusicProvider.tracks.addAll(Arrays.asList("/sdcard/Music/a.mp3", "/sdcard/Music/b.mp3"));
		PCPE_ACT_C activity = open();
		activity.findViewById(R.id.btn_add_audio).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(2, ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list_arraymusic)).getCount());

		// Removing a track between two openings checks that the dialog queries the provider afresh
		// each time; b.mp3 becomes row 0.
		MusicProvider.tracks.remove(0);
		activity.findViewById(R.id.btn_add_audio).performClick();
		ShadowLooper.idleMainLooper();
		ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.list_arraymusic);
		assertEquals(1, list.getCount());
		assertEquals("/sdcard/Music/b.mp3", ((TextView) list.getChildAt(0).findViewById(R.id.txt_pcpe_asd_2)).getText().toString());
	}

	@Test
	public void speedAfterMusicKeepsTheSong() throws Exception {
		PCPE_ACT_C activity = openWithMusic();
		// txt_five is the speed option that the assertion below ties to 2 frames a second.
		activity.findViewById(R.id.btn_change_asd).performClick();
		click(ShadowDialog.getLatestDialog(), R.id.txt_five);

		File faster = new File(temp, "framerate.mp4");
		waitForPlayer(activity, faster);
		String info = probe(faster);
		// twice the speed at 2 frames a second, with the song mapped in again
		assertTrue(info, info.contains("audio") && info.contains("2/1"));
	}

	@Test
	public void changeDurationRebuildsTheClipAndAddsTheSong() throws Exception {
		PCPE_ACT_C activity = openWithMusic();
		// changeDuration is called directly rather than through a dialog. Progress is followed
		// through the private progressDialog, read by reflection; the test treats its closing as
		// the end of the rebuild and mux.
		activity.changeDuration(4);
		ShadowLooper.idleMainLooper();
		ProgressDialog busy = ReflectionHelpers.getField(activity, "progressDialog");
		TestStorage.waitFor(() -> !busy.isShowing(), 60000);
		// music.mp4 made again at four seconds a frame, then the song added
		File clip = new File(temp, "framerate2.mp4");
		assertTrue(probe(clip).contains("audio"));
		assertEquals(4.0, duration(clip), 0.3);
	}

	@Test
	public void themeIsShownOverThePlayerAndBurnedInOnSave() throws Exception {
		PCPE_ACT_C activity = open();
		View strip = activity.findViewById(R.id.horizontalsv_first);
		// The theme button shows the horizontalsv_first strip, and picking themeb hides it again.
		activity.findViewById(R.id.btn_change_theme).performClick();
		assertEquals(View.VISIBLE, strip.getVisibility());

		activity.findViewById(R.id.themeb).performClick();
		ImageView shown = activity.findViewById(R.id.img_theme);
		// The theme image arrives through the looper, so the wait idles it until img_theme has a
		// drawable; by then overlay.png must exist.
		TestStorage.waitFor(() -> shown.getDrawable() != null, 20000);
		File overlay = new File(ProjectState.str_path_overlay, "overlay.png");
		assertTrue(overlay.isFile());
		assertEquals(View.GONE, strip.getVisibility());

		activity.findViewById(R.id.btn_get_final_video).performClick();
		// Saving ends by starting the next screen, so a queued started activity signals that the
		// final encode and the move are done.
		TestStorage.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null, 60000);
		File[] saved = new File(appFolder, "Video").listFiles();
		assertEquals(1, saved.length);
		assertEquals(5.0, duration(saved[0]), 0.2);
		// theme_c's orange corner is burned into the frames' black one
		byte[] corner = ffmpeg("-i", saved[0].getPath(), "-vf", "format=rgb24,crop=1:1:4:4", "-frames:v", "1", "-f", "rawvideo", "-pix_fmt", "rgb24", "-");
		// The bytes come from cropping the single pixel at x 4, y 4 to rgb24 on stdout, with -v
		// error keeping messages out of them. Java bytes are signed, so & 0xff maps each back to
		// 0..255, for example -1 to 255; the tolerance of 40 allows for lossy encoding.
		assertEquals(255, corner[0] & 0xff, 40);
		assertEquals(170, corner[1] & 0xff, 40);
		assertEquals(0, corner[2] & 0xff, 40);
	}

	@Test
	public void speedRewritesTheClipAtTheChosenRate() throws Exception {
		PCPE_ACT_C activity = open();
		activity.findViewById(R.id.btn_change_asd).performClick();
		// txt_first is the option tied below to ten times the speed.
		click(ShadowDialog.getLatestDialog(), R.id.txt_first);

		File faster = new File(temp, "framerate.mp4");
		waitForPlayer(activity, faster);
		// ten times faster at 10 frames a second
		assertTrue(probe(faster).contains("10/1"));
		// Five seconds at ten times the speed gives 5 / 10 = 0.5 s, with a wide tolerance for so
		// short a clip.
		assertEquals(0.5, duration(faster), 0.25);
	}

	@Test
	public void saveMovesTheClipIntoVideoAndOpensThePlayerScreen() throws Exception {
		PCPE_ACT_C activity = open();
		activity.findViewById(R.id.btn_get_final_video).performClick();
		TestStorage.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null, 60000);

		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(PCPE_ACT_D.class.getName(), next.getComponent().getClassName());
		File[] saved = new File(appFolder, "Video").listFiles();
		assertEquals(1, saved.length);
		// Saved clips are named video followed by digits; exactly one exists because setUp emptied
		// storage.
		assertTrue(saved[0].getName().matches("video\\d+\\.mp4"));
		assertEquals(saved[0].getPath(), PCPE_ACT_13.videoPath);
		assertEquals(5.0, duration(saved[0]), 0.2);
		// Saving leaves Temp_Video and the frame folder empty.
		assertEquals(0, temp.list().length);
		assertEquals(0, new File(ProjectState.selectedImagesDir).list().length);
	}

	@Test
	public void slideshowsAreStoredWithTheirPhotos() {
		SlideshowDatabase db = new SlideshowDatabase(RuntimeEnvironment.getApplication());
		// The frame value is stored as text, and the first photo path becomes the show's
		// front_url.
		db.addSlideshow("content://song", new ArrayList<>(Arrays.asList("/a.jpg", "/b.jpg")), "3");

		Cursor shows = db.getAllSlideShowCursor();
		// Values are read without moveToFirst, so these checks rely on the database returning
		// cursors already on their first row.
		assertEquals(1, shows.getCount());
		assertEquals("content://song", shows.getString(shows.getColumnIndex("music")));
		assertEquals("/a.jpg", shows.getString(shows.getColumnIndex("front_url")));
		assertEquals("3", shows.getString(shows.getColumnIndex("frame")));
		// The show's _id selects its photos; column 1 of each photo row holds the path, in the
		// order given.
		Cursor photos = db.getShowCursor(shows.getString(shows.getColumnIndex("_id")));
		assertEquals(2, photos.getCount());
		assertEquals("/a.jpg", photos.getString(1));
		photos.moveToNext();
		assertEquals("/b.jpg", photos.getString(1));
	}
}
