/*
 * Makes every scroll take a fixed duration set at construction, whatever the caller asks for.
 */
package moregame.widget;

import android.content.Context;
import android.widget.Scroller;

public class DurationScroller extends Scroller {

    public int duration = 1000;

    public DurationScroller(Context context, int duration) {
        super(context);
        this.duration = duration;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, this.duration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // The duration argument is replaced by this.duration, so a request of 250 with a field of
        // 1000 still scrolls for 1000 ms.
        super.startScroll(startX, startY, dx, dy, this.duration);
    }
}
