/*
 * Builds signed event records and posts them as JSON to the AdvUrl setting from config.properties
 * followed by /addRecord. Each of the three senders gathers fields, sorts a key set, concatenates
 * the matching values in that order and takes MD5Util.getStrMD5 of the result as sign. sendEvent
 * and sendActivateEvent use the fixed lists EventKeyList and ActivateKeyList with AdvEventMap and
 * ActivateMap as value sources, while sendEventMap signs whatever keys the caller's map holds.
 * Every post is asynchronous and hands the response text to parseResponse.
 */
package advert.event;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.brasaren.api.common.net.OkhttpNetwork;
import com.brasaren.api.util.ApkUtil;
import com.brasaren.api.util.DeviceUtil;
import com.brasaren.api.util.HRLogUtil;
import com.brasaren.api.util.KLog;
import com.brasaren.api.util.MD5Util;
import com.brasaren.api.util.MetaUtil;
import com.brasaren.api.util.PropertiesUtil;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import sdk.core.internal.common.UuidConstants;
import sdk.core.internal.common.util.SdkUtils;

public class AdvEventSender {
    /**
     * Parses the text as JSON and reads code; the three listed error codes go to HRLogUtil.e,
     * while the success code, any other value or a missing code match no logging case. Malformed
     * JSON only prints a stack trace.
     */
    public static void parseResponse(String response) {
        KLog.e("response->" + response);
        try {
            JSONObject jsonObject = new JSONObject(response);
            String code = jsonObject.optString("code");
            switch (code) {
                case "操作成功":
                    break;
                case "参数错误":
                case "操作失败":
                case "签名错误":
                    HRLogUtil.e("AdvEvent " + code);
                    break;

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns after logging when context is null; no other argument is checked for null.
     */
    public static void sendEvent(Context context, String productId, String advId, String planId, int event, String name) {
        if (context == null) {
            HRLogUtil.e("context不能为空!!!");
            return;
        }
        String appKey = MetaUtil.getInstance().getMetaStrOfApplication(context, "HRAppKey");
        EventKeyList keyList = new EventKeyList(context);
        AdvEventMap keyMap = new AdvEventMap(context, productId, advId, appKey, planId, event, name);
        // The sign is the MD5 of all values concatenated in sorted key order
        StringBuilder builder = new StringBuilder();
        // Sorting gives advId, appkey, event, guid, imei, name, planId, productId, userId, with
        // imei absent when DeviceUtil.getImei returns null; for example advId a1 contributes first
        // and userId 0 last.
        Collections.sort(keyList);
        for (int i = 0; i < keyList.size(); i++) {
            // A null value, such as a null productId, is appended as the four letters null.
            builder.append(keyMap.get(keyList.get(i)));
        }

        String str = builder.toString();
        String sign = MD5Util.getStrMD5(str);
        JSONObject jsonData = new JSONObject();
        // If a put throws, the stack trace is printed and the fields added so far are still
        // posted.
        try {
            SharedPreferences sharedPreferences = context.getSharedPreferences("hrsdk", Context.MODE_PRIVATE);

            Object userId = sharedPreferences.getInt("userId", 0);//默认值0
            jsonData.put("userId", userId);
            if (DeviceUtil.getImei(context) != null)
                jsonData.put("imei", DeviceUtil.getImei(context));
            jsonData.put("productId", productId);
            jsonData.put("advId", advId);
            jsonData.put("planId", planId);
            jsonData.put("event", event);
            // The signed string includes appkey, but appkey is not among the posted fields.
            jsonData.put("sign", sign);
            jsonData.put("name", name);
            jsonData.put("guid", UuidConstants.guid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = PropertiesUtil.getString(context, "config.properties", "AdvUrl") + "/addRecord";
        KLog.e("AdvEvent->onSendEvent->" + url + "->" + jsonData.toString());
        // The call returns before the request finishes; both outcomes are only logged and nothing
        // is reported back to the caller.
        OkhttpNetwork.PostJsonStr(url, jsonData.toString(), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                HRLogUtil.e("AdvEvent onFailure: " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                assert response.body() != null;
                AdvEventSender.parseResponse(response.body().string());
            }
        });

    }

    /**
     * Adds imei when available, game, guid, userId and appkey to the caller's map in place, so map
     * must be non-null and writable, and caller entries with those names are overwritten.
     */
    public static void sendEventMap(Context context, HashMap<String, Object> map) {
        if (context == null) {
            HRLogUtil.e("context不能为空!!!");
            return;
        }
        if (DeviceUtil.getImei(context) != null) {
            map.put("imei", DeviceUtil.getImei(context));
        }
        String packageName = ApkUtil.getModuleName(context);
        map.put("game", packageName);
        map.put("guid", UuidConstants.guid);
        SharedPreferences sharedPreferences = context.getSharedPreferences("hrsdk", Context.MODE_PRIVATE);

        Object userId = sharedPreferences.getInt("userId", 0);//默认值0
        map.put("userId", userId);
        String appKey = MetaUtil.getInstance().getMetaStrOfApplication(context, "HRAppKey");
        map.put("appkey", appKey);
        // Keys are captured before sign is put, so sign never feeds its own hash; keys added by
        // the caller are signed too, in String natural order where uppercase letters sort before
        // lowercase.
        String[] keyList = map.keySet().toArray(new String[0]);
        Arrays.sort(keyList);
        StringBuilder stringBuilder = new StringBuilder();
        for (String s : keyList) {
            stringBuilder.append(map.get(s));
        }
        String str = stringBuilder.toString();
        KLog.e(str);
        String sign = MD5Util.getStrMD5(str);
        KLog.e(sign);
        map.put("sign", sign);
        String jsonStr = SdkUtils.toJsonString(map);
        String url = PropertiesUtil.getString(context, "config.properties", "AdvUrl") + "/addRecord";
        KLog.e("AdvEvent->onSendEvent->" + url + "->" + jsonStr);
        OkhttpNetwork.PostJsonStr(url, jsonStr, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                HRLogUtil.e("AdvEvent onFailure: " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                assert response.body() != null;
                AdvEventSender.parseResponse(response.body().string());
            }
        });

    }

    /**
     * Posts event 3 with the HRChannel meta value as code; returns without posting when context is
     * null or when guid or channel is null or empty.
     */
    public static void sendActivateEvent(Context context) {
        if (context == null) {
            HRLogUtil.e("context不能为空!!!");
            return;
        }
        String appKey = MetaUtil.getInstance().getMetaStrOfApplication(context, "HRAppKey");
        String guid = UuidConstants.guid;
        String channel = MetaUtil.getInstance().getMetaStrOfApplication(context, "HRChannel");
        if (TextUtils.isEmpty(guid) || TextUtils.isEmpty(channel)) return;
        ActivateKeyList keyList = new ActivateKeyList();
        ActivateMap keyMap = new ActivateMap(appKey, 3, channel, guid);
        StringBuilder builder = new StringBuilder();
        // The four keys are already in sorted order, so the signed string is appkey, channel, 3
        // and guid concatenated.
        Collections.sort(keyList);
        for (int i = 0; i < keyList.size(); i++) {

            builder.append(keyMap.get(keyList.get(i)));
        }
        String sign = MD5Util.getStrMD5(builder.toString());
        JSONObject jsonData = new JSONObject();
        try {
            jsonData.put("event", 3);
            jsonData.put("sign", sign);
            jsonData.put("guid", guid);
            jsonData.put("code", channel);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = PropertiesUtil.getString(context, "config.properties", "AdvUrl") + "/addRecord";
        KLog.e("AdvEvent->sendActivateEvent->" + url + "->" + jsonData.toString());
        OkhttpNetwork.PostJsonStr(url, jsonData.toString(), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                HRLogUtil.e("AdvEvent onFailure: " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                assert response.body() != null;
                AdvEventSender.parseResponse(response.body().string());
            }
        });
    }
}
