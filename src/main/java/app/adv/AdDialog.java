/*
 * Builds a dialog that cannot be cancelled, 80% of the screen wide, listing every ad in
 * AdvDataManager's type3Ads with the same row layout as the type-2 activity. Each row's download
 * button gets a DownloadButtonListener that carries the ad's product, ad and plan ids, its name,
 * URL and APK file name. The rows themselves get no click handler. The list is read once in
 * onCreate, so ads added to type3Ads later appear only when the dialog is created again.
 */
package app.adv;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import com.brasaren.api.R;
import com.brasaren.api.adv.AdvType2Activity;
import com.brasaren.api.bean.AdvInfo;

import java.util.ArrayList;

import sdk.core.internal.adv.AdvDataManager;

/**
 * Recommended games, type 3: a dialog listing the type-3 ads; each download goes through the
 * system DownloadManager as on the type-1 pages.
 */
public class AdDialog extends Dialog {

    public AdDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before setContentView; requesting it after
        // content is set throws an AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.hrsdk_adv_list);
        // 宽度设置为屏幕0.8, as on the type-1 dialog
        getWindow().setLayout((int) (getContext().getResources().getDisplayMetrics().widthPixels * 0.8f),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Back presses and outside touches no longer dismiss the dialog by themselves; back-key
        // handling is left to the key listener set next.
        setCancelable(false);
        setOnKeyListener(new DialogBackKeyListener(this));
        findViewById(R.id.hrsdk_adv_list_close).setOnClickListener(new DialogDismissListener(this));
        ViewGroup list = findViewById(R.id.hrsdk_adv_list);
        // The adapter starts with an empty page list. It is the enclosing instance that the inner
        // DownloadButtonListener class needs, and it is also passed to each listener.
        AdPagerAdapter pages = new AdPagerAdapter(getContext(), new ArrayList<View>());
        for (AdvInfo info : AdvDataManager.getInstance().type3Ads) {
            Button button = AdvType2Activity.inflateItem(list, info).findViewById(R.id.hrsdk_adv_item_download);
            button.setOnClickListener(pages.new DownloadButtonListener(pages, button, info.getProductId(),
                    info.getAdvId(), info.getPlanId(), info.getName(), info.getUrl(), info.getApkName()));
        }
    }
}
