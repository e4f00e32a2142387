package adcache.listener;

/**
 * The client of the sign-in API.
 */
public interface SignInResult extends Api.Client {
}
