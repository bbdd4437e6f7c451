// Stand-in for the AnyThink (TopOn) ad SDK, an outside ad service that is not rebuilt (see README).
package com.anythink.nativead.api;

import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Stand-in for one AnyThink (TopOn) native ad; the ad service itself is not rebuilt. It renders
 * through the app's renderer into the ad view, adds a close control (the dislike listener),
 * reports a click on its view and its impression when prepared. Lifecycle calls are logged.
 */
public class h {
    public static final String TAG = "ATNativeAd";

    private final com.anythink.core.b.a_2 info;
    private e eventListener;
    private c dislikeListener;

    h(String placementId) {
        info = new com.anythink.core.b.a_2(placementId, "native");
    }

    /**
     * Made-up text; a real ad carries the advertiser's own.
     */
    public String getTitle() {
        return "Native ad " + info.b();
    }

    public String getDescriptionText() {
        return "Served for " + info.toString();
    }

    public String getCallToActionText() {
        return "Open";
    }

    /** setNativeEventListener */
    public void a(e listener) {
        eventListener = listener;
    }

    /** setDislikeCallbackListener */
    public void a(c listener) {
        dislikeListener = listener;
    }

    /** renderAdView */
    public void a(final ATNativeAdView adView, ATNativeAdRenderer renderer) {
        View view = renderer.createView(adView.getContext(), info.a());
        renderer.renderAdView(view, this);
        adView.removeAllViews();
        adView.addView(view);
        view.setOnClickListener(v -> {
            if (eventListener != null) eventListener.b(adView, info);
        });
        TextView close = new TextView(adView.getContext());
        close.setText("×");
        close.setOnClickListener(v -> {
            if (dislikeListener != null) dislikeListener.a(adView, info);
        });
        adView.addView(close, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
    }

    /** prepare: the ad is on screen */
    public void a(ATNativeAdView adView) {
        if (eventListener != null) eventListener.a(adView, info);
    }

    /** destroy */
    public void a() {
        // Only logs; the real native ad frees its resources here.
        Log.i(TAG, "destroy");
    }

    /** onPause */
    public void b() {
        Log.i(TAG, "pause");
    }

    /** onResume */
    public void c() {
        Log.i(TAG, "resume");
    }
}
