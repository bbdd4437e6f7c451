/*
 * Keeps AdPreviewDialog open on back by returning true for the back key, which marks it consumed;
 * other keys return false and get default handling.
 */
package app.adv;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * 拦截返回键
 * @see {AdPreviewDialog#onCreate}
 */
public class ViewPagerBackKeyListener implements DialogInterface.OnKeyListener {
    public ViewPagerBackKeyListener(AdPreviewDialog dialog) {

    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return keyCode == KeyEvent.KEYCODE_BACK;
    }
}
