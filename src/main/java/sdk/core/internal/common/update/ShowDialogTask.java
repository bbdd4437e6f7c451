/*
 * Runnable posted to the main handler that shows the manager's current dialog.
 */
package sdk.core.internal.common.update;

public class ShowDialogTask implements Runnable{
  public final DownloadManager manager;

  public ShowDialogTask(DownloadManager manager) {
    this.manager = manager;
  }

  @Override
  public void run() {
    manager.dialog.show();
  }
}
