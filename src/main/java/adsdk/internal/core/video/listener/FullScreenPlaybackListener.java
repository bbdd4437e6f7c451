/*
 * Reacts to playback events of a full-screen video ad by updating that view's overlay and
 * forwarding events to its ad event listener. On start it shows the countdown tip with the whole
 * duration in seconds, the volume icon and the reward text filled with the configured reward
 * seconds. End reports completion, seek reports progress and reveals the close button, and errors
 * are ignored. FullScreenProgressListener keeps the tip and reward text counting down after start.
 */
package adsdk.internal.core.video.listener;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.brasaren.api.video.view.HRFullScreenVideoAdView;
import sdk.core.internal.common.util.SdkUtils;
import adsdk.internal.core.video.callback.PlaybackEventListener;
import adsdk.internal.core.video.model.RewardConfig;

public class FullScreenPlaybackListener implements PlaybackEventListener {
    public final RewardConfig config;
    public final Context context;
    public final TextView closeButton;
    public final HRFullScreenVideoAdView view;

    public FullScreenPlaybackListener(HRFullScreenVideoAdView adView, Context context, RewardConfig rewardConfig, TextView textView) {
        this.view = adView;
        this.context = context;
        this.config = rewardConfig;
        this.closeButton = textView;
    }


    @Override
    public void onStart() {
        if (this.view.adEventListener != null) {
            this.view.adEventListener.onPlay();
        }
        if (this.view.tipView != null) {
            this.view.tipView.setVisibility(View.VISIBLE);
            // Integer division drops the fraction: a duration of 15800 shows as 15.
            this.view.tipView.setText(String.valueOf(this.view.videoAdView.getDuration() / 1000));
        }
        if (this.view.volumeIcon != null) {
            this.view.volumeIcon.setVisibility(View.VISIBLE);
        }
        if (this.view.closeView != null) {
            this.view.closeView.setVisibility(View.VISIBLE);
            // The reward text resource is a format string whose argument is the configured reward
            // seconds, the same string FullScreenProgressListener reformats on each tick.
            this.view.closeView.setText(String.format(this.view.getResources().getString(SdkUtils.getStringResId(this.context, "hrsdk_fullscreen_video_reward_text")), this.config.rewardSeconds));
        }
    }


    @Override
    public void onEnd() {
        if (this.view.adEventListener != null) {
            this.view.adEventListener.onCompletion();
        }
    }

    @Override
    public void onSeek(int position, int duration) {
        if (this.view.adEventListener != null) {
            this.view.adEventListener.onProgressUpdate(position, duration);
        }
        // Any seek reveals the close button, however far playback has got.
        this.closeButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onError(int what, int extra) {
    }
}
