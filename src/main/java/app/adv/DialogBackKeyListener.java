/*
 * Swallows the back key for an AdDialog by reporting it handled, so the dialog stays open; other
 * keys get default handling.
 */
package app.adv;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * 拦截返回键
 */
public class DialogBackKeyListener implements DialogInterface.OnKeyListener {
    public DialogBackKeyListener(AdDialog dialog) {
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return keyCode == KeyEvent.KEYCODE_BACK;
    }
}
