package adcache.listener;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The form fields and files of one ApiRequest call, in the order they were put.
 */
public final class RequestParams {
    final Map<String, String> fields = new LinkedHashMap<>();
    final Map<String, File> files = new LinkedHashMap<>();

    public void put(String key, String value) {
        if (value != null) {
            fields.put(key, value);
        }
    }

    public void put(String key, int value) {
        fields.put(key, String.valueOf(value));
    }

    public void addFile(String key, File file) throws FileNotFoundException {
        if (file == null || !file.exists()) {
            throw new FileNotFoundException(String.valueOf(file));
        }
        files.put(key, file);
    }
}
