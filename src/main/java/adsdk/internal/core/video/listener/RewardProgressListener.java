/*
 * Tracks playback progress of a reward video ad: onReady sets the view's started flag, onStart
 * marks it loaded, clears started and shows the video, and each progress tick rewrites a visible
 * tip with the remaining whole seconds. No reward countdown or close button handling is kept here.
 */
package adsdk.internal.core.video.listener;

import android.view.View;

import com.brasaren.api.video.view.HRRewardVideoAdView;
import adsdk.internal.core.video.callback.PlaybackProgressListener;

public class RewardProgressListener implements PlaybackProgressListener {
    public final HRRewardVideoAdView view;

    public RewardProgressListener(HRRewardVideoAdView adView) {
        this.view = adView;
    }

    @Override
    public void onReady() {
        HRRewardVideoAdView.setStarted(this.view, true);
    }

    @Override
    public void onStart() {
        HRRewardVideoAdView.setLoaded(this.view, true);
        HRRewardVideoAdView.setStarted(this.view, false);
        this.view.videoAdView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onEnd() {
    }

    @Override
    public void onProgress(int position) {
        if (this.view.tipView != null && this.view.tipView.getVisibility() == View.VISIBLE) {
            // Example: duration 30000 at position 12500 gives 17500 / 1000 = 17.
            this.view.tipView.setText(String.valueOf((this.view.videoAdView.getDuration() - position) / 1000));
        }
    }
}
