/*
 * A video player view that stacks three inflated panels over BaseVideoView: a bottom bar with
 * play/pause, share, seek bar and time texts, a top bar whose buttons open volume, brightness,
 * mute, zoom and properties dialogs, and a lock overlay that takes the place of both bars. init
 * wires every panel, and the other methods use the views it finds, so it must run first. start,
 * pause, stop, reset, onCompletion and onError each pair a counter start or stop with
 * updateControls, so the play icon tracks the player state. Lock state, zoom percent, video path,
 * size and duration live in static fields of PCPE_ACT_13 that this view reads and writes.
 */
package com.fensalix.anniversary.photo.to.video.maker;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.concurrent.TimeUnit;

/**
 * Video view built on BaseVideoView that adds a bottom bar (play/pause, seek bar, times), a top
 * toolbar (volume, brightness, lock, audio, zoom, properties) and an unlock overlay. A repeating
 * 200 ms task keeps the seek bar and elapsed text current.
 */
public class PCPE_ACT_A extends BaseVideoView implements
		View.OnClickListener, SeekBar.OnSeekBarChangeListener,
		MediaPlayer.OnPreparedListener, View.OnTouchListener {
	/**
	 * Static so the static showPlayIcon can reach it; it holds the button of whichever instance ran
	 * init last.
	 */
	protected static ImageButton playPauseButton;
	protected ImageButton shareButton;
	/**
	 * Static and built with the no-argument constructor, so it posts to the looper of the thread
	 * that loaded the class and is shared by all instances; removeCallbacks matches by Runnable
	 * object, so one instance's stopCounter leaves other instances' tasks alone.
	 */
	protected static final Handler TIME_THREAD = new Handler();
	protected SeekBar seekbar;
	/**
	 * The view registers itself as its own touch listener, so a listener set from outside is kept
	 * here and called from onTouch instead.
	 */
	protected OnTouchListener outsideTouchListener;
	protected TextView totalTimeText, elapsedTimeText;
	RelativeLayout rel_controller_video;
	protected View viewer_videocontrol, viewer_videocontrol_top,
			viewer_videocontrol_lock;
	AlertDialog brightnessDialog, volumeDialog, zoomDialog;
	private AudioManager audio_manager;
	LayoutInflater layout_inflater;
	Button btn_vol, btn_bright, btn_lock, btn_audio_track, btn_zoom,
			btn_properties;
	View dialogView;
	Cursor cursor;
	/**
	 * Index of the row last picked in the audio dialog; it starts at 0, so the first dialog shows
	 * the unmuted row as checked.
	 */
	int audioTrackIndex;
	int zoomIndex = 0;
	/**
	 * Kept for the Activity cast in the write-settings check and as the context for media
	 * scanning; the dialogs use the inherited lastContext instead.
	 */
	Context activityContext;
	public PCPE_ACT_A(Context context) {

		super(context);
		activityContext = context;

	}

	public PCPE_ACT_A(Context context, AttributeSet attrs) {
		super(context, attrs);
		activityContext = context;
	}

	public PCPE_ACT_A(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		activityContext = context;
	}

	@SuppressLint({ "ClickableViewAccessibility", "InflateParams" })
	@Override
	protected void init() {
		// lastContext is used right after and is not declared here; it must be static in the base
		// class, since static showPlayIcon also reads it.
		super.init();
		LayoutInflater inflater = (LayoutInflater) lastContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with a null root, so the layout params come from addView below and not from the
		// XML root.
		viewer_videocontrol = inflater.inflate(R.layout.pcpe_file_mmasd, null);

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// The lock overlay later uses the same bottom rule, so it sits exactly where this bar was.
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		addView(viewer_videocontrol, params);
		// Looked up through this view rather than the bar, which works only because addView has
		// already put the bar in the tree.
		rel_controller_video = findViewById(R.id.rel_videocontrols);

		seekbar = viewer_videocontrol
				.findViewById(R.id.pcpe_sb);
		shareButton = viewer_videocontrol
				.findViewById(R.id.img_btn_full_screen);
		playPauseButton = viewer_videocontrol
				.findViewById(R.id.img_p_s);
		totalTimeText = viewer_videocontrol
				.findViewById(R.id.pcpe_txt_bathu);
		elapsedTimeText = viewer_videocontrol
				.findViewById(R.id.txt_pcpe_elapsed);

		// Goes to super because this class overrides setOnTouchListener to only store a listener;
		// calling the override would never register this view.
		super.setOnTouchListener(this);
		playPauseButton.setOnClickListener(this);
		// A view holds one click listener, so the setOnClickListener on shareButton near the end
		// of init replaces this one.
		shareButton.setOnClickListener(this);
		seekbar.setOnSeekBarChangeListener(this);

		viewer_videocontrol_top = inflater.inflate(R.layout.pcpe_file_asddffgg,
				null);
		RelativeLayout.LayoutParams paramstops = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		paramstops.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		addView(viewer_videocontrol_top, paramstops);

		btn_vol = viewer_videocontrol_top.findViewById(R.id.btn_vol);
		btn_bright = viewer_videocontrol_top.findViewById(R.id.btn_bright);
		btn_lock = viewer_videocontrol_top.findViewById(R.id.btn_lock);
		btn_audio_track = viewer_videocontrol_top.findViewById(R.id.btn_audio_m);
		btn_zoom = viewer_videocontrol_top.findViewById(R.id.btn_zoom);
		btn_properties = viewer_videocontrol_top.findViewById(R.id.btn_properties);
		btn_vol.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				layout_inflater = (LayoutInflater) lastContext

				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				dialogView = layout_inflater.inflate(R.layout.pcpe_file_mmmv, null);

				AlertDialog.Builder builder = new AlertDialog.Builder(lastContext);
				builder.setView(dialogView);
				SeekBar sb_vol = dialogView.findViewById(R.id.sb_volume);

				audio_manager = (AudioManager) lastContext.getSystemService(
						Context.AUDIO_SERVICE);
				// The max and the start value both come from STREAM_MUSIC. The listener is
				// attached after setProgress, so seeding the bar does not write a volume.
				sb_vol.setMax(audio_manager
						.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
				sb_vol.setProgress(audio_manager
						.getStreamVolume(AudioManager.STREAM_MUSIC));
				sb_vol.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
					@Override
					public void onProgressChanged(SeekBar seekBar, int value, boolean fromUser) {

						// Applied on every step while dragging; flags 0 means no system volume
						// panel and no feedback sound.
						audio_manager.setStreamVolume(AudioManager.STREAM_MUSIC,
								value, 0);

					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {

					}

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
						// volumeDialog is assigned below before show, so it is set by the time the
						// user can release the thumb.
						volumeDialog.dismiss();
					}
				});
				volumeDialog = builder.create();
				volumeDialog.show();

			}
		});
		btn_bright.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Writing Settings.System needs the write-settings grant on API 23 and later, so
				// there the dialog opens only when PCPE_ACT_C.isWriteSettingsGranted returns true;
				// otherwise the click does nothing in this method. Below 23 the same dialog is
				// built with no check.
				if (Build.VERSION.SDK_INT >= 23) {
					if (PCPE_ACT_C.isWriteSettingsGranted((Activity) activityContext)) {
						layout_inflater = (LayoutInflater) lastContext

						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
						dialogView = layout_inflater.inflate(
								R.layout.pcpe_file_mmjh, null);

						AlertDialog.Builder builder = new AlertDialog.Builder(
								lastContext);
						builder.setView(dialogView);

						final SeekBar sb_bright = dialogView
								.findViewById(R.id.sb_bright);
						// Stays 0 if the setting is missing, so the bar then starts at zero.
						int curBrightnessValue = 0;
						try {
							curBrightnessValue = android.provider.Settings.System
									.getInt(lastContext.getContentResolver(),
											android.provider.Settings.System.SCREEN_BRIGHTNESS);
						} catch (Settings.SettingNotFoundException e) {
							e.printStackTrace();
						}
						sb_bright.setProgress(curBrightnessValue);
						sb_bright.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
							// Holds the last dragged value, starting at the shown one; it is written
							// to system settings only on release, one write per drag.
							int progress = sb_bright.getProgress();

							@Override
							public void onProgressChanged(SeekBar seekBar,
														  int value, boolean fromUser) {
								progress = value;

							}

							@Override
							public void onStartTrackingTouch(SeekBar seekBar) {

							}

							@Override
							public void onStopTrackingTouch(SeekBar seekBar) {
								// Writes the system-wide brightness setting, not a window
								// attribute, so the change remains after this screen closes.
								android.provider.Settings.System.putInt(
										lastContext.getContentResolver(),
										android.provider.Settings.System.SCREEN_BRIGHTNESS,
										progress);
								brightnessDialog.dismiss();
							}
						});
						brightnessDialog = builder.create();
						brightnessDialog.show();
					}
				} else {
					layout_inflater = (LayoutInflater) lastContext

					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					dialogView = layout_inflater.inflate(R.layout.pcpe_file_mmjh,
							null);

					AlertDialog.Builder builder = new AlertDialog.Builder(lastContext);
					builder.setView(dialogView);
					final SeekBar sb_bright = dialogView
							.findViewById(R.id.sb_bright);
					int curBrightnessValue = 0;
					try {
						curBrightnessValue = android.provider.Settings.System
								.getInt(lastContext.getContentResolver(),
										android.provider.Settings.System.SCREEN_BRIGHTNESS);
					} catch (Settings.SettingNotFoundException e) {
						e.printStackTrace();
					}
					sb_bright.setProgress(curBrightnessValue);
					sb_bright.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
						int progress = sb_bright.getProgress();

						@Override
						public void onProgressChanged(SeekBar seekBar, int value,
								boolean fromUser) {
							progress = value;

						}

						@Override
						public void onStartTrackingTouch(SeekBar seekBar) {

						}

						@Override
						public void onStopTrackingTouch(SeekBar seekBar) {
							android.provider.Settings.System.putInt(
									lastContext.getContentResolver(),
									android.provider.Settings.System.SCREEN_BRIGHTNESS,
									progress);
							brightnessDialog.dismiss();
						}
					});
					brightnessDialog = builder.create();
					brightnessDialog.show();
				}
			}
		});

		btn_lock.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Stored statically so init and tryToPrepare apply the locked layout again when
				// the view is rebuilt or prepared again.
				PCPE_ACT_13.boolean_lock = true;
				viewer_videocontrol.setVisibility(View.INVISIBLE);
				viewer_videocontrol_top.setVisibility(View.INVISIBLE);
				viewer_videocontrol_lock.setVisibility(View.VISIBLE);

			}
		});

		btn_audio_track.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Matched with equals: the first label unmutes the music stream, and any other row
				// mutes it.
				final CharSequence[] audioTrackNames = {
						"Audio track #1 -English", "Disable" };

				AlertDialog.Builder builder = new AlertDialog.Builder(lastContext);
				builder.setTitle("Select audio track");
				// -1 starts the list with no row checked.
				builder.setSingleChoiceItems(audioTrackNames, -1,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {

								if (audioTrackNames[which].equals("Audio track #1 -English")) {
									
									audioTrackIndex = which;
									AudioManager audioManager = (AudioManager) lastContext
											.getSystemService(Context.AUDIO_SERVICE);
									// Mute acts on the whole STREAM_MUSIC stream, not on a track
									// inside this video, so it also affects other audio on that
									// stream.
									audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
									dialog.dismiss();
								} else {
									audioTrackIndex = which;
									AudioManager audioManager = (AudioManager) lastContext
											.getSystemService(Context.AUDIO_SERVICE);
									audioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
									dialog.dismiss();
								}
							}
						});

				AlertDialog alert = builder.create();
				alert.show();
				// The checked row comes from audioTrackIndex, not from the -1 passed above.
				alert.getListView().setItemChecked(audioTrackIndex, true);

			}
		});

		btn_zoom.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// zoomIndex must stay equal to the index of the picked label here, and
				// videoZoomPercent is that label as a percentage, with 100 for "Orignal".
				final CharSequence[] zoom_char = { "Orignal", "25%", "50%",
						"75%", "150%", "200%", "250%" };

				// -1 again; the real check comes from zoomIndex after show.
				AlertDialog.Builder builder = new AlertDialog.Builder(lastContext);
				builder.setTitle("Select Screen Size");
				builder.setSingleChoiceItems(zoom_char, -1,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {

								// The check is by reference. It matches because the array elements
								// and the literals in the conditions are the same interned String
								// constants. For example, picking row 4 ("150%") sets zoomIndex 4
								// and videoZoomPercent 150 before resize runs.
								if (zoom_char[which] == "Orignal") {
									zoomIndex = 0;
									PCPE_ACT_13.videoZoomPercent = 100;
									resize();
									zoomDialog.dismiss();

								} else if (zoom_char[which] == "25%") {
									zoomIndex = 1;
									PCPE_ACT_13.videoZoomPercent = 25;
									resize();
									zoomDialog.dismiss();

								} else if (zoom_char[which] == "50%") {
									zoomIndex = 2;
									PCPE_ACT_13.videoZoomPercent = 50;
									resize();
									zoomDialog.dismiss();

								} else if (zoom_char[which] == "75%") {
									zoomIndex = 3;
									PCPE_ACT_13.videoZoomPercent = 75;
									resize();
									zoomDialog.dismiss();

								} else if (zoom_char[which] == "150%") {
									zoomIndex = 4;
									PCPE_ACT_13.videoZoomPercent = 150;
									resize();
									zoomDialog.dismiss();

								} else if (zoom_char[which] == "200%") {
									zoomIndex = 5;
									PCPE_ACT_13.videoZoomPercent = 200;
									resize();
									zoomDialog.dismiss();

								} else if (zoom_char[which] == "250%") {
									zoomIndex = 6;
									PCPE_ACT_13.videoZoomPercent = 250;
									resize();
									zoomDialog.dismiss();
								}

							}

						});

				zoomDialog = builder.create();
				zoomDialog.show();
				// Rechecks the row of the last pick, so reopening after "200%" shows row 5
				// checked.
				zoomDialog.getListView().setItemChecked(zoomIndex, true);

			}
		});

		btn_properties.setOnClickListener(new OnClickListener() {

			@SuppressLint({ "SimpleDateFormat", "DefaultLocale" })
			@Override
			public void onClick(View v) {
				// Month/day/year with a 24-hour clock, in the device's default time zone.
				SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");

				AlertDialog.Builder builder = new AlertDialog.Builder(lastContext);
				builder.setTitle("Properties");
				LinearLayout li = new LinearLayout(lastContext);
				li.setOrientation(LinearLayout.VERTICAL);
				TextView txt_fileProperties = new TextView(lastContext);
				txt_fileProperties.setText("File");

				txt_fileProperties.setTextSize(20f);
				txt_fileProperties.setTextColor(Color.parseColor("#f5f5f5"));

				li.addView(txt_fileProperties);
				TextView txt_other_fileProperties = new TextView(lastContext);
				File file = new File(PCPE_ACT_13.videoPath);
				// Integer division truncates: 1,572,864 bytes (1.5 MiB) shows "1 MB", and anything
				// under 1 MiB shows "0 MB". A missing file gives 0 for both length and
				// lastModified.
				long megabyte = file.length() / (1024 * 1024);

				txt_other_fileProperties.setText("\t\tFile\t\t\t\t\t" + file.getName() + "\n"
						+ "\t\tLocation\t\t\t" + file.getParent() + "\n"
						+ "\t\tSize\t\t\t\t\t" + megabyte + " MB" + "\n"
						+ "\t\tDate\t\t\t\t\t" + sdf.format(file.lastModified()));

				txt_other_fileProperties.setTextSize(15f);
				txt_other_fileProperties.setTextColor(Color.parseColor("#f5f5f5"));
				li.addView(txt_other_fileProperties);

				TextView txt_mediaProperties = new TextView(lastContext);
				txt_mediaProperties.setText("Media");

				txt_mediaProperties.setTextSize(20f);
				txt_mediaProperties.setTextColor(Color.parseColor("#f5f5f5"));
				li.addView(txt_mediaProperties);

				TextView txt_other_mediaProperties = new TextView(lastContext);
				// Whole minutes plus the leftover seconds: 125,500 ms gives toMinutes 2 and
				// toSeconds 125, and 125 - 120 = 5, so "2 min, 5 sec".
				String length = String.format("%d min, %d sec",
						TimeUnit.MILLISECONDS.toMinutes(PCPE_ACT_13.duration_video),
						TimeUnit.MILLISECONDS.toSeconds(PCPE_ACT_13.duration_video)
								- TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(
										PCPE_ACT_13.duration_video)));

				txt_other_mediaProperties.setText(
						"\t\tResolution\t\t" + PCPE_ACT_13.width_video + "*"
								+ PCPE_ACT_13.height_video + "\n" + "\t\tLength\t\t\t\t" + length);

				txt_other_mediaProperties.setTextSize(15f);
				txt_other_mediaProperties.setTextColor(Color.parseColor("#f5f5f5"));
				li.addView(txt_other_mediaProperties);

				// Not cancelable, so only the Ok button closes the dialog.
				builder.setView(li).setCancelable(false).setNegativeButton("Ok",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();

							}
						});

				AlertDialog alertDialog = builder.create();

				alertDialog.show();
			}
		});

		// Added after both bars, so the overlay draws above them. It starts invisible, and the
		// lock check at the end of init decides what to show.
		viewer_videocontrol_lock = inflater.inflate(R.layout.pcpe_file_dsdfr,
				null);
		RelativeLayout.LayoutParams params_lock = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		params_lock.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		addView(viewer_videocontrol_lock, params_lock);

		viewer_videocontrol_lock.setVisibility(View.INVISIBLE);
		ImageButton unlockButton = viewer_videocontrol_lock
				.findViewById(R.id.pcpe_lockimg);
		unlockButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Reverses the lock button exactly: both bars come back and the static flag
				// clears, so later prepares keep the bars.
				viewer_videocontrol_lock.setVisibility(View.INVISIBLE);
				viewer_videocontrol.setVisibility(View.VISIBLE);
				viewer_videocontrol_top.setVisibility(View.VISIBLE);
				PCPE_ACT_13.boolean_lock = false;

			}
		});

		// Replaces the click listener set on shareButton earlier, so a tap shares the file at
		// PCPE_ACT_13.videoPath.
		shareButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				shareVideo("HD Video Player",PCPE_ACT_13.videoPath);

			}
		});

		// Applies the stored lock state, so a new instance opens in whichever mode was last
		// chosen.
		if (PCPE_ACT_13.boolean_lock) {
			viewer_videocontrol.setVisibility(View.INVISIBLE);
			viewer_videocontrol_top.setVisibility(View.INVISIBLE);
			viewer_videocontrol_lock.setVisibility(View.VISIBLE);

		} else {

			viewer_videocontrol.setVisibility(View.VISIBLE);
			viewer_videocontrol_top.setVisibility(View.VISIBLE);
			viewer_videocontrol_lock.setVisibility(View.INVISIBLE);

		}
	}
	/**
	 * Each run posts itself again 200 ms later, so updates go on until stopCounter removes it.
	 */
	protected Runnable updateTimeRunnable = new Runnable() {

		@Override
		public void run() {
			updateCounter();
			// register itself as a delayed task
			TIME_THREAD.postDelayed(this, 200);
		}

	};
	/**
	 * The first tick comes 200 ms after the call. start calls this only when not already playing,
	 * which avoids queuing a second copy of the task.
	 */
	protected void startCounter() {
		TIME_THREAD.postDelayed(updateTimeRunnable, 200);
	}
	protected void stopCounter() {
		TIME_THREAD.removeCallbacks(updateTimeRunnable);
	}
	/**
	 * Updates only while the position is strictly between 0 and the duration, so at 0 and at the
	 * end the bar and text keep their last values. Example: 3,725,400 ms rounds to 3725 s, which
	 * gives h=1, m=62%60=2, s=5, shown as "1:02:05".
	 */
	protected void updateCounter() {
		// calculate the new values
		// update both views
		int elapsed = getCurrentPosition();

		if (elapsed > 0 && elapsed < getDuration()) {
			// Set in milliseconds, matching the max that tryToPrepare sets from getDuration.
			seekbar.setProgress(elapsed);
			elapsed = Math.round(elapsed / 1000f);
			long s = elapsed % 60;
			long m = elapsed / 60 % 60;
			long h = elapsed / 3600 % 24;
			if (h > 0) {
				elapsedTimeText.setText(String.format("%d:%02d:%02d", h, m, s));
			} else {
				elapsedTimeText.setText(String.format("%02d:%02d", m, s));
			}
		}
	}
	/**
	 * Stores the listener instead of registering it; onTouch forwards every event to it.
	 */
	@Override
	public void setOnTouchListener(OnTouchListener l) {
		this.outsideTouchListener = l;
	}


	@Override
	public void onCompletion(MediaPlayer mp) {
		super.onCompletion(mp);
		stopCounter();
		// One last update after the counter stops, so the final position shown is the one at
		// completion.
		updateCounter();
		updateControls();
	}
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		boolean result = super.onError(mp, what, extra);
		stopCounter();
		updateControls();
		return result;
	}
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// The counter is stopped only in State.END; in any other state the repeating task stays
		// posted after detach.
		if (getCurrentState() == State.END)
			stopCounter();
	}
	@Override
	protected void tryToPrepare() {
		super.tryToPrepare();
		// Runs only once the base has reached PREPARED or STARTED; if the duration is 0 or less,
		// the seek bar and texts are left as they were.
		if (getCurrentState() == State.PREPARED
				|| getCurrentState() == State.STARTED) {
			int total = getDuration();
			if (total > 0) {
				seekbar.setMax(total);
				seekbar.setProgress(0);
				total /= 1000; // milliseconds to seconds
				// Truncates, unlike the rounding in updateCounter: 95,900 ms becomes 95 s and
				// shows "01:35". 3,600,000 ms shows "1:00:00", and the elapsed text then uses the
				// longer "00:00:00" form.
				long s = total % 60;
				long m = total / 60 % 60;
				long h = total / 3600 % 24;
				if (h > 0) {
					elapsedTimeText.setText("00:00:00");
					totalTimeText.setText(String.format("%d:%02d:%02d", h, m, s));
				} else {
					elapsedTimeText.setText("00:00");
					totalTimeText.setText(String.format("%02d:%02d", m, s));
				}
			}
			if (PCPE_ACT_13.boolean_lock) {
				viewer_videocontrol.setVisibility(View.INVISIBLE);
				viewer_videocontrol_top.setVisibility(View.INVISIBLE);
				viewer_videocontrol_lock.setVisibility(View.VISIBLE);
			} else {
				viewer_videocontrol.setVisibility(View.VISIBLE);
				viewer_videocontrol_top.setVisibility(View.VISIBLE);
				viewer_videocontrol_lock.setVisibility(View.INVISIBLE);
			}
		}

	}
	@Override
	public void start() throws IllegalStateException {
		// The guard keeps a second start from posting another counter task.
		if (!isPlaying()) {
			super.start();
			startCounter();
			updateControls();
		}
	}
	@Override
	public void pause() throws IllegalStateException {
		if (isPlaying()) {
			// The counter stops before the player pauses, so no tick reads a position in the
			// middle of the change.
			stopCounter();
			super.pause();
			updateControls();
		}
	}
	@Override
	public void reset() {
		super.reset();
		stopCounter();
		updateControls();
	}
	@Override
	public void stop() throws IllegalStateException {
		super.stop();
		stopCounter();
		updateControls();
	}

	/**
	 * The pause icon shows only in State.STARTED; every other state shows play.
	 */
	protected void updateControls() {

		Drawable img = null;

		if (getCurrentState() == State.STARTED) {
			img = lastContext.getResources().getDrawable(
					R.drawable.pcpe_pause);
		} else {
			img = lastContext.getResources().getDrawable(
					R.drawable.pcpe_play);
		}
		playPauseButton.setBackgroundDrawable(img);
	}
	/**
	 * Static, so it changes the button of whichever instance ran init last, through the static
	 * playPauseButton and lastContext.
	 */
	public static void showPlayIcon() {
		Drawable img = null;
		img = lastContext.getResources().getDrawable(
				R.drawable.pcpe_play);
		playPauseButton.setBackgroundDrawable(img);
	}
	/**
	 * Only viewer_videocontrol is checked for null; the top bar is created in the same init, and
	 * the lock overlay is never touched here.
	 */
	public void hideControls() {
		if (viewer_videocontrol != null) {
			viewer_videocontrol.setVisibility(View.INVISIBLE);
			viewer_videocontrol_top.setVisibility(View.INVISIBLE);
		}
	}
	/**
	 * Does nothing while locked, so taps in lock mode leave both bars hidden.
	 */
	public void showControls() {
		if (!PCPE_ACT_13.boolean_lock && viewer_videocontrol != null) {
			viewer_videocontrol.setVisibility(View.VISIBLE);
			viewer_videocontrol_top.setVisibility(View.VISIBLE);
		}
	}
	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN
				&& viewer_videocontrol != null) {
			if (viewer_videocontrol.getVisibility() == View.VISIBLE)
				hideControls();
			else
				showControls();
		}
		return outsideTouchListener != null ? outsideTouchListener.onTouch(this, event)
				: false;
	}
	@Override
	public void onClick(View view) {

		// Any other id goes down the fullscreen path.
		if (view.getId() == R.id.img_p_s) {
			if (!isPlaying())
				start();
			else
				pause();
		} else {
			if (isPlaying()) {
				pause();
				fullscreen();
				// new Handler() binds to the current thread's looper, so start runs after this
				// click has finished and after fullscreen has returned.
				new Handler().post(new Runnable() {
					@Override
					public void run() {

						start();
					}
				});
			} else {
				fullscreen();

			}
		}

	}
	/**
	 * Example: 1,500,000 bytes with si=false gives unit 1024 and exp = (int)(ln 1.5e6 / ln 1024) =
	 * 2, so the prefix is "Mi" and the result is "1.4 MiB". With si=true it is "1.5 MB". Values
	 * below the unit, including negatives, return plain bytes.
	 */
	@SuppressLint("DefaultLocale")
	public static String humanReadableByteCount(long bytes, boolean si) {
		int unit = si ? 1000 : 1024;
		if (bytes < unit)
			return bytes + " B";
		int exp = (int) (Math.log(bytes) / Math.log(unit));
		String pre = (si ? "kMGTPE" : "KMGTPE")
				.charAt(exp - 1) + (si ? "" : "i");

		return String.format("%.1f %sB", bytes / Math.pow(unit, exp), pre);
	}

	/**
	 * Left empty, so seeking is applied only when the thumb is released.
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		// Stops the ticks so they do not move the thumb while the user drags it.
		stopCounter();

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// Progress is in milliseconds, since the max was set to the duration. The counter restarts
		// only if playback continues.
		int progress = seekBar.getProgress();
		this.seekTo(progress);
		if (isPlaying()) startCounter();

	}
	public void shareVideo( final String title,String path){
		// The file is scanned first so the media store supplies a content Uri; the share intent is
		// built inside the callback, once that Uri exists.
		MediaScannerConnection.scanFile(activityContext,
                new String[]{path}, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("video/*");
                        shareIntent.putExtra(Intent.EXTRA_SUBJECT, title);
                        shareIntent.putExtra(Intent.EXTRA_TITLE, title);
                        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
						shareIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                        lastContext.startActivity( Intent.createChooser(shareIntent, "Share this video"));
                    }
                });
	}

}
