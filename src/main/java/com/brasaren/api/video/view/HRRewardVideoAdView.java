/*
 * Hosts a rewarded video ad and works the same way as the full-screen view: an HRVideoAdView child
 * plays while window focus allows, and a click handler opens or installs the advertised app. Focus
 * gain starts the player unless the started flag is set or the player is already playing, then
 * syncs the player and the volume icon with the muted flag. Focus loss and detachment pause
 * through pauseVideo. External code assigns the public fields and calls the static setters before
 * events reach the view.
 */
package com.brasaren.api.video.view;

import sdk.core.internal.video.model.AdInfo;
import adsdk.internal.core.video.callback.PlayCallback;
import sdk.core.internal.common.util.SdkUtils;
import sdk.core.internal.net.DownloadListener;
import advert.event.AdvEventSender;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.brasaren.api.common.net.OkhttpNetwork;
import com.brasaren.api.util.ApkUtil;
import com.brasaren.api.util.FileUtil;

import java.io.File;

public class HRRewardVideoAdView extends FrameLayout {

    /**
     * Child player; pauseVideo and onWindowFocusChanged both skip their work when it is null.
     */
    public HRVideoAdView videoAdView;

    public AdInfo adInfo;

    public TextView downloadButton;
    public TextView tipView;
    public ImageView volumeIcon;
    public boolean loaded;
    /**
     * Set through setStarted; while true, focus gain skips starting playback.
     */
    public boolean started = false;
    /**
     * Stored only here; onWindowFocusChanged applies it to the player and the icon.
     */
    public boolean muted = false;
    public PlayCallback adEventListener;

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Pausing here keeps playback from continuing after the view is removed from its window.
        pauseVideo();
    }

    @Override
    public void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
    }

    public HRRewardVideoAdView(Context context) {
        super(context);
    }

    public static void setLoaded(HRRewardVideoAdView view, boolean loaded) {
        view.loaded = loaded;
    }

    public static void setStarted(HRRewardVideoAdView view, boolean started) {
        view.started = started;
    }

    /**
     * Changing the flag does not touch the player until the next focus gain.
     */
    public static void setMuted(HRRewardVideoAdView view, boolean muted) {
        view.muted = muted;
    }

    /*********************************  公共方法  ****************************************/
    /**
     * 设置监听器
     *
     * @param adEventListener 监听器
     */
    public void setAdEventListener(PlayCallback adEventListener) {
        this.adEventListener = adEventListener;
    }

    /**
     * An installed package is opened directly. Otherwise event code 1 is sent, then the APK is
     * downloaded, and event code 2 is sent after installation is started at progress 100.
     */
    public void openOrDownloadApp() {
        if (ApkUtil.checkAppInstalled(getContext(), adInfo.packageName)) {
            ApkUtil.openApp(getContext(), adInfo.packageName);
        } else {
            AdvEventSender.sendEvent(getContext(), adInfo.adId, adInfo.placementId, adInfo.requestId, 1, adInfo.trackingData);
            // getName strips any directories from fileName, so "x/y" is saved as "y.apk" under the
            // hrRewardVideo cache directory.
            File apkFile = new File(FileUtil.getCacheDir(getContext(), "hrRewardVideo"), new File(adInfo.fileName + ".apk").getName());
            //需要先下载
            OkhttpNetwork.DownloadFile(adInfo.downloadUrl, apkFile, new DownloadListener() {
                @Override
                public void onProgress(int progress) {
                    // Progress values below 100 do nothing; the exact value 100 triggers the
                    // install.
                    if (progress == 100) {
                        Log.i("HRRewardVideoAdView", "download success: install");
                        // Builds the FileProvider authority from the host package name with
                        // ".hrFileProvider" appended.
                        ApkUtil.installApk(getContext(), getContext().getPackageName() + ".hrFileProvider", apkFile);
                        AdvEventSender.sendEvent(getContext(), adInfo.adId, adInfo.placementId, adInfo.requestId, 2, adInfo.trackingData);
                    }
                }

                @Override
                public void onError(String msg) {
                    // On error only a log line is written; no event code is sent.
                    Log.i("HRRewardVideoAdView", "clickBottomEvent:" + msg);
                }
            });
        }
    }

    /**
     * Signals the player with onStateChanged(0, 0), then pauses only while it is playing, so
     * calling this twice is harmless.
     */
    public void pauseVideo() {
        if (videoAdView != null) {
            if (videoAdView.videoPlayer != null) {
                videoAdView.videoPlayer.onStateChanged(0, 0);
            }

            if (videoAdView.isPlaying()) {
                videoAdView.pause();
            }
        }

    }


    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (hasWindowFocus) {
            if (videoAdView != null) {
                // Skips starting playback when the view is already marked as started or the player
                // is running.
                if (!started&&!videoAdView.isPlaying()) {
                    videoAdView.start();
                }

                // Runs on every focus gain so that the player and the icon match the latest muted
                // value.
                if (muted) {
                    videoAdView.mute();
                    volumeIcon.setImageResource(SdkUtils.getDrawableResId(getContext(), "hrsdk_fullscreen_video_volume_off"));
                } else {
                    videoAdView.unmute();
                    volumeIcon.setImageResource(SdkUtils.getDrawableResId(getContext(), "hrsdk_fullscreen_video_volume_up"));
                }
            }
        } else {
            pauseVideo();
        }
    }


}
