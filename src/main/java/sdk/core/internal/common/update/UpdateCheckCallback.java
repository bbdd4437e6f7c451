/*
 * OkHttp callback for a version-check request that reports each outcome to the JS layer through
 * SdkUtils.callJsFunction. A transport failure or an unparsable body sends checkUpdateFailedCB.
 * onResponse reads the JSON body and branches on its code field, and only the success code goes on
 * to compare the dotted remote version with currentVersion. A newer version sends
 * forceUpdateCallBack('0') and posts an UpdateDialogRunnable through MainHandlerHolder's handler,
 * while an equal or older one sends forceUpdateCallBack('1').
 */
package sdk.core.internal.common.update;

import android.content.Context;

import com.brasaren.api.util.HRLogUtil;
import com.brasaren.api.util.KLog;

import java.io.IOException;

import sdk.core.internal.common.util.SdkUtils;
import sdk.core.internal.adv.MainHandlerHolder;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public final class UpdateCheckCallback implements Callback {
    /**
     * When true, checkCallBack() goes to JS for any code value, before any other result is sent.
     */
    public final boolean notifyCallback;
    public final String apkNamePrefix;
    /**
     * This is compared with the remote version's digits joined together, for example 123 for
     * 1.2.3.
     */
    public final int currentVersion;
    public final Context context;

    public UpdateCheckCallback(Context context, boolean notifyCallback, String apkNamePrefix, int currentVersion) {
        this.context = context;
        this.notifyCallback = notifyCallback;
        this.apkNamePrefix = apkNamePrefix;
        this.currentVersion = currentVersion;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        // A transport failure, such as no connection, ends with only checkUpdateFailedCB reaching
        // JS.
        KLog.e("onFailure: " + e.getMessage());
        HRLogUtil.e("UpdateManager,onFailure: " + e.getMessage());
        SdkUtils.callJsFunction(context, "cc.AnysdkMgr.checkUpdateFailedCB()");
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // string() reads the whole body. An IOException thrown here goes back to OkHttp and never
        // reaches checkUpdateFailedCB.
        String responseStr = response.body().string();
        KLog.e("onResponse:" + responseStr);
        JSONObject responseJson;
        try {
            responseJson = new JSONObject(responseStr);
            // If the body has no code field, nothing is sent to JS at all.
            if (!responseJson.has("code")) return;

            String code = responseJson.getString("code");
            // Only the success code breaks out to the version comparison below. Every other code,
            // known or not, sends forceUpdateCallBack('1') and returns.
            switch (code) {
                case "查询成功":
                    if (notifyCallback)
                        SdkUtils.callJsFunction(context, "cc.AnysdkMgr.checkCallBack()");
                    break;
                case "无历史版本":
                    if (notifyCallback)
                        SdkUtils.callJsFunction(context, "cc.AnysdkMgr.checkCallBack()");
                    SdkUtils.callJsFunction(context, "cc.AnysdkMgr.forceUpdateCallBack('1')");
                    HRLogUtil.e("UpdateManager,onResponse: 无历史版本");
                    return;
                case "版本查询错误":
                    if (notifyCallback)
                        SdkUtils.callJsFunction(context, "cc.AnysdkMgr.checkCallBack()");
                    SdkUtils.callJsFunction(context, "cc.AnysdkMgr.forceUpdateCallBack('1')");
                    HRLogUtil.e("UpdateManager,onResponse: 版本查询错误");
                    return;
                case "参数错误":
                    if (notifyCallback)
                        SdkUtils.callJsFunction(context, "cc.AnysdkMgr.checkCallBack()");
                    SdkUtils.callJsFunction(context, "cc.AnysdkMgr.forceUpdateCallBack('1')");
                    HRLogUtil.e("UpdateManager,onResponse: 参数错误");
                    return;
                default:
                    if (notifyCallback)
                        SdkUtils.callJsFunction(context, "cc.AnysdkMgr.checkCallBack()");
                    SdkUtils.callJsFunction(context, "cc.AnysdkMgr.forceUpdateCallBack('1')");
                    return;
            }
            try {
                // A missing version key or a non-numeric part such as 1.2a throws into the catch
                // below, which sends checkUpdateFailedCB.
                String remoteVerName = responseJson.getString("version");
                String[] nums = remoteVerName.split("\\.");
                StringBuilder ver = new StringBuilder();
                for (String num : nums)
                    ver.append(num);
                // The parts are concatenated, not weighted: 1.2.3 gives 123 and 1.10.0 gives 1100.
                // With currentVersion 120, both count as newer.
                int remoteVersionCode = Integer.parseInt(ver.toString());
                String apkName = apkNamePrefix + remoteVersionCode + ".apk";
                if (remoteVersionCode > currentVersion) {
                    SdkUtils.callJsFunction(context, "cc.AnysdkMgr.forceUpdateCallBack('0')");
                    //更新
                    String url = responseJson.optString("url");
                    // A missing url becomes an empty string, and a missing text falls back to the
                    // built-in message.
                    String text = responseJson.has("text") ? responseJson.getString("text") : "有新版本更新啦~";

                    // Only level 1 sets the static UpdateFlags.forceUpdate, and it does so before
                    // the dialog is posted. Any other level leaves the flag unchanged, so it may
                    // still be true from an earlier check.
                    if (responseJson.has("level") && 1 == responseJson.getInt("level")) {
                        UpdateFlags.forceUpdate = true;
                    }
                    // The dialog work is handed to MainHandlerHolder's handler rather than built
                    // on the OkHttp callback thread.
                    MainHandlerHolder.getInstance().handler.post(new UpdateDialogRunnable(context, url, text, remoteVerName, apkName));
                } else {
                    SdkUtils.callJsFunction(context, "cc.AnysdkMgr.forceUpdateCallBack('1')");
                }
            } catch (Exception e) {
                e.printStackTrace();
                HRLogUtil.e("UpdateManager,查询成功: " + e.getMessage());
                SdkUtils.callJsFunction(context, "cc.AnysdkMgr.checkUpdateFailedCB()");
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
            SdkUtils.callJsFunction(context, "cc.AnysdkMgr.checkUpdateFailedCB()");
        }
    }
}
