/*
 * Passes a click on only when more than interval milliseconds have passed since the last accepted
 * one.
 */
package moregame.widget;

import android.view.View;

public abstract class DebouncedClickListener implements View.OnClickListener {

    public int interval = 1000;

    public long lastClickTime = 0;

    public abstract void onDebouncedClick(View v);

    @Override
    public void onClick(View v) {
        long currentTimeMillis = System.currentTimeMillis();
        // Ignored clicks do not reset the timer. With a click accepted at 0, one at 800 is dropped
        // and one at 1001 is accepted.
        if ((currentTimeMillis - lastClickTime) > interval) {
            lastClickTime = currentTimeMillis;
            onDebouncedClick(v);
        }
    }
}
