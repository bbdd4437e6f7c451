/*
 * Drives one MediaPlayer through an int state machine. setDataSource builds the adapter and
 * prepares asynchronously, the adapter reports back through onPrepared, which starts playback, and
 * start posts a one-second progress tick. pause and start act only from the states they allow, so
 * neither does anything until a source is prepared. Listeners are optional and null-checked at
 * each use. Detaching removes the tick and releases the player.
 */
package com.brasaren.api.video.view;

import android.content.Context;
import android.media.MediaPlayer;
import android.widget.FrameLayout;

import adsdk.internal.core.video.callback.MediaControl;
import adsdk.internal.core.video.callback.MediaEventListener;
import adsdk.internal.core.video.callback.PlaybackEventListener;
import adsdk.internal.core.video.callback.PlaybackProgressListener;
import adsdk.internal.core.video.player.MediaPlayerAdapter;
import adsdk.internal.core.video.player.VolumeControl;

/**
 * Plays one source through a MediaPlayerAdapter and reports to a playback listener (start, end,
 * error) and a progress listener (ready, start, each second's position, end).
 */
public abstract class BaseVideoView extends FrameLayout implements MediaEventListener, MediaControl {
    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_PLAYBACK_COMPLETED = 5;

    /**
     * mediaPlayer() casts this back to MediaPlayerAdapter to reach the MediaPlayer it holds.
     */
    public VolumeControl player;
    public int currentPlayState = STATE_IDLE;
    public int bufferedPercentage;
    public PlaybackEventListener playbackListener;
    public PlaybackProgressListener progressListener;
    public VideoConfig videoConfig = new VideoConfig();

    private final Runnable progressTick = new Runnable() {
        @Override
        public void run() {
            // The tick stops itself once the state leaves PLAYING, so pause, completion or error
            // end the reposting without removeCallbacks.
            if (currentPlayState != STATE_PLAYING) return;
            if (progressListener != null) progressListener.onProgress(getCurrentPosition());
            postDelayed(this, 1000);
        }
    };

    public BaseVideoView(Context context) {
        super(context);
    }

    /**
     * Prepares the source; playback starts when it is ready.
     */
    public void setDataSource(String path) {
        MediaPlayerAdapter adapter = new MediaPlayerAdapter();
        adapter.listener = this;
        adapter.mediaPlayer = new MediaPlayer();
        // Every MediaPlayer callback goes to the adapter's listener objects, which report to this
        // view through adapter.listener.
        adapter.mediaPlayer.setOnErrorListener(adapter.errorListener);
        adapter.mediaPlayer.setOnCompletionListener(adapter.completionListener);
        adapter.mediaPlayer.setOnInfoListener(adapter.infoListener);
        adapter.mediaPlayer.setOnBufferingUpdateListener(adapter.bufferingListener);
        adapter.mediaPlayer.setOnPreparedListener(adapter.preparedListener);
        adapter.mediaPlayer.setOnVideoSizeChangedListener(adapter.sizeChangedListener);
        player = adapter;
        // Any path that does not start with http counts as local, file and content paths included.
        videoConfig.isLocalFile = !path.startsWith("http");
        try {
            adapter.mediaPlayer.setDataSource(path);
            // Set before prepareAsync, so the state is already PREPARING whenever onPrepared
            // arrives.
            setPlayState(STATE_PREPARING);
            adapter.mediaPlayer.prepareAsync();
        } catch (Exception e) {
            // A failure in setDataSource or prepareAsync is reported as an unknown IO error,
            // through the same path as player errors.
            onVideoError(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
        }
    }

    private MediaPlayer mediaPlayer() {
        return ((MediaPlayerAdapter) player).mediaPlayer;
    }

    public void setPlayState(int state) {
        currentPlayState = state;
        // onEnd fires on each move into PLAYBACK_COMPLETED; other states only change the field.
        if (state == STATE_PLAYBACK_COMPLETED && progressListener != null) {
            progressListener.onEnd();
        }
    }

    @Override
    public void onPrepared() {
        setPlayState(STATE_PREPARED);
        if (progressListener != null) progressListener.onReady();
        // Starts at once, so a prepared source does not wait for an outside start call.
        start();
    }

    /**
     * Starts a prepared source, or resumes a paused one.
     */
    @Override
    public void start() {
        if (currentPlayState != STATE_PREPARED && currentPlayState != STATE_PAUSED) return;
        // Start callbacks fire only on the first start from PREPARED, not when resuming from
        // PAUSED.
        boolean first = currentPlayState == STATE_PREPARED;
        mediaPlayer().start();
        setPlayState(STATE_PLAYING);
        setKeepScreenOn(true);
        if (first) {
            if (playbackListener != null) playbackListener.onStart();
            if (progressListener != null) progressListener.onStart();
        }
        // The first progress report comes one second after playback starts.
        postDelayed(progressTick, 1000);
    }

    @Override
    public void pause() {
        if (currentPlayState != STATE_PLAYING) return;
        mediaPlayer().pause();
        setPlayState(STATE_PAUSED);
    }

    public boolean isPlaying() {
        return currentPlayState == STATE_PLAYING;
    }

    @Override
    public int getDuration() {
        return player == null ? 0 : mediaPlayer().getDuration();
    }

    @Override
    public int getCurrentPosition() {
        return player == null ? 0 : mediaPlayer().getCurrentPosition();
    }

    @Override
    public void onVideoError(int what, int extra) {
        // ERROR turns start and pause into no-ops, and the progress tick stops at its next run.
        setPlayState(STATE_ERROR);
        if (playbackListener != null) playbackListener.onError(what, extra);
    }

    @Override
    public void onInfo(int what, int extra) {
    }

    @Override
    public void onVideoSizeChanged(int width, int height) {
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The pending tick is removed before release, so it cannot run against a released player.
        removeCallbacks(progressTick);
        if (player != null) mediaPlayer().release();
    }
}
