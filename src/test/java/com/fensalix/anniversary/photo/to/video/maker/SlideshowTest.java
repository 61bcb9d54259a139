/*
 * Tests the slideshow screen and its image loader with native graphics, so real PNGs are written
 * and decoded. setUp resets storage and reads the slide delay from a string resource; idling the
 * main looper by that delay moves the show on by one slide. photo writes a 40x30 PNG under the
 * storage root, and show builds the slideshow with given extras and data plus the photo list and
 * the preview flag. settle gives a real background thread time to finish and then drains the main
 * looper. The tests cover a photo that fails to decode, a setup that fails, music prepared while
 * the screen pauses or closes, cache clearing on unusable storage, decoding that must not keep
 * files open, and the result of copyStream.
 */
package com.fensalix.anniversary.photo.to.video.maker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The slideshow PCPE_ACT_18, opened as PCPE_ACT_22's Preview opens it, and its loader SlideImageLoader. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SlideshowTest {
	private File app;
	/**
	 * One slide's time in ms, parsed from the deleytime string resource.
	 */
	private int delay;

	@Before
	public void setUp() throws Exception {
		app = TestStorage.reset();
		delay = Integer.parseInt(RuntimeEnvironment.getApplication().getString(R.string.deleytime));
	}

	private String photo(String name) throws Exception {
		Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		File f = new File(app, name);
		f.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(f)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return f.getPath();
	}

	private static ActivityController<PCPE_ACT_18> show(Intent extras, String... photos) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), PCPE_ACT_18.class).putExtras(extras);
		// putExtras copies only the extras, so the music Uri in the intent's data is set
		// separately.
		i.setData(extras.getData());
		i.putExtra("list", new ArrayList<>(Arrays.asList(photos)));
		i.putExtra("preview", true);
		return Robolectric.buildActivity(PCPE_ACT_18.class, i).setup();
	}

	/** Lets the music thread end and runs what it handed to the main thread. */
	private static void settle() throws InterruptedException {
		// Twenty-five 20 ms sleeps give the real thread about 500 ms, and each round drains what
		// it posted to the main looper.
		for (int n = 0; n < 25; n++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
	}

	@Test
	public void aPhotoThatFailsToLoadLeavesTheShownOneDrawable() throws Exception {
		final String broken = photo("b.png");
		PCPE_ACT_18 show = show(new Intent(), photo("a.png"), broken).get();
		// The loader is swapped after setup but before the first slide change, so the decode of
		// b.png throws OutOfMemoryError.
		ReflectionHelpers.setField(show, "imageLoader", new SlideImageLoader(show, (short) 0) {
			@Override
			public Bitmap decodeFullSize(String url, boolean animate) {
				if (url.equals(broken)) {
					throw new OutOfMemoryError();
				}
				return super.decodeFullSize(url, animate);
			}
		});
		ImageView image = show.findViewById(R.id.img_flip);
		// The first delay shows a.png and the second tries b.png; the shown bitmap must stay the
		// same object and must not be recycled.
		ShadowLooper.idleMainLooper(delay, TimeUnit.MILLISECONDS);
		Bitmap first = ((BitmapDrawable) image.getDrawable()).getBitmap();
		ShadowLooper.idleMainLooper(delay, TimeUnit.MILLISECONDS);
		assertFalse(((BitmapDrawable) image.getDrawable()).getBitmap().isRecycled());
		assertEquals(first, ((BitmapDrawable) image.getDrawable()).getBitmap());
	}

	@Test
	public void aFailedSetupStillCloses() throws Exception {
		// With count set to 99 and one photo, setup fails and shows this toast; pause, stop and
		// destroy must then still run without throwing.
		ActivityController<PCPE_ACT_18> show = show(new Intent().putExtra("count", 99), photo("a.png"));
		assertEquals("Something wnt wrong", ShadowToast.getTextOfLatestToast());
		show.pause().stop().destroy();
	}

	/** The music is made on a thread of its own; here it is made while the screen pauses or closes. */
	@Test
	public void musicMadeAfterPauseWaitsForResumeAndAfterCloseNeverPlays() throws Exception {
		// song.mp3 is never written; the media info provider below answers for it anyway.
		Intent music = new Intent().setData(Uri.fromFile(new File(app, "song.mp3")));
		for (boolean close : new boolean[] { false, true }) {
			// making tells the test that the music thread has reached preparation, and made holds
			// that thread there until the screen has paused or closed.
			CountDownLatch making = new CountDownLatch(1), made = new CountDownLatch(1);
			ShadowMediaPlayer.setMediaInfoProvider(source -> {
				making.countDown();
				try {
					made.await(10, TimeUnit.SECONDS);
				} catch (InterruptedException e) {
					throw new AssertionError(e);
				}
				return new ShadowMediaPlayer.MediaInfo(60000, 0);
			});
			ActivityController<PCPE_ACT_18> show = show(music, photo("a.png"));
			// Waits until the music thread is inside the provider before the lifecycle moves on.
			assertTrue(making.await(10, TimeUnit.SECONDS));
			show.pause();
			if (close) {
				show.stop().destroy();
			}
			// Releases the music thread; settle then runs whatever it handed back to the main
			// thread.
			made.countDown();
			settle();
			MediaPlayer player = show.get().mediaPlayer;
			if (close) {
				// After destroy the screen must keep no player.
				assertNull(player);
			} else {
				// After pause the player exists but stays paused until resume starts it.
				assertNotNull(player);
				assertFalse(player.isPlaying());
				show.resume();
				assertTrue(player.isPlaying());
			}
		}
	}

	@Test
	public void clearingCopesWhenTheCacheCannotBeMade() throws Exception {
		// Storage reports as mounted, so the loader goes on to use the external directory.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// storage whose root is a file: no folder can be made there
		File root = new File(app.getParentFile(), "root");
		root.createNewFile();
		// The external storage root is a plain file, so no cache folder can be made under it.
		ShadowEnvironment.setExternalStorageDirectory(root.toPath());
		SlideImageLoader loader = new SlideImageLoader(RuntimeEnvironment.getApplication(), (short) 0);
		// doInBackground is called directly on this thread and must return null instead of
		// throwing.
		assertNull(loader.new ClearCacheTask().doInBackground());
	}

	@Test
	public void decodingClosesTheFileAndAFailedCopySaysSo() throws Exception {
		File file = new File(photo("a.png"));
		// Counts this process's open file descriptors through /proc/self/fd; twenty decodes must
		// not raise the count by ten or more.
		int open = new File("/proc/self/fd").list().length;
		for (int n = 0; n < 20; n++) {
			// The decoded width stays 40, the PNG's own width.
			assertEquals(40, SlideImageLoader.decodeSampledFile(file, (short) 100).getWidth());
		}
		assertTrue(new File("/proc/self/fd").list().length < open + 10);

		SlideImageLoader loader = new SlideImageLoader(RuntimeEnvironment.getApplication(), (short) 0);
		// A stream that fails on every write stands for a full disk; copyStream returns false
		// there and true for a sink that accepts all bytes.
		OutputStream full = new OutputStream() {
			@Override
			public void write(int b) throws IOException {
				throw new IOException("No space left on device");
			}
		};
		assertFalse(loader.copyStream(new ByteArrayInputStream(new byte[10]), full));
		assertTrue(loader.copyStream(new ByteArrayInputStream(new byte[10]), OutputStream.nullOutputStream()));
	}
}
