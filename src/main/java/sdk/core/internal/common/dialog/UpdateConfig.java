/*
 * Settings for one update prompt, filled by UpdateDialogRunnable and read by UpdateDialog. The
 * background and colour fields use -1 to mean keep the layout's own look, and updateListeners
 * collects the objects that receive download callbacks.
 */
package sdk.core.internal.common.dialog;

import sdk.core.internal.common.listener.UpdateListener;
import sdk.core.internal.common.update.AppInfoBase;

import java.util.ArrayList;
import java.util.List;

public class UpdateConfig {
  public AppInfoBase appInfo;
  public int notificationId = 1011;
  public boolean forceUpdate = true;
  public List<UpdateListener> updateListeners = new ArrayList<>();
  public boolean autoInstall = true;
  public boolean showNotification = true;
  public boolean silentDownload = false;
  public int bgResId = -1;
  public int buttonColor = -1;
  public int buttonTextColor = -1;
  public int progressColor = -1;
}
