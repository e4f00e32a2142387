package adcache.listener;

/**
 * Google Play services needs an update or a user's action first (play-services' repairable exception).
 */
public class ServiceRecoverableException extends Exception {
}
