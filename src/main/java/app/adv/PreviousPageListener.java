/*
 * Moves the preview dialog's pager back one page, or shows a toast when already on the first page.
 */
package app.adv;

import android.content.Context;
import android.view.View;

import com.brasaren.api.util.ToastUtil;

/**
 * 上一页按钮点击监听
 * @see {AdPreviewDialog#onCreate(Bundle)}
 */
public  class PreviousPageListener implements View.OnClickListener{
    public final Context context;
    public final AdPreviewDialog dialog;

    public PreviousPageListener(AdPreviewDialog dialog, Context context) {
        this.dialog = dialog;
        this.context = context;
    }

    @Override
    public void onClick(View view) {
        // 切换到上一页
        if (dialog.viewPager != null) {
            // Page 0 is the first page, so only there does the toast replace a move; a null
            // viewPager skips both.
            if (dialog.viewPager.getCurrentItem()==0){
                ToastUtil.showToast(context,"已经是首页啦");
            }else {
                dialog.viewPager.setCurrentItem(dialog.viewPager.getCurrentItem() - 1);
            }
        }
    }
}
