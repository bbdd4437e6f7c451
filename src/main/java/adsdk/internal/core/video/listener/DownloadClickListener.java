/*
 * Handles a download tap on the full-screen ad by asking the view to open or download the app and
 * then showing a toast, without touching any button's label or state.
 */
package adsdk.internal.core.video.listener;

import android.content.Context;
import android.view.View;

import com.brasaren.api.util.ToastUtil;
import com.brasaren.api.video.view.HRFullScreenVideoAdView;

public class DownloadClickListener implements View.OnClickListener {
    public final Context context;
    public final HRFullScreenVideoAdView view;

    public DownloadClickListener(HRFullScreenVideoAdView adView, Context context) {
        this.view = adView;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        this.view.openOrDownloadApp();
        ToastUtil.showToast(this.context, "后台正在下载中");
    }
}
