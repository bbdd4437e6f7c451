/*
 * Builds the rewarded video screen the same way as the full-screen one, but with the reward
 * variants of the SDK's listeners, and shows an end card when the video ends instead of a close
 * button. Its static helpers turn the intent extras into the AdInfo, RewardConfig, bottom bar,
 * event bridge and slide-in animation; the other ad screens reuse some of them. The extras read
 * are path, packageName, productId, advId, planId, gameName, introduction, url, iconPath and
 * closeTime. A missing string extra becomes null, or an empty string where a default is given.
 */
package com.brasaren.api.video;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.brasaren.api.R;
import com.brasaren.api.util.FileUtil;
import com.brasaren.api.video.view.HRRewardVideoAdView;
import com.brasaren.api.video.view.HRVideoAdView;

import java.io.File;

import adsdk.internal.core.video.callback.Marker;
import adsdk.internal.core.video.listener.RewardCloseClickListener;
import adsdk.internal.core.video.listener.RewardDownloadButtonListener;
import adsdk.internal.core.video.listener.RewardDownloadClickListener;
import adsdk.internal.core.video.listener.RewardPlaybackListener;
import adsdk.internal.core.video.listener.RewardProgressListener;
import adsdk.internal.core.video.listener.RewardSkipClickListener;
import adsdk.internal.core.video.listener.RewardSlideInRunnable;
import adsdk.internal.core.video.listener.RewardVolumeToggleListener;
import adsdk.internal.core.video.model.RewardConfig;
import app.sdk.internal.video.callback.PlayCallback;
import sdk.core.internal.video.model.AdInfo;
import sdk.core.internal.video.model.GameInfo;
import video.fullscreen.dialog.VideoDownloadDialogFragment;

/**
 * Plays a downloaded rewarded video (extra "path") and shows the game's end card at its end.
 */
public class HRRewardFullScreenActivity extends FragmentActivity implements Marker {
    /**
     * Captured by the bridge in onCreate, so it must be set before the activity starts; errors
     * read it when they occur.
     */
    public static PlayCallback playCallback;

    public HRRewardVideoAdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // final because the end-card lambda reads it after onCreate returns.
        final Bundle extras = getIntent().getExtras();
        adView = new HRRewardVideoAdView(this);
        LayoutInflater.from(this).inflate(R.layout.hrsdk_video_activity, adView, true);
        setContentView(adView);
        adView.adInfo = adInfo(extras);
        adView.tipView = adView.findViewById(R.id.hrsdk_video_tip);
        adView.volumeIcon = adView.findViewById(R.id.hrsdk_video_volume);
        adView.downloadButton = adView.findViewById(R.id.hrsdk_video_download);
        TextView closeButton = adView.findViewById(R.id.hrsdk_video_close);
        LinearLayout bar = bindBar(adView, extras);
        adView.videoAdView = new HRVideoAdView(this);
        ((FrameLayout) adView.findViewById(R.id.hrsdk_video_container)).addView(adView.videoAdView);

        // The reward config passes closeTime to the playback listener as rewardSeconds, together
        // with the close button.
        adView.videoAdView.playbackListener = new RewardPlaybackListener(adView, rewardConfig(extras), closeButton) {
            @Override
            public void onError(int what, int extra) {
                if (playCallback != null) playCallback.onError(what, extra);
            }
        };
        adView.videoAdView.progressListener = new RewardProgressListener(adView);
        // When the video completes, the end card is shown instead of the close button.
        adView.setAdEventListener(bridge(this, playCallback, () -> showEndCard(extras)));
        adView.volumeIcon.setOnClickListener(new RewardVolumeToggleListener(adView, this));
        adView.downloadButton.setOnClickListener(new RewardDownloadButtonListener(adView, this));
        bar.setOnClickListener(new RewardDownloadClickListener(adView, this));
        adView.videoAdView.setOnClickListener(new RewardSkipClickListener(adView));
        closeButton.setOnClickListener(new RewardCloseClickListener(adView));
        // One second after creation, the runnable receives the 300 px slide-up animation for the
        // bar.
        adView.postDelayed(new RewardSlideInRunnable(adView, bar, slideIn()), 1000);
        // Set last so every listener and the bridge are attached before playback.
        adView.videoAdView.setDataSource(extras.getString("path"));
    }

    private void showEndCard(Bundle extras) {
        VideoDownloadDialogFragment endCard = new VideoDownloadDialogFragment();
        GameInfo game = new GameInfo();
        game.packageName = extras.getString("packageName");
        // A missing url becomes "" here, while adInfo leaves downloadUrl null.
        game.apkUrl = extras.getString("url", "");
        // The package name also serves as the file name, as in adInfo.
        game.fileName = extras.getString("packageName");
        game.adId = extras.getString("productId");
        game.creativeId = extras.getString("advId");
        game.location = extras.getString("planId");
        game.gameName = extras.getString("gameName");
        game.gameIntroduce = extras.getString("introduction");
        game.imagePath = new File(extras.getString("iconPath", ""));
        endCard.gameInfo = game;
        // The activity itself is handed to the end card as its Marker callback.
        endCard.callback = this;
        // getSupportFragmentManager comes from FragmentActivity; the tag names the end card within
        // that manager.
        endCard.show(getSupportFragmentManager(), "hrsdk_end_card");
    }

    /**
     * Reports the view's playback to the SDK's callback: start, end (then atEnd runs), clicked,
     * and closed, which also finishes the activity.
     */
    static adsdk.internal.core.video.callback.PlayCallback bridge(final Activity activity, final PlayCallback target, final Runnable atEnd) {
        // Maps onPlay to onStart, onCompletion to onEnd, onClose to onClosed and onDownloadClick
        // to onClicked. A null target only skips the report.
        return new adsdk.internal.core.video.callback.PlayCallback() {
            @Override
            public void onPlay() {
                if (target != null) target.onStart();
            }

            @Override
            public void onCompletion() {
                if (target != null) target.onEnd();
                // Runs whether or not a target is set.
                atEnd.run();
            }

            @Override
            public void onClose() {
                if (target != null) target.onClosed();
                // The activity finishes after the report, so the target hears onClosed before the
                // screen goes away.
                activity.finish();
            }

            @Override
            public void onDownloadClick() {
                if (target != null) target.onClicked();
            }

            @Override
            public void onProgressUpdate(int position, int duration) {
            }
        };
    }

    /** The ad's ids, in the order AdvEventSender.sendEvent takes them. */
    public static AdInfo adInfo(Bundle extras) {
        // productId goes to adId, advId to placementId, planId to requestId and gameName to
        // trackingData. packageName fills both packageName and fileName.
        AdInfo info = new AdInfo();
        info.packageName = extras.getString("packageName");
        info.adId = extras.getString("productId");
        info.placementId = extras.getString("advId");
        info.requestId = extras.getString("planId");
        info.trackingData = extras.getString("gameName");
        info.fileName = extras.getString("packageName");
        info.downloadUrl = extras.getString("url");
        return info;
    }

    /**
     * Uses the same key mapping as adInfo for the ids, and closeTime becomes rewardSeconds.
     */
    static RewardConfig rewardConfig(Bundle extras) {
        RewardConfig config = new RewardConfig();
        config.adId = extras.getString("productId");
        config.slotId = extras.getString("advId");
        config.requestId = extras.getString("planId");
        config.trackData = extras.getString("gameName");
        // getInt gives 0 when closeTime is missing.
        config.rewardSeconds = extras.getInt("closeTime");
        return config;
    }

    /** Fills the bottom bar with the game's icon, name and introduction. */
    static LinearLayout bindBar(FrameLayout adView, Bundle extras) {
        ((TextView) adView.findViewById(R.id.hrsdk_video_name)).setText(extras.getString("gameName"));
        ((TextView) adView.findViewById(R.id.hrsdk_video_introduction)).setText(extras.getString("introduction"));
        FileUtil.setImgByLocalFile((ImageView) adView.findViewById(R.id.hrsdk_video_icon), new File(extras.getString("iconPath", "")));
        // Only the bar is returned; the caller gives it the download click listener and the
        // slide-in.
        return adView.findViewById(R.id.hrsdk_video_bar);
    }

    static TranslateAnimation slideIn() {
        // Values are absolute pixels: the view starts 300 px below its place and moves up to it
        // over 500 ms, with no sideways movement.
        TranslateAnimation animation = new TranslateAnimation(0, 0, 300, 0);
        animation.setDuration(500);
        return animation;
    }
}
