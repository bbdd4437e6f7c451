/*
 * Waits until the activity's decor view is about to draw, then builds the overlay's blur view and
 * adds it to the window content. It does this once on the first pass that has an activity, and
 * lets drawing go on.
 */
package video.fullscreen.dialog;

import android.app.Activity;
import android.view.ViewTreeObserver;
import android.view.Window;

public class AttachOnPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    public final BlurOverlay overlay;

    public AttachOnPreDrawListener(BlurOverlay overlay) {
        this.overlay = overlay;
    }

    @Override
    public boolean onPreDraw() {
        Activity activity = overlay.activity;

        if (activity != null) {
            ViewTreeObserver observer = activity.getWindow().getDecorView().getViewTreeObserver();
            // The listener is removed before attaching, so later pre-draw passes don't add another
            // blur view.
            observer.removeOnPreDrawListener(this);
            overlay.attachBlurView();

            Window window = overlay.activity.getWindow();
            window.addContentView(overlay.blurView, overlay.layoutParams);
        }
        return true;
    }
}
