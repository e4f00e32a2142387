package adcache.listener;

import java.util.Iterator;
import java.util.Set;

/**
 * Sends auth events to the scribe logger and then to every observer, in set iteration order.
 */
public final class AuthEventLogger {
    /**
     * Logger and checker are required. observers must also be non-null, since every event iterates
     * it.
     */
    AuthEventLogger(ScribeLogger scribeLogger, FailFastChecker failFastChecker, Set<EventObserver> observers) {
        if (scribeLogger == null) throw new IllegalArgumentException("digits scribe client must not be null");
        if (failFastChecker == null) throw new IllegalArgumentException("failFastEventDetailsChecker must not be null");
        this.scribeLogger = scribeLogger;
        this.failFastChecker = failFastChecker;
        this.observers = observers;
    }

    public final void onAuth(AuthEvent authEvent) {
        // The check runs first. If it throws, nothing is logged and no observer is called.
        this.failFastChecker.checkAuth(authEvent);
        this.scribeLogger.logImpression(ScribeEnums.ScribeComponent.EMPTY);
        Iterator iterator = this.observers.iterator();
        while (iterator.hasNext()) ((EventObserver)iterator.next()).onAuth(authEvent);
    }

    public final void onAuthSubmit(AuthEvent authEvent) {
        this.failFastChecker.checkAuthSubmit(authEvent);
        this.scribeLogger.logClick(ScribeEnums.ScribeComponent.AUTH, ScribeEnums.ScribeElement.SUBMIT);
        Iterator iterator = this.observers.iterator();
        while (iterator.hasNext()) ((EventObserver)iterator.next()).onAuthSubmit(authEvent);
    }

    public final void onAuthSuccess(AuthEvent authEvent) {
        this.failFastChecker.checkAuthSuccess(authEvent);
        this.scribeLogger.logSuccess(ScribeEnums.ScribeComponent.AUTH);
        Iterator iterator = this.observers.iterator();
        while (iterator.hasNext()) ((EventObserver)iterator.next()).onAuthSuccess(authEvent);
    }

    /**
     * Forwarded and submit events go to observers only, with no check and no scribe logging.
     */
    public final void onForwarded(ForwardedEvent forwardedEvent) {
        Iterator iterator = this.observers.iterator();
        while (iterator.hasNext()) ((EventObserver)iterator.next()).onForwarded(forwardedEvent);
    }

    public final void onSubmit(SubmitEvent submitEvent) {
        Iterator iterator = this.observers.iterator();
        while (iterator.hasNext()) ((EventObserver)iterator.next()).onSubmit(submitEvent);
    }

    /**
     * Failures are logged to scribe only and are not passed to observers.
     */
    public final void logFailure() { this.scribeLogger.logFailure(ScribeEnums.ScribeComponent.AUTH); }

    public final void onLoggedIn(AuthEvent authEvent) {
        this.failFastChecker.checkLoggedIn(authEvent);
        // This is the shared static builder. Its fields are overwritten in place, so the event
        // must be built before another call reuses the builder.
        ScribeEvent.ScribeEventBuilder builder = ScribeLogger.BASE_EVENT_BUILDER;
        builder.component = ScribeEnums.ScribeComponent.EMPTY.value;
        builder.element = ScribeEnums.ScribeElement.EMPTY.value;
        builder.action = "logged_in";
        this.scribeLogger.log(builder.build());
        Iterator iterator = this.observers.iterator();
        while (iterator.hasNext()) ((EventObserver)iterator.next()).onLoggedIn(authEvent);
    }

    final FailFastChecker failFastChecker;
    public final ScribeLogger scribeLogger;
    public final Set<EventObserver> observers;
}
