/*
 * Lays out the interstitial inside a full-screen video ad view so that view's open-or-download
 * behaviour can be reused, then fills the big image and the game row from the intent extras. A tap
 * on the image or on the row's download button first goes through InterstitialClickListener and
 * then opens or downloads the game. The close control reports to the static callback and finishes
 * the activity.
 */
package com.brasaren.api.Interstitial;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.brasaren.api.R;
import com.brasaren.api.adv.AdvType2Activity;
import com.brasaren.api.util.FileUtil;
import com.brasaren.api.video.HRRewardFullScreenActivity;
import com.brasaren.api.video.view.HRFullScreenVideoAdView;

import java.io.File;

import sdk.core.internal.ads.InterstitialAdLoader;
import sdk.core.internal.interstitial.InterstitialClickListener;
import sdk.core.internal.interstitial.callback.InterstitialCallback;

/**
 * Shows an interstitial ad: the big image with the game's icon, name and introduction.
 */
public class HRInterstitialActivity extends Activity {
    /**
     * Set by the caller before the activity starts and read only when close is tapped. The close
     * handler casts it to InterstitialAdLoader.ListenerCallback, so any other implementation
     * throws ClassCastException.
     */
    public static InterstitialCallback callback;

    public HRFullScreenVideoAdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        // The ad view opens the game or downloads it, as the video ads do.
        adView = new HRFullScreenVideoAdView(this);
        // attachToRoot is true, so the layout becomes the ad view's child, and the activity's
        // findViewById reaches its views once the ad view is the content.
        LayoutInflater.from(this).inflate(R.layout.hrsdk_interstitial_activity, adView, true);
        setContentView(adView);
        adView.adInfo = HRRewardFullScreenActivity.adInfo(extras);
        ImageView image = findViewById(R.id.hrsdk_interstitial_image);
        FileUtil.setImgByLocalFile(image, new File(extras.getString("bigIconPath", "")));
        View item = findViewById(R.id.hrsdk_interstitial_item);
        AdvType2Activity.bindItem(item, extras.getString("gameName"), extras.getString("introduction"),
                new File(extras.getString("iconPath", "")));

        final InterstitialClickListener clickListener = new InterstitialClickListener(this);
        View.OnClickListener open = v -> {
            clickListener.onClick(v);
            adView.openOrDownloadApp();
        };
        image.setOnClickListener(open);
        item.findViewById(R.id.hrsdk_adv_item_download).setOnClickListener(open);
        findViewById(R.id.hrsdk_interstitial_close).setOnClickListener(v -> {
            if (callback != null) {
                ((InterstitialAdLoader.ListenerCallback) callback).listener.onInterstitialClosed();
            }
            // Finishes even when no callback is set.
            finish();
        });
    }
}
