package adcache.listener;

/**
 * A native ad load: the request and the ad server's answer to it.
 */
public final class AdLoadRequest {
    public final AdRequest2.Params params;

    public AdLoadRequest(AdRequest2.Params params) {
        this.params = params;
    }
}
