package adcache.listener;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Callable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Reads the kit descriptors (fabric/*.properties) packed in the APK, keyed by kit identifier. An APK
 * that cannot be read gives an empty map.
 */
public class ApkCodePathReader implements Callable<Map<String, KitInfo>> {
    private final String apkPath;

    public ApkCodePathReader(String apkPath) {
        this.apkPath = apkPath;
    }

    @Override
    public Map<String, KitInfo> call() {
        Map<String, KitInfo> kitInfos = new HashMap<>();
        ZipFile apk = null;
        try {
            apk = new ZipFile(apkPath);
            Enumeration<? extends ZipEntry> entries = apk.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                if (entry.getName().startsWith("fabric/") && entry.getName().endsWith(".properties")) {
                    Properties properties = new Properties();
                    InputStream in = apk.getInputStream(entry);
                    try {
                        properties.load(in);
                    } finally {
                        in.close();
                    }
                    String identifier = properties.getProperty("fabric-identifier");
                    if (identifier != null) {
                        kitInfos.put(identifier, new KitInfo(identifier, properties.getProperty("fabric-version"),
                                properties.getProperty("fabric-build-type")));
                    }
                }
            }
        } catch (IOException | RuntimeException e) {
            // No readable APK: no descriptors.
        } finally {
            if (apk != null) {
                try {
                    apk.close();
                } catch (IOException ignored) {
                }
            }
        }
        return kitInfos;
    }
}
