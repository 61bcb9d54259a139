/*
 * Plays a photo slideshow with looping music inside a square frame. onCreate reads the photo
 * paths, music URI, theme index and preview flag from the intent, and the auto-play flag and slide
 * delay from default preferences, then calls startMovie. startMovie starts the music on a
 * background thread and posts SlideRunnable, which shows one decoded photo per delay on the main
 * thread. After the last photo it messages SlideHandler, which releases the music and then
 * finishes, restarts or stays put. The paused flag and mediaPlayer field are shared by the
 * lifecycle callbacks and MusicStarter's hand-off, so a player created during a pause waits for
 * onResume.
 */
package com.fensalix.anniversary.photo.to.video.maker;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Random;

public class PCPE_ACT_18 extends Activity {

	Intent intent;
	/**
	 * Counts images shown by animated_image; it is taken modulo the list size, so it wraps instead
	 * of running off the end.
	 */
	private int imageIndex = 0;
	Random random = new Random();
	/**
	 * Milliseconds for each fade in and fade out in animated_image.
	 */
	int fadeDuration = 1000;
	/**
	 * Milliseconds for the random move between the fades.
	 */
	int moveDuration = 2000;
	private Handler handler;
	private Runnable slideRunnable;
	/**
	 * Position of the next photo for SlideRunnable; startMovie resets it to 0, and reaching
	 * imageList.size() ends the pass.
	 */
	private int photoIndex;
	/**
	 * Bitmap SlideRunnable is showing, kept so it can be recycled once the next one is on screen.
	 */
	private Bitmap currentBitmap;
	/**
	 * When true and not in preview, the slideshow restarts from the first photo after the last
	 * one; defaults to true.
	 */
	private boolean autoPlay;
	private boolean previewMode;
	private SlideImageLoader imageLoader = null;
	private ArrayList<String> imageList;
	private ImageView flipImage;
	/**
	 * Milliseconds between slides, parsed from preferences; it stays 0 when nothing parsable is
	 * stored.
	 */
	private int delay;
	MediaPlayer mediaPlayer;
	boolean oldSlide = false;
	private Uri musicUri;
	private ImageView frameImage;
	RelativeLayout rel_main;
	/**
	 * True between onPause and onResume; MusicStarter's hand-off reads it on the main thread to
	 * decide whether to start the new player.
	 */
	private boolean paused;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {
			setContentView(R.layout.pcpe_file_g);
			Display display = getWindowManager().getDefaultDisplay();
			Point point = new Point();
			display.getSize(point);
			int height = point.y;
			float density = getResources().getDisplayMetrics().density;
			// Ad errors are swallowed here so they don't stop the slideshow setup below.
			try {
				// With a connection an ad request tagged for child-directed treatment is loaded;
				// without one the ad view is collapsed to zero height so it takes no space.
				if (AdNetworkConfig.isInternetConnected(getApplicationContext())) {

					mAdView = findViewById(R.id.mainLayout1);
					AdRequest adRequest = new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID").tagForChildDirectedTreatment(true).build();
					mAdView.loadAd(adRequest);

				} else {
					mAdView = findViewById(R.id.mainLayout1);
					mAdView.getLayoutParams().height = 0;
				}
			} catch (Exception e) {
			}
			rel_main = findViewById(R.id.rel_main_get);

			// Both sides use PCPE_ACT_13.width, which makes the slide area a square.
			rel_main.getLayoutParams().width = PCPE_ACT_13.width;
			rel_main.getLayoutParams().height = PCPE_ACT_13.width;

			intent = getIntent();
			int count = intent.getIntExtra("count", 1);

			frameImage = findViewById(R.id.frame_image);
			// "count" (default 1) indexes ProjectState.Array_theme. An out-of-range value throws,
			// and the outer catch turns that into the toast.
			frameImage.setBackgroundResource(ProjectState.Array_theme[count]);
			flipImage = findViewById(R.id.img_flip);

			imageLoader = new SlideImageLoader(getBaseContext(), (short) 0);
			// The "list" extra holds the photo file paths in play order; the intent's data URI is
			// the music track.
			this.imageList = (ArrayList<String>) getIntent().getSerializableExtra("list");
			this.musicUri = getIntent().getData();
			this.oldSlide = getIntent().getBooleanExtra("oldslide", false);
			this.previewMode = getIntent().getBooleanExtra("preview", false);

			SharedPreferences spref = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
			this.autoPlay = spref.getBoolean(getString(R.string.auto), true);
			String delayText = spref.getString(getString(R.string.auto1), getString(R.string.deleytime));
			// Text that is not all digits skips parsing, and parse failures are swallowed, so in
			// both cases delay keeps its earlier value.
			if (TextUtils.isDigitsOnly(delayText)) {
				try {
					delay = Integer.parseInt(delayText);
				} catch (Exception e) {
				}
			}

			startMovie();
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(getApplicationContext(), "Something wnt wrong", Toast.LENGTH_LONG).show();

		}
	}

	/**
	 * Each call starts a fresh music thread, rewinds to the first photo and builds a new runnable
	 * and handler; the first slide appears after delay ms. The handler binds to the calling
	 * thread's looper, the main thread here, so SlideRunnable and handleMessage both run there.
	 */
	private void startMovie() {
		try {
			playMusic();
			photoIndex = 0;
			this.slideRunnable = new SlideRunnable();
			this.handler = new SlideHandler();
			this.handler.postDelayed(this.slideRunnable, this.delay);
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(getApplicationContext(), "somethig went wrong", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Runs one cycle of a self-repeating animation on flipImage: decode the next path, reset every
	 * transform, fade in, make one random move, maybe fade out, then call itself again through
	 * NextImageListener. With 3 paths, imageIndex 4 shows path 4 % 3 = 1; an empty list makes the
	 * modulo throw ArithmeticException.
	 */
	@SuppressLint("NewApi")
	public void animated_image() {
		int count = imageList.size();
		
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		Bitmap temp = BitmapFactory.decodeFile(imageList.get(imageIndex % count), options);
		flipImage.setImageBitmap(temp);
		imageIndex++;
		// Earlier moves leave scale, rotation and translation on the view, so each cycle starts
		// from identity and fully transparent.
		flipImage.setScaleX(1);
		flipImage.setScaleY(1);
		flipImage.setAlpha(0.0f);
		flipImage.setRotation(0);
		flipImage.setRotationX(0);
		flipImage.setRotationY(0);
		flipImage.setTranslationX(0);
		flipImage.setTranslationY(0);
		flipImage.setVisibility(View.VISIBLE);

		// maxScale falls in [0.8, 1.2), e.g. nextFloat 0.75 gives 1 + 0.25 * 0.4 = 1.1; maxRotate
		// falls in [-10, 10) degrees; maxAxisOffset falls in [-400, 400) and is used as a 3D
		// rotation angle.
		final float maxScale = 1.0f + (random.nextFloat() - 0.5f) * 2 / 5;
		final float maxRotate = (random.nextFloat() - 0.5f) * 2 * 10;
		final float maxAxisOffset = (random.nextFloat() - 0.5f) * 800;
		// Listeners are built back to front: the fade-out ends in the next-image listener, and the
		// move listener can end in either.
		final AnimatorListenerAdapter flipImageAnimationListener = new NextImageListener();

		final AnimatorListenerAdapter fadeOutAnimationListener = new FadeOutListener(flipImageAnimationListener);

		final AnimatorListenerAdapter moveAnimationListener = new MoveAnimationListener(maxScale, maxRotate, fadeOutAnimationListener, maxAxisOffset, flipImageAnimationListener);

		flipImage.animate().alpha(1.0f).setDuration(fadeDuration).setListener(moveAnimationListener).start();

	}

	/**
	 * Closes the loop: when the last step of a cycle ends, animated_image starts the next one, and
	 * nothing in this chain stops it.
	 */
	@SuppressLint("NewApi")
	class NextImageListener extends AnimatorListenerAdapter {

		@SuppressLint("NewApi")
		@Override
		public void onAnimationEnd(Animator animation) {
			animated_image();
		}

	}

	/**
	 * After a move, fades flipImage to transparent over fadeDuration, then hands control to the
	 * wrapped listener.
	 */
	@SuppressLint("NewApi")
	class FadeOutListener extends AnimatorListenerAdapter {

		private final AnimatorListenerAdapter listener;

		FadeOutListener(final AnimatorListenerAdapter anim) {
			listener = anim;
		}

		@SuppressLint("NewApi")
		@Override
		public void onAnimationEnd(final Animator animation) {
			flipImage.animate().alpha(0.0f).setDuration(fadeDuration).setListener(listener).start();
		}

	}

	/**
	 * Picks the move that follows the fade-in, using the random values fixed for this cycle.
	 */
	@SuppressLint("NewApi")
	class MoveAnimationListener extends AnimatorListenerAdapter {

		private final float maxScale;
		private final float maxRotate;
		private final AnimatorListenerAdapter fadeOutAnimationListener;
		private final float maxAxisOffset;
		private final AnimatorListenerAdapter flipImageAnimationListener;

		MoveAnimationListener(final float maxScale, final float maxRotate, final AnimatorListenerAdapter fadeOutAnimationListener, final float maxAxisOffset,
				final AnimatorListenerAdapter flipImageAnimationListener) {
			this.maxScale = maxScale;
			this.maxRotate = maxRotate;
			this.fadeOutAnimationListener = fadeOutAnimationListener;
			this.maxAxisOffset = maxAxisOffset;
			this.flipImageAnimationListener = flipImageAnimationListener;
		}

		@SuppressLint("NewApi")
		@Override
		public void onAnimationEnd(final Animator animator) {
			Random random = new Random();
			// ran is 0 to 99: 0–15 scale and rotate, 16–30 slide left with Y rotation, 31–45 Y
			// rotation, 46–60 slide up-left, 61–75 slide down-right, 76–90 slide right with X
			// rotation, 91–99 scale. The scale and rotation moves fade out afterwards; the sliding
			// moves go straight to the next image, whose reset to alpha 0 removes the old one.
			final int ran = random.nextInt(100);

			if (ran <= 15)

				flipImage.animate().scaleX(maxScale).scaleY(maxScale).rotationBy(maxRotate).setDuration(moveDuration).setListener(fadeOutAnimationListener).start();

			else if (ran > 15 && ran <= 30) {
				flipImage.animate().translationX(-800).rotationY(maxAxisOffset).setDuration(moveDuration).setListener(flipImageAnimationListener).start();
			} else if (ran > 30 && ran <= 45) {
				flipImage.animate().rotationY(maxAxisOffset).setDuration(moveDuration).setListener(fadeOutAnimationListener).start();
			} else if (ran > 45 && ran <= 60) {
				flipImage.animate().translationX(-500).translationY(-500).setDuration(moveDuration).setListener(flipImageAnimationListener).start();
			} else if (ran > 60 && ran <= 75) {
				flipImage.animate().translationX(500).translationY(500).setDuration(moveDuration).setListener(flipImageAnimationListener).start();
			} else if (ran > 75 && ran <= 90) {
				flipImage.animate().translationX(800).rotationX(maxAxisOffset).setDuration(moveDuration).setListener(flipImageAnimationListener).start();
			} else {
				flipImage.animate().scaleX(maxScale).scaleY(maxScale).setDuration(moveDuration).setListener(fadeOutAnimationListener).start();

			}
		}

	}

	@Override
	protected void onResume() {
		// mAdView stays null when setup failed before the ad lookup.
		if (mAdView != null) {
			mAdView.resume();
		}
		// Resumes music that onPause paused, or that was created while paused.
		paused = false;
		if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
			mediaPlayer.start();
		}
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		if (mAdView != null) {
			mAdView.destroy();
		}
		// Stops and releases the music and removes the pending slide so the runnable does not keep
		// posting after the activity is gone. There is no handler when setup failed.
		super.onDestroy();
		if (mediaPlayer != null) {
			this.mediaPlayer.stop();
			this.mediaPlayer.release();
		}
		if (this.handler != null) {
			this.handler.removeCallbacks(this.slideRunnable);
		}
	}

	/**
	 * MediaPlayer.create prepares the track, so it runs off the main thread; MusicStarter passes
	 * the player back through runOnUiThread.
	 */
	private void playMusic() {
		new Thread(new MusicStarter()).start();
	}

	/**
	 * Receives the end-of-list message from SlideRunnable. It releases and clears the player so
	 * the next startMovie creates a new one; then preview finishes the activity, auto-play
	 * restarts from photo 0, and otherwise the last photo stays on screen with no music.
	 */
	@SuppressLint("HandlerLeak")
	class SlideHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			if (mediaPlayer != null) {
				mediaPlayer.stop();
				mediaPlayer.release();
			}
			mediaPlayer = null;
			if (previewMode) {

				finish();
			} else if (autoPlay && !previewMode) {
				startMovie();
			}
		}
	}

	/**
	 * Dismisses the given dialog and starts a new slideshow pass from the first photo.
	 */
	class DismissClickListener implements View.OnClickListener {
		private final AlertDialog dialog;

		DismissClickListener(final AlertDialog dialog) {
			this.dialog = dialog;
		}

		@Override
		public void onClick(final View v) {
			dialog.dismiss();
			startMovie();
		}
	}

	private void unused(final ViewFlipper flipper, final ArrayList<String> paths) {
		for (int count = 0; count < paths.size(); count++) {
			final ImageView imageView = new ImageView(this);
			try {
				imageView.setImageBitmap(imageLoader.decodeFullSize(paths.get(count), true));
			} catch (Throwable e) {
				e.printStackTrace();
			}
			flipper.addView(imageView);
		}
	}

	class MusicStarter implements Runnable {
		@Override
		public void run() {
			try {
				// Creates a player only when none exists. If create returns null, setLooping
				// throws, the exception is caught, and the slideshow runs silently. The player is
				// handed over on the main thread, where pause and destroy run: once destroyed it is
				// released, and while paused it waits for onResume to start it.
				if (mediaPlayer == null) {
					final MediaPlayer player = MediaPlayer.create(getBaseContext(), musicUri);
					player.setLooping(true);
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (isDestroyed()) {
								player.release();
								return;
							}
							mediaPlayer = player;
							if (!paused) {
								player.start();
							}
						}
					});
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * One slide step: shows imageList at photoIndex and reposts itself after delay ms; once
	 * photoIndex reaches the list size it sends message 0 and stops reposting. With 3 paths it
	 * shows indices 0, 1 and 2, and the fourth run sends the message.
	 */
	class SlideRunnable implements Runnable {

		@Override
		public void run() {
			if (imageList.size() <= photoIndex) {
				handler.sendEmptyMessage(0);
				return;
			}
			Bitmap previousBitmap = currentBitmap;
			try {
				currentBitmap = imageLoader.decodeFullSize(imageList.get(photoIndex), true);
			} catch (Throwable e) {

				e.printStackTrace();
			}
			// The view receives the new bitmap before the previous one is recycled, so the view
			// never holds a recycled bitmap while swapping. When loading failed, currentBitmap is
			// still the previous one, which stays shown and is not recycled.
			flipImage.setImageBitmap(currentBitmap);
			if (previousBitmap != null && previousBitmap != currentBitmap) {
				previousBitmap.recycle();
			}
			photoIndex++;
			handler.postDelayed(slideRunnable, delay);
		}
	}

	/**
	 * Exceptions from finishing or stopping the player are caught so super.onBackPressed still
	 * runs.
	 */
	@Override
	public void onBackPressed() {
		try {
			System.gc();
			finish();
			mediaPlayer.stop();
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onBackPressed();
	}

	private AdView mAdView;

	@Override
	public void onPause() {
		// Set before pausing, so a player handed over later by MusicStarter is not started until
		// onResume.
		paused = true;
		if (mAdView != null) {
			mAdView.pause();
		}
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
		}
		super.onPause();
	}
}
