/*
 * Sends asynchronous HTTP calls through one shared OkHttp client. A JSON POST delivers its result
 * to the caller's Callback. A file download streams the body to disk and reports progress to a
 * DownloadListener. A bad URL is reported at once on the calling thread; every other result
 * arrives on OkHttp's dispatcher threads.
 */
package com.brasaren.api.common.net;

import com.brasaren.api.util.HRLogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import sdk.core.internal.net.DownloadListener;

public class OkhttpNetwork {
    /**
     * Both calls share this client and so reuse one connection pool; only the connect timeout is
     * changed, to 5 seconds.
     */
    public static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(5, TimeUnit.SECONDS)
            .build();

    /**
     * Posts a JSON body; the answer goes to the callback on an OkHttp thread.
     */
    public static void PostJsonStr(String url, String json, Callback callback) {
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        Request request;
        try {
            request = new Request.Builder().post(body).url(url).build();
        } catch (IllegalArgumentException e) {
            // Reported on the caller's thread with a null Call, so the callback must not rely on
            // the call argument.
            callback.onFailure(null, new IOException(e.getMessage()));
            return;
        }
        client.newCall(request).enqueue(callback);
    }

    /**
     * Downloads to dest, reporting the percentage written; 100 means the file is complete.
     */
    public static void DownloadFile(String url, final File dest, final DownloadListener listener) {
        Request request;
        try {
            request = new Request.Builder().url(url).build();
        } catch (Exception e) {
            listener.onError("bad url: " + url);
            return;
        }
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onError(e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (!response.isSuccessful()) {
                    listener.onError("HTTP " + response.code());
                    // Closing releases the connection when the body is not read.
                    response.close();
                    return;
                }
                ResponseBody body = response.body();
                // contentLength is -1 when the server sends no length, and then every progress
                // value is 0.
                long total = body.contentLength();
                try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(dest)) {
                    byte[] buffer = new byte[8192];
                    long written = 0;
                    int last = -1;
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                        written += n;
                        // For a total of 20000 bytes, one full 8192-byte read gives 8192*100/20000
                        // = 40.
                        int percent = total > 0 ? (int) (written * 100 / total) : 0;
                        // Repeated values are dropped and 100 is held back. 100 is therefore sent
                        // once, after the loop, and only when writing succeeded.
                        if (percent != last && percent < 100) {
                            last = percent;
                            listener.onProgress(percent);
                        }
                    }
                } catch (IOException e) {
                    HRLogUtil.e("DownloadFile," + url + ": " + e.getMessage());
                    listener.onError(e.getMessage());
                    return;
                }
                listener.onProgress(100);
            }
        });
    }
}
