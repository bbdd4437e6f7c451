/*
 * Callbacks an app implements to follow a full-screen video ad through loading, playback start and
 * end, click, close, and load or play failure.
 */
package com.brasaren.api.listener;

public interface HRFullScreenVideoListener {
    void onFullScreenVideoLoaded(String advId);

    void onFullScreenVideoPlayStart();

    void onFullScreenVideoPlayEnd();

    void onFullScreenVideoPlayClicked();

    void onFullScreenVideoPlayClosed();

    void onFullScreenVideoLoadFailed(String errCode, String errMsg);//广告加载失败

    void onFullScreenVideoPlayFailed(String errMsg);//广告播放失败
}
