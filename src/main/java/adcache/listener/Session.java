package adcache.listener;

/**
 * A signed-in Digits session, posted on the event bus when an auth step succeeds.
 */
public class Session {
}
