package adcache.listener;

/**
 * The signals service gave no answer.
 */
public final class AdSignalException extends Exception {
}
