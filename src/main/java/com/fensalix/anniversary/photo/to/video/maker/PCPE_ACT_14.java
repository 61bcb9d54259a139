/*
 * Extends the base video view with three overlays: a bottom bar (seek bar, play/pause, elapsed and
 * total time, share button), a top toolbar (volume, brightness, lock, audio mute, zoom,
 * properties), and a lock overlay that replaces both bars while locked. init() inflates and wires
 * the overlays. The playback overrides start or stop a 200 ms runnable that moves the seek bar and
 * elapsed text, and they refresh the play/pause icon. Lock state, zoom percent, file path and
 * video metadata are shared through static fields of PCPE_ACT_13. Touches toggle the bars first
 * and are then handed to any listener set from outside.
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
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.concurrent.TimeUnit;

public class PCPE_ACT_14 extends BaseVideoView implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, MediaPlayer.OnPreparedListener, View.OnTouchListener {
    /**
     * Static, so each init() overwrites it and showPlayIcon() reaches the button of the most recently
     * initialised instance.
     */
    protected static ImageButton playPauseButton;
    /**
     * Created without an explicit Looper, so it posts to the Looper of the thread that first
     * initialises this class. It is static and shared by every instance, but removeCallbacks
     * matches by Runnable, so stopCounter removes only this instance's runnable.
     */
    protected static final Handler TIME_THREAD = new Handler();
    /**
     * The dialogs are kept as fields so the seek bar listeners created inside the click handlers
     * can dismiss them when the user lets go.
     */
    AlertDialog brightnessDialog;
    AlertDialog zoomDialog;
    AlertDialog volumeDialog;
    private AudioManager audio_manager;
    Button btn_audio_track;
    Button btn_bright;
    Button btn_lock;
    Button btn_properties;
    Button btn_vol;
    Button btn_zoom;
    Cursor cursor;
    protected View.OnTouchListener outsideTouchListener;
    protected ImageButton shareButton;
    LayoutInflater layout_inflater;
    /**
     * Index of the last chosen audio item: 0 means unmuted and 1 means muted. It starts at 0, so
     * the first dialog opens with the unmuted entry checked.
     */
    int audioTrackIndex;
    RelativeLayout rel_video_control;
    protected SeekBar seekbar;
    protected TextView totalTimeText;
    protected TextView elapsedTimeText;
    protected View viewer_videoControl;
    protected View viewer_videoControl_Lock;
    protected View viewer_videocontrol_top;
    View dialogView;
    /**
     * Mirrors the checked row of the zoom dialog, from 0 to 6, so reopening it shows the current
     * choice.
     */
    int zoomIndex = 0;
    /**
     * Reschedules itself after each tick, so once started it runs every 200 ms until stopCounter
     * removes it from TIME_THREAD.
     */
    protected Runnable updateTimeRunnable = new Runnable() {
        @Override
        public void run() {
            PCPE_ACT_14.this.updateCounter();
            PCPE_ACT_14.TIME_THREAD.postDelayed(this, 200);
        }
    };
    /**
     * Kept apart from lastContext because the brightness button casts it to Activity on API 23+,
     * and shareVideo passes it to the media scanner. A non-Activity context would make that cast
     * fail.
     */
    Context activityContext;

    /**
     * Every constructor records the context after super() returns. Any init() run from the base
     * constructor therefore cannot yet read activityContext, but the click handlers that use it
     * run later.
     */
    public PCPE_ACT_14(Context context) {
        super(context);
        this.activityContext = context;
    }

    public PCPE_ACT_14(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.activityContext = context;
    }

    public PCPE_ACT_14(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.activityContext = context;
    }

    /**
     * Builds the overlays in order: bottom bar, top toolbar, then lock overlay. Each view is added
     * with its own layout rule. Listeners that refer to the lock overlay only run on later clicks,
     * after it has been assigned at the end. The final block sets visibility from the shared lock
     * flag.
     */
    @Override
    @SuppressLint({"ClickableViewAccessibility", "InflateParams"})
    protected void init() {
        super.init();
        // Inflates through the base's static lastContext, which the dialogs below also use, rather
        // than through activityContext.
        LayoutInflater inflater = (LayoutInflater) lastContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.viewer_videoControl = inflater.inflate(R.layout.pcpe_file_mmasd, null);
        // Pins the bar to the parent's bottom edge.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        addView(this.viewer_videoControl, params);
        // Searched on this whole view rather than on the bar, so the id may sit anywhere in the
        // hierarchy built so far.
        this.rel_video_control = findViewById(R.id.rel_videocontrols);
        this.seekbar = this.viewer_videoControl.findViewById(R.id.pcpe_sb);
        this.shareButton = this.viewer_videoControl.findViewById(R.id.img_btn_full_screen);
        playPauseButton = this.viewer_videoControl.findViewById(R.id.img_p_s);
        this.totalTimeText = this.viewer_videoControl.findViewById(R.id.pcpe_txt_bathu);
        this.elapsedTimeText = this.viewer_videoControl.findViewById(R.id.txt_pcpe_elapsed);
        // Calls super because setOnTouchListener is overridden to only store a listener. This
        // registers the view itself, so onTouch always runs first and then forwards to the stored
        // listener.
        super.setOnTouchListener(this);
        playPauseButton.setOnClickListener(this);
        // This listener is replaced further down by the share listener, so the last assignment
        // decides what a tap on this button does.
        this.shareButton.setOnClickListener(this);
        this.seekbar.setOnSeekBarChangeListener(this);
        // The top toolbar is pinned to the parent's top edge, opposite the bottom bar.
        this.viewer_videocontrol_top = inflater.inflate(R.layout.pcpe_file_mmjhk, null);
        RelativeLayout.LayoutParams paramstops = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        paramstops.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        addView(this.viewer_videocontrol_top, paramstops);
        this.btn_vol = this.viewer_videocontrol_top.findViewById(R.id.btn_vol);
        this.btn_bright = this.viewer_videocontrol_top.findViewById(R.id.btn_bright);
        this.btn_lock = this.viewer_videocontrol_top.findViewById(R.id.btn_lock);
        this.btn_audio_track = this.viewer_videocontrol_top.findViewById(R.id.btn_audio_m);
        this.btn_zoom = this.viewer_videocontrol_top.findViewById(R.id.btn_zoom);
        this.btn_properties = this.viewer_videocontrol_top.findViewById(R.id.btn_properties);
        // Each click inflates a fresh dialog and fetches the AudioManager again. The volume
        // changes live while dragging and the dialog closes on release.
        this.btn_vol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PCPE_ACT_14.this.layout_inflater = (LayoutInflater) PCPE_ACT_14.lastContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                PCPE_ACT_14.this.dialogView = PCPE_ACT_14.this.layout_inflater.inflate(R.layout.pcpe_file_mmmv, null);
                AlertDialog.Builder builder = new AlertDialog.Builder(PCPE_ACT_14.lastContext);
                builder.setView(PCPE_ACT_14.this.dialogView);
                SeekBar seekBar_volume = PCPE_ACT_14.this.dialogView.findViewById(R.id.sb_volume);
                PCPE_ACT_14.this.audio_manager = (AudioManager) PCPE_ACT_14.lastContext.getSystemService(Context.AUDIO_SERVICE);
                // Using the stream's max index makes each seek bar step exactly one volume step.
                seekBar_volume.setMax(PCPE_ACT_14.this.audio_manager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
                // The seek bar starts at the current music volume, so opening the dialog does not
                // change the volume by itself.
                seekBar_volume.setProgress(PCPE_ACT_14.this.audio_manager.getStreamVolume(AudioManager.STREAM_MUSIC));
                seekBar_volume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        // Flags 0 apply the new index without showing the system volume UI or
                        // playing a feedback sound.
                        PCPE_ACT_14.this.audio_manager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        PCPE_ACT_14.this.volumeDialog.dismiss();
                    }
                });
                PCPE_ACT_14.this.volumeDialog = builder.create();
                PCPE_ACT_14.this.volumeDialog.show();
            }
        });
        // On API 23+ the dialog opens only when PCPE_ACT_C reports write-settings access;
        // otherwise the click returns without showing anything here. Below 23 the same dialog is
        // built without the check.
        this.btn_bright.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Build.VERSION.SDK_INT >= 23) {
                    if (PCPE_ACT_C.isWriteSettingsGranted((Activity) PCPE_ACT_14.this.activityContext)) {
                        PCPE_ACT_14.this.layout_inflater = (LayoutInflater) PCPE_ACT_14.lastContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        PCPE_ACT_14.this.dialogView = PCPE_ACT_14.this.layout_inflater.inflate(R.layout.pcpe_file_mmjh, null);
                        AlertDialog.Builder builder = new AlertDialog.Builder(PCPE_ACT_14.lastContext);
                        builder.setView(PCPE_ACT_14.this.dialogView);
                        SeekBar seekBar_brightness = PCPE_ACT_14.this.dialogView.findViewById(R.id.sb_bright);
                        int brightness;
                        try {
                            // The system value is read every time, so the seek bar starts at the
                            // current brightness. If the setting is missing it falls back to 0.
                            brightness = Settings.System.getInt(PCPE_ACT_14.lastContext.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
                        } catch (Settings.SettingNotFoundException e) {
                            brightness = 0;
                            e.printStackTrace();
                        }
                        seekBar_brightness.setProgress((int) ((float) brightness));
                        seekBar_brightness.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                            // Starts at the shown value, so a release without a move keeps it.
                            int progress = seekBar_brightness.getProgress();

                            @Override
                            public void onProgressChanged(SeekBar seekBar, int value, boolean fromUser) {
                                this.progress = value;
                            }

                            @Override
                            public void onStartTrackingTouch(SeekBar seekBar) {
                            }

                            @Override
                            public void onStopTrackingTouch(SeekBar seekBar) {
                                // Writes the system brightness once, on release, using the last
                                // value reported while dragging, then closes the dialog.
                                Settings.System.putInt(PCPE_ACT_14.lastContext.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, this.progress);
                                PCPE_ACT_14.this.brightnessDialog.dismiss();
                            }
                        });
                        PCPE_ACT_14.this.brightnessDialog = builder.create();
                        PCPE_ACT_14.this.brightnessDialog.show();
                        return;
                    }
                    return;
                }
                // Path for API levels below 23, where no write-settings check is made before
                // writing the system brightness.
                PCPE_ACT_14.this.layout_inflater = (LayoutInflater) PCPE_ACT_14.lastContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                PCPE_ACT_14.this.dialogView = PCPE_ACT_14.this.layout_inflater.inflate(R.layout.pcpe_file_mmjh, null);
                AlertDialog.Builder builder = new AlertDialog.Builder(PCPE_ACT_14.lastContext);
                builder.setView(PCPE_ACT_14.this.dialogView);
                SeekBar seekBar_brightness = PCPE_ACT_14.this.dialogView.findViewById(R.id.sb_bright);
                int brightness;
                try {
                    brightness = Settings.System.getInt(PCPE_ACT_14.lastContext.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
                } catch (Settings.SettingNotFoundException e) {
                    brightness = 0;
                    e.printStackTrace();
                }
                seekBar_brightness.setProgress((int) ((float) brightness));
                seekBar_brightness.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    int progress = seekBar_brightness.getProgress();

                    @Override
                    public void onProgressChanged(SeekBar seekBar, int value, boolean fromUser) {
                        this.progress = value;
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        Settings.System.putInt(PCPE_ACT_14.lastContext.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, this.progress);
                        PCPE_ACT_14.this.brightnessDialog.dismiss();
                    }
                });
                PCPE_ACT_14.this.brightnessDialog = builder.create();
                PCPE_ACT_14.this.brightnessDialog.show();
            }
        });
        // Sets the shared lock flag first, so showControls refuses to bring the bars back on later
        // taps until the lock overlay's button clears it.
        this.btn_lock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PCPE_ACT_13.boolean_lock = true;
                PCPE_ACT_14.this.viewer_videoControl.setVisibility(View.INVISIBLE);
                PCPE_ACT_14.this.viewer_videocontrol_top.setVisibility(View.INVISIBLE);
                PCPE_ACT_14.this.viewer_videoControl_Lock.setVisibility(View.VISIBLE);
            }
        });
        // Offers two entries. The first unmutes the music stream and the second mutes it. Both
        // remember the chosen index so the next dialog opens with it checked.
        this.btn_audio_track.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final CharSequence[] audioTrackNames = new CharSequence[]{"Audio track #1 -English", "Disable"};
                AlertDialog.Builder audioSelect = new AlertDialog.Builder(PCPE_ACT_14.lastContext);
                audioSelect.setTitle("Select audio track");
                // Passing -1 leaves no item checked at build time; the real selection is applied
                // after show().
                audioSelect.setSingleChoiceItems(audioTrackNames, -1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (audioTrackNames[which].equals("Audio track #1 -English")) {
                            PCPE_ACT_14.this.audioTrackIndex = which;
                            ((AudioManager) PCPE_ACT_14.lastContext.getSystemService(Context.AUDIO_SERVICE)).setStreamMute(AudioManager.STREAM_MUSIC, false);
                            dialog.dismiss();
                            return;
                        }
                        PCPE_ACT_14.this.audioTrackIndex = which;
                        ((AudioManager) PCPE_ACT_14.lastContext.getSystemService(Context.AUDIO_SERVICE)).setStreamMute(AudioManager.STREAM_MUSIC, true);
                        dialog.dismiss();
                    }
                });
                AlertDialog audioDialog = audioSelect.create();
                audioDialog.show();
                // Done after show(), once the dialog's list exists, to mark the remembered choice.
                audioDialog.getListView().setItemChecked(PCPE_ACT_14.this.audioTrackIndex, true);
            }
        });
        // Seven entries map to zoomIndex 0 to 6 and to a percent stored in
        // PCPE_ACT_13.videoZoomPercent. resize() in the base then applies it. For example, picking
        // "150%" gives zoomIndex 4 and percent 150, then resizes and closes the dialog.
        this.btn_zoom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final CharSequence[] zoom_char = new CharSequence[]{"Orignal", "25%", "50%", "75%", "150%", "200%", "250%"};
                AlertDialog.Builder builder = new AlertDialog.Builder(PCPE_ACT_14.lastContext);
                builder.setTitle("Select Screen Size");
                builder.setSingleChoiceItems(zoom_char, -1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int position) {
                        if (zoom_char[position] == "Orignal") {
                            // zoomIndex mirrors the list index so the dialog reopens with the
                            // current choice checked. The shared ratio is a percentage, with 100
                            // meaning original size.
                            PCPE_ACT_14.this.zoomIndex = 0;
                            PCPE_ACT_13.videoZoomPercent = 100;
                            PCPE_ACT_14.this.resize();
                            PCPE_ACT_14.this.zoomDialog.dismiss();
                        } else if (zoom_char[position] == "25%") {
                            PCPE_ACT_14.this.zoomIndex = 1;
                            PCPE_ACT_13.videoZoomPercent = 25;
                            PCPE_ACT_14.this.resize();
                            PCPE_ACT_14.this.zoomDialog.dismiss();
                        } else if (zoom_char[position] == "50%") {
                            PCPE_ACT_14.this.zoomIndex = 2;
                            PCPE_ACT_13.videoZoomPercent = 50;
                            PCPE_ACT_14.this.resize();
                            PCPE_ACT_14.this.zoomDialog.dismiss();
                        } else if (zoom_char[position] == "75%") {
                            PCPE_ACT_14.this.zoomIndex = 3;
                            PCPE_ACT_13.videoZoomPercent = 75;
                            PCPE_ACT_14.this.resize();
                            PCPE_ACT_14.this.zoomDialog.dismiss();
                        } else if (zoom_char[position] == "150%") {
                            PCPE_ACT_14.this.zoomIndex = 4;
                            PCPE_ACT_13.videoZoomPercent = 150;
                            PCPE_ACT_14.this.resize();
                            PCPE_ACT_14.this.zoomDialog.dismiss();
                        } else if (zoom_char[position] == "200%") {
                            PCPE_ACT_14.this.zoomIndex = 5;
                            PCPE_ACT_13.videoZoomPercent = 200;
                            PCPE_ACT_14.this.resize();
                            PCPE_ACT_14.this.zoomDialog.dismiss();
                        } else if (zoom_char[position] == "250%") {
                            PCPE_ACT_14.this.zoomIndex = 6;
                            PCPE_ACT_13.videoZoomPercent = 250;
                            PCPE_ACT_14.this.resize();
                            PCPE_ACT_14.this.zoomDialog.dismiss();
                        }
                    }
                });
                PCPE_ACT_14.this.zoomDialog = builder.create();
                PCPE_ACT_14.this.zoomDialog.show();
                PCPE_ACT_14.this.zoomDialog.getListView().setItemChecked(PCPE_ACT_14.this.zoomIndex, true);
            }
        });
        // Builds the dialog in code: a "File" header with name, folder, size and modification
        // time, and a "Media" header with resolution and length. It reads the shared path and
        // metadata fields of PCPE_ACT_13 at click time.
        this.btn_properties.setOnClickListener(new View.OnClickListener() {
            @Override
            @SuppressLint({"SimpleDateFormat", "DefaultLocale"})
            public void onClick(View v) {
                SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
                AlertDialog.Builder builder = new AlertDialog.Builder(PCPE_ACT_14.lastContext);
                builder.setTitle("Properties");
                LinearLayout linearLayout = new LinearLayout(PCPE_ACT_14.lastContext);
                linearLayout.setOrientation(LinearLayout.VERTICAL);
                TextView txt_fileProperties = new TextView(PCPE_ACT_14.lastContext);
                txt_fileProperties.setText("File");
                txt_fileProperties.setTextSize(20.0f);
                txt_fileProperties.setTextColor(Color.parseColor("#f5f5f5"));
                linearLayout.addView(txt_fileProperties);
                TextView txt_other_fileProperties = new TextView(PCPE_ACT_14.lastContext);
                File file = new File(PCPE_ACT_13.videoPath);
                // getParent() returns null for a path with no folder part, and the builder then
                // appends the text "null".
                StringBuilder fileDetails = new StringBuilder().append("\t\tFile\t\t\t\t\t").append(file.getName()).append("\n\t\tLocation\t\t\t").append(file.getParent()).append("\n\t\tSize\t\t\t\t\t");
                // Integer division truncates: 1,500,000 bytes gives 1464 KB. An empty or missing
                // file shows 0 KB.
                long kilobytes = file.length() / 1024;
                txt_other_fileProperties.setText(fileDetails.append(kilobytes).append(" KB").append("\n\t\tDate\t\t\t\t\t").append(dateFormat.format(file.lastModified())).toString());
                txt_other_fileProperties.setTextSize(15.0f);
                txt_other_fileProperties.setTextColor(Color.parseColor("#f5f5f5"));
                linearLayout.addView(txt_other_fileProperties);
                TextView txt_mediaProperties = new TextView(PCPE_ACT_14.lastContext);
                txt_mediaProperties.setText("Media");
                txt_mediaProperties.setTextSize(20.0f);
                txt_mediaProperties.setTextColor(Color.parseColor("#f5f5f5"));
                linearLayout.addView(txt_mediaProperties);
                TextView txt_other_mediaProperties = new TextView(PCPE_ACT_14.lastContext);
                // Splits the length into whole minutes and the seconds left over. For example,
                // 125,400 ms gives 2 minutes and 125 − 120 = 5 seconds, shown as "2 min, 5 sec".
                String length = String.format("%d min, %d sec", TimeUnit.MILLISECONDS.toMinutes(PCPE_ACT_13.duration_video), TimeUnit.MILLISECONDS.toSeconds(PCPE_ACT_13.duration_video) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(PCPE_ACT_13.duration_video)));
                txt_other_mediaProperties.setText("\t\tResolution\t\t" + PCPE_ACT_13.width_video + "*" + PCPE_ACT_13.height_video + "\n" + "\t\tLength\t\t\t\t" + length);
                txt_other_mediaProperties.setTextSize(15.0f);
                txt_other_mediaProperties.setTextColor(Color.parseColor("#f5f5f5"));
                linearLayout.addView(txt_other_mediaProperties);
                // Not cancelable, so only the Ok button closes it.
                builder.setView(linearLayout).setCancelable(false).setNegativeButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
                builder.create().show();
            }
        });
        // The lock overlay sits at the bottom like the bar it replaces and starts hidden. Its
        // button reverses the lock: it shows both bars again and clears the shared flag.
        this.viewer_videoControl_Lock = inflater.inflate(R.layout.pcpe_file_dsdfr, null);
        RelativeLayout.LayoutParams params_lock = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params_lock.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        addView(this.viewer_videoControl_Lock, params_lock);
        this.viewer_videoControl_Lock.setVisibility(View.INVISIBLE);
        ((ImageButton) this.viewer_videoControl_Lock.findViewById(R.id.pcpe_lockimg)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PCPE_ACT_14.this.viewer_videoControl_Lock.setVisibility(View.INVISIBLE);
                PCPE_ACT_14.this.viewer_videoControl.setVisibility(View.VISIBLE);
                PCPE_ACT_14.this.viewer_videocontrol_top.setVisibility(View.VISIBLE);
                PCPE_ACT_13.boolean_lock = false;
            }
        });
        // Replaces the listener set earlier, so a tap on this button shares the current video file
        // instead of reaching onClick.
        this.shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PCPE_ACT_14.this.shareVideo("HD Video Player", PCPE_ACT_13.videoPath);
            }
        });
        // Reapplies the shared lock flag, so a view built while locked starts with only the lock
        // overlay shown.
        if (PCPE_ACT_13.boolean_lock) {
            this.viewer_videoControl.setVisibility(View.INVISIBLE);
            this.viewer_videocontrol_top.setVisibility(View.INVISIBLE);
            this.viewer_videoControl_Lock.setVisibility(View.VISIBLE);
            return;
        }
        this.viewer_videoControl.setVisibility(View.VISIBLE);
        this.viewer_videocontrol_top.setVisibility(View.VISIBLE);
        this.viewer_videoControl_Lock.setVisibility(View.INVISIBLE);
    }

    /**
     * The first tick comes 200 ms after the call, not at once.
     */
    protected void startCounter() {
        TIME_THREAD.postDelayed(this.updateTimeRunnable, 200);
    }

    protected void stopCounter() {
        TIME_THREAD.removeCallbacks(this.updateTimeRunnable);
    }

    /**
     * Updates only when the position is strictly between 0 and the duration, so at the start or
     * exactly at the end the text keeps its last value. Progress is in milliseconds because
     * tryToPrepare sets the max to the duration. Seconds are rounded: 3,725,600 ms gives 3726 s,
     * which is 1 hour, 2 minutes and 6 seconds, shown as "1:02:06". Hours wrap at 24.
     */
    protected void updateCounter() {
        int elapsed = getCurrentPosition();
        if (elapsed > 0 && elapsed < getDuration()) {
            this.seekbar.setProgress(elapsed);
            int elapsedSeconds = Math.round(((float) elapsed) / 1000.0f);
            long seconds = (long) (elapsedSeconds % 60);
            long minutes = (long) ((elapsedSeconds / 60) % 60);
            long hours = (long) ((elapsedSeconds / 3600) % 24);
            if (hours > 0) {
                this.elapsedTimeText.setText(String.format("%d:%02d:%02d", hours, minutes, seconds));
            } else {
                this.elapsedTimeText.setText(String.format("%02d:%02d", minutes, seconds));
            }
        }
    }

    /**
     * Stores the listener instead of registering it, because this view is already its own touch
     * listener; onTouch forwards every event to it.
     */
    @Override
    public void setOnTouchListener(View.OnTouchListener l) {
        this.outsideTouchListener = l;
    }

    /**
     * Stops the timer before the last update so no tick runs after it. The play/pause icon then
     * goes back to play, since the state is no longer STARTED.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        super.onCompletion(mp);
        stopCounter();
        updateCounter();
        updateControls();
    }

    /**
     * Returns the base's result unchanged, after stopping the timer and refreshing the icon.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        boolean result = super.onError(mp, what, extra);
        stopCounter();
        updateControls();
        return result;
    }

    /**
     * The runnable is removed here only when the base reports END; in any other state it stays
     * scheduled on the shared handler.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (getCurrentState() == State.END) {
            stopCounter();
        }
    }

    /**
     * After the base prepares, if the player is PREPARED or STARTED and the duration is positive,
     * it sets the seek bar range to that duration in milliseconds and resets the elapsed text.
     * Total time truncates rather than rounds: 125,900 ms gives 125 s, shown as "02:05". The
     * format choice matches updateCounter, with hours only when at least one hour. Visibility is
     * then reapplied from the lock flag.
     */
    @Override
    protected void tryToPrepare() {
        super.tryToPrepare();
        if (getCurrentState() == State.PREPARED || getCurrentState() == State.STARTED) {
            int total = getDuration();
            if (total > 0) {
                this.seekbar.setMax(total);
                this.seekbar.setProgress(0);
                long seconds = (long) ((total / 1000) % 60);
                long minutes = (long) (((total / 1000) / 60) % 60);
                long hours = (long) (((total / 1000) / 3600) % 24);
                if (hours > 0) {
                    this.elapsedTimeText.setText("00:00:00");
                    this.totalTimeText.setText(String.format("%d:%02d:%02d", hours, minutes, seconds));
                } else {
                    this.elapsedTimeText.setText("00:00");
                    this.totalTimeText.setText(String.format("%02d:%02d", minutes, seconds));
                }
            }
            if (PCPE_ACT_13.boolean_lock) {
                this.viewer_videoControl.setVisibility(View.INVISIBLE);
                this.viewer_videocontrol_top.setVisibility(View.INVISIBLE);
                this.viewer_videoControl_Lock.setVisibility(View.VISIBLE);
                return;
            }
            this.viewer_videoControl.setVisibility(View.VISIBLE);
            this.viewer_videocontrol_top.setVisibility(View.VISIBLE);
            this.viewer_videoControl_Lock.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The isPlaying guard keeps repeated calls from posting the runnable twice, which would double
     * the tick rate.
     */
    @Override
    public void start() throws IllegalStateException {
        if (!isPlaying()) {
            super.start();
            startCounter();
            updateControls();
        }
    }

    /**
     * Stops the timer before pausing, so no tick reads the position mid-transition. Nothing
     * happens if playback is already paused.
     */
    @Override
    public void pause() throws IllegalStateException {
        if (isPlaying()) {
            stopCounter();
            super.pause();
            updateControls();
        }
    }

    /**
     * reset and stop stop the timer after the base call, then show the play icon, because the
     * state is no longer STARTED.
     */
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
     * Shows pause only in STARTED and play in every other state. It writes to the static button,
     * so it changes the most recently initialised instance's icon.
     */
    protected void updateControls() {
        Drawable background;
        if (getCurrentState() == State.STARTED) {
            background = lastContext.getResources().getDrawable(R.drawable.pcpe_pause);
        } else {
            background = lastContext.getResources().getDrawable(R.drawable.pcpe_play);
        }
        playPauseButton.setBackgroundDrawable(background);
    }

    /**
     * Static, so it can be called without an instance. It needs some instance to have run init();
     * before that, playPauseButton is null.
     */
    public static void showPlayIcon() {
        Drawable background = lastContext.getResources().getDrawable(R.drawable.pcpe_play);
        playPauseButton.setBackgroundDrawable(background);
    }

    /**
     * The null check covers calls made before init() has inflated the bars. The lock overlay is
     * left as it is.
     */
    public void hideControls() {
        if (this.viewer_videoControl != null) {
            this.viewer_videoControl.setVisibility(View.INVISIBLE);
            this.viewer_videocontrol_top.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Does nothing while locked, so taps cannot reveal the bars over the lock overlay.
     */
    public void showControls() {
        if (!PCPE_ACT_13.boolean_lock && this.viewer_videoControl != null) {
            this.viewer_videoControl.setVisibility(View.VISIBLE);
            this.viewer_videocontrol_top.setVisibility(View.VISIBLE);
        }
    }

    @Override
    @SuppressLint({"ClickableViewAccessibility"})
    public boolean onTouch(View v, MotionEvent event) {
        // Each new touch toggles the bars once, not once per move event.
        if (event.getAction() == MotionEvent.ACTION_DOWN && this.viewer_videoControl != null) {
            if (this.viewer_videoControl.getVisibility() == View.VISIBLE) {
                hideControls();
            } else {
                showControls();
            }
        }
        // Returns the outside listener's answer, or false when none is set.
        if (this.outsideTouchListener != null) {
            return this.outsideTouchListener.onTouch(this, event);
        }
        return false;
    }

    /**
     * The play/pause button toggles playback. Any other view id pauses if playing, switches to
     * fullscreen, then posts start() to a new Handler so it runs after the current message, once
     * fullscreen has been handled. When paused, it only switches to fullscreen.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.img_p_s) {
            if (isPlaying()) {
                pause();
            } else {
                start();
            }
        } else if (isPlaying()) {
            pause();
            fullscreen();
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    PCPE_ACT_14.this.start();
                }
            });
        } else {
            fullscreen();
        }
    }

    /**
     * Picks the largest unit not above the value from the logarithm. For example, 1,500,000 bytes
     * with si=false gives exp 2 and 1.5e6 / 1024² ≈ 1.43, shown as "1.4 MiB". With si=true it
     * gives "1.5 MB". Values below one unit stay in bytes, such as "512 B".
     */
    @SuppressLint({"DefaultLocale"})
    public static String humanReadableByteCount(long bytes, boolean si) {
        int unit = si ? 1000 : 1024;
        if (bytes < ((long) unit)) {
            return bytes + " B";
        }
        int exp = (int) (Math.log((double) bytes) / Math.log((double) unit));
        return String.format("%.1f %sB", bytes / Math.pow((double) unit, (double) exp), (si ? "kMGTPE" : "KMGTPE").charAt(exp - 1) + (si ? "" : "i"));
    }

    /**
     * Left empty, so dragging does not seek; the jump happens once on release.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    /**
     * Stops the timer while dragging so ticks do not move the thumb away from the finger.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        stopCounter();
    }

    /**
     * Seeks to the thumb position in milliseconds. The timer restarts only if the player is still
     * playing, so a paused video stays still.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        int progress = seekBar.getProgress();
        seekTo(progress);
        if (isPlaying()) startCounter();
    }

    public void shareVideo(final String title, final String path) {
        MediaScannerConnection.scanFile(this.activityContext, new String[]{path}, null, new MediaScannerConnection.OnScanCompletedListener() {
            @Override
            public void onScanCompleted(String path, Uri uri) {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("video/*");
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, title);
                shareIntent.putExtra(Intent.EXTRA_TITLE, title);
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                // Opens the chosen activity as a new document.
                shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                PCPE_ACT_14.lastContext.startActivity(Intent.createChooser(shareIntent, "Share this video"));
            }
        });
    }
}
