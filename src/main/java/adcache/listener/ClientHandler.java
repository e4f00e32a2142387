package adcache.listener;

/**
 * A handler that an ApiClient may be given (ApiClient.setClientHandler).
 */
public final class ClientHandler {
}
