package adcache.listener;

import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The Digits singleton: the service client and the auth event logger with its observers.
 */
public class DigitsCore {
    private static DigitsCore instance;

    private final ApiComponent apiComponent;
    public final AuthEventLogger authEventLogger;

    DigitsCore(ApiComponent apiComponent, AuthEventLogger authEventLogger) {
        this.apiComponent = apiComponent;
        this.authEventLogger = authEventLogger;
    }

    public static synchronized DigitsCore getInstance() {
        if (instance == null) {
            ScribeLogger scribeLogger = new ScribeLogger();
            scribeLogger.scribeClient = new ScribeClient();
            instance = new DigitsCore(new ApiComponent(new DigitsApiClient()),
                    new AuthEventLogger(scribeLogger, new FailFastChecker(), new CopyOnWriteArraySet<EventObserver>()));
        }
        return instance;
    }

    public ApiComponent getApiComponent() {
        return apiComponent;
    }
}
