/*
 * Pages a prepared list of ad views through a ViewPager and wires each page's download button and
 * picture to start an APK download. When a page is instantiated, its view is attached to the
 * container and the JSON string in its tag is parsed for the ad's url, ids, plan, game name and
 * APK name. Those values are copied into one of two click listeners. Each listener reports click
 * event 1 when both product and ad ids are present, and starts a download when the url is
 * non-empty. The download's callback reports event 2 on success.
 */
package app.adv;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.brasaren.api.util.DownloadUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import advert.event.AdvEventSender;
import sdk.core.internal.download.DownloadStatusListener;
import sdk.core.internal.common.util.SdkUtils;

public class AdPagerAdapter extends PagerAdapter {
    public Context context;

    /**
     * Page views in display order; the list index is the ViewPager position, and each view's tag
     * must carry the ad JSON read in instantiateItem.
     */
    public ArrayList<View> views;

    public AdPagerAdapter(Context context, ArrayList<View> views) {

        this.context = context;

        this.views = views;

    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {

        // Only detaches the view; it stays in the list so instantiateItem can add the same
        // instance again when the page comes back.
        container.removeView(views.get(position));

    }
    /**
     * 页卡数目，即views容器的size，容器为空时返回0
     */
    @Override
    public int getCount() {

        // A null list yields zero pages instead of an exception, so the pager simply shows
        // nothing.
        if (views == null) {
            return 0;
        } else {
            return views.size();
        }
    }

    /**
     * 判断页卡是否由对象关联
     */
    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {

        // instantiateItem returns the page view itself as the key object, so an identity check is
        // enough to match a page to its view.
        return view  == object;

    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {

        // The view is added before anything else so it is attached by the time the pager uses the
        // returned key.
        container.addView(views.get(position));

        // Defaults stay empty for any key that is never read, and the listeners' empty checks then
        // skip the event or the download.
        String productId="";
        String advId="";
        String planId="";
        String url ="";
        String gameName="";
        String apkName="";
        //读取view 的tag
        View itemView = views.get(position);
        String adInfo = (String)itemView.getTag();
        // Keys are read in this order and getString throws at the first missing one, so only
        // earlier keys get filled. For example, a tag with url and productId but no advId leaves
        // advId, apkName, planId and gameName empty: the click event is skipped, but the download
        // still starts.
        try {
            JSONObject json = new JSONObject(adInfo);
            url = json.getString("url");
            productId =  json.getString("productId");
            advId =  json.getString("advId");
            apkName =  json.getString("apkName");
            planId = json.getString("planId");
            gameName = json.getString("gameName");
        } catch (JSONException e) {
            e.printStackTrace();
        }


        // 寻找点击事件的控件
        Button downloadButton = itemView.findViewById(SdkUtils.getIdResId(context,"hradv_type1_viewPager_item_download"));

        // Both controls are found by resource name through SdkUtils, so the item layout must
        // declare these ids.
        ImageView pic = itemView.findViewById(SdkUtils.getIdResId(context,"hradv_type1_viewPager_item_pic"));

        //下载点击的监听
        downloadButton.setOnClickListener(new DownloadButtonListener(this, downloadButton, productId, advId, planId, gameName, url, apkName));
        //点击下载
        pic.setOnClickListener(new AdImageClickListener(this,productId,advId,planId,gameName ,url,apkName));
        // The returned view is the key that isViewFromObject later compares by identity.
        return views.get(position);
    }


    /**
     * 下载按钮点击事件
     * @see {#instantiateItem(ViewGroup, int)}
     */
    public class DownloadButtonListener implements View.OnClickListener {
        /**
         * The button whose label doubles as the download state flag checked in onClick.
         */
        public final Button button;

        public final String productId;
        public final String advId;
        public final String planId;
        public final String gameName;
        public final String url;
        public final String apkName;
        public final AdPagerAdapter adapter;

        public DownloadButtonListener(AdPagerAdapter adapter, Button button, String productId,
                               String advId, String planId, String gameName, String url, String apkName) {
            this.adapter = adapter;
            this.button = button;
            this.productId = productId;
            this.advId = advId;
            this.planId = planId;
            this.gameName = gameName;
            this.url = url;
            this.apkName = apkName;
        }

        @Override
        public void onClick(View view) {
            // Only the exact 下载 label starts a download. Taps while 正在下载... is shown do nothing,
            // and because success does not reset the label, neither do taps after success.
            boolean status =  button.getText().toString().equals("下载");
            if (status) {
                // Disabling also blocks further taps until onDownloadFailed re-enables the button.
                button.setEnabled(false);
                button.setTextSize(10);
                button.setText("正在下载...");

                if(!TextUtils.isEmpty(productId) && !TextUtils.isEmpty(advId)){
                    AdvEventSender.sendEvent(adapter.context, productId,advId,planId,1,gameName);
                }

                if(!TextUtils.isEmpty(url)) {
                    // The DownloadUtils instance is not kept; the callback holds this listener so
                    // it can reach the button and the ad ids later.
                    new DownloadUtils(adapter.context, url, apkName, gameName, new InstallReportCallback(this));
                }
            }
        }

        /**
         * Routes download status back to the owning button listener: success reports event 2,
         * failure restores the button so the user can retry, and a pause changes nothing.
         */
        public class InstallReportCallback implements DownloadStatusListener {
            public final DownloadButtonListener buttonListener;

            public InstallReportCallback(DownloadButtonListener buttonListener) {
                this.buttonListener = buttonListener;
            }

            @Override
            public void onDownloadPaused() {

            }

            @Override
            public void onDownloadSuccess() {
                AdvEventSender.sendEvent(buttonListener.adapter.context,
                        buttonListener.productId, buttonListener.advId,
                        buttonListener.planId, 2, buttonListener.gameName);
            }

            @Override
            public void onDownloadFailed() {
                buttonListener.button.setEnabled(true);
                // The text must be exactly 下载 again, because onClick compares against it before
                // allowing another download.
                buttonListener.button.setText("下载");
            }
        }
    }

    /**
     * 点击图片下载
     */
    public class AdImageClickListener implements View.OnClickListener {
        public final String productId;
        public final String advId;
        public final String planId;
        public final String gameName;
        public final String url;
        public final String apkName;
        public final AdPagerAdapter adapter;

        @Override
        public void onClick(View view) {
            // The picture has no busy state, so every tap reports event 1 again and may start
            // another download.
            if(!TextUtils.isEmpty(productId) && !TextUtils.isEmpty(advId)){
                AdvEventSender.sendEvent(adapter.context, productId,advId,planId,1,gameName);
            }

            if(!TextUtils.isEmpty(url)) {
                new DownloadUtils(adapter.context, url, apkName, gameName, new ImageInstallReportCallback(this));
            }
        }

        public AdImageClickListener(AdPagerAdapter adapter, String productId, String advId,
                             String planId, String gameName, String url, String apkName) {
            this.adapter = adapter;
            this.productId = productId;
            this.advId = advId;
            this.planId = planId;
            this.gameName = gameName;
            this.url = url;
            this.apkName = apkName;
        }


        /**
         * Reports event 2 on success; pause and failure have no label or enabled state to restore.
         */
        public class ImageInstallReportCallback implements DownloadStatusListener {
            public final AdImageClickListener imageListener;

            public ImageInstallReportCallback(AdImageClickListener imageListener) {
                this.imageListener = imageListener;
            }

            @Override
            public void onDownloadPaused() {

            }

            @Override
            public void onDownloadSuccess() {
                AdvEventSender.sendEvent(imageListener.adapter.context,
                        imageListener.productId, imageListener.advId,
                        imageListener.planId, 2, imageListener.gameName);
            }

            @Override
            public void onDownloadFailed() {

            }
        }
    }
}
