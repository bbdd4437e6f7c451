/*
 * Drives a second interstitial placement, set by the "InterstitialPic" key of config.properties,
 * with the same singleton and the same init-then-load-or-show order as the other interstitial
 * wrapper. It differs in what reaches the game script: only a successful display calls
 * InterstitialShowCallBack. Load failures are only logged, and the not-ready path of show just
 * starts a load. Analytics events go out with an empty category, and each close reloads the ad so
 * a later show finds one cached.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.util.Log;

import com.anythink.a.b.a_2;
import com.anythink.a.b.c;
import com.anythink.core.b.m;
import com.brasaren.api.util.PropertiesUtil;
import com.qmdmx.hr.HRSdkEvent;
import com.reyun.tracking.sdk.Tracking;

import org.cocos2dx.javascript.api.TrackIO;

public class InterstitialPic {

    private static volatile InterstitialPic instance;
    private String TAG = InterstitialPic.class.getSimpleName();
    public a_2 mInterstitialAd;

    public static InterstitialPic getInstance() {
        if (instance == null) {
            synchronized (InterstitialPic.class) {
                if (instance == null) {
                    instance = new InterstitialPic();
                }
            }
        }
        return instance;
    }

    public void init(Activity activity) {
        String adId = PropertiesUtil.getString(activity, "config.properties", "InterstitialPic");
        mInterstitialAd = new a_2(activity, adId);
        mInterstitialAd.a(new c() {
            @Override
            public void a() {

            }

            @Override
            public void a(com.anythink.core.b.a_2 adInfo) {

            }

            @Override
            public void a(m adError) {
                // Only logged; the script gets no failure callback from this placement, so a
                // caller waiting on one receives nothing.
                Log.e(TAG, "onInterstitialAdLoadFail: " + adError.d());
            }

            @Override
            public void b(com.anythink.core.b.a_2 adInfo) {

            }

            @Override
            public void d(com.anythink.core.b.a_2 adInfo) {
                try {
                    TrackIO.setAdClick(MyApplication.map.get(adInfo.a()), adInfo.b());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                AppActivity.sendHRDataCenterEvent_ad("", "click_ad");
            }

            @Override
            public void e(com.anythink.core.b.a_2 atBaseAdInfo) {

                // The ad info text loses its first character and is appended after a deviceId
                // field, which forms one JSON object when that text starts with an opening brace.
                AppActivity.postData("{\"deviceId\":\"" + Tracking.getDeviceId() + "\"," + atBaseAdInfo.toString().substring(1));
                // This is the only callback this placement sends to the script.
                HRSdkEvent.AndroidCallJs("cc.AnysdkMgr.InterstitialShowCallBack()");

                try {
                    TrackIO.setAdShow(MyApplication.map.get(atBaseAdInfo.a()), atBaseAdInfo.b(), "1");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                AppActivity.sendHRDataCenterEvent_ad("", "watch_ad");
            }

            @Override
            public void c(com.anythink.core.b.a_2 adInfo) {
                // Calls the ad object directly rather than load(). The field is already set here,
                // because init assigns it before attaching this callback object.
                mInterstitialAd.a();
            }

            @Override
            public void b(m adError) {
                Log.e(TAG, "onInterstitialAdVideoError: " + adError.d());
            }
        });
    }

    private boolean isReady() {
        return mInterstitialAd != null && mInterstitialAd.b();
    }

    public void load() {
        if (null != mInterstitialAd) {
            mInterstitialAd.a();
        }
    }

    public void show(Activity activity) {
        if (isReady()) {
            if (null != mInterstitialAd) {
                mInterstitialAd.a(activity);
                AppActivity.sendHRDataCenterEvent_ad("", "show_ad");
            }
        } else {
            // When nothing is ready, it starts a load and returns without notifying the script.
            load();
        }
    }
}
