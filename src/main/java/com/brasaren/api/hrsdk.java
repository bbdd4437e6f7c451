/*
 * Exposes the SDK through a lazily created singleton. Init stores the context and marks the
 * instance ready, and most ad, channel, guid and notch calls check that flag first, logging and
 * returning or throwing when it is false. Ad calls pass the listener stored by the matching setter
 * on to AdvManager. sendHRDataCenterEvent enriches a caller's map with game, guid, channel and a
 * random event id, signs it with an MD5 over sorted values, and posts it as JSON. Activation,
 * update checks and the more-games list are JSON POSTs built with OkHttp and handled
 * asynchronously by their callbacks.
 */
package com.brasaren.api;

import sdk.core.internal.common.UuidConstants;
import sdk.core.internal.common.update.ActivateCallback;
import sdk.core.internal.common.update.UpdateCheckCallback;
import sdk.core.internal.common.update.ActiveEventParams;
import sdk.core.internal.common.util.SdkUtils;
import sdk.internal.core.common.PlayTimeManager;
import advert.event.AdvEventCallback;
import advert.event.AdvEventSender;
import app.sdk.internal.adv.AdvManager;
import sdk.core.internal.adv.AdvDataManager;
import moregame.dialog.MoreGameCallback;
import moregame.dialog.MoreGameDialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.prefs.store.PrefsHelper;
import com.brasaren.api.SdkIO.manager.UUIDManager;
import com.brasaren.api.common.net.OkhttpNetwork;
import com.brasaren.api.listener.HRFullScreenVideoListener;
import com.brasaren.api.listener.HRInterstitialListener;
import com.brasaren.api.listener.HRRewardVideoListener;
import com.brasaren.api.listener.hrsdkListener;
import com.brasaren.api.util.ApkUtil;
import com.brasaren.api.util.DeviceUtil;
import com.brasaren.api.util.FilesUtil;
import com.brasaren.api.util.HRLogUtil;
import com.brasaren.api.util.KLog;
import com.brasaren.api.util.MD5Util;
import com.brasaren.api.util.MetaUtil;
import com.brasaren.api.util.PropertiesUtil;
import com.brasaren.api.util.ScreenUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class hrsdk {
    /**
     * Shared static context set by both init overloads; getNotchInScreenHeight, getChannel and
     * showMoreGame read it, so it must be set before they run.
     */
    public static Context context;
    /**
     * 声明一个静态的该类对象
     */
    public static volatile hrsdk instance;
    /**
     * True after init(Activity), or after init(Context, ...) with a non-null context; IsInit and
     * the guarded methods read it.
     */
    public boolean initialized = false;

    public HRInterstitialListener interstitialListener;
    public HRRewardVideoListener rewardVideoListener;
    public HRFullScreenVideoListener fullScreenVideoListener;

    /**
     * 获取单例对象实例
     *
     * @return hrsdk
     */
    public static hrsdk getInstance() {
        /**
         * 防止多线程重复创建对象
         */
        if (instance == null) {
            // Double-checked locking: the volatile field makes a fully built instance visible to
            // other threads, and the second null check inside the lock stops two threads that both
            // saw null from creating two instances.
            synchronized (hrsdk.class) {
                if (instance == null) {
                    instance = new hrsdk();
                }
            }
        }
        return instance;
    }

    public boolean IsInit() {
        return initialized;
    }

    /**
     * Mutates the caller's map in place: game, guid, channel and sign are always set, event_id
     * only when absent, and openid and user_register_time only when their prefs are non-empty.
     * HRApplication.Application must already be set, since config and metadata are read through
     * it. With no HRDataCenterEventUrl in config.properties, nothing is sent.
     */
    public void sendHRDataCenterEvent(HashMap<String, Object> hashMap) {
        String url = PropertiesUtil.getString(HRApplication.Application, "config.properties", "HRDataCenterEventUrl");
        if (TextUtils.isEmpty(url)) {
            KLog.e("=====================================数据中心打点HRDataCenterEventUrl is empty=================================================");
            return;
        }
        KLog.e("sendEvent:" + url);
        hashMap.put("game", ApkUtil.getModuleName(HRApplication.Application));

        if (!hashMap.containsKey("event_id")) {
            String eventId = "";
            // Builds an 18-character id with each character picked from the 60-character alphabet;
            // floor(random * 60) yields indices 0 to 59.
            for (int i = 0; i < 18; i++) {
                eventId += "1234567890abcdefghijkmnpqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ".charAt((int) Math.floor(Math.random() * 60));
            }
            hashMap.put("event_id", eventId);
        }

        if (!TextUtils.isEmpty((CharSequence) PrefsHelper.get("openid"))) {
            hashMap.put("openid", PrefsHelper.get("openid"));
        }
        if (!TextUtils.isEmpty((CharSequence) PrefsHelper.get("user_register_time"))) {
            hashMap.put("user_register_time", PrefsHelper.get("user_register_time"));
        }

        hashMap.put("guid", UuidConstants.guid);
        String channel = (String) PrefsHelper.get("channel");
        // The channel from preferences wins; the manifest metadata HRChannel is the fallback when
        // the pref is empty or missing.
        channel = TextUtils.isEmpty(channel) ? MetaUtil.getInstance().getMetaStrOfApplication(HRApplication.Application, "HRChannel") : channel;
        hashMap.put("channel", channel);
        String appKey = MetaUtil.getInstance().getMetaStrOfApplication(HRApplication.Application, "HRDataCenterEventAppKey");
        hashMap.put("appkey", appKey);

        // The sign input is the values concatenated in ascending key order with no separators,
        // appkey included. Example: appkey=K, channel=c, event_id=e, game=g, guid=u sorts to
        // appkey, channel, event_id, game, guid and gives "Kcegu"; a null value is appended as
        // "null".
        String[] keys = hashMap.keySet().toArray(new String[0]);
        Arrays.sort(keys);
        StringBuilder signBuilder = new StringBuilder();
        for (String key : keys) {
            signBuilder.append(hashMap.get(key));
        }
        // appkey takes part in the hash but is removed from the sent data; sign is added after
        // hashing, so it is not part of its own input.
        hashMap.remove("appkey");
        String sign = MD5Util.getStrMD5(signBuilder.toString());
        KLog.e(sign);
        hashMap.put("sign", sign);

        String data = SdkUtils.toJsonString(hashMap);
        KLog.e("HRDataCenterEvent-sendEvent: " + data);
        // Posting is asynchronous; AdvEventCallback handles the response.
        OkhttpNetwork.PostJsonStr(url, data, new AdvEventCallback());
    }

    /**
     * 初始化SDK
     *
     * @param context  context
     * @param testMode testMode
     */
    public void init(Context context, boolean testMode, hrsdkListener initListener) {
        // initialized is set before the null check, so a null context leaves it false. Prefs are
        // still cleared and SaveSdcard still runs before the failure is reported.
        initialized = context != null;
        hrsdk.context = context;
        //清空productIdList
        PrefsHelper.put("productIdList", "");
        //准备sdcard卡资源
        UUIDManager.SaveSdcard();

        if (context == null) {
            if (initListener != null) {
                initListener.onFail("init fail,because context null !");
            }
            HRLogUtil.e("init context null !");
            return;
        }
        // Calls AdvDataManager.getInstance() only for its side effect; the result is not kept.
        AdvDataManager.getInstance();
        if (initListener != null) {
            initListener.onSuccess();
        }
    }



    /**
     * 初始化SDK，并在1秒后提交激活信息
     *
     * @param activity activity
     */
    public void init(Activity activity) {
        // Unlike the Context overload, this sets initialized without a null check and stores the
        // Activity, which getNotchInScreenHeight later casts back to Activity.
        initialized = true;
        hrsdk.context = activity;
        //清空productIdList
        PrefsHelper.put("productIdList", "");
        //准备sdcard卡资源
        UUIDManager.SaveSdcard();
        AdvDataManager.getInstance();

        // Activation runs once, 1000 ms later, on a Timer thread that then ends. It is skipped
        // when the pref "guidneedcommit" is already true. The exception for a URL that does not
        // start with "http" is thrown on that thread, not to the caller.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                timer.cancel();
                boolean activated = PrefsHelper.getBoolean("guidneedcommit", Boolean.FALSE);
                if (!activated) {
                    String requestUrl = PropertiesUtil.getString(activity, "config.properties", "ActivateUrl");
                    if (!requestUrl.startsWith("http")) {
                        throw new IllegalArgumentException("url链接错误");
                    }

                    String module = ApkUtil.getAppName(activity);
                    String channel = MetaUtil.getInstance().getMetaStrOfApplication(activity, "HRChannel");
                    // A JSONException while filling the body is only logged, and whatever fields
                    // were already added are still sent.
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("game", module);
                        jsonObject.put("channel", channel);
                        jsonObject.put("system", "android");
                        JSONObject jsonObjectDeviceInfo = new JSONObject();
                        jsonObjectDeviceInfo.put("imei", DeviceUtil.getImei(activity));
                        jsonObjectDeviceInfo.put("imsi", DeviceUtil.getIMSI(activity));
                        jsonObjectDeviceInfo.put("oaid", DeviceUtil.getOaid());
                        jsonObjectDeviceInfo.put("guid", UUIDManager.uuid);
                        jsonObject.put("deviceInfo", jsonObjectDeviceInfo);
                    } catch (JSONException e) {
                        HRLogUtil.e("UpdateManager,JSONException: " + e.getMessage());
                    }

                    long timeout = 5;
                    // Only the connect timeout is set, to 5 seconds, and a new client is built for
                    // each request.
                    OkHttpClient httpClient = new OkHttpClient.Builder()
                            .connectTimeout(timeout, TimeUnit.SECONDS)
                            .build();
                    RequestBody requestBodyPost = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
                    Request request = new Request.Builder().post(requestBodyPost)
                            .url(requestUrl)
                            .build();
                    //new call
                    Call call = httpClient.newCall(request);
                    //请求加入调度
                    call.enqueue(new ActivateCallback());
                }
            }
        }, 1000);
    }


    /**
     * The listener setters only store the reference; each ad call passes the field's current
     * value, which is null until the setter has run.
     */
    public void setRewardListener(@NonNull HRRewardVideoListener listener) {
        this.rewardVideoListener = listener;
    }

    public void setInterstitialListener(@NonNull HRInterstitialListener listener) {
        this.interstitialListener = listener;
    }

    public void setFullScreenVideoListener(@NonNull HRFullScreenVideoListener listener) {
        this.fullScreenVideoListener = listener;
    }

    /**
     * 展示插屏广告
     *
     * @param context context
     */
    public void showInterstitialAdv(Context context) {
        // Each ad load and show method below follows the same rule: without a successful init it
        // logs and returns without calling AdvManager.
        if (!IsInit()) {
            HRLogUtil.e("未调用init或者init失败");
            return;
        }
        AdvManager.showInterstitial(context, interstitialListener);
    }

    /**
     * 加载激励视频广告
     *
     * @param context context
     */
    public void loadRewardVideo(Context context) {
        if (!IsInit()) {
            HRLogUtil.e("未调用init或者init失败");
            return;
        }
        AdvManager.loadRewardVideo(context, rewardVideoListener);
    }

    /**
     * 展示激励视频广告
     *
     * @param context context
     */
    public void showRewardVideo(Context context) {
        if (!IsInit()) {
            HRLogUtil.e("未调用init或者init失败");
            return;
        }
        AdvManager.showRewardVideo(context, rewardVideoListener);
    }

    /**
     * 加载插屏广告
     *
     * @param context context
     */
    public void loadInterstitialAdv(Context context) {
        if (!IsInit()) {
            HRLogUtil.e("未调用init或者init失败");
            return;
        }
        AdvManager.loadInterstitial(context, interstitialListener);
    }

    /**
     * 加载全屏广告
     *
     * @param context context
     */
    public void loadFullScreenVideo(Context context) {
        if (!IsInit()) {
            HRLogUtil.e("未调用init或者init失败");
            return;
        }
        AdvManager.loadFullScreenVideo(context, fullScreenVideoListener);
    }

    /**
     * 展示全屏广告
     *
     * @param context context
     */
    public void showFullScreenVideo(Context context) {
        if (!IsInit()) {
            HRLogUtil.e("未调用init或者init失败");
            return;
        }
        AdvManager.showFullScreenVideo(context, fullScreenVideoListener);
    }

    /**
     * 根据参数选择对应类型的推荐游戏
     *
     * @param activity JAVA需要强转为Activity
     * @param type     type 1、2、3
     */
    public void showRecommendedGame(Activity activity, int type) {
        // There is no init check here; only types 1, 2 and 3 open something, and any other value
        // just logs.
        switch (type) {
            case 1:
                AdvManager.showGameDialog(activity);
                break;
            case 2:
                AdvManager.showMoreGames(activity);
                break;
            case 3:
                AdvManager.showMoreGamesDialog(activity);
                break;
            default:
                HRLogUtil.e("暂未有该类型的广告，请调用1、2、3");
                break;
        }
    }

    /**
     * Needs init. It stores userId under the key userId in the "hrsdk" preferences file (mode 0 is
     * MODE_PRIVATE), written asynchronously by apply.
     */
    public void login(Context activity, int userId) {
        if (!initialized) {
            HRLogUtil.e("your not call init！！！！！！");
            return;
        }
        SharedPreferences settings = activity.getSharedPreferences("hrsdk", 0);

        // 按值的类型写入userId
        Integer value = userId;
        SharedPreferences.Editor editor = settings.edit();
        if ((Object) value instanceof String) {
            editor.putString("userId", (String) (Object) value);
        } else if ((Object) value instanceof Long) {
            editor.putLong("userId", (Long) (Object) value);
        } else if ((Object) value instanceof Boolean) {
            editor.putBoolean("userId", (Boolean) (Object) value);
        } else if ((Object) value instanceof Float) {
            editor.putFloat("userId", (Float) (Object) value);
        } else if (value instanceof Integer) {
            editor.putInt("userId", value);
        }
        editor.apply();
    }

    /**
     * The play time the game last reported through TrackIO.setDuration.
     */
    public int getPlayTime() {
        // The long play time is narrowed to int, keeping only its low 32 bits.
        return (int) PlayTimeManager.getInstance().getPlayTime();
    }


    /**
     * Throws when not initialized. Returns the status bar height in pixels only when ScreenUtil
     * reports a notch, and 0 otherwise. Any exception, such as a context that is not an Activity
     * or a missing dimension resource, is printed and also gives 0.
     */
    public int getNotchInScreenHeight() {
        if (!initialized) {
            throw new IllegalArgumentException("your not call init！");
        }
        int notchHeight = 0;
        try {
            Activity currentActivity = ((Activity) context);
            if (ScreenUtil.hasNotchInScreen(currentActivity)) {
                @SuppressLint("InternalInsetResource")
                int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
                notchHeight = context.getResources().getDimensionPixelSize(resourceId);
            } else {
                notchHeight = 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return notchHeight;
    }


    /**
     * 获取渠道
     *
     * @return String
     */
    public String getChannel() {
        // getChannel and getGUID throw instead of logging when init has not run. The channel comes
        // straight from manifest metadata, unlike sendHRDataCenterEvent, which prefers the pref.
        if (!initialized) {
            throw new IllegalArgumentException("your not call init！");
        }
        return MetaUtil.getInstance().getMetaStrOfApplication(context, "HRChannel");
    }

    /**
     * 获取GUID
     *
     * @return String
     */
    public String getGUID() {
        if (!initialized) {
            throw new IllegalArgumentException("your not call init！");
        }
        // Returns UUIDManager.uuid, not the UuidConstants.guid that HRApplication loads from its
        // file; checkUpdate sends both.
        return UUIDManager.uuid;
    }

    public String getTrackingDeviceId() {
        // Looks up a tracking SDK's device id by reflection; a null result and an empty string
        // both give "".
        Object result = SdkUtils.invokeMethodByName("com.reyun.tracking.sdk.Tracking", "getDeviceId", null, null);
        String deviceId = result == null ? "" : (String) result;
        return TextUtils.isEmpty(deviceId) ? "" : deviceId;
    }

    public String getSdkVersion() {
        return "1.1.0";
    }

    public void showMoreGame() {
        if (!initialized) {
            throw new IllegalArgumentException("your not call init！");
        }
        // Creates the shared MoreGameDialog once with double-checked locking, then posts the game
        // name to MoreGameUrl; MoreGameCallback is given the dialog and the context.
        if (MoreGameDialog.instance == null) {
            synchronized (MoreGameDialog.class) {
                if (MoreGameDialog.instance == null) {
                    MoreGameDialog.instance = new MoreGameDialog();
                }
            }
        }
        MoreGameDialog moreGameDialog = MoreGameDialog.instance;
        Context currentContext = hrsdk.context;
        String requestUrl = PropertiesUtil.getString(currentContext, "config.properties", "MoreGameUrl");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("game", ApkUtil.getModuleName(currentContext));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        long timeout = 5;
        OkHttpClient httpClient = new OkHttpClient.Builder()
                .connectTimeout(timeout, TimeUnit.SECONDS)
                .build();
        RequestBody requestBodyPost = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
        // OkHttp's url() throws on the caller's thread when MoreGameUrl is not a valid http or
        // https URL, before any request is made.
        Request request = new Request.Builder().post(requestBodyPost)
                .url(requestUrl)
                .build();
        Call call = httpClient.newCall(request);
        call.enqueue(new MoreGameCallback(moreGameDialog, currentContext));
    }

    /**
     * Sends game and channel, and the callback receives the version and module. With isActivate,
     * the data-center and activation events fire first and device info is added.
     */
    public void checkUpdate(Context activity, boolean isActivate) {
        String requestUrl = PropertiesUtil.getString(activity, "config.properties", "ActivateUrl");
        int version = MetaUtil.getInstance().getMetaIntOfApplication(activity, "PackVersion");
        String module = ApkUtil.getAppName(activity);
        String channel = MetaUtil.getInstance().getMetaStrOfApplication(activity, "HRChannel");

        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("game", module);
            jsonObject.put("channel", channel);
            // With isActivate, both events are sent before the request is even built, so they go
            // out even if the update request later fails.
            if (isActivate) {
                hrsdk.getInstance().sendHRDataCenterEvent(new ActiveEventParams());
                AdvEventSender.sendActivateEvent(activity);
                JSONObject jsonObjectDeviceInfo = new JSONObject();
                jsonObjectDeviceInfo.put("imei", DeviceUtil.getImei(activity));
                jsonObjectDeviceInfo.put("imsi", DeviceUtil.getIMSI(activity));
                jsonObjectDeviceInfo.put("oaid", DeviceUtil.getOaid());
                jsonObjectDeviceInfo.put("androidId", DeviceUtil.getAndroidId(activity));
                jsonObjectDeviceInfo.put("osVersion", DeviceUtil.getOsVersion());
                jsonObjectDeviceInfo.put("model", DeviceUtil.getModel());
                // Saving UUIDManager.uuid to hrsdk_files_tool means HRApplication reads it as
                // UuidConstants.guid on the next launch; CacheGuid below still carries the value
                // loaded at this launch.
                if (UUIDManager.uuid != null && !UUIDManager.uuid.isEmpty()) {
                    FilesUtil.SaveData(activity, "hrsdk_files_tool", UUIDManager.uuid);
                }
                jsonObjectDeviceInfo.put("guid", UUIDManager.uuid);
                jsonObjectDeviceInfo.put("CacheGuid", UuidConstants.guid);
                jsonObjectDeviceInfo.put("version", version);
                jsonObjectDeviceInfo.put("trackId", SdkUtils.invokeMethodByName("com.reyun.tracking.sdk.Tracking", "getDeviceId", null, null));
                jsonObject.put("deviceInfo", jsonObjectDeviceInfo);
            }
        } catch (JSONException e) {
            HRLogUtil.e("UpdateManager,JSONException: " + e.getMessage());
        }

        KLog.e(requestUrl + "->" + jsonObject.toString());
        long timeout = 5;
        OkHttpClient httpClient = new OkHttpClient.Builder()
                .connectTimeout(timeout, TimeUnit.SECONDS)
                .build();
        RequestBody requestBodyPost = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
        Request request = new Request.Builder().post(requestBodyPost)
                .url(requestUrl)
                .build();
        //new call
        Call call = httpClient.newCall(request);
        //请求加入调度
        call.enqueue(new UpdateCheckCallback(activity, isActivate, module, version));
    }

}
