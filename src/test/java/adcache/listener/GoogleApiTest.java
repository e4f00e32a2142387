package adcache.listener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Bundle;
import android.os.DeadObjectException;
import android.os.Looper;

import com.google.android.gms.common.api.Status;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class GoogleApiTest {
    static final ApiOptions NO_OPTIONS = new ApiOptions() {
    };

    /** A client that connects, or fails with failCode, when asked; calls add to its total. */
    static final class CounterClient implements Api.Client {
        final ClientSettings settings;
        final ApiClient.ConnectionCallbacks callbacks;
        final ApiClient.OnConnectionFailedListener failedListener;
        final int failCode;
        int connects;
        boolean connected;
        int total;

        CounterClient(ClientSettings settings, ApiClient.ConnectionCallbacks callbacks,
                      ApiClient.OnConnectionFailedListener failedListener, int failCode) {
            this.settings = settings;
            this.callbacks = callbacks;
            this.failedListener = failedListener;
            this.failCode = failCode;
        }

        @Override
        public void connect() {
            connects++;
            if (failCode != 0) {
                failedListener.onConnectionFailed(new ConnectionResult(failCode, "no service"));
            } else {
                connected = true;
                callbacks.onConnected(new Bundle());
            }
        }

        @Override
        public void disconnect() {
            connected = false;
        }
    }

    static Api<ApiOptions> counterApi(final List<CounterClient> built, final int failCode) {
        return new Api<ApiOptions>(new Api.ClientBuilder<CounterClient, ApiOptions>() {
            @Override
            public CounterClient buildClient(Context context, Looper looper, ClientSettings settings, ApiOptions options,
                                             ApiClient.ConnectionCallbacks callbacks, ApiClient.OnConnectionFailedListener failedListener) {
                CounterClient client = new CounterClient(settings, callbacks, failedListener, failCode);
                built.add(client);
                return client;
            }
        }, new Object());
    }

    /** Adds amount to the connected client's total; completes its task when run. */
    static final class Add extends BaseRequest.ApiMethod<Status, CounterClient> {
        final int amount;
        final TaskCompletionSource<Void> done = new TaskCompletionSource<>();
        final List<Status> results = new ArrayList<>();

        Add(int amount) {
            this.amount = amount;
            setResultCallback(new ResultCallback<Status>() {
                @Override
                public void onResult(Status result) {
                    results.add(result);
                }
            });
        }

        @Override
        public void run(CounterClient client) throws DeadObjectException {
            if (!client.connected) {
                throw new IllegalStateException("run before connect");
            }
            client.total += amount;
            setResult(new Status(0, "total " + client.total));
            done.setEmptyResult();
        }

        @Override
        protected Status createFailedResult(Status status) {
            done.trySetException(new StatusException(status));
            return status;
        }
    }

    static final class TestApi extends GoogleApi<ApiOptions> {
        TestApi(Api<ApiOptions> api) {
            super(RuntimeEnvironment.getApplication(), api, new ApiExceptionMapper());
        }
    }

    /** Runs each listener inline and counts the runs. */
    static final class CountingExecutor implements Executor {
        volatile int runs;

        @Override
        public void execute(Runnable command) {
            command.run();
            runs++;
        }
    }

    static void await(Task<?> task) throws InterruptedException {
        final CountDownLatch latch = new CountDownLatch(1);
        task.addOnCompleteListener(new CountingExecutor(), new OnCompleteListener() {
            @Override
            public void onComplete(Task completed) {
                latch.countDown();
            }
        });
        assertTrue("task completes", latch.await(5, TimeUnit.SECONDS));
    }

    @Test
    public void builderBuildsOneClientPerApiAndReportsConnectionAndFailure() {
        List<CounterClient> built = new ArrayList<>();
        List<CounterClient> failing = new ArrayList<>();
        Api<ApiOptions> first = counterApi(built, 0);
        Api<ApiOptions> second = counterApi(built, 0);
        Api<ApiOptions> broken = counterApi(failing, 7);
        Context context = RuntimeEnvironment.getApplication();
        ApiClient.Builder builder = new ApiClient.Builder(context);
        builder.apiOptions.put(first, NO_OPTIONS);
        builder.apiOptions.put(second, NO_OPTIONS);
        ClientImpl client = (ClientImpl) builder.build();

        assertEquals(2, built.size());
        for (CounterClient api : built) {
            assertEquals(context.getPackageName(), api.settings.packageName);
            assertSame(SignInOptions.defaultOptions, api.settings.signInOptions);
            assertTrue(api.callbacks instanceof ApiClientAdapter);
            assertSame(api.callbacks, api.failedListener);
        }
        final List<Bundle> connected = new ArrayList<>();
        client.registerConnectionCallbacks(new ApiClient.ConnectionCallbacks() {
            @Override
            public void onConnected(Bundle params) {
                connected.add(params);
            }

            @Override
            public void onConnectionSuspended(int i) {
            }
        });
        client.connect();
        assertEquals("connected once, after both clients", 1, connected.size());

        ApiClient.Builder failingBuilder = new ApiClient.Builder(context);
        failingBuilder.apiOptions.put(broken, NO_OPTIONS);
        ApiClient failingClient = failingBuilder.build();
        final List<ConnectionResult> failures = new ArrayList<>();
        failingClient.addConnectionFailedListener(new ApiClient.OnConnectionFailedListener() {
            @Override
            public void onConnectionFailed(ConnectionResult result) {
                failures.add(result);
            }
        });
        failingClient.connect();
        assertEquals(7, failures.get(0).statusCode);

        try {
            new ApiClient.Builder(context).build();
            fail("a builder without APIs must be refused");
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void googleApiRunsReadsAndWritesOnItsConnectedClient() throws Exception {
        List<CounterClient> built = new ArrayList<>();
        TestApi api = new TestApi(counterApi(built, 0));
        Add read = api.doRead(new Add(2));
        Add write = api.doWrite(new Add(3));
        await(read.done.task);
        await(write.done.task);

        assertEquals(1, built.size());
        assertEquals("one connection for both calls", 1, built.get(0).connects);
        assertEquals(5, built.get(0).total);
        assertEquals("total 5", write.results.get(0).statusMessage);
        assertTrue(write.done.task.isSuccessful());

        // A listener added after completion runs through its executor (on the thread still draining the
        // completion queue, if one is).
        CountingExecutor executor = new CountingExecutor();
        final List<Task<Void>> heard = new ArrayList<>();
        write.done.task.addOnCompleteListener(executor, new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                heard.add(task);
            }
        });
        for (int i = 0; i < 500 && executor.runs == 0; i++) {
            Thread.sleep(2);
        }
        assertEquals(1, executor.runs);
        assertSame(write.done.task, heard.get(0));

        // A client that cannot connect fails the queued call with its status.
        TestApi down = new TestApi(counterApi(new ArrayList<CounterClient>(), 7));
        Add failed = down.doRead(new Add(1));
        await(failed.done.task);
        assertFalse(failed.done.task.isSuccessful());
        assertEquals(7, ((StatusException) failed.done.task.getException()).status.statusCode);

        // Unregistering a listener that was never registered fails with an internal error.
        TaskCompletionSource<Void> unregistered = new TaskCompletionSource<>();
        ApiTask unregister = new ApiTask.UnregisterTask(new ListenerHolder.ListenerKey<Object>(this, "tag"), unregistered);
        api.apiManager.mHandler.sendMessage(api.apiManager.mHandler.obtainMessage(4, new MessageWrapper(unregister, 0, api)));
        await(unregistered.task);
        assertEquals(8, ((StatusException) unregistered.task.getException()).status.statusCode);
    }

    @Test
    public void taskCompletesOnceAndCallsListenersAddedBeforeCompletion() {
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        CountingExecutor executor = new CountingExecutor();
        final List<Exception> heard = new ArrayList<>();
        source.task.addOnCompleteListener(executor, new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                heard.add(task.getException());
            }
        });
        assertEquals("not called before completion", 0, executor.runs);
        Exception first = new Exception("first");
        assertTrue(source.trySetException(first));
        assertEquals(1, executor.runs);
        assertSame(first, heard.get(0));

        assertFalse("a second outcome is refused", source.trySetException(new Exception("second")));
        assertSame(first, source.task.getException());
        try {
            source.setEmptyResult();
            fail("a completed task cannot be completed again");
        } catch (IllegalStateException expected) {
        }
        assertEquals(1, executor.runs);
    }

    @Test
    public void immediatePendingResultDeliversItsStatusOnTheMainLooper() {
        Status status = new Status(16, "done");
        final List<Status> delivered = new ArrayList<>();
        PendingResults.immediatePendingResult(status).setResultCallback(new ResultCallback<Status>() {
            @Override
            public void onResult(Status result) {
                delivered.add(result);
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(status, delivered.get(0));

        try {
            PendingResults.immediatePendingResult(null);
            fail("a null status must be refused");
        } catch (NullPointerException expected) {
        }
    }
}
