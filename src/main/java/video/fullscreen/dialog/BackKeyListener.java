/*
 * Consumes the back key by returning true, so the dialog can't be closed with back; every other
 * key passes through unhandled.
 */
package video.fullscreen.dialog;

import android.content.DialogInterface;
import android.view.KeyEvent;

public class BackKeyListener implements DialogInterface.OnKeyListener {

    public BackKeyListener(VideoDownloadDialogFragment dialogFragment) {

    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return false;
    }
}
