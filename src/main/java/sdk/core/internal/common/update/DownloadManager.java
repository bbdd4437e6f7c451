/*
 * Shared holder for one update. UpdateDialogRunnable fills the static instance and appContext,
 * UpdateDialog reads the title, description and config, and ShowDialogTask shows the stored
 * dialog.
 */
package sdk.core.internal.common.update;

import android.content.Context;

import sdk.core.internal.common.dialog.UpdateConfig;
import sdk.core.internal.common.dialog.UpdateDialog;

public class DownloadManager {
  public static Context appContext;
  public String apkUrl = "";
  public String apkName = "";
  public int smallIconId = -1;
  public String title = "";
  public String description = "";
  public String extraInfo = "";
  public boolean autoInstall = false;
  public String cacheDir;

  public UpdateDialog dialog;

  public UpdateConfig config;

  public static DownloadManager instance;


}
