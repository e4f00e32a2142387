package adcache.listener;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.ResultReceiver;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import com.digits.sdk.android.internal.InvertedStateButton;
import com.digits.sdk.android.internal.StateButton;

/**
 * The base for auth steps. It is its own TextWatcher, so any edit clears the shown error.
 */
public abstract class AuthPresenter implements AuthView, TextWatcher {
    AuthPresenter(ResultReceiver resultReceiver, final StateButton stateButton, EditText editText, SessionManager sessionManager, DigitsApiClient apiClient, ErrorMessages errorMessages, IntentFactory intentFactory, EventBus<Session> eventBus, AuthEventLogger authEventLogger, EventDetailsBuilder eventDetailsBuilder) {
        this.resultReceiver = resultReceiver;
        this.sessionManager = sessionManager;
        this.apiClient = apiClient;
        this.intentFactory = intentFactory;
        this.button = stateButton;
        this.editText = editText;
        this.messageResolver = errorMessages;
        this.eventBus = eventBus;
        this.failureCount = 0;
        this.authEventLogger = authEventLogger;
        this.eventDetailsBuilder = eventDetailsBuilder;
    }

    @Override
    public void showValidation(Context context, InvertedStateButton button, ValidationResult validationResult) {

    }

    @Override
    public void handleError(Context context, ApiException apiException) {
        // Every handled error counts. The fifth one, or any FallbackException, sends the user to
        // the failure screen instead of showing an inline error.
        this.failureCount = this.failureCount + 1;
        this.onFailure(apiException);
        if (this.failureCount >= 5 || apiException instanceof FallbackException) {
            // non-actionable error or too many failures
            this.retry();
            this.startErrorActivity(context, this.resultReceiver, apiException);
        } else {
            // actionable error
            this.editText.setError(apiException.getLocalizedMessage());
            this.button.showStart();
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        this.clearError();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public final void clearError() {
        this.editText.setError(null);
    }

    @Override
    public final TextWatcher getTextWatcher() {
        // Returns itself because this class implements TextWatcher.
        return this;
    }

    public boolean hasText(CharSequence s) {
        return !TextUtils.isEmpty(s);
    }

    @Override
    public final ErrorMessages getErrorResolver() {
        return this.messageResolver;
    }

    @Override
    public final void startTimer() {
        // Does nothing until a subclass assigns timer.
        if (this.timer != null) {
            this.timer.start();
        }
    }

    @Override
    public final void cancelTimer() {
        if (this.timer != null) {
            this.timer.cancel();
        }
    }

    @Override
    public final void onResume() {
        this.button.showStart();
    }

    /**
     * The next screen gets the phone number, the event details and the same result receiver. The
     * current activity is finished after starting it.
     */
    final void startNextActivity(Context context, String phoneNumber, EventDetailsBuilder eventDetailsBuilder) {
        this.button.showFinish();
        Intent intent = new Intent(context, this.intentFactory.getNextActivityClass());
        Bundle bundle = createArgs(phoneNumber, eventDetailsBuilder);
        bundle.putParcelable("receiver", this.resultReceiver);
        intent.putExtras(bundle);
        // The context must be an Activity here, because this cast is not guarded as it is in
        // finishActivity.
        startForResult((Activity)context, intent);
        finishActivity(context);
    }

    /**
     * The session is posted at once. The result code 200 and the finish of the activity come 1500
     * ms later through the edit text's handler.
     */
    final void finishSuccess(Context context, Session session, String phoneNumber, EventDetailsBuilder eventDetailsBuilder) {
        this.eventBus.post(session);
        this.button.showFinish();
        this.editText.postDelayed(new Runnable() {
            public final void run() {
                AuthPresenter.this.resultReceiver.send(200, createArgs(phoneNumber, eventDetailsBuilder));
                finishActivity(context);
            }
        }, 1500);
    }

    /**
     * The exception goes into the intent as a Serializable (Throwable implements it), together
     * with the receiver and the event details.
     */
    public void startErrorActivity(Context context, ResultReceiver resultReceiver, ApiException apiException) {
        Intent intent = new Intent(context, this.intentFactory.getFailureActivityClass());
        intent.putExtra("receiver", resultReceiver);
        intent.putExtra("fallback_reason", apiException);
        intent.putExtra("digits_event_details_builder", this.eventDetailsBuilder);
        context.startActivity(intent);
        finishActivity(context);
    }

    abstract void onFailure(ApiException apiException);
    abstract void retry();

    /**
     * A 15-second countdown ticking every 500 ms. The label shows rounded-up seconds, so 14200 ms
     * shows "15" and 14000 ms shows "14". At the end the label is cleared and all three views are
     * enabled. The timer is returned unstarted.
     */
    final CountDownTimer createCountDownTimer(final TextView resendCodeCountDownTextView, final InvertedStateButton resendCodeButton, final InvertedStateButton callCodeButton) {
        resendCodeCountDownTextView.setText("15");
        return new CountDownTimer(15000, 500) {
            public final void onFinish() {
                resendCodeCountDownTextView.setText("");
                resendCodeCountDownTextView.setEnabled(true);
                resendCodeButton.setEnabled(true);
                callCodeButton.setEnabled(true);
            }

            public final void onTick(long remainingMillis) {
                resendCodeCountDownTextView.setText(String.valueOf((int) Math.ceil(remainingMillis / 1000.0)));
            }
        };
    }

    /**
     * The same keys are read by the next screen and by the result receiver.
     */
    static Bundle createArgs(String phoneNumber, EventDetailsBuilder eventDetailsBuilder) {
        Bundle bundle = new Bundle();
        bundle.putString("phone_number", phoneNumber);
        bundle.putParcelable("digits_event_details_builder", eventDetailsBuilder);
        return bundle;
    }

    static void startForResult(Activity activity, Intent intent) {
        activity.startActivityForResult(intent, 140);
    }

    /**
     * A context that is not an Activity is left as is.
     */
    protected static void finishActivity(Context context) {
        if ((context instanceof Activity)) {
            ((Activity) context).finish();
        }
    }

    public final ResultReceiver resultReceiver;
    final SessionManager sessionManager;
    final DigitsApiClient apiClient;
    final StateButton button;
    final EditText editText;
    final ErrorMessages messageResolver;
    final EventBus<Session> eventBus;
    final IntentFactory intentFactory;
    CountDownTimer timer;
    public final EventDetailsBuilder eventDetailsBuilder;
    final AuthEventLogger authEventLogger;
    int failureCount;
}
