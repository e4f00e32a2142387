package adcache.listener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Looper;
import android.os.ResultReceiver;
import android.widget.EditText;
import android.widget.TextView;

import com.digits.sdk.android.AttributableInviteDownloadService;
import com.digits.sdk.android.PhoneNumberActivity;
import com.digits.sdk.android.internal.InvertedStateButton;
import com.digits.sdk.android.internal.StateButton;
import com.melvalia.tube.video.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import digitsservice.DigitsWebService;
import okhttp3.MediaType;
import okhttp3.ResponseBody;
import retrofit2.Response;

@RunWith(RobolectricTestRunner.class)
public class DigitsTest {

    static class Recorder extends ScribeClient {
        final List<ScribeEvent> sent = new CopyOnWriteArrayList<>();

        Recorder() {
            deviceId = "device-1";
        }

        @Override
        public void scribe(ScribeEvent event) {
            sent.add(event);
        }

        @Override
        public String getSessionId() {
            return "session-1";
        }
    }

    static String name(ScribeEvent e) {
        return e.client + ":" + e.page + ":" + e.section + ":" + e.component + ":" + e.element + ":" + e.action;
    }

    public static class FailureScreen extends Activity {
    }

    /** An auth step as a Digits screen would write it. */
    static class Step extends AuthPresenter {
        final List<ApiException> failures = new ArrayList<>();
        int retries;

        Step(ResultReceiver receiver, EditText editText, EventBus<Session> bus) {
            super(receiver, new StateButton(editText.getContext()), editText, null, null,
                    new ErrorMessageResolver(editText.getResources()), new IntentFactory() {
                        @Override
                        public Class<?> getNextActivityClass() {
                            return Activity.class;
                        }

                        @Override
                        public Class<?> getFailureActivityClass() {
                            return FailureScreen.class;
                        }
                    }, bus, null, new EventDetailsBuilder());
        }

        @Override
        void onFailure(ApiException apiException) {
            failures.add(apiException);
        }

        @Override
        void retry() {
            retries++;
        }

        @Override
        public void finish(Context context) {
        }
    }

    static Activity screen(EditText[] field) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        field[0] = new EditText(activity);
        activity.setContentView(field[0]);
        return activity;
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void errorsShowInlineUntilTheFifthThenTheFailureScreenOpens() {
        EditText[] field = new EditText[1];
        Activity activity = screen(field);
        Step step = new Step(null, field[0], null);
        field[0].addTextChangedListener(step.getTextWatcher());
        ApiException wrong = new ApiException("Wrong code");
        for (int i = 0; i < 4; i++) {
            step.handleError(activity, wrong);
        }
        assertEquals("Wrong code", String.valueOf(field[0].getError()));
        assertNull(shadowOf(activity).getNextStartedActivity());
        field[0].setText("1");
        assertNull("typing clears the error", field[0].getError());

        step.handleError(activity, wrong);
        Intent failure = shadowOf(activity).getNextStartedActivity();
        assertEquals(FailureScreen.class.getName(), failure.getComponent().getClassName());
        assertSame(wrong, failure.getSerializableExtra("fallback_reason"));
        assertEquals(5, step.failures.size());
        assertEquals(1, step.retries);
        assertTrue(activity.isFinishing());

        Activity other = screen(field);
        new Step(null, field[0], null).handleError(other, new FallbackException("gone", 269, new ErrorDetails()));
        assertTrue("a fallback error goes to the failure screen at once", other.isFinishing());
        assertNull(field[0].getError());
    }

    @Test
    public void resendCountdownRunsFifteenSeconds() {
        EditText[] field = new EditText[1];
        Activity activity = screen(field);
        Step step = new Step(null, field[0], null);
        TextView label = new TextView(activity);
        InvertedStateButton resend = new InvertedStateButton(activity);
        InvertedStateButton call = new InvertedStateButton(activity);
        resend.setEnabled(false);
        call.setEnabled(false);
        step.timer = step.createCountDownTimer(label, resend, call);
        assertEquals("15", label.getText().toString());
        step.startTimer();
        idle(1000);
        assertEquals("14", label.getText().toString());
        idle(13500);
        assertEquals("1", label.getText().toString());
        assertFalse(resend.isEnabled());
        idle(600);
        assertEquals("", label.getText().toString());
        assertTrue(resend.isEnabled() && call.isEnabled());
    }

    @Test
    public void successPostsTheSessionThenHandsCode200ToTheReceiver() {
        EditText[] field = new EditText[1];
        Activity activity = screen(field);
        final List<Object> results = new ArrayList<>();
        ResultReceiver receiver = new ResultReceiver(null) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                results.add(resultCode);
                results.add(resultData.getString("phone_number"));
            }
        };
        final List<Session> posted = new ArrayList<>();
        Step step = new Step(receiver, field[0], new EventBus<Session>() {
            @Override
            public void post(Session event) {
                posted.add(event);
            }
        });
        Session session = new Session();
        step.finishSuccess(activity, session, "+15550100", step.eventDetailsBuilder);
        assertEquals(Collections.singletonList(session), posted);
        assertFalse(step.button.isEnabled());
        idle(1400);
        assertTrue(results.isEmpty());
        idle(200);
        assertEquals(Arrays.<Object>asList(200, "+15550100"), results);
        assertTrue(activity.isFinishing());
    }

    static ServiceApiException serviceError(String body) {
        return new ServiceApiException(Response.error(400, ResponseBody.create(MediaType.parse("application/json"), body)));
    }

    static ServiceApiException serviceError(int code) {
        return serviceError("{\"errors\":[{\"code\":" + code + ",\"message\":\"x\"}]}");
    }

    @Test
    public void serviceErrorsMapToTheirExceptionsAndMessages() {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        ErrorMessages messages = new ErrorMessageResolver(res);
        String tryAgain = res.getString(R.string.dgts__try_again);
        String network = res.getString(R.string.dgts__network_error);

        ApiException e32 = ApiException.from(messages, serviceError(32));
        assertEquals(ErrorCode32Exception.class, e32.getClass());
        assertEquals(32, e32.errorCode);
        assertEquals(tryAgain, e32.getMessage());
        assertEquals(ErrorCode286Exception.class, ApiException.from(messages, serviceError(286)).getClass());
        for (int code : new int[]{269, 235, 237, 299}) {
            assertEquals(FallbackException.class, ApiException.from(messages, serviceError(code)).getClass());
        }
        ApiException e284 = ApiException.from(messages, serviceError(284));
        assertEquals(FallbackException.class, e284.getClass());
        assertEquals(network, e284.getMessage());
        ApiException e88 = ApiException.from(messages, serviceError(88));
        assertEquals(ApiException.class, e88.getClass());
        assertEquals(res.getString(R.string.dgts__confirmation_error_alternative), e88.getMessage());

        ApiException unreadable = ApiException.from(messages, serviceError("not json"));
        assertEquals(tryAgain, unreadable.getMessage());
        ApiException offline = ApiException.from(messages, new ServiceException("down", new IOException("no route")));
        assertEquals(network, offline.getMessage());
        assertEquals(-1, offline.errorCode);
        assertEquals(tryAgain, ApiException.from(messages, new ServiceException("odd")).getMessage());
    }

    @Test
    public void authEventsGoToTheScribeLoggerThenToEveryObserver() {
        Recorder client = new Recorder();
        ScribeLogger scribe = new ScribeLogger();
        scribe.scribeClient = client;
        final List<String> seen = new ArrayList<>();
        EventObserver observer = new EventObserver() {
            @Override
            public void onAuthSubmit(AuthEvent event) {
                seen.add("submit");
            }

            @Override
            public void onLoggedIn(AuthEvent event) {
                seen.add("logged in");
            }
        };
        AuthEventLogger logger = new AuthEventLogger(scribe, new FailFastChecker(),
                new LinkedHashSet<>(Collections.singleton(observer)));
        logger.onAuthSubmit(new AuthEvent());
        logger.onLoggedIn(new AuthEvent());
        assertEquals("tfw:android:digits:auth:submit:click", name(client.sent.get(0)));
        assertEquals("tfw:android:digits:::logged_in", name(client.sent.get(1)));
        assertEquals(Arrays.asList("submit", "logged in"), seen);

        try {
            logger.onAuthSubmit(null);
            fail();
        } catch (IllegalArgumentException expected) {
            assertEquals("an event failing its check is neither logged nor observed", 2, client.sent.size());
            assertEquals(2, seen.size());
        }

        scribe.logError(ScribeEnums.ScribeComponent.AUTH, new ApiException("x"));
        ScribeEvent error = client.sent.get(2);
        assertEquals("tfw:android:digits:auth::error", name(error));
        assertEquals("error_code:-1", error.details);
        assertEquals("session-1", error.sessionId);
        assertEquals("device-1", error.deviceId);
    }

    @Test
    public void anAuthFlowsEventsReachTheScribeServiceWithTheirDetails() {
        ScribeClient client = DigitsCore.getInstance().authEventLogger.scribeLogger.scribeClient;
        String session = String.valueOf(Constants.getSessionId());
        int before = client.service.received(client.deviceId, session).size();
        Robolectric.buildActivity(PhoneNumberActivity.class).setup();
        AuthEventLogger logger = DigitsCore.getInstance().authEventLogger;
        logger.onAuthSubmit(new AuthEvent());
        logger.scribeLogger.logError(ScribeEnums.ScribeComponent.AUTH,
                ApiException.from(new ErrorMessageResolver(RuntimeEnvironment.getApplication().getResources()), serviceError(32)));
        logger.onAuthSuccess(new AuthEvent());
        logger.onLoggedIn(new AuthEvent());

        List<ScribeEvent> received = client.service.received(client.deviceId, session);
        List<String> names = new ArrayList<>();
        for (ScribeEvent each : received.subList(before, received.size())) {
            names.add(name(each));
        }
        assertEquals(Arrays.asList("tfw:android:digits:::impression", "tfw:android:digits:auth:submit:click",
                "tfw:android:digits:auth::error", "tfw:android:digits:auth::success", "tfw:android:digits:::logged_in"), names);
        ScribeEvent error = received.get(before + 2);
        assertEquals("error_code:32", error.details);
        assertEquals(session, error.sessionId);
        assertEquals(client.deviceId, error.deviceId);
    }

    @Test
    public void inviteDownloadServiceReportsContactsThatJoined() throws Exception {
        DigitsCore core = DigitsCore.getInstance();
        ScribeClient own = core.authEventLogger.scribeLogger.scribeClient;
        Recorder client = new Recorder();
        core.authEventLogger.scribeLogger.scribeClient = client;
        final List<Integer> joined = new CopyOnWriteArrayList<>();
        final CountDownLatch handled = new CountDownLatch(1);
        EventObserver observer = new EventObserver() {
            @Override
            public void onEvent(InviteJoinEvent event) {
                joined.add(event.count);
                handled.countDown();
            }
        };
        core.authEventLogger.observers.add(observer);
        try {
            DigitsWebService web = (DigitsWebService) core.getApiComponent().getApiClient().apiService;
            AttributableInviteDownloadService first =
                    Robolectric.buildService(AttributableInviteDownloadService.class).create().startCommand(0, 1).get();
            for (int i = 0; i < 100 && !shadowOf(first).isStoppedBySelf(); i++) {
                Thread.sleep(20);
            }
            assertTrue(shadowOf(first).isStoppedBySelf());
            assertTrue("nobody joined yet", joined.isEmpty());

            web.contactJoined(new ExtraContact());
            web.contactJoined(new ExtraContact());
            Robolectric.buildService(AttributableInviteDownloadService.class).create().startCommand(0, 2);
            assertTrue(handled.await(5, TimeUnit.SECONDS));
            assertEquals(Collections.singletonList(2), joined);
            assertEquals(1, client.sent.size());
            assertEquals("tfw:android:digits:invite::join", name(client.sent.get(0)));
        } finally {
            core.authEventLogger.observers.remove(observer);
            core.authEventLogger.scribeLogger.scribeClient = own;
        }
    }
}
