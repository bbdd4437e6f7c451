/*
 * Handles the download button of one type-2 ad. It shows a busy label and reports click event 1
 * when the ad has both product and ad ids. When a url exists, it downloads the APK into the
 * hrDownload cache folder through OkhttpNetwork. At progress 100 it installs the file through
 * ApkUtil and reports event 2; on error it re-enables the button with its 下载 label.
 */
package app.adv;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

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
 * 类型2广告下载按钮点击监听
 */
public class AdvType2ButtonDownloadListener implements View.OnClickListener {
    public final AdvType2Activity activity;
    public final Button button;
    /**
     * A raw list whose elements are cast to AdvInfo on each read; position selects the ad this
     * button belongs to.
     */
    public final List infos;
    public final int position;

    @Override
    public void onClick(View v) {
        button.setEnabled(false);
        button.setTextSize(10);
        button.setText("正在下载...");

        String downloadUrl = ((AdvInfo)this.infos.get(position)).getUrl();
        String apkName = ((AdvInfo)this.infos.get(position)).getApkName();
        String gameName = ((AdvInfo)this.infos.get(position)).getName();
        // The file is named after the ad's APK name inside the hrDownload cache folder, so ads
        // sharing an APK name share a file.
        final File apkFile = new File(FileUtil.getCacheDir(activity.context, "hrDownload"), apkName);

        final String productId=((AdvInfo)this.infos.get(position)).getProductId();
        final String advId= ((AdvInfo)this.infos.get(position)).getAdvId();
        final String planId= ((AdvInfo)this.infos.get(position)).getPlanId();
        if(!TextUtils.isEmpty(productId) && !TextUtils.isEmpty(advId)){
            AdvEventSender.sendEvent(this.activity.context, productId,advId,planId,1,gameName);
        }
        if (!TextUtils.isEmpty(downloadUrl)) {
            OkhttpNetwork.DownloadFile(downloadUrl, apkFile, new DownloadListener() {
                @Override
                public void onProgress(int progress) {
                    // Only a report of exactly 100 triggers the install and event 2; lower values
                    // leave the busy label in place.
                    if (progress == 100) {
                        ApkUtil.installApk(activity.context, activity.context.getPackageName() + ".hrFileProvider", apkFile);
                        AdvEventSender.sendEvent(activity.context, productId,advId,planId,2,gameName);
                    }
                }

                @Override
                public void onError(String error) {
                    // button.post runs the reset on the view's UI thread, whatever thread delivers
                    // the error.
                    button.post(() -> {
                        button.setEnabled(true);
                        button.setText("下载");
                    });
                }
            });
        }
    }

    public AdvType2ButtonDownloadListener(AdvType2Activity activity, Button button, List infos, int position) {
        this.activity = activity;
        this.button = button;
        this.infos = infos;
        this.position = position;
    }
}
