package adcache.listener;

/**
 * Stops an auth event without its details before it is logged.
 */
class FailFastChecker {

    void checkAuth(AuthEvent event) {
        check(event, "auth");
    }

    void checkAuthSubmit(AuthEvent event) {
        check(event, "auth submit");
    }

    void checkAuthSuccess(AuthEvent event) {
        check(event, "auth success");
    }

    void checkLoggedIn(AuthEvent event) {
        check(event, "logged in");
    }

    private static void check(AuthEvent event, String name) {
        if (event == null) {
            throw new IllegalArgumentException(name + " event must not be null");
        }
    }
}
