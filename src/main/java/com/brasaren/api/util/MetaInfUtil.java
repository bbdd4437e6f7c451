/*
 * Reads identifiers embedded in the app's own APK by opening the installed package file as a zip
 * and scanning its entries. GetIdentifier takes the identifier from the name of the first entry
 * that starts with "META-INF/hridf_" plus the given head. GetIdentifierFromProperties takes it
 * from the text of the first entry that starts with META-INF/com.hrsdk.identifier.properties. Both
 * return "" when nothing matches or the zip cannot be read, and both close the zip in finally.
 */
package com.brasaren.api.util;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class MetaInfUtil {

    public static String GetIdentifier(Context context, String fileHead) {
        String identifier = "";
        String entryPrefix = "META-INF/hridf_" + fileHead;
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(context.getApplicationInfo().sourceDir);
            Enumeration<?> e = zipFile.entries();
            while (e.hasMoreElements()) {
                ZipEntry entry = (ZipEntry) e.nextElement();
                String entryName = entry.getName();
                if (entryName.startsWith(entryPrefix)) {
                    // For example, with fileHead "ch", the entry "META-INF/hridf_ch123" yields
                    // "123". replace removes every occurrence of the prefix, not only the leading
                    // one.
                    identifier = entryName.replace(entryPrefix, "");
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // identifier is never null at this point; the check only maps an empty value to "".
        return identifier != null && identifier.length() > 0 ? identifier : "";
    }

    public static String GetIdentifierFromProperties(Context context) {
        String identifier = "";
        String propertiesEntry = "META-INF/com.hrsdk.identifier.properties";
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(context.getApplicationInfo().sourceDir);
            Enumeration<?> e = zipFile.entries();
            while (e.hasMoreElements()) {
                ZipEntry entry = (ZipEntry) e.nextElement();
                String entryName = entry.getName();
                if (entryName.startsWith(propertiesEntry)) {
                    // A matching but empty entry still ends the scan and leaves the identifier
                    // empty.
                    if (entry.getSize() > 0) {
                        BufferedReader bf = new BufferedReader(new InputStreamReader(zipFile.getInputStream(entry)));
                        String line = "";
                        while ((line = bf.readLine()) != null) {
                            // Lines are joined with no separator, so a multi-line entry becomes
                            // one string.
                            identifier += line;
                        }
                    }
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return identifier != null && identifier.length() > 0 ? identifier : "";
    }
}
