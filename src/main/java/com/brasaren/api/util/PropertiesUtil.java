/*
 * Looks up one key in a properties file from the assets, loading the file again on every call.
 */
package com.brasaren.api.util;

import android.content.Context;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

public class PropertiesUtil {
    /**
     * Reads a key of assets/&lt;fileName&gt; (UTF-8); a missing key or file answers "".
     */
    public static String getString(Context context, String fileName, String key) {
        Properties properties = new Properties();
        try (InputStream in = context.getAssets().open(fileName)) {
            // Read as UTF-8 through a reader; Properties.load on a raw stream would assume
            // ISO-8859-1.
            properties.load(new InputStreamReader(in, "UTF-8"));
        } catch (Exception e) {
            // A load error is only logged; keys read before the error can still be found.
            HRLogUtil.e("PropertiesUtil," + fileName + ": " + e.getMessage());
        }
        return properties.getProperty(key, "");
    }
}
