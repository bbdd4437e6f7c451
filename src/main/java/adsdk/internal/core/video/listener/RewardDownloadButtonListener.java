/*
 * Handles taps on the reward ad's download button: while it shows its start label, a tap switches
 * it to an in-progress label, disables it and shows a toast; each call then asks the view to open
 * or download the app. The text size is left as is.
 */
package adsdk.internal.core.video.listener;

import android.content.Context;
import android.view.View;

import com.brasaren.api.util.ToastUtil;
import com.brasaren.api.video.view.HRRewardVideoAdView;

public class RewardDownloadButtonListener implements View.OnClickListener {
    public final Context context;
    public final HRRewardVideoAdView view;

    public RewardDownloadButtonListener(HRRewardVideoAdView adView, Context context) {
        this.view = adView;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        if (this.view.downloadButton.getText().equals("立即下载")) {
            this.view.downloadButton.setText("正在下载中...");
            this.view.downloadButton.setEnabled(false);
            ToastUtil.showToast(this.context, "后台正在下载中");
        }
        this.view.openOrDownloadApp();
    }
}
