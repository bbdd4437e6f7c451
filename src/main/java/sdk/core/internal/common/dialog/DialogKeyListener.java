/*
 * Key listener that consumes the back key and lets every other key through; the dialog passed to
 * the constructor is ignored.
 */
package sdk.core.internal.common.dialog;

import android.content.DialogInterface;
import android.view.KeyEvent;

public class DialogKeyListener implements DialogInterface.OnKeyListener {
  public DialogKeyListener(UpdateDialog updateDialog) {
  }

  @Override
  public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
    return keyCode == KeyEvent.KEYCODE_BACK;
  }
}
