/*
 * Runs as a TimerTask whose run posts the game name and channel as JSON to AdvUrl plus
 * /getAdvList, and the same object is the OkHttp callback. onResponse parses the data array into
 * AdvInfo objects and files each one into the manager's list for its advType. Types 1 to 5 also
 * add a true flag to the matching static flag list, types 1 to 3 also start downloads of both
 * icons, and type 6 keeps only the ad id.
 */
package sdk.core.internal.adv;

import android.content.Context;

import com.brasaren.api.HRApplication;
import com.brasaren.api.bean.AdvInfo;
import com.brasaren.api.common.net.OkhttpNetwork;
import com.brasaren.api.util.ApkUtil;
import com.brasaren.api.util.HRLogUtil;
import com.brasaren.api.util.MetaUtil;
import com.brasaren.api.util.PropertiesUtil;
import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import sdk.core.internal.net.DownloadListener;

/**
 * Fetches the ad list once for the data manager and files each ad by its advType.
 */
public class AdvListTask extends TimerTask implements Callback {
    public final AdvDataManager manager;

    public AdvListTask(AdvDataManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        Context context = HRApplication.Application;
        JSONObject body = new JSONObject();
        try {
            body.put("game", ApkUtil.getModuleName(context));
            body.put("channel", MetaUtil.getInstance().getMetaStrOfApplication(context, "HRChannel"));
        } catch (JSONException e) {
            HRLogUtil.e("getAdvList," + e.getMessage());
        }
        String url = PropertiesUtil.getString(context, "config.properties", "AdvUrl") + "/getAdvList";
        OkhttpNetwork.PostJsonStr(url, body.toString(), this);
    }

    @Override
    public void onFailure(Call call, IOException e) {
        HRLogUtil.e("getAdvList onFailure: " + e.getMessage());
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // string() reads the whole body; an IOException here goes back to OkHttp rather than into
        // the catch below.
        String str = response.body().string();
        try {
            JSONObject json = new JSONObject(str);
            // Success is judged by this code string, not by the HTTP status; any other code is
            // logged and nothing is filed.
            if (!"操作成功".equals(json.optString("code"))) {
                HRLogUtil.e("getAdvList: " + json.optString("code"));
                return;
            }
            // An error here or while filing, such as a missing data array, is caught below, so ads
            // filed before the failing one stay filed.
            AdvInfo[] infos = new Gson().fromJson(json.getJSONArray("data").toString(), AdvInfo[].class);
            for (AdvInfo info : infos) {
                file(info);
            }
        } catch (Exception e) {
            HRLogUtil.e("getAdvList exception : " + e.getMessage());
        }
    }

    private void file(AdvInfo info) {
        // For types 1 to 5 an ad and its flag are added together, so the two lists grow in step.
        switch (info.getAdvType()) {
            case 1:
                fileWithIcons(info, manager.type1Ads, AdvDataManager.type1Flags);
                break;
            case 2:
                fileWithIcons(info, manager.type2Ads, AdvDataManager.type2Flags);
                break;
            case 3:
                fileWithIcons(info, manager.type3Ads, AdvDataManager.type3Flags);
                break;
            case 4:
                manager.interstitialAds.add(info);
                AdvDataManager.interstitialFlags.add(true);
                break;
            case 5:
                manager.fullScreenAds.add(info);
                AdvDataManager.fullScreenFlags.add(true);
                break;
            case 6:
                // Type 6 keeps only its id, and no flag is added.
                manager.rewardAdIds.add(info.getAdvId());
                break;
            default:
                // Unknown types are logged and dropped.
                HRLogUtil.e("getAdvList: unknown advType " + info.getAdvType());
        }
    }

    /** The recommended-games ads show their icons from files, which are fetched here. */
    private void fileWithIcons(AdvInfo info, List<AdvInfo> list, List<Boolean> flags) {
        // A failed download is only logged; the ad is filed either way.
        download(info.getIcon(), info.getIconPath());
        download(info.getBigIcon(), info.getBigIconPath());
        list.add(info);
        flags.add(true);
    }

    private void download(String url, File dest) {
        OkhttpNetwork.DownloadFile(url, dest, new DownloadListener() {
            @Override
            public void onProgress(int percent) {
            }

            @Override
            public void onError(String error) {
                HRLogUtil.e("getAdvList icon: " + error);
            }
        });
    }
}
