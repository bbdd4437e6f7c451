/*
 * Handles the OkHttp response of a single-ad lookup for a reward video. A network failure or a
 * non-success code is forwarded to the HRRewardVideoListener as a load failure. On success, the
 * body is parsed with Gson into AdvByIdBean and copied into a new AdvInfo. That AdvInfo is
 * appended to AdvManager.rewardAds and passed to AdvManager.downloadRewardVideo together with the
 * listener. Any exception while parsing or building is caught and reported as a load failure too.
 */
package app.adv;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.brasaren.api.bean.AdvByIdBean;
import com.brasaren.api.bean.AdvInfo;
import com.brasaren.api.bean.AdvInfoBean;
import com.brasaren.api.listener.HRRewardVideoListener;
import com.brasaren.api.util.HRLogUtil;

import java.io.IOException;

import app.sdk.internal.adv.AdvManager;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * 激励视频广告回调
 */
public final class AdvInfoCallback implements Callback {
    public final HRRewardVideoListener listener;
    public final Context context;

    public AdvInfoCallback(HRRewardVideoListener listener, Context context) {
        this.listener = listener;
        this.context = context;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        if (this.listener != null) {
            // Transport failures carry the fixed code 40004 ahead of the exception message; a null
            // listener means nobody is told.
            this.listener.onRewardVideoLoadFailed("code : 40004,msg : " + e.getMessage());
        }
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // The body can be read only once, so it is kept in a local for logging and parsing.
        String body = response.body().string();
        Log.i("AdvManager", "str: " + body);
        try {
            Gson gson = new Gson();
            AdvByIdBean result = gson.fromJson(body, AdvByIdBean.class);
            String code = result.getCode();
            // Success is signalled by the 操作成功 text in the code field; any other value is passed
            // to the listener unchanged.
            if (code.equals("操作成功")) {
                AdvInfoBean data = result.getData();
                // planId is set to null for ads fetched this way; the other fields are copied from
                // the response data.
                AdvInfo.Builder builder = new AdvInfo.Builder()
                        .advId(data.get_id())
                        .planId(null)
                        .bigIcon(data.getBigIcon())
                        .icon(data.getIcon())
                        .introduction(data.getIntroduction())
                        .name(data.getName())
                        .url(data.getUrl())
                        .productId(data.getProductId())
                        .advType(data.getAdvType())
                        .sort(data.getSort())
                        .md5(data.getMd5())
                        .packageName(data.getPackageName())
                        .videosUrl(data.getVideosUrl())
                        .closeTime(data.getCloseTime())
                        .frequency(data.getFrequency());
                AdvInfo info = builder.build();
                // Added to the shared list before downloading starts, so the ad is listed even if
                // the download later fails.
                AdvManager.rewardAds.add(info);//广告对象
                AdvManager.downloadRewardVideo(this.context, info, this.listener);
            } else {
                if (this.listener != null) {
                    this.listener.onRewardVideoLoadFailed(code);
                }
            }
        } catch (Exception e) {
            // A null code or data in the parsed body throws inside the try and is reported here as
            // a load failure.
            e.printStackTrace();
            HRLogUtil.e("getAdvInfoById exception : " + e.getMessage());
            if (this.listener != null) {
                this.listener.onRewardVideoLoadFailed("getAdvInfoById exception : " + e.getMessage());
            }
        }
    }
}
