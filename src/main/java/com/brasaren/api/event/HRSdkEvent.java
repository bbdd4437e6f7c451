/*
 * Builds JSON event payloads and posts them to an endpoint read from config.properties, reporting
 * the outcome only through the log. sendAppLaunchEvent and sendHRSdkInit each fill an object with
 * the cache id, pack version and device fields from addPublicData, then hand it to
 * onSendSpecialEvent. onSendSpecialEvent wraps the payload as {"event": name, "info": payload} and
 * passes it to OkhttpNetwork.PostJsonStr with a callback. Nothing is returned to callers, so a
 * dropped or failed event is invisible to them.
 */
package com.brasaren.api.event;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.brasaren.api.common.net.OkhttpNetwork;
import com.brasaren.api.util.DeviceUtil;
import com.brasaren.api.util.KLog;
import com.brasaren.api.util.MetaUtil;
import com.brasaren.api.util.PropertiesUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class HRSdkEvent {
    public static final String TAG = "HRSdkEvent";

    /**
     * Adds device identifiers, model, OS version and channel to the given object. A JSONException
     * from put propagates, leaving the keys added before it in place.
     */
    public static void addPublicData(Context context, JSONObject jsonObject) throws JSONException {
        String channel = MetaUtil.getInstance().getMetaStrOfApplication(context, "HRChannel");
        jsonObject.put("imei", DeviceUtil.getImei(context));
        jsonObject.put("oaid", DeviceUtil.getOaid());
        jsonObject.put("androidId", DeviceUtil.getAndroidId(context));
        jsonObject.put("model", DeviceUtil.getModel());
        jsonObject.put("osVersion", DeviceUtil.getOsVersion());
        jsonObject.put("channel", channel);
    }

    public static void onSendSpecialEvent(final Context context, final String eventName, JSONObject info) {
        String url = PropertiesUtil.getString(context, "config.properties", "SpecialEventURL");
        // With no SpecialEventURL property the event is dropped silently, which turns both senders
        // into no-ops.
        if(TextUtils.isEmpty(url))
            return;

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("event", eventName);
            jsonObject.put("info", info);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        KLog.e(jsonObject.toString());

        KLog.e("AdvEvent->onSendEvent->" + url + "->" + jsonObject.toString());
        OkhttpNetwork.PostJsonStr(url, jsonObject.toString(), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG, "onFailure: " + e.getMessage());
            }

            @Override
            public void onResponse(final Call call, final Response response) throws IOException {
                // The body is read once as a string and only logged; the HTTP status is not
                // checked, so error responses are logged the same way as successes.
                String content = response.body().string();
                if (content != null) {
                    Log.i(TAG, "content: " + content);
                }
            }
        });
    }

    public static void sendAppLaunchEvent(Context context, String cacheGuid) {
        Log.i(TAG, "sendAppLaunchEvent: ");
        JSONObject jsonObject = new JSONObject();
        // For the key PackVersion, MetaUtil returns AdCacheConfig.packVersion instead of a
        // manifest value.
        int packVersion = MetaUtil.getInstance().getMetaIntOfApplication(context, "PackVersion");
        try {
            jsonObject.put("CacheGuid", cacheGuid);
            jsonObject.put("version", packVersion);
            addPublicData(context, jsonObject);
        } catch (JSONException jsonException) {
            Log.e(TAG, "sendAppLaunchEvent : " + jsonException.getMessage());
        }
        // Sent even if a put above failed, so the payload may be partial.
        onSendSpecialEvent(context, "AppLaunchEvent", jsonObject);
    }

    public static void sendHRSdkInit(final Context context, String cacheGuid) {
        Log.i(TAG, "sendHRSdkInit: ");
        JSONObject jsonObject = new JSONObject();
        int packVersion = MetaUtil.getInstance().getMetaIntOfApplication(context, "PackVersion");
        String channel = MetaUtil.getInstance().getMetaStrOfApplication(context, "HRChannel");
        try {
            jsonObject.put("CacheGuid", cacheGuid);
            jsonObject.put("version", packVersion);
            // addPublicData writes channel again from the same lookup, so this value is
            // overwritten with an equal one.
            jsonObject.put("channel", channel);
            addPublicData(context, jsonObject);
        } catch (JSONException jsonException) {
            Log.e(TAG, "sendHRSdkInit : " + jsonException.getMessage());
        }
        onSendSpecialEvent(context, "initCallBack", jsonObject);
    }
}
