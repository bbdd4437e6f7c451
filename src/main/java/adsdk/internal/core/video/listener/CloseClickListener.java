/*
 * Handles the close tap on a full-screen video ad view by passing it to the view's ad event
 * listener; with no listener set the tap does nothing.
 */
package adsdk.internal.core.video.listener;

import android.view.View;

import com.brasaren.api.video.view.HRFullScreenVideoAdView;

public class CloseClickListener implements View.OnClickListener {
    public final HRFullScreenVideoAdView view;

    public CloseClickListener(HRFullScreenVideoAdView adView) {
        this.view = adView;
    }

    @Override
    public void onClick(View v) {
        if (this.view.adEventListener != null) {
            this.view.adEventListener.onClose();
        }
    }
}
