/*
 * Wraps an Android MediaPlayer and turns its callbacks into calls on one MediaEventListener.
 * Error, info, prepared and size-change events pass straight through, while completion and
 * buffering updates cast the listener to BaseVideoView and write its play state and buffered
 * percentage directly, so those two need the listener to be that view. Each handler is a field
 * object meant to be set on mediaPlayer, and none acts while listener is null.
 */
package adsdk.internal.core.video.player;

import adsdk.internal.core.video.callback.MediaEventListener;

import android.media.MediaPlayer;

import com.brasaren.api.video.view.BaseVideoView;

public class MediaPlayerAdapter extends VolumeControl {
    public MediaEventListener listener;
    public MediaPlayer mediaPlayer;
    public MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
            // Returning false tells MediaPlayer the error was not handled, so it goes on to call
            // its completion listener.
            if (MediaPlayerAdapter.this.listener == null) {
                return false;
            }
            MediaPlayerAdapter.this.listener.onVideoError(what, extra);
            return false;
        }
    };
    public MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            if (MediaPlayerAdapter.this.listener != null) {
                BaseVideoView baseVideoView = (BaseVideoView) MediaPlayerAdapter.this.listener;
                // The completed state is stored before onEnd runs, so the end callback already sees the
                // new state.
                baseVideoView.currentPlayState = BaseVideoView.STATE_PLAYBACK_COMPLETED;
                if (baseVideoView.playbackListener != null) {
                    baseVideoView.playbackListener.onEnd();
                }
                // setPlayState gets the state just stored; the screen may then turn off since
                // playback is over.
                baseVideoView.setPlayState(baseVideoView.currentPlayState);
                baseVideoView.setKeepScreenOn(false);
            }
        }
    };
    public MediaPlayer.OnInfoListener infoListener = new MediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
            if (MediaPlayerAdapter.this.listener == null) {
                return false;
            }
            // Returning false marks the info as not handled by this adapter.
            MediaPlayerAdapter.this.listener.onInfo(what, extra);
            return false;
        }
    };
    public MediaPlayer.OnBufferingUpdateListener bufferingListener = new MediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(MediaPlayer mediaPlayer, int percent) {
            if (MediaPlayerAdapter.this.listener != null) {
                BaseVideoView baseVideoView = (BaseVideoView) MediaPlayerAdapter.this.listener;
                // Local files skip buffering updates, so bufferedPercentage keeps its previous
                // value for them.
                if (!baseVideoView.videoConfig.isLocalFile) {
                    baseVideoView.bufferedPercentage = percent;
                }
            }
        }
    };
    public MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mediaPlayer) {
            if (MediaPlayerAdapter.this.listener != null) {
                MediaPlayerAdapter.this.listener.onPrepared();
            }
        }
    };
    public MediaPlayer.OnVideoSizeChangedListener sizeChangedListener = new MediaPlayer.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(MediaPlayer mediaPlayer, int width, int height) {
            // Reads the size from the player rather than the callback arguments and drops any zero
            // dimension, which MediaPlayer reports while the size is unknown.
            int videoWidth = mediaPlayer.getVideoWidth();
            int videoHeight = mediaPlayer.getVideoHeight();
            if (videoWidth != 0 && videoHeight != 0 && MediaPlayerAdapter.this.listener != null) {
                MediaPlayerAdapter.this.listener.onVideoSizeChanged(videoWidth, videoHeight);
            }
        }
    };

    @Override
    public void setVolume(int left, int right) {
        // Each int widens to MediaPlayer's float scale, where 0 is silent and 1 is full volume, so
        // only those two ends are reachable with whole numbers.
        this.mediaPlayer.setVolume(left, right);
    }
}
