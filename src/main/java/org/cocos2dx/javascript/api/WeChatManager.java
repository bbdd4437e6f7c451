/*
 * Wraps the WeChat open SDK for sign-in, web-page sharing and OAuth token refresh behind one
 * lazily created instance. init must run first. It reads the app id from config.properties and
 * creates and registers api, which login and shareWXWebPage check for null and for an installed
 * client before use, and whose app id refreshToken puts in its URL. refreshToken sends an HTTP GET
 * off the main thread, and analysis turns the JSON reply into one call to the JavaScript
 * refreshTokenCb, for success or error.
 */
package org.cocos2dx.javascript.api;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.brasaren.api.util.PropertiesUtil;
import com.brasaren.api.util.ToastUtil;
import com.qmdmx.hr.HRSdkEvent;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.util.ResourceUtil;
import org.json.JSONException;
import org.json.JSONObject;

public class WeChatManager {
    private final String TAG = "WeChatManager";
    public IWXAPI api;
    private String WxAppid;
    private static volatile WeChatManager manager;

    public static WeChatManager getInstance() {
        if (manager == null) {
            synchronized (WeChatManager.class) {
                if (manager == null) {
                    manager = new WeChatManager();
                }
            }
        }
        return manager;
    }

    public void init(Activity activity) {
        WxAppid = PropertiesUtil.getString(activity, "config.properties", "WxAppid");
        //通过WXAPIFactory工厂，获取IWXAPI的实例
        api = WXAPIFactory.createWXAPI(activity, WxAppid, true);

        // 将该app注册到微信
        api.registerApp(WxAppid);
    }

    public void login(Activity activity) {
        // 判断是否安装了微信客户端
        if (api != null && api.isWXAppInstalled()) {
            HRSdkEvent.sendLoginEvent(activity);
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "wechat_sdk_demo_test";
            // sendReq hands the auth request to the installed WeChat app and returns. No result
            // comes back through this method.
            api.sendReq(req);
        } else {
            // Reached both when the client is missing and when init never ran. The user sees a
            // toast and an event reports the missing app.
            ToastUtil.showToast(activity, "请先安装微信");
            HRSdkEvent.sendWXNotInstallEvent(activity);
        }
    }

    public void shareWXWebPage(Activity activity, String serverUrl, String yqcode, String scene) {
        if (api != null && api.isWXAppInstalled()) {
            shareWebPage(api, activity, serverUrl, yqcode, scene);
        } else {
            ToastUtil.showToast(activity, "请先安装微信");
        }
    }

    private void shareWebPage(IWXAPI api, Context context, String serverUrl, String yqcode, String scene) {
        WXWebpageObject webpage = new WXWebpageObject();
        // serverUrl goes between the scheme and the query. yqcode is appended as is, without URL
        // encoding.
        webpage.webpageUrl = "http://" + serverUrl + "/?yqcode=" + yqcode;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = PropertiesUtil.getString(context, "config.properties", "ShareTitle");
        msg.description = PropertiesUtil.getString(context, "config.properties", "ShareDescription");
        // The launcher icon serves as the thumbnail; its id is looked up by name among this
        // package's mipmap resources.
        Bitmap thumb = BitmapFactory.decodeResource(context.getResources(), ResourceUtil.getIdentifier(context, "ic_launcher", "mipmap"));
        msg.thumbData = bmpToByteArray(thumb);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        req.scene = getShareType(scene);
        api.sendReq(req);
    }

    private byte[] bmpToByteArray(final Bitmap bmp) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 100 is ignored. The whole bitmap is written to
        // the in-memory stream.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    private String buildTransaction(final String type) {
        // Appends the current time in milliseconds to the type. For example, "webpage" at 1234 ms
        // gives "webpage1234". A null type yields just the digits.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    private int getShareType(String scene) {
        int shareType;
        // "1" selects the moments timeline, and "0" or any other value selects a chat session. A
        // null scene makes this string switch throw NullPointerException.
        switch (scene) {
            case "1":
                shareType = SendMessageToWX.Req.WXSceneTimeline;
                break;
            case "0":
            default:
                shareType = SendMessageToWX.Req.WXSceneSession;
        }
        return shareType;
    }

    public void refreshToken(String refresh_token) {
        // refresh_token is appended without URL encoding. The base URL comes from
        // config.properties.
        String url = PropertiesUtil.getString(AppActivity.appActivity, "config.properties", "WxApiUrl") + "/sns/oauth2/refresh_token?appid=" + WxAppid +
                "&grant_type=refresh_token" +
                "&refresh_token=" + refresh_token;

        Log.i(TAG, "refreshToken");
        OkHttpClient okHttpClient = new OkHttpClient();
        Request request = new Request.Builder()
                .url(url)
                .get()//默认就是GET请求，可以不写
                .build();
        Call call = okHttpClient.newCall(request);
        // Asynchronous; onResponse and onFailure run on an OkHttp worker thread, not the main
        // thread. A failure answers refreshTokenCb as an error with errcode -1.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG, "onFailure: " + e.getMessage());
                // On a network failure the exception message is JSON-quoted into an error object,
                // so analysis reports it the same way as a server error.
                analysis("{\"errcode\":\"-1\",\"errmsg\":" + JSONObject.quote(e.getMessage()) + "}");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                assert response.body() != null;
                // string() reads the whole body and closes it. The HTTP status is not checked, so
                // any body goes to analysis, and a body that is not JSON ends in the errcode -1
                // path.
                String responseData = response.body().string();

                analysis(responseData);
            }
        });
    }

    private void analysis(String responseData) {
        try {
            JSONObject jsonObject = new JSONObject(responseData);
            // An error response carries errcode; on success the three token fields are read, and a
            // missing one throws JSONException, answered as an error with errcode -1.
            if (jsonObject.has("errcode")) {
                String code = jsonObject.getString("errcode");//错误码
                String msg = jsonObject.getString("errmsg");//错误信息
                JSONObject data = new JSONObject();
                data.put("errcode", code);
                data.put("msg", msg);
                // For an error reply, the object sent to the script keeps the code under errcode
                // but carries errmsg under the key msg.
                HRSdkEvent.AndroidCallJs("cc.AnysdkMgr.refreshTokenCb('" + toJsLiteral(data.toString()) + "')");
            } else {
                String access_token = jsonObject.getString("access_token");//微信接口凭证
                String openid = jsonObject.getString("openid");//用户唯一标识
                String refresh_token = jsonObject.getString("refresh_token");//刷新凭证
                JSONObject data = new JSONObject();
                data.put("access_token", access_token);
                data.put("openid", openid);
                data.put("refresh_token", refresh_token);
                HRSdkEvent.AndroidCallJs("cc.AnysdkMgr.refreshTokenCb('" + toJsLiteral(data.toString()) + "')");
            }
        } catch (JSONException ex) {
            Log.e(TAG, "JSONException: " + ex.getMessage());
            // Re-enters with a built object that has both errcode and errmsg, so that pass takes
            // the error branch instead of recursing again.
            analysis("{\"errcode\":\"-1\",\"errmsg\":" + JSONObject.quote(ex.getMessage()) + "}");
        }
    }

    // 转义后可安全放入单引号包裹的JS字符串
    private String toJsLiteral(String text) {
        // Backslashes are doubled before quotes are escaped. In the other order, the backslash
        // added before each quote would itself be doubled, leaving the quote unescaped. Example:
        // a'b\c becomes a\'b\\c.
        return text.replace("\\", "\\\\").replace("'", "\\'");
    }
}
