/*
 * Toggles sound on a full-screen video ad view: each tap reads the view's muted flag, mutes or
 * unmutes the video, swaps the volume icon to the matching drawable and stores the flipped flag
 * through a static setter. Taps do nothing while the view has no video.
 */
package adsdk.internal.core.video.listener;

import android.content.Context;
import android.view.View;

import com.brasaren.api.video.view.HRFullScreenVideoAdView;
import sdk.core.internal.common.util.SdkUtils;

public class VolumeToggleListener implements View.OnClickListener {
    public final Context context;
    public final HRFullScreenVideoAdView view;

    public VolumeToggleListener(HRFullScreenVideoAdView adView, Context context) {
        this.view = adView;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        if (this.view.videoAdView != null) {
            // The flag is stored only after the player and icon change, so the next tap takes the
            // other branch.
            if (!this.view.muted) {
                this.view.videoAdView.mute();
                this.view.volumeIcon.setImageResource(SdkUtils.getDrawableResId(this.context, "hrsdk_fullscreen_video_volume_off"));
                HRFullScreenVideoAdView.setMuted(this.view, true);
            } else {
                this.view.videoAdView.unmute();
                this.view.volumeIcon.setImageResource(SdkUtils.getDrawableResId(this.context, "hrsdk_fullscreen_video_volume_up"));
                HRFullScreenVideoAdView.setMuted(this.view, false);
            }
        }
    }
}
