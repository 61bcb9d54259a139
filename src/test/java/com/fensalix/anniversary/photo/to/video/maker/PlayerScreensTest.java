/*
 * Drives the player screen and the creations list with Robolectric, using files in a freshly reset
 * test storage. setUp names a Video folder, clears the lock flag and makes every shadow media
 * player report a 5000 ms clip so playback can start. play builds the player, fires the fake
 * surface's created callbacks, idles the looper and asserts that it plays. source reads which file
 * the shadow player opened, and assertBackOpens presses Back and checks the next screen and that
 * the current one finishes. The static fields on PCPE_ACT_13 carry the chosen path and the
 * came-from-the-list flag between screens, so each test sets or checks them.
 */
package com.fensalix.anniversary.photo.to.video.maker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

/** PCPE_ACT_D opened by PCPE_ACT_C's save and by My creations (PCPE_ACT_E), and their Back. */
@RunWith(RobolectricTestRunner.class)
public class PlayerScreensTest {
	/**
	 * Only a path: setUp never creates this folder, so the empty-list test runs with no Video
	 * folder at all.
	 */
	private File videos;

	@Before
	public void setUp() throws Exception {
		videos = new File(TestStorage.reset(), "Video");
		// The static lock flag could otherwise carry over from an earlier test and hide the
		// controls.
		PCPE_ACT_13.boolean_lock = false;
		// The provider answers for any data source, so a path never has to be registered before
		// the player can prepare it.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
	}

	/**
	 * Makes an empty file with a set modification time; the list orders by this time, so 2000000
	 * comes before 1000000.
	 */
	private static File video(File dir, String name, long modified) throws Exception {
		dir.mkdirs();
		File file = new File(dir, name);
		file.createNewFile();
		file.setLastModified(modified);
		return file;
	}

	/** Opens the player with the intent and gives it its surface; it plays. */
	private static PCPE_ACT_D play(Intent intent) {
		// setup() takes the activity through create, start and resume, so the view and its media
		// player already exist.
		PCPE_ACT_D player = Robolectric.buildActivity(PCPE_ACT_D.class, intent).setup().get();
		PCPE_ACT_14 view = player.findViewById(R.id.video_player);
		// A Robolectric SurfaceView makes no surface on its own, so the test calls each registered
		// callback as the system would.
		ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) Shadow.extract(view.surfaceView)).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback callback : holder.getCallbacks())
			callback.surfaceCreated(holder);
		// Runs the work the view posted after the surface appeared before playback is checked.
		ShadowLooper.idleMainLooper();
		assertTrue(view.isPlaying());
		return player;
	}

	private static DataSource source(PCPE_ACT_D player) {
		PCPE_ACT_14 view = player.findViewById(R.id.video_player);
		// The data source records the path handed to the media player, which shows which file is
		// playing.
		return ((ShadowMediaPlayer) Shadow.extract(view.mediaPlayer)).getDataSource();
	}

	private static void assertBackOpens(Activity activity, Class<?> screen) {
		activity.onBackPressed();
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void savedVideoPlaysAndBackGoesToTheMainMenu() throws Exception {
		// as PCPE_ACT_C's save leaves it
		PCPE_ACT_13.videoPath = video(videos, "video1.mp4", 1000000).getPath();
		// With false, Back from the player must open PCPE_ACT_16.
		PCPE_ACT_13.openedFromCreations = false;
		PCPE_ACT_D player = play(new Intent());
		assertEquals(DataSource.toDataSource(PCPE_ACT_13.videoPath), source(player));
		assertBackOpens(player, PCPE_ACT_16.class);
	}

	@Test
	public void creationsListsTheVideosNewestFirstAndPlaysTheTappedOne() throws Exception {
		video(videos, "video1.mp4", 1000000);
		File newer = video(videos, "video2.3gp", 2000000);
		// notes.txt is the newest file but not a video, and the folder named old.mp4 is not a
		// file, so the list keeps only two entries.
		video(videos, "notes.txt", 3000000);
		new File(videos, "old.mp4").mkdirs();
		PCPE_ACT_E creations = Robolectric.buildActivity(PCPE_ACT_E.class).setup().get();
		ListView list = creations.findViewById(R.id.list_creation);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("video2.3gp", list.getAdapter().getItem(0));
		assertEquals("video1.mp4", list.getAdapter().getItem(1));

		// Tapping row 0 stores that file's path and sets openedFromCreations before it starts the
		// player.
		shadowOf(list).performItemClick(0);
		assertEquals(newer.getPath(), PCPE_ACT_13.videoPath);
		assertTrue(PCPE_ACT_13.openedFromCreations);
		Intent open = shadowOf(creations).getNextStartedActivity();
		assertEquals(PCPE_ACT_D.class.getName(), open.getComponent().getClassName());
		// The intent the list started is reused, so the player is built exactly as the list opened
		// it.
		PCPE_ACT_D player = play(open);
		assertEquals(DataSource.toDataSource(newer.getPath()), source(player));
		// Because openedFromCreations is true, Back from the player returns to the list, and Back
		// from the list goes to PCPE_ACT_16.
		assertBackOpens(player, PCPE_ACT_E.class);
		assertBackOpens(creations, PCPE_ACT_16.class);
	}

	@Test
	public void creationsWithoutAVideoFolderShowsTheEmptyNote() {
		// Nothing in this test makes a video, so the Video folder does not exist here.
		PCPE_ACT_E creations = Robolectric.buildActivity(PCPE_ACT_E.class).setup().get();
		assertEquals(0, ((ListView) creations.findViewById(R.id.list_creation)).getAdapter().getCount());
		assertEquals(View.VISIBLE, creations.findViewById(R.id.txt_creation_empty).getVisibility());
		// The list stays open and shows the note instead of closing.
		assertFalse(creations.isFinishing());
	}
}
