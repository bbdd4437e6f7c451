/*
 * Prepares and shows the update dialog from the given URL, name, title and description. It builds
 * a fresh UpdateConfig from the force flag and writes every value into the shared DownloadManager
 * singleton, then checks the URL, name and icon in order. Only when all checks pass does it create
 * the UpdateDialog, which reads that singleton, and post ShowDialogTask to the main handler.
 */
package sdk.core.internal.common.update;

import android.content.Context;
import android.text.TextUtils;

import sdk.core.internal.adv.MainHandlerHolder;
import sdk.core.internal.common.dialog.UpdateConfig;
import sdk.core.internal.common.dialog.UpdateDialog;
import sdk.core.internal.common.util.SdkUtils;

import com.brasaren.api.util.FileUtil;
import com.brasaren.api.util.HRLogUtil;

public final class UpdateDialogRunnable implements Runnable{
  public final Context context;
  public final String apkUrl;
  public final String description;
  public final String title;
  public final String apkName;

  @Override
  public void run() {
    // The force flag also makes the download silent, and it is read anew on each run.
    boolean forceUpdate = UpdateFlags.forceUpdate;

    UpdateConfig config = new UpdateConfig();
    config.autoInstall = true;
    config.buttonTextColor = -1;
    config.forceUpdate = forceUpdate;
    boolean ready = false;
    config.showNotification = false;
    config.silentDownload = forceUpdate;

    DownloadManager.appContext = context;
    // Double-checked lazy creation of the shared manager; later runs reuse it and overwrite its
    // fields.
    if (DownloadManager.instance == null) {
      synchronized (DownloadManager.class) {
        if (DownloadManager.instance == null) {
          DownloadManager.instance = new DownloadManager();
        }
      }
    }
    DownloadManager instance = DownloadManager.instance;
    instance.apkName = apkName;
    instance.apkUrl = apkUrl;
    instance.smallIconId = context.getResources().getIdentifier("ic_launcher", "mipmap", context.getPackageName());
    instance.config = config;
    instance.title = title;
    instance.description = description;
    // The checks stop at the first failure, which is logged and leaves ready false. For example,
    // an apkName of app.zip logs the .apk error and no dialog appears.
    if (TextUtils.isEmpty(instance.apkUrl)) {
      HRLogUtil.e("DownloadManager,apkUrl can not be empty!");
    } else if (TextUtils.isEmpty(instance.apkName)) {
      HRLogUtil.e("DownloadManager,apkName can not be empty!");
    } else if (!instance.apkName.endsWith(".apk")) {
      HRLogUtil.e("DownloadManager,apkName must endsWith .apk!");
    } else {
      instance.cacheDir = FileUtil.getCacheDirectory(DownloadManager.appContext).getPath();
      if (instance.smallIconId != -1) {
        // UpdateDialog passes this authority to ApkUtil.installApk when it installs.
        SdkUtils.fileProviderAuthority = DownloadManager.appContext.getPackageName() + ".hrFileProvider";
        if (instance.config == null) {
          instance.config = new UpdateConfig();
        }
        ready = true;
      } else {
        HRLogUtil.e("DownloadManager,smallIcon can not be empty!");
      }
    }
    if (ready) {
      // The dialog must be built after the manager and config are filled, because its init reads
      // them.
      instance.dialog = new UpdateDialog(DownloadManager.appContext);
      MainHandlerHolder.getInstance().handler.post(new ShowDialogTask(instance));
    }
  }

  public UpdateDialogRunnable(Context context, String apkUrl, String description, String title, String apkName) {
    this.context = context;
    this.apkUrl = apkUrl;
    this.description = description;
    this.title = title;
    this.apkName = apkName;
  }
}
