package adcache.listener;

/**
 * Options of the sign-in API.
 */
public final class SignInOptions implements ApiOptions {
    public static final SignInOptions defaultOptions = new SignInOptions();
}
