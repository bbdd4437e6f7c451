/*
 * Makes the given TextView visible when run; it is posted with a delay, so the view appears only
 * once that delay has passed.
 */
package video.fullscreen.dialog;

import android.view.View;
import android.widget.TextView;

public class ShowViewRunnable implements Runnable {
    public final TextView textView;

    public ShowViewRunnable(VideoDownloadDialogFragment videoDownloadDialogFragment, TextView textView) {
        this.textView = textView;
    }

    @Override
    public void run() {
        textView.setVisibility(View.VISIBLE);
    }
}
