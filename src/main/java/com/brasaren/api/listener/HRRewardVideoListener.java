/*
 * Callbacks for a reward video ad's lifecycle; unlike the full-screen listener, a load failure
 * carries only a message and no error code.
 */
package com.brasaren.api.listener;

public interface HRRewardVideoListener {

    public void onRewardVideoLoaded(String advId);

    public void onRewardVideoPlayStart();

    public void onRewardVideoPlayEnd();

    public void onRewardVideoPlayClicked();

    public void onRewardVideoPlayClosed();

    public void onRewardVideoLoadFailed(String errMsg);//广告加载失败

    public void onRewardVideoPlayFailed(String errMsg);//广告播放失败
}
