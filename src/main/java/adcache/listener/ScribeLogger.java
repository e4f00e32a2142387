package adcache.listener;

import java.util.Collections;

/**
 * Builds events from a shared base builder and sends them to scribeClient. Every call does nothing
 * while scribeClient is null.
 */
public final class ScribeLogger {
    ScribeLogger() {
    }

    public final void log(ScribeEvent event) {
        if (this.scribeClient != null) {
            this.scribeClient.scribe(event);
        }
    }

    final void logSuccess(ScribeEnums.ScribeComponent component) {
        // BASE_EVENT_BUILDER is one mutable instance. Each method overwrites component, element
        // and action before building, so callers must not build events concurrently.
        ScribeEvent.ScribeEventBuilder builder = BASE_EVENT_BUILDER;
        builder.component = component.value;
        builder.element = ScribeEnums.ScribeElement.EMPTY.value;
        builder.action = ScribeEnums.ScribeAction.SUCCESS.value;
        this.log(builder.build());
    }

    final void logAction(ScribeEnums.ScribeComponent component, ScribeEnums.ScribeElement element, ScribeEnums.ScribeAction action, boolean hasDigitsSession) {
        ScribeEvent.ScribeEventBuilder abuilder = BASE_EVENT_BUILDER;
        abuilder.component = component.value;
        abuilder.element = element.value;
        abuilder.action = action.value;
        // For example, "has_digits_session:true".
        String str = "has_digits_session:" + hasDigitsSession;
        this.logWithDetails(abuilder.build(), str);
    }

    final void logError(ScribeEnums.ScribeComponent component, ApiException apiException) {
        ScribeEvent.ScribeEventBuilder abuilder = BASE_EVENT_BUILDER;
        abuilder.component = component.value;
        abuilder.element = ScribeEnums.ScribeElement.EMPTY.value;
        abuilder.action = ScribeEnums.ScribeAction.ERROR.value;
        // An exception created without a service code gives "error_code:-1".
        String str = "error_code:" + apiException.errorCode;
        this.logWithDetails(abuilder.build(), str);
    }

    final void logFailure(ScribeEnums.ScribeComponent component) {
        ScribeEvent.ScribeEventBuilder abuilder = BASE_EVENT_BUILDER;
        abuilder.component = component.value;
        abuilder.element = ScribeEnums.ScribeElement.EMPTY.value;
        abuilder.action = ScribeEnums.ScribeAction.FAILURE.value;
        this.log(abuilder.build());
    }

    public final void logClick(ScribeEnums.ScribeComponent component, ScribeEnums.ScribeElement element) {
        ScribeEvent.ScribeEventBuilder abuilder = BASE_EVENT_BUILDER;
        abuilder.component = component.value;
        abuilder.element = element.value;
        abuilder.action = ScribeEnums.ScribeAction.CLICK.value;
        this.log(abuilder.build());
    }

    final void logImpression(ScribeEnums.ScribeComponent component) {
        ScribeEvent.ScribeEventBuilder abuilder = BASE_EVENT_BUILDER;
        abuilder.component = component.value;
        abuilder.element = ScribeEnums.ScribeElement.EMPTY.value;
        abuilder.action = ScribeEnums.ScribeAction.IMPRESSION.value;
        this.log(abuilder.build());
    }

    /**
     * Adds the details, the current time, the client's session and device ids, and an empty list
     * to the event.
     */
    private void logWithDetails(ScribeEvent event, String details) {
        if (this.scribeClient != null) {
            ScribeClient scribeClient = this.scribeClient;
            String session = scribeClient.getSessionId();
            scribeClient.scribe(ScribeEventFactory.create(event, details, System.currentTimeMillis(), session, scribeClient.deviceId, Collections.emptyList()));
        }
    }

    static {
        // Fixed fields are set once here. Each method sets the rest on every call.
        ScribeEvent.ScribeEventBuilder builder = new ScribeEvent.ScribeEventBuilder();
        builder.client = "tfw";
        builder.page = "android";
        builder.section = "digits";
        BASE_EVENT_BUILDER = builder;
    }

    ScribeClient scribeClient;

    /**
     * Public, so AuthEventLogger.onLoggedIn mutates this same instance.
     */
    public static final ScribeEvent.ScribeEventBuilder BASE_EVENT_BUILDER;
}
