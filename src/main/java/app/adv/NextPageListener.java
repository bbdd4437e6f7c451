/*
 * Moves the preview dialog's pager one page forward, or shows a toast when already on the last
 * page.
 */
package app.adv;

import android.content.Context;
import android.view.View;

import com.brasaren.api.util.ToastUtil;

import java.util.List;

/**
 * 下一页按钮点击监听
 *
 * @see {AdPreviewDialog#onCreate}
 */
public class NextPageListener implements View.OnClickListener {
    public final Context context;
    public final List infos;
    public final AdPreviewDialog dialog;

    @Override
    public void onClick(View view) {
        // 切换到下一页
        if (dialog.viewPager != null) {
            // The last index is infos.size() - 1, so with 3 ads a tap on page 2 shows the toast
            // and a tap on page 1 moves to page 2.
            if (dialog.viewPager.getCurrentItem() == infos.size() - 1) {
                ToastUtil.showToast(context, "已经是尾页啦");
            } else {
                dialog.viewPager.setCurrentItem(dialog.viewPager.getCurrentItem() + 1);
            }
        }
    }

    public NextPageListener(AdPreviewDialog dialog, List infos, Context context) {
        this.dialog = dialog;
        this.infos = infos;
        this.context = context;
    }
}
