/*
 * Reacts to playback events of a reward video ad. On start it reports play to the ad event
 * listener, shows the countdown tip with the full duration in whole seconds and the volume icon,
 * and sends an event with code 4 carrying the configured ad, slot and request ids and track data.
 * End reports completion, seek reports progress and reveals the close button, and errors are
 * ignored.
 */
package adsdk.internal.core.video.listener;

import android.view.View;
import android.widget.TextView;

import com.brasaren.api.video.view.HRRewardVideoAdView;
import advert.event.AdvEventSender;
import adsdk.internal.core.video.callback.PlaybackEventListener;
import adsdk.internal.core.video.model.RewardConfig;

public class RewardPlaybackListener implements PlaybackEventListener {
    public final RewardConfig config;
    public final TextView closeButton;
    public final HRRewardVideoAdView view;

    public RewardPlaybackListener(HRRewardVideoAdView adView, RewardConfig rewardConfig, TextView textView) {
        this.view = adView;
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
            // Integer division: a 30500 duration shows as 30.
            this.view.tipView.setText(String.valueOf(this.view.videoAdView.getDuration() / 1000));
        }
        if (this.view.volumeIcon != null) {
            this.view.volumeIcon.setVisibility(View.VISIBLE);
        }
        // Sent on every onStart call, after the overlay updates, using the view's own context.
        AdvEventSender.sendEvent(this.view.getContext(), this.config.adId, this.config.slotId, this.config.requestId, 4, this.config.trackData);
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
