package com.fensalix.anniversary.photo.to.video.maker;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import java.io.IOException;

/**
 * Base video view of PCPE_ACT_A and PCPE_ACT_14: a RelativeLayout that plays one video with a
 * MediaPlayer on a SurfaceView it holds. Playback starts once both the source is prepared and the
 * surface exists; the surface is sized to the video's aspect, scaled by the chosen zoom.
 */
public class BaseVideoView extends RelativeLayout implements SurfaceHolder.Callback,
		MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
		MediaPlayer.OnErrorListener {

	/** The MediaPlayer's states; END follows release, when the view leaves the window. */
	public enum State {
		IDLE, INITIALIZED, PREPARING, PREPARED, STARTED, STOPPED, PAUSED, PLAYBACKCOMPLETED,
		ERROR, END
	}

	/** The context of the view that ran init last; the subclasses' static showPlayIcon reads it. */
	protected static Context lastContext;
	protected Activity activity;
	protected MediaPlayer mediaPlayer;
	protected SurfaceView surfaceView;
	protected SurfaceHolder surfaceHolder;
	protected State currentState = State.IDLE;
	protected boolean shouldAutoplay = false;
	protected boolean videoIsReady = false;
	protected boolean surfaceIsReady = false;
	protected boolean isFullscreen = false;
	/** Set while fullscreen moves this view, so the detach does not release the player. */
	private boolean movingForFullscreen = false;
	private ViewGroup normalParent;
	private int normalIndex;
	private ViewGroup.LayoutParams normalParams;

	public BaseVideoView(Context context) {
		super(context);
		init();
	}

	public BaseVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public BaseVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	protected void init() {
		lastContext = getContext();
		if (lastContext instanceof Activity)
			activity = (Activity) lastContext;
		setBackgroundColor(Color.BLACK);
		surfaceView = new SurfaceView(getContext());
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		params.addRule(CENTER_IN_PARENT);
		addView(surfaceView, params);
		surfaceHolder = surfaceView.getHolder();
		surfaceHolder.addCallback(this);
		initPlayer();
	}

	private void initPlayer() {
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnPreparedListener(this);
		mediaPlayer.setOnCompletionListener(this);
		mediaPlayer.setOnErrorListener(this);
		videoIsReady = false;
		currentState = State.IDLE;
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	public void setShouldAutoplay(boolean shouldAutoplay) {
		this.shouldAutoplay = shouldAutoplay;
	}

	public State getCurrentState() {
		return currentState;
	}

	/** Loads a new source, dropping any earlier one, and prepares it in the background. */
	public void setVideoURI(Uri uri) throws IOException {
		if (mediaPlayer == null || currentState == State.END)
			initPlayer();
		else if (currentState != State.IDLE) {
			mediaPlayer.reset();
			currentState = State.IDLE;
			videoIsReady = false;
		}
		mediaPlayer.setDataSource(getContext(), uri);
		currentState = State.INITIALIZED;
		if (surfaceIsReady)
			mediaPlayer.setDisplay(surfaceHolder);
		mediaPlayer.prepareAsync();
		currentState = State.PREPARING;
	}

	/** Runs each time the source or the surface gets ready; acts once both are. */
	protected void tryToPrepare() {
		if (videoIsReady && surfaceIsReady && currentState == State.PREPARING) {
			currentState = State.PREPARED;
			resize();
			if (shouldAutoplay)
				start();
		}
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		videoIsReady = true;
		PCPE_ACT_13.width_video = mp.getVideoWidth();
		PCPE_ACT_13.height_video = mp.getVideoHeight();
		PCPE_ACT_13.duration_video = mp.getDuration();
		tryToPrepare();
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		currentState = State.PLAYBACKCOMPLETED;
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		currentState = State.ERROR;
		return true;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		surfaceIsReady = true;
		if (mediaPlayer != null && currentState != State.END)
			mediaPlayer.setDisplay(holder);
		tryToPrepare();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	/**
	 * The surface goes when the activity leaves the screen or fullscreen moves this view: playback
	 * pauses, which is why PCPE_ACT_C shows the play icon again on resume.
	 */
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		surfaceIsReady = false;
		pause();
		if (mediaPlayer != null && currentState != State.END)
			mediaPlayer.setDisplay(null);
	}

	private boolean isInPlaybackState() {
		return mediaPlayer != null && (currentState == State.PREPARED
				|| currentState == State.STARTED || currentState == State.PAUSED
				|| currentState == State.PLAYBACKCOMPLETED);
	}

	public void start() throws IllegalStateException {
		if (isInPlaybackState()) {
			mediaPlayer.start();
			currentState = State.STARTED;
		}
	}

	public void pause() throws IllegalStateException {
		if (currentState == State.STARTED) {
			mediaPlayer.pause();
			currentState = State.PAUSED;
		}
	}

	public void stop() throws IllegalStateException {
		if (isInPlaybackState()) {
			mediaPlayer.stop();
			currentState = State.STOPPED;
		}
	}

	public void reset() {
		if (mediaPlayer != null && currentState != State.END) {
			mediaPlayer.reset();
			currentState = State.IDLE;
			videoIsReady = false;
		}
	}

	public boolean isPlaying() {
		return currentState == State.STARTED && mediaPlayer.isPlaying();
	}

	public void seekTo(int msec) {
		if (isInPlaybackState())
			mediaPlayer.seekTo(msec);
	}

	public int getCurrentPosition() {
		return isInPlaybackState() ? mediaPlayer.getCurrentPosition() : 0;
	}

	public int getDuration() {
		return isInPlaybackState() ? mediaPlayer.getDuration() : 0;
	}

	/**
	 * Sizes the surface to the video fitted in this view, at PCPE_ACT_13.videoZoomPercent percent
	 * (100, or not yet chosen, is the fitted size). Negative margins let a zoom above 100 overflow
	 * evenly on both sides.
	 */
	public void resize() {
		if (!videoIsReady || getWidth() == 0 || getHeight() == 0)
			return;
		int videoWidth = mediaPlayer.getVideoWidth();
		int videoHeight = mediaPlayer.getVideoHeight();
		if (videoWidth <= 0 || videoHeight <= 0)
			return;
		float fit = Math.min((float) getWidth() / videoWidth, (float) getHeight() / videoHeight);
		int ratio = PCPE_ACT_13.videoZoomPercent > 0 ? PCPE_ACT_13.videoZoomPercent : 100;
		LayoutParams params = (LayoutParams) surfaceView.getLayoutParams();
		params.width = Math.round(videoWidth * fit * ratio / 100f);
		params.height = Math.round(videoHeight * fit * ratio / 100f);
		params.leftMargin = params.rightMargin = (getWidth() - params.width) / 2;
		params.topMargin = params.bottomMargin = (getHeight() - params.height) / 2;
		surfaceView.setLayoutParams(params);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		post(new Runnable() {
			@Override
			public void run() {
				resize();
			}
		});
	}

	/**
	 * Switches between full screen, where this view fills the activity's content over everything
	 * else with the status bar hidden, and its place in the layout.
	 */
	public void fullscreen() {
		if (activity == null)
			return;
		ViewGroup content = activity.findViewById(android.R.id.content);
		movingForFullscreen = true;
		if (!isFullscreen) {
			normalParent = (ViewGroup) getParent();
			normalIndex = normalParent.indexOfChild(this);
			normalParams = getLayoutParams();
			normalParent.removeView(this);
			content.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			content.removeView(this);
			normalParent.addView(this, normalIndex, normalParams);
			activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		movingForFullscreen = false;
		isFullscreen = !isFullscreen;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (!movingForFullscreen && mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
			currentState = State.END;
		}
	}
}
