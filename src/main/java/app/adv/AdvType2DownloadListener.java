/*
 * Starts a download for the type-2 ad at the given position when its view is tapped. It reports
 * click event 1 when product and ad ids are present, and downloads the APK named by the ad into
 * the hrDownload cache folder when a url is set. At progress 100 it installs the file and reports
 * event 2. No view state changes, so each tap can start another download.
 */
package app.adv;

import android.text.TextUtils;
import android.view.View;

import com.brasaren.api.adv.AdvType2Activity;
import com.brasaren.api.bean.AdvInfo;
import com.brasaren.api.common.net.OkhttpNetwork;
import com.brasaren.api.util.ApkUtil;
import com.brasaren.api.util.FileUtil;

import java.io.File;
import java.util.List;

import advert.event.AdvEventSender;
import sdk.core.internal.net.DownloadListener;

/**
 * 类型2广告点击下载监听
 */
public class AdvType2DownloadListener implements View.OnClickListener {
    public final AdvType2Activity activity;
    public final List infos;
    public final int position;

    @Override
    public void onClick(View view) {
        String downloadUrl = ((AdvInfo)infos.get(position)).getUrl();
        String apkName = ((AdvInfo)infos.get(position)).getApkName();
        String gameName = ((AdvInfo)infos.get(position)).getName();
        String productId=((AdvInfo)infos.get(position)).getProductId();
        String advId= ((AdvInfo)infos.get(position)).getAdvId();
        final String planId= ((AdvInfo)infos.get(position)).getPlanId();

        // Same target path as the button listener for the same ad, so both write the same file.
        final File apkFile = new File(FileUtil.getCacheDir(activity.context, "hrDownload"), apkName);
        if(!TextUtils.isEmpty(productId) && !TextUtils.isEmpty(advId)){
            AdvEventSender.sendEvent(activity.context, productId,advId,planId,1,gameName);
        }
        if (!TextUtils.isEmpty(downloadUrl)){
            OkhttpNetwork.DownloadFile(downloadUrl, apkFile, new DownloadListener() {
                @Override
                public void onProgress(int percent) {
                    // 下载完成后安装
                    if (percent == 100) {
                        // The authority is the app package plus .hrFileProvider, e.g.
                        // com.example.app.hrFileProvider, which must match a FileProvider the app
                        // declares.
                        ApkUtil.installApk(activity.context, activity.context.getPackageName() + ".hrFileProvider", apkFile);
                        AdvEventSender.sendEvent(activity.context, productId,advId,planId,2,gameName);
                    }
                }

                @Override
                public void onError(String error) {

                }
            });
        }
    }

    public AdvType2DownloadListener(AdvType2Activity activity, List infos, int position) {
        this.activity = activity;
        this.infos = infos;
        this.position = position;
    }
}
