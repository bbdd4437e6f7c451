/*
 * Each time the service is started, it runs an UpdateDownloader for the update in
 * DownloadManager.instance on its own background thread. The service cannot be bound.
 */
package com.brasaren.api.SdkIO.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.concurrent.Executors;

import sdk.core.internal.common.update.DownloadManager;
import sdk.core.internal.common.update.UpdateDownloader;
import sdk.core.internal.common.update.UpdateThreadFactory;

/**
 * Downloads the update that DownloadManager.instance describes.
 */
public class DownloadService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // DownloadManager.instance is read at every start, so it must be set before startService.
        UpdateDownloader downloader = new UpdateDownloader(this, DownloadManager.instance);
        Executors.newSingleThreadExecutor(new UpdateThreadFactory(downloader)).execute(downloader);
        // If the process is killed, the system does not restart the service to resume the
        // download.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
