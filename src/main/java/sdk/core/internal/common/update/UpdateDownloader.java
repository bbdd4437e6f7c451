/*
 * Downloads the APK at manager.apkUrl into manager.cacheDir under manager.apkName, on whatever
 * thread calls run. It posts start, progress, finish and error callbacks to the listeners in
 * manager.config.updateListeners through the main-thread handler. After a successful copy it
 * installs the file when config.autoInstall is set. Once the download succeeds or fails, it stops
 * the owning service.
 */
package sdk.core.internal.common.update;

import android.app.Service;

import com.brasaren.api.common.net.OkhttpNetwork;
import com.brasaren.api.util.ApkUtil;
import com.brasaren.api.util.HRLogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Request;
import okhttp3.Response;
import sdk.core.internal.adv.MainHandlerHolder;
import sdk.core.internal.common.listener.UpdateListener;
import sdk.core.internal.common.util.SdkUtils;

/**
 * Downloads the APK to cacheDir/apkName and tells the update listeners, on the main thread, of
 * the start, the progress (max -1 when the size is unknown), the end or the error.
 */
public class UpdateDownloader implements Runnable {
    public final Service service;
    public final DownloadManager manager;

    public UpdateDownloader(Service service, DownloadManager manager) {
        this.service = service;
        this.manager = manager;
    }

    @Override
    public void run() {
        notifyListeners(UpdateListener::onDownloadStart);
        final File apk = new File(manager.cacheDir, manager.apkName);
        Request request = new Request.Builder().url(manager.apkUrl).build();
        // execute() is OkHttp's blocking call, so run must stay off the main thread. The outer
        // try-with-resources closes the response on every path.
        try (Response response = OkhttpNetwork.client.newCall(request).execute()) {
            // A non-2xx status is turned into an exception, so listeners get onDownloadError (for
            // example "HTTP 404") and never onDownloadFinished.
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code());
            }
            // contentLength() gives -1 when the length is unknown, and that -1 reaches listeners
            // as max.
            final int max = (int) response.body().contentLength();
            int done = 0;
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(apk)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    done += n;
                    // This is an effectively final copy for the lambda. With a 20000-byte body
                    // where each read fills the 8192-byte buffer, the posted values are 8192,
                    // 16384 and 20000.
                    final int downloaded = done;
                    notifyListeners(l -> l.onDownloadProgress(max, downloaded));
                }
            }
            // This is posted only after the inner try has closed the output stream, so the file is
            // complete.
            notifyListeners(l -> l.onDownloadFinished(apk));
            if (manager.config.autoInstall) {
                ApkUtil.installApk(service, SdkUtils.fileProviderAuthority, apk);
            }
        } catch (final Exception e) {
            HRLogUtil.e("UpdateDownloader," + e.getMessage());
            notifyListeners(l -> l.onDownloadError(e));
        }
        service.stopSelf();
    }

    private interface Notice {
        void tell(UpdateListener listener);
    }

    /**
     * Posts the whole loop as one main-thread task, so the listener list is read when the task
     * runs. The handler keeps notices in the order they were posted.
     */
    private void notifyListeners(final Notice notice) {
        MainHandlerHolder.getInstance().handler.post(() -> {
            for (UpdateListener listener : manager.config.updateListeners) {
                notice.tell(listener);
            }
        });
    }
}
