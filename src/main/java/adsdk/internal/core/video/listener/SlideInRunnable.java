/*
 * When run, makes a layout visible and starts the given translate animation on it; the ad view
 * argument is not kept.
 */
package adsdk.internal.core.video.listener;

import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

import com.brasaren.api.video.view.HRFullScreenVideoAdView;

public class SlideInRunnable implements Runnable {
    public final TranslateAnimation animation;
    public final LinearLayout layout;

    public SlideInRunnable(HRFullScreenVideoAdView adView, LinearLayout linearLayout, TranslateAnimation translateAnimation) {
        this.layout = linearLayout;
        this.animation = translateAnimation;
    }

    @Override
    public void run() {
        // Visibility is set first so the animation plays on a shown view.
        this.layout.setVisibility(View.VISIBLE);
        this.layout.startAnimation(this.animation);
    }
}
