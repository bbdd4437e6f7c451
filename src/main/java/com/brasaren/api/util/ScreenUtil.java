/*
 * Answers screen questions from the activity's window and the display metrics.
 */
package com.brasaren.api.util;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.WindowInsets;

public class ScreenUtil {
    /**
     * True when the window reports a display cutout (API 28 and up).
     */
    public static boolean hasNotchInScreen(Activity activity) {
        if (Build.VERSION.SDK_INT < 28) {
            return false;
        }
        // getRootWindowInsets is null until the decor view is attached, for example during
        // onCreate, and then the answer is false.
        WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
        return insets != null && insets.getDisplayCutout() != null;
    }

    public static int getScreenWidth(Context context) {
        // Current width in pixels, which changes with orientation.
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
