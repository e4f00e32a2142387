package adcache.listener;

/**
 * The client of the sign-in API.
 */
public interface SignInClient extends Api.Client {
}
