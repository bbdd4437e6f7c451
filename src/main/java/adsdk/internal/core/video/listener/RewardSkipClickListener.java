/*
 * Forwards a tap on a reward ad view to the ad event listener's download-click callback, if a
 * listener is set.
 */
package adsdk.internal.core.video.listener;

import android.view.View;

import com.brasaren.api.video.view.HRRewardVideoAdView;

public class RewardSkipClickListener implements View.OnClickListener {
    public final HRRewardVideoAdView view;

    public RewardSkipClickListener(HRRewardVideoAdView adView) {
        this.view = adView;
    }

    @Override
    public void onClick(View v) {
        if (this.view.adEventListener != null) {
            this.view.adEventListener.onDownloadClick();
        }
    }
}
