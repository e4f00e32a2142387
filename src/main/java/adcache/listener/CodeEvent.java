package adcache.listener;

/**
 * A Digits auth-flow event handed to the EventObservers.
 */
public class CodeEvent {
}
