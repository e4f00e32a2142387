package com.digits.sdk.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.view.View;

import com.melvalia.tube.video.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import adcache.listener.EventDetailsBuilder;

@RunWith(RobolectricTestRunner.class)
public class DigitsScreensTest {

    @Test
    public void backOnThePhoneNumberStepReportsTheCancellation() {
        final List<Object> results = new ArrayList<>();
        ResultReceiver receiver = new ResultReceiver(null) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                results.add(resultCode);
                results.add(resultData);
            }
        };
        EventDetailsBuilder details = new EventDetailsBuilder();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhoneNumberActivity.class)
                .putExtra("receiver", receiver).putExtra("digits_event_details_builder", details);
        PhoneNumberActivity activity = Robolectric.buildActivity(PhoneNumberActivity.class, intent).setup().get();
        assertNotNull(activity.findViewById(R.id.dgts__phone_number));

        activity.onBackPressed();
        assertEquals(400, results.get(0));
        Bundle data = (Bundle) results.get(1);
        assertEquals("Authentication canceled by user", data.getString("login_error"));
        assertNotNull(data.getParcelable("digits_event_details_builder"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void inviteScreensTakeTheGivenThemeOrTheirDefaultAndRunTheInvitePresenter() {
        InviteActivity plain = Robolectric.buildActivity(InviteActivity.class).setup().get();
        assertEquals(R.style.Digits_default, plain.getThemeResId());
        assertEquals(View.VISIBLE, plain.findViewById(R.id.dgts__empty).getVisibility());

        InviteActionBarActivity bar = Robolectric.buildActivity(InviteActionBarActivity.class).setup().get();
        assertEquals(R.style.Theme_AppCompat_Light, bar.getThemeResId());
        assertNotNull(bar.getSupportActionBar());
        assertNotNull(bar.findViewById(R.id.dgts__contact_list));

        Intent themed = new Intent(RuntimeEnvironment.getApplication(), InviteActivity.class)
                .putExtra("THEME_RESOURCE_ID", R.style.AppTheme);
        InviteActivity chosen = Robolectric.buildActivity(InviteActivity.class, themed).setup().get();
        assertEquals(R.style.AppTheme, chosen.getThemeResId());
        chosen.onBackPressed();
        assertTrue(chosen.isFinishing());
    }
}
