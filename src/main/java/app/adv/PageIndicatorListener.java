package app.adv;

import androidx.viewpager.widget.ViewPager;

import java.util.List;

/**
 * 页签改变监听器
 * @see {androidx.viewpager.widget.ViewPager.OnPageChangeListener}
 * @see {AdPreviewDialog#onCreate(Bundle)}
 */
public class PageIndicatorListener implements ViewPager.OnPageChangeListener {
    /**
     * infos is used only for its size, which must equal the number of dots in dialog.circles.
     */
    public final List infos;
    public final AdPreviewDialog dialog;

    public PageIndicatorListener(AdPreviewDialog dialog, List infos) {
        this.dialog = dialog;
        this.infos = infos;
    }

    @Override
    public void onPageSelected(int position) {
        // Enables the selected dot and disables all others. Fewer dots than entries in infos raise
        // an exception here. It is caught and printed, so paging goes on.
        try {
            for (int i = 0; i < infos.size(); i++) {
                if (position == i) { // 选中状态
                    dialog.circles.getChildAt(position).setEnabled(true);
                } else { // 未选中 状态
                    dialog.circles.getChildAt(i).setEnabled(false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This method will be invoked when the current page is scrolled
     *
     * @param position             Position index of the first page currently being displayed.
     *                             Page position+1 will be visible if positionOffset is nonzero.
     * @param positionOffset       Value from [0, 1) indicating the offset from the page at position.
     * @param positionOffsetPixels Value in pixels indicating the offset from position.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Called when the scroll state changes. Useful for discovering when the user
     * begins dragging, when the pager is automatically settling to the current page,
     * or when it is fully stopped/idle.
     *
     * @param state The new scroll state.
     * @see androidx.viewpager.widget.ViewPager#SCROLL_STATE_IDLE
     * @see androidx.viewpager.widget.ViewPager#SCROLL_STATE_DRAGGING
     * @see androidx.viewpager.widget.ViewPager#SCROLL_STATE_SETTLING
     */
    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
