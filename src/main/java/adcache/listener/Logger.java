/*
 * Logging contract: write a tagged message, and ask whether a level is enabled.
 */
package adcache.listener;

public interface Logger {

    public void log(String tag, String message);

    boolean isLoggable(int level);
}
