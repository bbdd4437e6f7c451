/*
 * Wraps one private SharedPreferences file. Reads go through the full map, so a value of any
 * stored type can be returned. Writes pick the typed editor call from the value's runtime class.
 */
package app.sdk.internal.storage.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A preferences file named by the caller.
 */
public class PrefsHelper {
    public SharedPreferences sharedPreferences;

    public PrefsHelper(Context context, String name) {
        sharedPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public Object get(String key, Object defValue) {
        // getAll returns the value in the type it was stored with, so callers cast the result
        // themselves.
        Object value = sharedPreferences.getAll().get(key);
        return value == null ? defValue : value;
    }

    public void put(String key, Object value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // Any other type is stored as its string form: a Double 2.5 becomes "2.5" and reads
            // back as a String. A null value makes putString remove the key.
            editor.putString(key, value == null ? null : String.valueOf(value));
        }
        // apply updates the in-memory map at once and writes to disk in the background.
        editor.apply();
    }
}
