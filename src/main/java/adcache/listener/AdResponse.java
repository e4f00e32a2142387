package adcache.listener;

/**
 * The ad server's answer an ad web view shows; script is sent to the page when it is ready.
 */
public final class AdResponse {
    public String script;
}
