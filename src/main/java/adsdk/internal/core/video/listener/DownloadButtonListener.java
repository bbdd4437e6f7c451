/*
 * Handles taps on the full-screen ad's download button. While the button still shows its start
 * label, a tap switches it to an in-progress label with smaller text, disables it and shows a
 * toast; each call then asks the view to open or download the app.
 */
package adsdk.internal.core.video.listener;

import android.content.Context;
import android.view.View;

import com.brasaren.api.util.ToastUtil;
import com.brasaren.api.video.view.HRFullScreenVideoAdView;

public class DownloadButtonListener implements View.OnClickListener {
    public final Context context;
    public final HRFullScreenVideoAdView view;

    public DownloadButtonListener(HRFullScreenVideoAdView adView, Context context) {
        this.view = adView;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        // The label check makes the state change happen once: after it the text differs, so later
        // calls go straight to the open or download step.
        if (this.view.downloadButton.getText().equals("立即下载")) {
            this.view.downloadButton.setText("正在下载中...");
            this.view.downloadButton.setTextSize(11.5f);
            this.view.downloadButton.setEnabled(false);
            ToastUtil.showToast(this.context, "后台正在下载中");
        }
        this.view.openOrDownloadApp();
    }
}
