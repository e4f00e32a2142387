package adcache.listener;

/**
 * Keeps the Digits sessions of an auth flow.
 */
public interface SessionManager {
}
