/*
 * Starts the game's activity. onCreate records the activity in the static appActivity, initialises
 * the SDK, WeChat and four ad managers, builds the native ad view and then starts each load.
 * Lifecycle calls are forwarded to NativeAd, and onDestroy also ends tracking. The static helpers
 * report data: postData posts JSON to a URL from config.properties, and sendHRDataCenterEvent_ad
 * builds a two-key event map for the SDK.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.os.Bundle;

import com.brasaren.api.HRApplication;
import com.brasaren.api.common.net.OkhttpNetwork;
import com.brasaren.api.hrsdk;
import com.brasaren.api.util.PropertiesUtil;
import com.qmdmx.hr.R;

import java.util.HashMap;

import advert.event.AdvEventCallback;

import org.cocos2dx.javascript.api.TrackManager;
import org.cocos2dx.javascript.api.WeChatManager;

/**
 * The game's activity: it starts the SDK, WeChat and the ads, and hosts the native ad container.
 */
public class AppActivity extends Activity {
    public static AppActivity appActivity;
    public static boolean isInit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before any init call, so the static reference is already in place while the managers
        // below run.
        appActivity = this;
        setContentView(R.layout.activity_main);

        hrsdk.getInstance().init(this);
        WeChatManager.getInstance().init(this);
        RewardVideo.getInstance().init(this);
        InterstitialAd.getInstance().init(this);
        InterstitialPic.getInstance().init(this);
        NativeAd.getInstance().init(this);
        NativeAd.getInstance().createView(this);

        // Every manager is initialised above before any load starts.
        RewardVideo.getInstance().load();
        InterstitialAd.getInstance().load();
        InterstitialPic.getInstance().load();
        NativeAd.getInstance().load();
    }

    @Override
    protected void onResume() {
        super.onResume();
        NativeAd.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        NativeAd.getInstance().onPause();
    }

    @Override
    protected void onDestroy() {
        // NativeAd and tracking are torn down before super.onDestroy, while the activity still
        // exists.
        NativeAd.getInstance().onDestroy();
        TrackManager.getInstance().exitSdk();
        super.onDestroy();
    }

    /**
     * Posts the ad impression data to PostDataUrl.
     */
    public static void postData(String json) {
        // The URL is read again on every call, through the application context.
        String url = PropertiesUtil.getString(HRApplication.Application, "config.properties", "PostDataUrl");
        OkhttpNetwork.PostJsonStr(url, json, new AdvEventCallback());
    }

    /**
     * Sends a data-center event naming the ad type and the action.
     */
    public static void sendHRDataCenterEvent_ad(String adType, String action) {
        HashMap<String, Object> event = new HashMap<>();
        event.put("event_type", action);
        event.put("ad_type", adType);
        // For example, adType "" and action "wx_login" give {event_type=wx_login, ad_type=}.
        hrsdk.getInstance().sendHRDataCenterEvent(event);
    }
}
