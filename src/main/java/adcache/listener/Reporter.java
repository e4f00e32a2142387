package adcache.listener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Takes the device report that DeviceInfo builds. The tree names no destination for it, so nothing
 * leaves the device: send only accepts the encoded report.
 */
public final class Reporter {

    public String encode(String report) throws UnsupportedEncodingException {
        return URLEncoder.encode(report, "UTF-8");
    }

    public static void send(String encodedReport) {
    }
}
