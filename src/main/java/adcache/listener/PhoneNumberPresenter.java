package adcache.listener;

import android.app.Activity;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.melvalia.tube.video.app.R;

/**
 * The phone-number step: takes the result receiver and event details from the extras, shows the
 * number field and logs the auth impression.
 */
public class PhoneNumberPresenter implements ActivityPresenter {
    private final AuthEventLogger authEventLogger;
    public AuthState authState;

    public PhoneNumberPresenter(AuthEventLogger authEventLogger) {
        this.authEventLogger = authEventLogger;
    }

    @Override
    public void init(Activity activity, Bundle extras) {
        Bundle args = extras == null ? new Bundle() : extras;
        authState = new AuthState((ResultReceiver) args.getParcelable("receiver"),
                (EventDetailsBuilder) args.getParcelable("digits_event_details_builder"));
        activity.setContentView(R.layout.dgts__activity_phone_number);
        authEventLogger.onAuth(new AuthEvent());
    }
}
