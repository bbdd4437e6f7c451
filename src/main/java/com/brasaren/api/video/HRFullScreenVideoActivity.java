/*
 * Builds the full-screen video screen inside an HRFullScreenVideoAdView and wires the player,
 * bottom bar, volume, download, skip and close controls to listeners from the SDK's video package.
 * It then starts playback of the file path in the extras. The ad's ids, the bar contents and the
 * reward settings come from the intent extras through HRRewardFullScreenActivity's static helpers,
 * so both video screens read the same extra keys. Playback events reach the static playCallback
 * through the shared bridge, and at the end of the video the close button is made visible.
 */
package com.brasaren.api.video;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brasaren.api.R;
import com.brasaren.api.video.view.HRFullScreenVideoAdView;
import com.brasaren.api.video.view.HRVideoAdView;

import adsdk.internal.core.video.listener.CloseClickListener;
import adsdk.internal.core.video.listener.DownloadButtonListener;
import adsdk.internal.core.video.listener.DownloadClickListener;
import adsdk.internal.core.video.listener.FullScreenPlaybackListener;
import adsdk.internal.core.video.listener.FullScreenProgressListener;
import adsdk.internal.core.video.listener.SkipClickListener;
import adsdk.internal.core.video.listener.SlideInRunnable;
import adsdk.internal.core.video.listener.VolumeToggleListener;
import adsdk.internal.core.video.model.RewardConfig;
import app.sdk.internal.video.callback.PlayCallback;

/**
 * Plays a downloaded full-screen video (extra "path"); its close label counts down closeTime
 * seconds and then offers the reward and the close control.
 */
public class HRFullScreenVideoActivity extends Activity {
    /**
     * Must be set before the activity starts: the bridge captures its value in onCreate, while
     * player errors read it when they occur.
     */
    public static PlayCallback playCallback;

    public HRFullScreenVideoAdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        adView = new HRFullScreenVideoAdView(this);
        LayoutInflater.from(this).inflate(R.layout.hrsdk_video_activity, adView, true);
        setContentView(adView);
        adView.adInfo = HRRewardFullScreenActivity.adInfo(extras);
        adView.tipView = adView.findViewById(R.id.hrsdk_video_tip);
        adView.volumeIcon = adView.findViewById(R.id.hrsdk_video_volume);
        adView.downloadButton = adView.findViewById(R.id.hrsdk_video_download);
        adView.closeView = adView.findViewById(R.id.hrsdk_video_close_label);
        // final so the end-of-video lambda can show it; the listeners below also receive it.
        final TextView closeButton = adView.findViewById(R.id.hrsdk_video_close);
        LinearLayout bar = HRRewardFullScreenActivity.bindBar(adView, extras);
        adView.videoAdView = new HRVideoAdView(this);
        ((FrameLayout) adView.findViewById(R.id.hrsdk_video_container)).addView(adView.videoAdView);

        RewardConfig config = HRRewardFullScreenActivity.rewardConfig(extras);
        adView.videoAdView.playbackListener = new FullScreenPlaybackListener(adView, this, config, closeButton) {
            @Override
            public void onError(int what, int extra) {
                if (playCallback != null) playCallback.onError(what, extra);
            }
        };
        adView.videoAdView.progressListener = new FullScreenProgressListener(adView, config, this, closeButton);
        // When the video completes, the close button appears; closing through the bridge finishes
        // the activity.
        adView.setAdEventListener(HRRewardFullScreenActivity.bridge(this, playCallback, () -> closeButton.setVisibility(View.VISIBLE)));
        adView.volumeIcon.setOnClickListener(new VolumeToggleListener(adView, this));
        adView.downloadButton.setOnClickListener(new DownloadButtonListener(adView, this));
        bar.setOnClickListener(new DownloadClickListener(adView, this));
        adView.videoAdView.setOnClickListener(new SkipClickListener(adView));
        closeButton.setOnClickListener(new CloseClickListener(adView));
        // One second after creation, the runnable receives the 300 px slide-up animation for the
        // bar.
        adView.postDelayed(new SlideInRunnable(adView, bar, HRRewardFullScreenActivity.slideIn()), 1000);
        // The source is set last, after every listener and the bridge are attached.
        adView.videoAdView.setDataSource(extras.getString("path"));
    }
}
