package com.qmdmx.hr;

import android.app.Activity;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

/**
 * The game's Java-to-JS bridge. SdkUtils.callJsFunction also finds it by reflection as
 * {@code <package>.HRSdkEvent}.
 */
public class HRSdkEvent {

    /**
     * Runs the script in the game's JS engine.
     */
    public static void AndroidCallJs(String js) {
        Cocos2dxJavascriptJavaBridge.evalString(js);
    }

    public static void sendLoginEvent(Activity activity) {
        // The activity is not used. The event is sent with an empty ad type.
        AppActivity.sendHRDataCenterEvent_ad("", "wx_login");
    }

    public static void sendWXNotInstallEvent(Activity activity) {
        AppActivity.sendHRDataCenterEvent_ad("", "wx_not_install");
    }
}
