/*
 * Forwards a tap on a full-screen ad view to the ad event listener's download-click callback, if a
 * listener is set.
 */
package adsdk.internal.core.video.listener;

import android.view.View;

import com.brasaren.api.video.view.HRFullScreenVideoAdView;

public class SkipClickListener implements View.OnClickListener {
    public final HRFullScreenVideoAdView view;

    public SkipClickListener(HRFullScreenVideoAdView adView) {
        this.view = adView;
    }

    @Override
    public void onClick(View v) {
        if (this.view.adEventListener != null) {
            this.view.adEventListener.onDownloadClick();
        }
    }
}
