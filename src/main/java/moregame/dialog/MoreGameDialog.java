/*
 * Builds a paged game-promotion dialog from a MoreGameBean. create inflates the layout and fills a
 * BGABanner with one image page per game, plus indicator dots, previous and next buttons, and a
 * download-or-open button. It then stores a non-cancelable AlertDialog in dialog for the caller to
 * show. Each page change updates the name, introduction, icon and dots, and sets selectedGame. The
 * download button and banner taps both read selectedGame to launch the installed app, or to send
 * ad events and start a download.
 */
package moregame.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewpager.widget.ViewPager;

import com.brasaren.api.R;
import com.brasaren.api.bean.MoreGameBean;
import com.brasaren.api.util.ApkUtil;
import com.brasaren.api.util.DownloadUtils;
import com.brasaren.api.util.KLog;
import com.brasaren.api.util.ToastUtil;
import com.brasaren.api.widgets.gba.BGABanner;

import sdk.core.internal.download.DownloadStatusListener;
import advert.event.AdvEventSender;
import sdk.core.internal.common.util.SdkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MoreGameDialog {

    public static volatile MoreGameDialog instance;

    public AlertDialog dialog;
    /**
     * Written only by onPageSelected and read by the click handlers, so it holds the page the
     * banner most recently reported as selected.
     */
    public MoreGameBean.DataBean selectedGame;

    public void create(Context context, MoreGameBean bean) {
        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_moregame, null);

        TextView tvName = dialogView.findViewById(R.id.tvName);
        TextView download = dialogView.findViewById(R.id.download);
        TextView tvIntroduction = dialogView.findViewById(R.id.tvIntroduction);
        AppCompatImageView ivIcon = dialogView.findViewById(R.id.ivIcon);
        LinearLayoutCompat llIndex = dialogView.findViewById(R.id.llIndex);
        // Hides the dots beyond the game count. With 5 dots and 3 games, i > 2 hides dots 3 and 4.
        for (int i = 0; i < llIndex.getChildCount(); i++) {
            llIndex.getChildAt(i).setVisibility(i > bean.data.size() - 1 ? View.GONE : View.VISIBLE);

        }
        BGABanner bgaBanner = dialogView.findViewById(R.id.bgaBanner);
        // The adapter loads each game's large image into its page. The delegate sends page taps to
        // onBannerClick.
        bgaBanner.setAdapter((BGABanner.Adapter<ImageView, MoreGameBean.DataBean>) (bga, itemView, model, position) -> {
            SdkUtils.loadImage(context, model.bigIcon, itemView);
        });
        bgaBanner.setDelegate((BGABanner.Delegate<ImageView, MoreGameBean.DataBean>) (bga, itemView, model, position) -> onBannerClick(context, bga, itemView, model, position));
        bgaBanner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // position indexes bean.data directly, so page order must match list order.
                selectedGame = bean.data.get(position);

                tvName.setText(selectedGame.productId);
                // Uses the installed flag that MoreGameCallback set before create ran.
                download.setText(selectedGame.installed ? "打开" : "下载");
                tvIntroduction.setText(selectedGame.introduction);
                SdkUtils.loadImage(context, selectedGame.icon, ivIcon);

                // Resets every dot to the unselected drawable, then marks one as current. Math.min
                // clamps the index, so position 6 with 5 dots marks dot 4.
                for (int i = 0; i < llIndex.getChildCount(); i++) {
                    ((AppCompatImageView) llIndex.getChildAt(i)).setImageResource(R.drawable.moregame_fanye1);
                }
                ((AppCompatImageView) llIndex.getChildAt(Math.min(position, llIndex.getChildCount() - 1))).setImageResource(R.drawable.moregame_fanye2);
                // Event 4 is sent each time an uninstalled game's page is selected, so swiping
                // back to a page sends it again.
                if (!selectedGame.installed) {
                    // 软件广告
                    AdvEventSender.sendEventMap(context, new HashMap<String, Object>() {{
                        put("productId", selectedGame.productId);
                        put("advId", selectedGame._id);
                        put("event", 4);
                        put("name", selectedGame.name);
                        put("code", selectedGame.code);
                    }});
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // 99999000 ms is about 27.8 hours between automatic page turns.
        bgaBanner.setAutoPlayInterval(99999000);
        List<MoreGameBean.DataBean> models = bean.data;
        int itemLayout = R.layout.bga_banner_item_image;
        bgaBanner.views = new ArrayList<>();
        ArrayList<String> tips;
        // A null list becomes an empty list with empty tips. Otherwise tips stays null, and one
        // page view is inflated per game.
        if (models == null) {
            models = new ArrayList<>();
            tips = new ArrayList<>();
        } else {
            tips = null;
        }
        for (int i = 0; i < models.size(); i++) {
            bgaBanner.views.add(View.inflate(bgaBanner.getContext(), itemLayout, null));
        }
        // 页数少于 3 时补充额外的页面
        if (bgaBanner.autoPlay && bgaBanner.views.size() < 3) {
            // Runs only with autoPlay on and pads a copy of the pages toward three. One page gives
            // 2, and then the size check adds a third. Two pages give 3, and zero pages give just
            // 1.
            ArrayList extraViews = new ArrayList<>(bgaBanner.views);
            bgaBanner.extraViews = extraViews;
            extraViews.add(View.inflate(bgaBanner.getContext(), itemLayout, null));
            if (bgaBanner.extraViews.size() == 2) {
                bgaBanner.extraViews.add(View.inflate(bgaBanner.getContext(), itemLayout, null));
            }
        }
        // The banner binds each model to its view through the adapter set above.
        bgaBanner.setData(bgaBanner.views, models, tips);
        dialogView.findViewById(R.id.fy1).setOnClickListener(v -> {
            KLog.e(bgaBanner.viewPager.getCurrentItem());
            // The previous button does nothing on the first page, position 0.
            if (bgaBanner.viewPager.getCurrentItem() - 1 < 0) {
                return;
            }
            int currentItem = bgaBanner.viewPager.getCurrentItem() - 1;
            bgaBanner.viewPager.setCurrentItem(currentItem);
        });
        dialogView.findViewById(R.id.fy2).setOnClickListener(v -> {
            KLog.e(bgaBanner.viewPager.getCurrentItem());
            bgaBanner.viewPager.setCurrentItem(bgaBanner.viewPager.getCurrentItem() + 1);
        });
        dialogView.findViewById(R.id.cancle).setOnClickListener(this::onCancelClick);
        download.setOnClickListener(v -> {
            onDownloadClick(context, v);
        });
        dialog = new AlertDialog.Builder(context, R.style.dialogNoBg)
                .setView(dialogView)
                .create();
        // With back-press and outside-touch cancelling both off, the cancel button's dismiss is
        // the way this dialog closes from the user side.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Launches an installed game by package name and stops. Otherwise it sends event 1 when
     * productId and _id are both non-empty. It then starts a DownloadUtils download when url is
     * non-empty, and a successful download shows a toast and sends event 2. The paused and failed
     * callbacks do nothing.
     */
    private void onDownloadClick(Context context, View view) {
        if (selectedGame.installed) {
            ApkUtil.openApp(context, selectedGame.packageName);
            return;
        }
        if (!TextUtils.isEmpty(selectedGame.productId) && !TextUtils.isEmpty(selectedGame._id)) {
            // 软件广告
            AdvEventSender.sendEventMap(context, new HashMap<String, Object>() {{
                put("productId", selectedGame.productId);
                put("advId", selectedGame._id);
                put("event", 1);
                put("name", selectedGame.name);
                put("code", selectedGame.code);
            }});
        }
        // With an empty url nothing downloads and no toast appears, though event 1 may already
        // have been sent.
        if (!TextUtils.isEmpty(selectedGame.url)) {
            new DownloadUtils(context, selectedGame.url, selectedGame.productId, selectedGame.name, new DownloadStatusListener() {
                @Override
                public void onDownloadSuccess() {
                    ToastUtil.showToast("下载已完成");
                    AdvEventSender.sendEventMap(context, new HashMap<String, Object>() {{
                        put("productId", selectedGame.productId);
                        put("advId", selectedGame._id);
                        put("event", 2);
                        put("name", selectedGame.name);
                        put("code", selectedGame.code);
                    }});
                }

                @Override
                public void onDownloadPaused() {

                }

                @Override
                public void onDownloadFailed() {

                }
            });
            // This toast appears as soon as the download is started, before any progress is
            // reported.
            ToastUtil.showToast("正在下载中,下拉通知栏查看进度");
        }
    }

    /**
     * Dismisses the AlertDialog that create stored, so create must have run first.
     */
    private void onCancelClick(View view) {
        dialog.dismiss();
    }

    /**
     * Repeats the onDownloadClick steps for a tap on a banner page. It ignores model and position
     * and acts on selectedGame.
     */
    private void onBannerClick(Context context, BGABanner banner, ImageView itemView, MoreGameBean.DataBean model, int position) {
        if (selectedGame.installed) {
            ApkUtil.openApp(context, selectedGame.packageName);
            return;
        }
        if (!TextUtils.isEmpty(selectedGame.productId) && !TextUtils.isEmpty(selectedGame._id)) {
            // 软件广告
            AdvEventSender.sendEventMap(context, new HashMap<String, Object>() {{
                put("productId", selectedGame.productId);
                put("advId", selectedGame._id);
                put("event", 1);
                put("name", selectedGame.name);
                put("code", selectedGame.code);
            }});
        }
        if (!TextUtils.isEmpty(selectedGame.url)) {
            new DownloadUtils(context, selectedGame.url, selectedGame.productId, selectedGame.name,
                    new DownloadStatusListener() {
                        @Override
                        public void onDownloadSuccess() {
                            ToastUtil.showToast("下载已完成");
                            AdvEventSender.sendEventMap(context, new HashMap<String, Object>() {{
                                put("productId", selectedGame.productId);
                                put("advId", selectedGame._id);
                                put("event", 2);
                                put("name", selectedGame.name);
                                put("code", selectedGame.code);
                            }});
                        }

                        @Override
                        public void onDownloadPaused() {

                        }

                        @Override
                        public void onDownloadFailed() {

                        }
                    }
            );
            ToastUtil.showToast("正在下载中,下拉通知栏查看进度");
        }
    }
}
