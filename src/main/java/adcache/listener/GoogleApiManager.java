package adcache.listener;

import android.content.Context;
import android.os.Bundle;
import android.os.DeadObjectException;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs the calls of every GoogleApi on one handler thread. Each API key gets one ManagerCallbacks,
 * which builds and connects its client and runs the queued tasks once it is connected.
 */
public final class GoogleApiManager {
    /** A MessageWrapper: run its task. */
    static final int MSG_RUN_TASK = 4;
    /** A GoogleApi: set up its callbacks. */
    static final int MSG_REGISTER = 7;

    private static GoogleApiManager instance;

    public final AtomicInteger instanceCounter = new AtomicInteger(0);
    public final AtomicInteger requestCounter = new AtomicInteger(0);
    public final Handler mHandler;
    private final Map<ApiKey<?>, ManagerCallbacks<?>> callbacksByKey = new HashMap<>();

    private GoogleApiManager(Looper looper) {
        this.mHandler = new Handler(looper) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_RUN_TASK:
                        MessageWrapper wrapper = (MessageWrapper) msg.obj;
                        callbacksFor(wrapper.api).run(wrapper.task);
                        break;
                    case MSG_REGISTER:
                        callbacksFor((GoogleApi<?>) msg.obj);
                        break;
                    default:
                        break;
                }
            }
        };
    }

    public static GoogleApiManager getInstance(Context context) {
        synchronized (GoogleApiManager.class) {
            if (instance == null) {
                HandlerThread thread = new HandlerThread("GoogleApiHandler", 9);
                thread.start();
                instance = new GoogleApiManager(thread.getLooper());
            }
            return instance;
        }
    }

    /** Sets up the callbacks of the api's key on the handler thread. */
    public void register(GoogleApi<?> api) {
        mHandler.sendMessage(mHandler.obtainMessage(MSG_REGISTER, api));
    }

    private <O extends ApiOptions> ManagerCallbacks<O> callbacksFor(GoogleApi<O> api) {
        @SuppressWarnings("unchecked")
        ManagerCallbacks<O> callbacks = (ManagerCallbacks<O>) callbacksByKey.get(api.apiKey);
        if (callbacks == null) {
            callbacks = new ManagerCallbacks<>(api);
            callbacksByKey.put(api.apiKey, callbacks);
        }
        return callbacks;
    }

    /**
     * The connection of one API key: tasks wait in the queue until the client has connected, and
     * fail when it cannot connect. Runs on the manager's handler thread.
     */
    public final class ManagerCallbacks<O extends ApiOptions> implements ApiClient.ConnectionCallbacks, ApiClient.OnConnectionFailedListener {
        public final Api.Client client;
        public final Map<ListenerHolder.ListenerKey<?>, RegisteredListener> listeners = new HashMap<>();
        private final PendingCallRegistry registry = new PendingCallRegistry();
        private final LinkedList<ApiTask> queue = new LinkedList<>();
        private boolean connected;
        private boolean connecting;

        ManagerCallbacks(GoogleApi<O> api) {
            this.client = api.createClient(mHandler.getLooper(), this);
        }

        void run(ApiTask task) {
            if (connected) {
                execute(task);
                return;
            }
            queue.add(task);
            if (!connecting) {
                connecting = true;
                client.connect();
            }
        }

        private void execute(ApiTask task) {
            task.attachClient(registry, false);
            try {
                task.execute(this);
            } catch (DeadObjectException e) {
                connected = false;
                client.disconnect();
                task.fail(new Status(8, e.getLocalizedMessage()));
            }
        }

        @Override
        public void onConnected(Bundle params) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    connected = true;
                    connecting = false;
                    while (connected && !queue.isEmpty()) {
                        execute(queue.poll());
                    }
                }
            });
        }

        @Override
        public void onConnectionSuspended(int cause) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    connected = false;
                }
            });
        }

        @Override
        public void onConnectionFailed(final ConnectionResult result) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    connecting = false;
                    ArrayList<ApiTask> failed = new ArrayList<>(queue);
                    queue.clear();
                    for (ApiTask task : failed) {
                        task.fail(new Status(result.statusCode, result.message));
                    }
                }
            });
        }
    }
}
