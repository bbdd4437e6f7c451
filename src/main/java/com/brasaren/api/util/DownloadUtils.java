/*
 * Downloads a file through Android's DownloadManager into a per-product file under the hrDownload
 * cache directory and reacts when it completes. Each constructor starts the download immediately.
 * startDownload first cancels any earlier download recorded for the same productId, then enqueues
 * the new one, records "productId,downloadId" in the productIdList preference, and registers a
 * receiver for download-complete broadcasts. On success the receiver notifies the listener and
 * hands the file to ApkUtil.installApk. On failure it notifies the listener and shows a toast. On
 * success, failure or a missing row it unregisters itself.
 */
package com.brasaren.api.util;

import sdk.core.internal.download.DownloadStatusListener;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;

import com.prefs.store.PrefsHelper;

import java.io.File;
import java.util.Vector;

public class DownloadUtils {
    public DownloadManager downloadManager;
    public long downloadId; // 下载id
    public Context context;

    public File downloadFile;

    public DownloadStatusListener listener;

    /**
     * The listener is assigned only after startDownload returns, so it is still null while
     * startDownload runs; only the later broadcast callbacks can reach it.
     */
    public DownloadUtils(Context context, String downloadUrl, String productId, String appName, DownloadStatusListener downloadStatusListener) {
        this.context = context;
        startDownload(downloadUrl, productId, appName);
        this.listener = downloadStatusListener;
    }

    @Deprecated
    public DownloadUtils(Context context, String downloadUrl, String productId, DownloadStatusListener downloadStatusListener) {
        this.context = context;
        startDownload(downloadUrl, productId, null);
        this.listener = downloadStatusListener;
    }

    /**
     * Type 1 appends "~productId,downloadId" to the stored string. Type 2 finds the first entry
     * for productId, removes that download from DownloadManager and deletes the entry. For
     * example, "~a,5~b,7" with type 2 and product b removes download 7 and leaves "~a,5". Any
     * other type does nothing. Locking on Vector.class serialises these read-modify-write updates
     * across instances in the process.
     */
    public final void updateProductIds(int type, String productId) {
        synchronized (this) {
            synchronized (Vector.class){
                // 通过productIds来维护下载id
                String productIds = PrefsHelper.getString("productIdList", "");
                if(type == 1){
                    PrefsHelper.putString("productIdList", productIds + "~" + productId + "," + downloadId);
                }
                if(type == 2){
                    for (String item : productIds.split("~")) {
                        if(item.split(",")[0].equals(productId)) {
                            downloadManager.remove(Long.parseLong(item.split(",")[1]));
                            PrefsHelper.putString("productIdList", productIds.replace("~" + item, ""));
                            break;
                        }
                    }
                }
            }
        }
    }

    public final void startDownload(String downUrl, String productId, String appName) {
        if (downloadManager == null) {
            downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        }

        // Forgets and cancels the previous download of this product first, so a repeated request
        // replaces it instead of running alongside it.
        updateProductIds(2, productId);

        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(downUrl));

        request.setAllowedOverRoaming(false);

        // Downloads only over mobile data or Wi-Fi, and roaming is disallowed above.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);

        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

        request.setTitle(appName + "正在下载...");
        request.setVisibleInDownloadsUi(true);

        // The destination file is named by productId, and any leftover file there from an earlier
        // download is deleted before enqueuing.
        downloadFile = new File(FileUtil.getCacheDir(context, "hrDownload"), productId);
        FileUtil.DeleteFile(downloadFile);
        request.setDestinationUri(Uri.fromFile(downloadFile));

        if (downloadManager != null) {
            // downloadId must be set before updateProductIds(1, ...) records it, and the receiver
            // later filters on this same field.
            downloadId = downloadManager.enqueue(request);
            updateProductIds(1, productId);
        }

        // The receiver hears every download-complete broadcast in the system, not only this one;
        // queryDownloadStatus narrows the check to downloadId.
        context.registerReceiver(downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    public BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            queryDownloadStatus();
        }
    };

    /**
     * 查询下载状态
     */
    private void queryDownloadStatus() {
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(downloadId);
        Cursor cursor = downloadManager.query(query);
        // When no row exists for the id, for example after the download was removed, the receiver
        // unregisters without notifying the listener.
        if (cursor.moveToFirst()) {
            int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
            switch (status) {
                // A paused download keeps the receiver registered for later broadcasts; pending
                // and running statuses match no case and do nothing.
                case DownloadManager.STATUS_PAUSED:
                    if (listener != null) {
                        listener.onDownloadPaused();
                    }
                    break;
                case DownloadManager.STATUS_SUCCESSFUL:// 完成
                    if (listener != null) {
                        listener.onDownloadSuccess();
                    }
                    // Installation uses a provider authority formed as the app package name plus
                    // ".hrFileProvider".
                    ApkUtil.installApk(context, context.getPackageName() + ".hrFileProvider", downloadFile);
                    context.unregisterReceiver(downloadReceiver);
                    break;
                case DownloadManager.STATUS_FAILED:
                    if (listener != null) {
                        listener.onDownloadFailed();
                    }
                    ToastUtil.showToast(context, "下载失败");
                    context.unregisterReceiver(downloadReceiver);
                    break;
            }
        } else {
            context.unregisterReceiver(downloadReceiver);
        }
        cursor.close();
    }
}
