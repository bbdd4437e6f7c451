/*
 * Thread factory that names every new thread "app update thread"; the downloader argument is
 * ignored.
 */
package sdk.core.internal.common.update;

import androidx.annotation.NonNull;

import java.util.concurrent.ThreadFactory;

public class UpdateThreadFactory implements ThreadFactory{

  public UpdateThreadFactory(UpdateDownloader downloader) {
  }

  @Override
  public Thread newThread(@NonNull Runnable r) {
    Thread appUpdateThread = new Thread(r);
    appUpdateThread.setName("app update thread");
    return appUpdateThread;
  }
}
