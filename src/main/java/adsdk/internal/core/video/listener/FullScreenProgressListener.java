/*
 * Drives the full-screen ad's overlay from playback progress. onReady sets the view's started flag
 * and onStart marks it loaded, clears started and shows the video, all through static setters on
 * the view. Each onProgress tick recounts the remaining seconds in a visible tip and, while the
 * reward text is visible, counts the reward seconds down until they run out, then swaps in a
 * second string and shows the close button.
 */
package adsdk.internal.core.video.listener;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.brasaren.api.video.view.HRFullScreenVideoAdView;
import sdk.core.internal.common.util.SdkUtils;
import adsdk.internal.core.video.callback.PlaybackProgressListener;
import adsdk.internal.core.video.model.RewardConfig;

public class FullScreenProgressListener implements PlaybackProgressListener {
    public final RewardConfig config;
    public final Context context;
    public final TextView closeButton;
    public final HRFullScreenVideoAdView view;

    public FullScreenProgressListener(HRFullScreenVideoAdView adView, RewardConfig rewardConfig, Context context, TextView textView) {
        this.view = adView;
        this.config = rewardConfig;
        this.context = context;
        this.closeButton = textView;
    }

    @Override
    public void onReady() {
        HRFullScreenVideoAdView.setStarted(this.view, true);
    }

    @Override
    public void onStart() {
        HRFullScreenVideoAdView.setLoaded(this.view, true);
        // started goes true in onReady and back to false here once playback begins.
        HRFullScreenVideoAdView.setStarted(this.view, false);
        this.view.videoAdView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onEnd() {
    }

    @Override
    public void onProgress(int position) {
        // Only a visible tip is updated. Example: duration 15000 at position 4200 gives 10800 /
        // 1000 = 10.
        if (this.view.tipView != null && this.view.tipView.getVisibility() == View.VISIBLE) {
            this.view.tipView.setText(String.valueOf((this.view.videoAdView.getDuration() - position) / 1000));
        }
        if (this.view.closeView != null && this.view.closeView.getVisibility() == View.VISIBLE) {
            int seconds = position / 1000;
            // Example with rewardSeconds 5: position 3900 gives 3 seconds and text showing 2;
            // position 5000 gives 5, the difference reaches 0 and the close button appears, and it
            // is set again on every later tick.
            if (this.config.rewardSeconds - seconds <= 0) {
                this.view.closeView.setText(this.view.getResources().getString(SdkUtils.getStringResId(this.context, "hrsdk_fullscreen_video_getreward")));
                this.closeButton.setVisibility(View.VISIBLE);
            } else {
                String text = this.view.getResources().getString(SdkUtils.getStringResId(this.context, "hrsdk_fullscreen_video_reward_text"));
                this.view.closeView.setText(String.format(text, this.config.rewardSeconds - seconds));
            }
        }
    }
}
