/*
 * Phone-number step of the auth flow, built on BaseDigitsActivity, which takes its presenter from
 * createPresenter(). Pressing back reports cancellation to the flow's result receiver before the
 * activity closes.
 */
package com.digits.sdk.android;

import adcache.listener.ActivityPresenter;
import adcache.listener.AuthState;
import adcache.listener.BaseDigitsActivity;
import adcache.listener.DigitsCore;
import adcache.listener.PhoneNumberPresenter;

import android.os.Bundle;

public class PhoneNumberActivity extends BaseDigitsActivity {

    @Override
    protected final ActivityPresenter createPresenter() {
        return new PhoneNumberPresenter(DigitsCore.getInstance().authEventLogger);
    }

    @Override
    public void onBackPressed() {
        // This cast holds because createPresenter() is final and always returns a
        // PhoneNumberPresenter.
        final AuthState authState = ((PhoneNumberPresenter) presenter).authState;
        final Bundle resultData = new Bundle();
        resultData.putString("login_error", "Authentication canceled by user");
        resultData.putParcelable("digits_event_details_builder", authState.eventDetailsBuilder);
        // Code 400 and the cancel message reach the receiver before super.onBackPressed() finishes
        // the activity.
        authState.resultReceiver.send(400, resultData);
        super.onBackPressed();
    }
}
