/*
 * Wraps a rewarded-video object and reports each outcome to JS through
 * cc.AnysdkMgr.RewardCallback. init creates the object from the configured ID and registers a
 * listener. show records the caller's key, then either plays the video or immediately reports -1.
 * The listener reports 1 on close and -1 on play failure, and calls load again after a close.
 * Every report carries a key derived from the last callbackKey passed to show.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.util.Log;

import com.anythink.b.b.a_2;
import com.anythink.b.b.c;
import com.anythink.core.b.m;
import com.brasaren.api.util.MD5Util;
import com.brasaren.api.util.PropertiesUtil;
import com.brasaren.api.util.ToastUtil;
import com.qmdmx.hr.HRSdkEvent;
import com.reyun.tracking.sdk.Tracking;

import org.cocos2dx.javascript.api.TrackIO;
import org.json.JSONException;
import org.json.JSONObject;

public class RewardVideo {
    final private String TAG = RewardVideo.class.getSimpleName() + "xyz->";
    /**
     * Only the most recent show call's key is used by any later callback. It stays empty until
     * show runs.
     */
    private String callbackKey = "";
    private static volatile RewardVideo instance;
    public a_2 mRewardVideoAd;

    public static RewardVideo getInstance() {
        if (instance == null) {
            synchronized (RewardVideo.class) {
                if (instance == null) {
                    instance = new RewardVideo();
                }
            }
        }
        return instance;
    }


    /**
     * The listener captures this activity, so callbacks send their reports with it even if show
     * received a different activity.
     */
    public void init(Activity activity) {
        String rewardVideoId = PropertiesUtil.getString(activity, "config.properties", "RewardId");
        mRewardVideoAd = new a_2(activity, rewardVideoId);

        mRewardVideoAd.a(new c() {

            @Override
            public void a(m adError) {
                Log.e(TAG, "onRewardedVideoAdFailed: " + adError.d());
            }

            @Override
            public void a(final com.anythink.core.b.a_2 adInfo) {
                try {
                    TrackIO.setAdShow(MyApplication.map.get(adInfo.a()), adInfo.b(), "1");
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void b(com.anythink.core.b.a_2 adInfo) {

            }

            /**
             * 激励视频关闭
             */
            @Override
            public void c(com.anythink.core.b.a_2 adInfo) {
                // This drops the first character of adInfo's string to splice deviceId into the
                // same object.
                AppActivity.postData("{\"deviceId\":\"" + Tracking.getDeviceId() + "\"," + adInfo.toString().substring(1));
                Log.i(TAG, "onRewardedVideoAdClosed");
                // A close always reports code 1.
                sendCallBack(activity, 1);

                load();//预加载下一个
                AppActivity.sendHRDataCenterEvent_ad("ji_li", "watch_ad");

            }

            @Override
            public void d(com.anythink.core.b.a_2 adInfo) {
                try {
                    TrackIO.setAdClick(MyApplication.map.get(adInfo.a()), adInfo.b());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                AppActivity.sendHRDataCenterEvent_ad("ji_li", "click_ad");
            }

            @Override
            public void e(com.anythink.core.b.a_2 adInfo) {

            }

            @Override
            public void a(m adError, com.anythink.core.b.a_2 adInfo) {
                //激励视频播放失败
                Log.e(TAG, "onRewardedVideoAdPlayFailed: " + adError.d() + ",info: " + adInfo.toString());
                // A play failure reports -1 and shows a network-error toast.
                sendCallBack(activity, -1);
                ToastUtil.showToast(activity, "网络异常，请检查网络");
            }

            @Override
            public void a() {
                Log.e(TAG, "onRewardedVideoAdLoaded: ");
            }
        });

    }

    private void sendCallBack(Activity a, int code) {
        JSONObject jsonCall = new JSONObject();
        // The key is MD5 of (MD5 of callbackKey, concatenated with the value returned by
        // com.c.a.a_2.c(a)).
        String loadKey = MD5Util.getStrMD5(MD5Util.getStrMD5(callbackKey) + com.c.a.a_2.c(a));
        try {
            // In org.json, put with a non-null name and an int or String value does not throw, so
            // the catch only satisfies the checked signature.
            jsonCall.put("code", code);
            jsonCall.put("key", loadKey);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        // The JSON is wrapped in single quotes inside the JS call. Its own quotes are double
        // quotes and its values are an int and a hex hash, so the literal stays intact.
        HRSdkEvent.AndroidCallJs("cc.AnysdkMgr.RewardCallback('" + jsonCall.toString() + "')");
    }

    private boolean isReady() {
        // This is false before init runs.
        return mRewardVideoAd != null && mRewardVideoAd.b();
    }

    public void load() {
        if (mRewardVideoAd != null) {
            mRewardVideoAd.a();
        }
    }

    public void show(Activity a, String callbackKey) {
        this.callbackKey = callbackKey;
        if (isReady()) {
            if (mRewardVideoAd != null) {
                mRewardVideoAd.a(a);
                AppActivity.sendHRDataCenterEvent_ad("ji_li", "show_ad");
            }
        } else {
            // When the video is not ready, the code reloads and sends -1 at once, so the JS side
            // gets an answer instead of waiting.
            ToastUtil.showToast(a, "广告正在加载中~");
            load();
            sendCallBack(a, -1);
        }
    }
}
