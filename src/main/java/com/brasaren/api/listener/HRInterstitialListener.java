package com.brasaren.api.listener;

/**
 * 插屏广告监听
 */
public interface HRInterstitialListener {
    /**
     * 广告加载完成
     */
    public void onInterstitialLoaded(String advId);

    /**
     * 广告加载失败
     * @param errCode 状态码
     * @param errMsg 失败说明
     */
    public void onInterstitialLoadFailed(String errCode, String errMsg);

    /**
     * 广告展示
     */
    public void onInterstitialShow();

    /**
     * 广告展示失败
     * @param errMsg 失败说明
     */
    public void onInterstitialShowFailed(String errMsg);

    /**
     * 触发点击
     */
    public void onInterstitialClicked();

    /**
     * 广告已经关闭
     */
    public void onInterstitialClosed();
}
