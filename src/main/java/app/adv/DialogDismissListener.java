/*
 * Closes the given AdDialog when the view this is attached to is clicked.
 */
package app.adv;

import android.view.View;

/**
 * 关闭对话框
 */
public class DialogDismissListener implements View.OnClickListener {
    public final AdDialog dialog;

    public DialogDismissListener(AdDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
