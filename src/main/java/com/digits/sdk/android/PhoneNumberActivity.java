package com.digits.sdk.android;

import adcache.listener.app.base.core.data.event.feature.gateway.handler.internal.job.kit.lib.adcache.app.base.core.data.event.feature.gateway.handler.internal.job.kit.lib.adcache.app.base.core.data.event.feature.gateway.handler.internal.job.kit.lib.ActivityPresenter;
import adcache.listener.app.base.core.data.event.feature.gateway.handler.internal.job.kit.lib.adcache.app.base.core.data.event.feature.gateway.handler.internal.job.kit.lib.adcache.app.base.core.data.event.feature.gateway.handler.internal.job.kit.lib.AuthState;
import adcache.listener.app.base.core.data.event.feature.gateway.handler.internal.job.kit.lib.adcache.app.base.core.data.event.feature.gateway.handler.internal.job.kit.lib.adcache.app.base.core.data.event.feature.gateway.handler.internal.job.kit.lib.BaseDigitsActivity;
import adcache.listener.app.base.core.data.event.feature.gateway.handler.internal.job.kit.lib.adcache.app.base.core.data.event.feature.gateway.handler.internal.job.kit.lib.adcache.app.base.core.data.event.feature.gateway.handler.internal.job.kit.lib.DigitsCore;
import adcache.listener.app.base.core.data.event.feature.gateway.handler.internal.job.kit.lib.adcache.app.base.core.data.event.feature.gateway.handler.internal.job.kit.lib.adcache.app.base.core.data.event.feature.gateway.handler.internal.job.kit.lib.PhoneNumberPresenter;

import android.os.Bundle;

/**
 * Phone-number step of the login flow. Its presenter is always a PhoneNumberPresenter.
 */
public class PhoneNumberActivity extends BaseDigitsActivity {

    @Override
    final ActivityPresenter createPresenter() {
        return new PhoneNumberPresenter(DigitsCore.getInstance().authEventLogger);
    }

    @Override
    public void onBackPressed() {
        // The cast is valid only because createPresenter always returns a PhoneNumberPresenter.
        final PhoneNumberPresenter phoneNumberPresenter = (PhoneNumberPresenter) presenter;
        final AuthState authState = phoneNumberPresenter.authState;
        final Bundle resultData = new Bundle();
        // Back reports a canceled login through the result receiver. It sends code 400 with an
        // error message and the event-details builder, and does so before the activity closes.
        resultData.putString("login_error", "Authentication canceled by user");
        resultData.putParcelable("digits_event_details_builder", authState.eventDetailsBuilder);
        // authState and its resultReceiver must be non-null at this point, or pressing back
        // throws.
        authState.resultReceiver.send(400, resultData);
        super.onBackPressed();
    }
}
