package adcache.listener;

/**
 * A fragment whose lifecycle manages clients (ApiClient.Builder's auto-manage).
 */
public interface LifecycleFragment {
}
