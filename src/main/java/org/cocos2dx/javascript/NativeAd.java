/*
 * Shows a native feed ad inside the activity's ad_container. It can also show a bottom overlay
 * whose border steps through a colour cycle while the ad is visible. init must run before load,
 * show or hide. createView is optional, and without it every border and timer step does nothing.
 * show renders the object returned by mNative.b() into the anchor view. If mNative.b() returns
 * null, show re-renders the last view reported by a show callback. The colour timer, show, hide
 * and the failure callbacks all share mColorIndex, mBackgroundShape and mColorTimer.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.anythink.core.b.m;
import com.anythink.nativead.api.ATNativeAdView;
import com.anythink.nativead.api.a_2;
import com.anythink.nativead.api.c;
import com.anythink.nativead.api.e;
import com.anythink.nativead.api.f;
import com.anythink.nativead.api.h;
import com.brasaren.api.util.PropertiesUtil;
import com.qmdmx.hr.HRSdkEvent;
import com.qmdmx.hr.R;
import com.reyun.tracking.sdk.Tracking;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.cocos2dx.javascript.api.TrackIO;
import org.cocos2dx.javascript.util.ResourceUtil;
import org.cocos2dx.javascript.util.TaskManager;

public class NativeAd {
    private String TAG = NativeAd.class.getSimpleName();
    /**
     * volatile makes sure the double-checked locking in getInstance never hands another thread a
     * half-built instance.
     */
    private static volatile NativeAd instance;
    private a_2 mNative;//信息流
    private h mNativeAd;
    private ATNativeAdView anyThinkNativeAdView; // 锚点视图，用于渲染广告模板和填充广告素材
    /**
     * This stays null until createView runs, and every overlay and timer step checks it first.
     */
    private FrameLayout mFrameLayout = null;
    private FrameLayout.LayoutParams flp;


    public GradientDrawable mBackgroundShape = null;
    private Timer mColorTimer = null;

    /**
     * The timer advances this on the main looper and wraps it modulo mBrightColors.length, so it
     * always stays a valid index.
     */
    public int mColorIndex = 0;
    /**
     * There are eleven entries, running from white to purple and back to white. Wrapping from
     * index 10 to 0 therefore shows white for two ticks in a row.
     */
    public int[] mBrightColors;
    public final int[] mColors = {
            Color.parseColor("#FF0000"),
            Color.parseColor("#FFA500"),
    };

    public Handler mHandler;
    /**
     * This is set only inside the show listener that is attached to mNativeAd, so whenever it is
     * non-null, mNativeAd is non-null too.
     */
    private ATNativeAdView lastNativeView = null;

    public static NativeAd getInstance() {
        if (instance == null) {
            synchronized (NativeAd.class) {
                if (instance == null) {
                    instance = new NativeAd();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化模板信息流
     *
     * @param activity
     */
    public void init(Activity activity) {
        // Example with a 1080 px wide screen at density 3: dp10 = 30, and (int)(1080 / 1.7) = 635,
        // so height = 635 + 30 + 135 = 800.
        int dp10 = dip2px(activity, 10);
        double w = activity.getResources().getDisplayMetrics().widthPixels;
        // 高度按屏幕宽度 1：1.7 计算
        int height = (int) (w / 1.7) + 30 + dip2px(activity, 45);

        // The placement ID comes from the "nativeId" key in config.properties.
        String nativeId = PropertiesUtil.getString(activity, "config.properties", "nativeId");
        mNative = new a_2(activity, nativeId, new f() {
            @Override
            public void a() {

            }

            @Override
            public void a(m adError) {
                // On failure the border timer stops, but the overlay's visibility is left
                // unchanged.
                Log.e(TAG, "onNativeAdLoadFail: " + adError.d());
                if (mFrameLayout != null) {
                    closeColorTimer();
                }
            }
        });
        Map<String, Object> adSize = new HashMap<>();
        // Example: 1080 - 3 * 30 = 990 px wide.
        adSize.put("key_width", activity.getResources().getDisplayMetrics().widthPixels - 3 * dp10);
        adSize.put("key_height", height);

        // The ad view is created once per activity and reused on later init calls from it.
        if (anyThinkNativeAdView == null || anyThinkNativeAdView.getContext() != activity)
            anyThinkNativeAdView = new ATNativeAdView(activity);
        anyThinkNativeAdView.setPadding(0, 0, 0, 0);
        // Both views stay hidden until show makes them visible.
        if (mFrameLayout != null) {
            mFrameLayout.setVisibility(View.GONE);
        }
        anyThinkNativeAdView.setVisibility(View.GONE);

        // The activity's layout must contain R.id.ad_container. Otherwise adContainer is null and
        // addView throws a NullPointerException.
        FrameLayout adContainer = activity.findViewById(R.id.ad_container);

        // A view may have only one parent, so it is detached first. Without this, re-adding it
        // after a second init would throw IllegalStateException.
        if (anyThinkNativeAdView.getParent() != null) {
            ((ViewGroup) anyThinkNativeAdView.getParent()).removeView(anyThinkNativeAdView);
        }

        adContainer.addView(anyThinkNativeAdView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
    }

    public void load() {
        // This calls mNative directly, so init must have run first.
        mNative.a();
    }

    /**
     * 展示自渲染模板
     *
     * @param activity
     * @param placement
     */
    public void show(final Activity activity, int placement) {
        // This renderer is used by both branches below.
        NativeRender nativeRender = new NativeRender(activity);
        if (mNative == null) return;
        h nativeAd = mNative.b();
        if (nativeAd != null) {
            // Keeping the object in a field lets onPause, onResume, onDestroy and the fallback
            // branch reach it later.
            mNativeAd = nativeAd;

            mNativeAd.a(new e() {
                @Override
                public void a(ATNativeAdView anyThinkNativeAdView, com.anythink.core.b.a_2 adInfo) {
                    // substring(1) drops the first character of adInfo's string so the deviceId
                    // field can be prepended to the same object. This relies on that string
                    // starting with an opening brace.
                    AppActivity.postData("{\"deviceId\":\"" + Tracking.getDeviceId() + "\"," + adInfo.toString().substring(1));
                    lastNativeView = anyThinkNativeAdView;
                    try {
                        // Lookup or tracking failures are only printed, so the JS callback and the
                        // later steps still run.
                        TrackIO.setAdShow(MyApplication.map.get(adInfo.a()), adInfo.b(), "1");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    HRSdkEvent.AndroidCallJs("cc.AnysdkMgr.NativeShowCallBack()");
                    //缓存
                    mNative.a();

                    // This recolours the border with the current index and does nothing when there
                    // is no overlay.
                    setBorderStyle();
                }

                @Override
                public void a(ATNativeAdView anyThinkNativeAdView) {
                }

                @Override
                public void b(ATNativeAdView anyThinkNativeAdView, com.anythink.core.b.a_2 adInfo) {
                    Log.i(TAG, "onAdClicked: ");
                    try {
                        TrackIO.setAdClick(MyApplication.map.get(adInfo.a()), adInfo.b());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void a(ATNativeAdView anyThinkNativeAdView, int progress) {

                }

                @Override
                public void b(ATNativeAdView anyThinkNativeAdView) {

                }

            });

            mNativeAd.a(new c() {
                @Override
                public void a(ATNativeAdView anyThinkNativeAdView, com.anythink.core.b.a_2 adInfo) {
                    // This callback stops the border cycle whenever the overlay exists.
                    if (mFrameLayout != null) {
                        closeColorTimer();
                    }
                }
            });

            try {
                // A rendering failure is only logged, and the view is still made visible below.
                mNativeAd.a(anyThinkNativeAdView, nativeRender);
            } catch (Exception e) {
                Log.e(TAG, "error : " + e.getMessage());
                e.printStackTrace();
            }

            anyThinkNativeAdView.setVisibility(View.VISIBLE);
            if (mFrameLayout != null) {
                // startColorTimer resumes from the current mColorIndex rather than from white.
                startColorTimer();
                mFrameLayout.setVisibility(View.VISIBLE);
            }
            mNativeAd.a(anyThinkNativeAdView);


        } else {
            // Nothing new is available, so the code falls back to the view from the last show
            // callback.
            setBorderStyle();
            if (lastNativeView != null) {
                Log.e(TAG, "show: this placement no cache!");
                try {
                    // This reuses mNativeAd from the earlier successful show, because
                    // lastNativeView is non-null only after that.
                    mNativeAd.a(lastNativeView, nativeRender);
                } catch (Exception e) {
                    Log.e(TAG, "placement no cache: " + e.getMessage());
                    e.printStackTrace();
                }

                lastNativeView.setVisibility(View.VISIBLE);
                if (mFrameLayout != null) {
                    startColorTimer();
                    mFrameLayout.setVisibility(View.VISIBLE);
                }
                mNativeAd.a(lastNativeView);

                mNative.a();
            } else {
                // With nothing to show, only mNative.a() runs, and the border timer is stopped.
                mNative.a();
                if (mFrameLayout != null) {
                    closeColorTimer();
                }
            }
        }
    }

    /**
     * 隐藏模板信息流
     */
    public void hide() {
        // View changes are posted to the main thread so hide can be called from any thread.
        TaskManager.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                anyThinkNativeAdView.setVisibility(View.GONE);
                if (mFrameLayout != null) {
                    mFrameLayout.setVisibility(View.GONE);
                    closeColorTimer();
                }
            }
        });

    }

    public int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest pixel. Example: 10 dp at density 2.75 gives 27.5 + 0.5
        // = 28.
        return (int) (dpValue * scale + 0.5f);
    }

    public void createView(Activity a) {

        // The cast requires the root of the "activity_native" layout to be a FrameLayout.
        mFrameLayout = (FrameLayout) ResourceUtil.getLayout(a, ResourceUtil.getIdentifier(a, "activity_native", "layout"), null, false);
        flp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        flp.gravity = Gravity.BOTTOM;
        mFrameLayout.setVisibility(View.GONE);
        // addContentView places the overlay over the existing content, pinned to the bottom by
        // flp.gravity.
        a.addContentView(mFrameLayout, flp);

        mBrightColors = new int[]{
                Color.parseColor("#FFFFFF"), // 纯白
                Color.parseColor("#ECD9FF"), // 淡紫
                Color.parseColor("#DBB7FF"), // 浅紫
                Color.parseColor("#C993FF"), // 中紫
                Color.parseColor("#B973FF"), // 深紫
                Color.parseColor("#A74FFF"), // 纯紫（循环中间值）
                Color.parseColor("#B973FF"),
                Color.parseColor("#C993FF"),
                Color.parseColor("#DBB7FF"),
                Color.parseColor("#ECD9FF"),
                Color.parseColor("#FFFFFF")
        };
        mBackgroundShape = null; // a new overlay needs its own border
        setBorderStyle();
    }


    // 停止Timer
    public void closeColorTimer() {
        // A cancelled Timer cannot be rescheduled, so the field is cleared and startColorTimer
        // builds a new one. Repeated calls are harmless.
        if (mColorTimer != null) {
            mColorTimer.cancel();
            mColorTimer = null;
        }
    }

    /**
     * Gives the overlay a border in the current bright colour. Only the overlay from createView
     * has a border.
     */
    public void setBorderStyle() {
        if (mFrameLayout == null) {
            return;
        }
        // The drawable is created once per overlay, and later calls only change its stroke colour.
        if (mBackgroundShape == null) {
            mBackgroundShape = new GradientDrawable();
            mFrameLayout.setBackground(mBackgroundShape);
        }
        // The stroke is 3 dp wide, in the colour at mColorIndex.
        mBackgroundShape.setStroke(dip2px(mFrameLayout.getContext(), 3), mBrightColors[mColorIndex]);
    }

    /**
     * Steps the border through mBrightColors, changing it on the main thread.
     */
    public void startColorTimer() {
        // Closing first keeps repeated show calls from stacking several timers on the same border.
        closeColorTimer();
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper());
        }
        mColorTimer = new Timer();
        mColorTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Timer runs on its own thread, so the index update and the drawable change are
                // posted to the main looper.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Example: index 10 becomes (10 + 1) % 11 = 0.
                        mColorIndex = (mColorIndex + 1) % mBrightColors.length;
                        setBorderStyle();
                    }
                });
            }
        }, 200, 200);
    }

    /**
     * These three lifecycle methods forward to mNativeAd and do nothing until show has obtained
     * one.
     */
    public void onDestroy() {
        if (mNativeAd != null) {
            mNativeAd.a();
        }
    }

    public void onPause() {
        if (mNativeAd != null) {
            mNativeAd.b();
        }
    }

    public void onResume() {
        if (mNativeAd != null) {
            mNativeAd.c();
        }
    }
}
