/*
 * Relays tracking calls to the Tracking SDK through a lazily created singleton. Each call except
 * setDuration is wrapped in a Runnable and posted to the main thread through TaskManager. So each
 * call returns at once, and the SDK work runs later in post order; calls posted after init
 * therefore run after the SDK has its app key. register and login also sign the account in to
 * hrsdk, and setDuration stores play time in PlayTimeManager directly on the caller's thread.
 */
package org.cocos2dx.javascript.api;

import android.util.Log;

import com.brasaren.api.hrsdk;
import com.brasaren.api.util.PropertiesUtil;
import com.reyun.tracking.sdk.Tracking;

import sdk.internal.core.common.PlayTimeManager;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.MyApplication;
import org.cocos2dx.javascript.util.TaskManager;

public class TrackManager {
    private static final String TAG = "TrackManager";
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance. The
     * second null check inside the lock stops two racing threads from each creating one.
     */
    private static volatile TrackManager manager;

    public static TrackManager getInstance() {
        if (manager == null) {
            synchronized (TrackManager.class) {
                if (manager == null) {
                    manager = new TrackManager();
                }
            }
        }
        return manager;
    }

    public void init() {
        Log.i(TAG, "init: ");
        try {
            TaskManager.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    String appkey = PropertiesUtil.getString(MyApplication.applicationContext, "config.properties", "TrackAppkey");

                    // 初始化并设置AppKey和渠道 (渠道接入方可随意命名)
                    Tracking.initWithKeyAndChannelId(MyApplication.applicationContext, appkey, "_default_");
                    // 设置调试模式
                    Tracking.setDebugMode(false);

                }
            });
        } catch (Exception e) {
            // Catches only failures while posting. Anything thrown inside run happens later on the
            // main thread, outside this try.
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * 注册成功时调用
     *
     * @param accountId 注册成功的账户ID，必填
     */
    public void register(String accountId) {
        Log.i(TAG, "register: ");
        TaskManager.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Tracking.setRegisterWithAccountID(accountId);
                // accountId must be a decimal string in int range. Otherwise parseInt throws
                // NumberFormatException on the main thread, after the Tracking call above has
                // already run.
                hrsdk.getInstance().login(AppActivity.appActivity, Integer.parseInt(accountId));
            }
        });
    }

    /**
     * 登录成功时调用
     *
     * @param accountId 登录成功的账户ID，必填
     */
    public void login(String accountId) {
        Log.i(TAG, "login: ");
        TaskManager.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Tracking.setLoginSuccessBusiness(accountId);
                // Same numeric rule as in register: a non-int accountId throws here after the
                // Tracking login call has run.
                hrsdk.getInstance().login(AppActivity.appActivity, Integer.parseInt(accountId));
            }
        });
    }

    /**
     * 设置自定义事件跟踪
     */
    public void setEvent(String evObj) {
        Log.i(TAG, "setEvent: ");
        TaskManager.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Tracking.setEvent(evObj);
            }
        });
    }

    public void setAdShow(String adId, String adType, String rewarded) {
        Log.i(TAG, "setAdShow: ");
        TaskManager.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Tracking.setAdShow(adId, adType, rewarded);
            }
        });
    }

    public void setAdClick(String adId, String adType) {
        Log.i(TAG, "setAdClick: ");
        TaskManager.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Tracking.setAdClick(adId, adType);
            }
        });
    }

    /**
     * 退出应用(记录活跃结束时间)
     */
    public void exitSdk() {
        Log.i(TAG, "exitSdk: ");
        TaskManager.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Tracking.exitSdk();
            }
        });
    }

    /**
     * Keeps the play time the game reports, which hrsdk.getPlayTime answers.
     */
    public void setDuration(long time) {
        PlayTimeManager.getInstance().setPlayTime(time);
    }

}
