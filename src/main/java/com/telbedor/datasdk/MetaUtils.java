package com.telbedor.datasdk;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Reads the channel file that the channel packer puts into the app's own APK.
 */
public class MetaUtils {

    private static final String CHANNEL_FILE = "META-INF/datasdk.properties";

    /**
     * The key=value lines of the channel file; an empty map when the APK or the entry is missing.
     */
    public Map<String, String> getFileContent(Context context) {
        Map<String, String> map = new HashMap<String, String>();
        ZipFile apk = null;
        try {
            apk = new ZipFile(context.getApplicationInfo().sourceDir);
            ZipEntry entry = apk.getEntry(CHANNEL_FILE);
            if (entry == null) {
                return map;
            }
            BufferedReader reader = new BufferedReader(new InputStreamReader(apk.getInputStream(entry), "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                int eq = line.indexOf('=');
                if (eq > 0) {
                    map.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (apk != null) {
                try {
                    apk.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return map;
    }
}
