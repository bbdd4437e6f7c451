package com.brasaren.api.widgets.gba;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;
import java.util.List;

import moregame.widget.DebouncedClickListener;
import moregame.widget.DurationScroller;

/**
 * A pager of banner pages, one per model, filled by an adapter; a click on a page goes to the
 * delegate.
 */
public class BGABanner extends RelativeLayout {
    /** The pager. */
    public ViewPager viewPager;
    /** Extra pages for looping over fewer than three pages. */
    public List<View> extraViews;
    /** One page per model. */
    public List<View> views;
    /** Whether the pages play on by themselves. */
    public boolean autoPlay;

    private Adapter adapter;
    private Delegate delegate;
    private ViewPager.OnPageChangeListener pageChangeListener;

    /** Fills a page with its model. */
    public interface Adapter<V extends View, M> {
        void fillBannerItem(BGABanner banner, V itemView, M model, int position);
    }

    /** Hears a click on a page. */
    public interface Delegate<V extends View, M> {
        void onBannerItemClick(BGABanner banner, V itemView, M model, int position);
    }

    public BGABanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        try {
            // The pager's private scroller is replaced by reflection with one that takes 800 ms
            // per page change. If the field cannot be found or set, the default scroller stays and
            // nothing fails.
            Field scroller = ViewPager.class.getDeclaredField("mScroller");
            scroller.setAccessible(true);
            scroller.set(viewPager, new DurationScroller(context, 800));
        } catch (Exception ignored) {
        }
    }

    public void setAdapter(Adapter adapter) {
        this.adapter = adapter;
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pageChangeListener = listener;
        // The listener is also kept so that setData can tell it which page is shown first.
        viewPager.addOnPageChangeListener(listener);
    }

    /** The pages do not play on by themselves (autoPlay is false), so the interval is not used. */
    public void setAutoPlayInterval(int autoPlayInterval) {
    }

    /**
     * Sets the pages and their models, and shows the first page.
     */
    @SuppressWarnings("unchecked")
    public void setData(final List<? extends View> pages, final List<? extends Object> models, List<String> tips) {
        // The list is kept as given, not copied, and the pager's count follows its size.
        views = (List<View>) pages;
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return views.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, final int position) {
                // Each position has one fixed view, and that view is added to the container as it
                // is.
                final View page = views.get(position);
                container.addView(page);
                // models must have at least as many entries as there are pages. Each page gets the
                // model at the same index.
                if (adapter != null) adapter.fillBannerItem(BGABanner.this, page, models.get(position), position);
                // The click listener is set anew each time the page is instantiated, replacing the
                // earlier one.
                page.setOnClickListener(new DebouncedClickListener() {
                    @Override
                    public void onDebouncedClick(View v) {
                        if (delegate != null) delegate.onBannerItemClick(BGABanner.this, page, models.get(position), position);
                    }
                });
                return page;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        // setAdapter shows the current page without a selection callback, so the listener is told
        // here. With no pages, nothing is selected.
        if (pageChangeListener != null && !views.isEmpty()) {
            pageChangeListener.onPageSelected(viewPager.getCurrentItem());
        }
    }
}
