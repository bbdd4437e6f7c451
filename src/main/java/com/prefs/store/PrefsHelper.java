/*
 * Wraps one static store shared by every static accessor. getInstance only builds a holder of the
 * application context, and load creates the store under the name hrsdk_store. Each static get or
 * put reads that field, so load has to run before any of them.
 */
package com.prefs.store;

import android.content.Context;

/**
 * The SDK's static preferences store, loaded once by the Application.
 */
public class PrefsHelper {
    private static app.sdk.internal.storage.prefs.PrefsHelper store;
    private final Context context;

    private PrefsHelper(Context context) {
        this.context = context;
    }

    public static PrefsHelper getInstance(Context context) {
        // Each call builds a new holder that keeps only the application context, so a passed
        // Activity is not retained.
        return new PrefsHelper(context.getApplicationContext());
    }

    public void load() {
        store = new app.sdk.internal.storage.prefs.PrefsHelper(context, "hrsdk_store");
    }

    public static Object get(String key) {
        return store.get(key, null);
    }

    public static void put(String key, Object value) {
        store.put(key, value);
    }

    public static Boolean getBoolean(String key, Boolean defValue) {
        // The stored value has to be a Boolean or null, or the cast throws ClassCastException.
        return (Boolean) store.get(key, defValue);
    }

    public static String getString(String key, String defValue) {
        return (String) store.get(key, defValue);
    }

    public static void putString(String key, String value) {
        store.put(key, value);
    }
}
