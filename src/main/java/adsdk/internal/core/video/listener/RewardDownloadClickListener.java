/*
 * Handles a download tap on the reward ad by asking the view to open or download the app and then
 * showing a toast, with no change to the button.
 */
package adsdk.internal.core.video.listener;

import android.content.Context;
import android.view.View;

import com.brasaren.api.util.ToastUtil;
import com.brasaren.api.video.view.HRRewardVideoAdView;

public class RewardDownloadClickListener implements View.OnClickListener {
    public final Context context;
    public final HRRewardVideoAdView view;

    public RewardDownloadClickListener(HRRewardVideoAdView adView, Context context) {
        this.view = adView;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        this.view.openOrDownloadApp();
        ToastUtil.showToast(this.context, "后台正在下载中");
    }
}
