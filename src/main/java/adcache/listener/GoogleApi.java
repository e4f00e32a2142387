/*
 * Binds one Api to a looper, an exception mapper, an optional account and the GoogleApiManager for
 * the application context, which gives each instance an id from its counter. doRead and doWrite
 * prepare a request, wrap it in an ApiMethodTask tagged 1 or 2, and post it to the manager's
 * handler as MSG_RUN_TASK. The request object returns at once and the task runs later on that
 * handler. createClient builds the underlying Api.Client from fresh ClientSettings carrying this
 * instance's account, and Settings2 supplies the mapper and looper with defaults for gaps.
 */
package adcache.listener;

import android.accounts.Account;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public abstract class GoogleApi<O extends ApiOptions> {
    /**
     * Always the application context, so the instance does not hold on to an activity or service
     * context.
     */
    private final Context mContext;
    public final Api<O> api;
    private final O options;
    public final Looper looper;
    public final int instanceId;
    public final ApiKey<O> apiKey;
    protected final GoogleApiManager apiManager;
    protected final ApiClient client;
    private final ExceptionMapper exceptionMapper;
    private final Account account;

    @Deprecated
    public GoogleApi(Context context, Api<O> api, ExceptionMapper exceptionMapper) {
        // The mapper must be non-null; the other settings come from SettingsBuilder defaults, so
        // the looper is the calling thread's or else the main one.
        this(context, api, buildSettings(exceptionMapper));
    }

    private static Settings2 buildSettings(ExceptionMapper exceptionMapper) {
        Settings2.SettingsBuilder builder = new Settings2.SettingsBuilder();
        Preconditions.checkNotNull(exceptionMapper, "StatusExceptionMapper must not be null.");
        builder.exceptionMapper = exceptionMapper;
        return builder.build();
    }


    /**
     * Options are null here, and registration with the manager comes last so it receives an
     * instance whose fields are all assigned.
     */
    private GoogleApi(Context context, Api<O> api, Settings2 settings) {
        Preconditions.checkNotNull(context, "Null context is not permitted.");
        Preconditions.checkNotNull(api, "Api must not be null.");
        Preconditions.checkNotNull(settings, "Settings must not be null; use Settings.createDefault() instead.");
        this.mContext = context.getApplicationContext();
        this.api = api;
        this.options = null;
        this.looper = settings.looper;
        this.apiKey = new ApiKey<>(this.api, this.options);
        this.client = new ClientDelegate<>(this);
        this.apiManager = GoogleApiManager.getInstance(this.mContext);
        // Each instance takes the counter's current value and advances it, so two instances
        // sharing a manager get distinct ids.
        this.instanceId = this.apiManager.instanceCounter.getAndIncrement();
        this.exceptionMapper = settings.exceptionMapper;
        this.account = settings.account;
        this.apiManager.register(this);
    }


    protected GoogleApi(Context context, Api<O> api, Looper looper) {
        Preconditions.checkNotNull(context, "Null context is not permitted.");
        Preconditions.checkNotNull(api, "Api must not be null.");
        Preconditions.checkNotNull(looper, "Looper must not be null.");
        this.mContext = context.getApplicationContext();
        this.api = api;
        this.options = null;
        this.looper = looper;
        this.apiKey = new ApiKey<>(api);
        this.client = new ClientDelegate<>(this);
        this.apiManager = GoogleApiManager.getInstance(this.mContext);
        this.instanceId = this.apiManager.instanceCounter.getAndIncrement();
        // Without settings, an ApiExceptionMapper maps exceptions and there is no account.
        this.exceptionMapper = new ApiExceptionMapper();
        this.account = null;
    }



    /**
     * Reads the request counter without advancing it and tags the task with that id and this
     * instance; the same request object is returned.
     */
    private <A extends Api.AnyClient, T extends BaseRequest.ApiMethod<? extends Result, A>> T performRequest(int type, T request) {
        // Preparation runs on the caller's thread before the task is queued.
        request.prepare();
        ApiTask.ApiMethodTask apiTask = new ApiTask.ApiMethodTask(type, request);
        int requestId;
        requestId = apiManager.requestCounter.get();
        Message message = apiManager.mHandler.obtainMessage(GoogleApiManager.MSG_RUN_TASK, new MessageWrapper(apiTask, requestId, this));

        // Sending only queues the message, so the returned request may still be pending.
        apiManager.mHandler.sendMessage(message);
        return request;
    }

    /**
     * The fresh builder has no API options, so the settings carry default sign-in options;
     * serviceBroker serves as both connection callbacks and failure listener, with this instance's
     * null options.
     */
    public Api.Client createClient(Looper looper, GoogleApiManager.ManagerCallbacks<O> serviceBroker) {
        ApiClient.Builder builder = new ApiClient.Builder(mContext);
        builder.account = this.account;
        ClientSettings settings = builder.buildClientSettings();
        return this.api.getClientBuilder().buildClient(this.mContext, looper, settings, this.options, serviceBroker, serviceBroker);
    }

    public ClientHelper createClientHelper(Context context, Handler handler) {
        return new ClientHelper(context, handler);
    }

    /**
     * Type 1 marks a read task; doWrite uses 2 for writes.
     */
    public final <A extends Api.AnyClient, T extends BaseRequest.ApiMethod<? extends Result, A>> T doRead(T request) {
        return performRequest(1, request);
    }

    public final <A extends Api.AnyClient, T extends BaseRequest.ApiMethod<? extends Result, A>> T doWrite(T request) {
        return performRequest(2, request);
    }

    /**
     * Immutable; the private constructor always sets account to null.
     */
    public static final class Settings2 {
        public final ExceptionMapper exceptionMapper;
        public final Account account;
        public final Looper looper;

        private Settings2(ExceptionMapper exceptionMapper, Looper looper) {
            this.exceptionMapper = exceptionMapper;
            this.account = null;
            this.looper = looper;
        }

        /**
         * Built when the class initializes, so its looper is the initializing thread's looper if
         * it has one, otherwise the main looper.
         */
        public static final Settings2 DEFAULT = new SettingsBuilder().build();

        public static final class SettingsBuilder {
            private Looper looper;
            ExceptionMapper exceptionMapper;

            /**
             * Missing fields fall back to an ApiExceptionMapper and the current thread's
             * looper, or else the main looper.
             */
            public final Settings2 build() {
                if (exceptionMapper == null) {
                    exceptionMapper = new ApiExceptionMapper();
                }
                if (looper == null) {
                    if (Looper.myLooper() != null) {
                        looper = Looper.myLooper();
                    } else {
                        looper = Looper.getMainLooper();
                    }
                }
                return new Settings2(exceptionMapper, looper);
            }
        }
    }
}
