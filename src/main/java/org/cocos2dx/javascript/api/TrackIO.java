/*
 * Static entry points that forward account, custom-event, ad and play-time reports to the
 * TrackManager singleton.
 */
package org.cocos2dx.javascript.api;

import org.cocos2dx.javascript.AppActivity;

public class TrackIO {

    private static final String TAG = "TrackIO";

    public static void init() {
        TrackManager.getInstance().init();
        // The flag is set as soon as init returns. TrackManager.init only posts the SDK setup to
        // the main thread, so the flag can be true before that setup has run.
        AppActivity.isInit = true;
    }

    public static void register(String accountId){
        TrackManager.getInstance().register(accountId);
    }

    public static void login(String accountId){
        TrackManager.getInstance().login(accountId);
    }

    public static void setEvent(String evObj){
        TrackManager.getInstance().setEvent(evObj);
    }

    public static void setAdShow(String adId, String adType, String rewarded) {
        TrackManager.getInstance().setAdShow(adId, adType, rewarded);
    }

    public static void setAdClick(String adId, String adType) {
        TrackManager.getInstance().setAdClick(adId, adType);
    }

    /**
     * Reports the play time, which hrsdk.getPlayTime then answers.
     */
    public static void setDuration(long duration) {
        TrackManager.getInstance().setDuration(duration);
    }

}
