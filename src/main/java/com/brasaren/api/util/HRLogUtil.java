/*
 * Static facade that forwards debug, info, error, verbose and warn messages unchanged to the
 * matching KLog methods.
 */
package com.brasaren.api.util;

public class HRLogUtil {
    public static void d(String msg) {
        KLog.d(msg);
    }

    public static void i(String msg) {
        KLog.i(msg);
    }

    public static void e(String msg) {
        KLog.e(msg);
    }

    public static void v(String msg) {
        KLog.v(msg);
    }

    public static void w(String msg) {
        KLog.w(msg);
    }
}
