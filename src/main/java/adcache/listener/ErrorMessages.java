package adcache.listener;

/**
 * Turns Digits error codes into texts for the user.
 */
public interface ErrorMessages {
    String getMessage(int code);

    String getDefaultMessage();

    String getNetworkErrorMessage();
}
