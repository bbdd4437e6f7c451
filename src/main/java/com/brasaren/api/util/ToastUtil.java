/*
 * Shows short toasts from any thread, with the caller's context or the application's.
 */
package com.brasaren.api.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.brasaren.api.HRApplication;

public class ToastUtil {
    /**
     * Shows the toast on the main thread, whichever thread calls.
     */
    public static void showToast(final Context context, final String msg) {
        Runnable show = () -> Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        // Sharing the main looper means this is the main thread, so the toast is shown at once.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            // Creates a new main-thread Handler per call; the toast shows after the main thread's
            // current work.
            new Handler(Looper.getMainLooper()).post(show);
        }
    }

    public static void showToast(String msg) {
        showToast(HRApplication.Application, msg);
    }
}
