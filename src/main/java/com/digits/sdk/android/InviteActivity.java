/*
 * Plain-Activity host for the invite flow. It applies the THEME_RESOURCE_ID extra, falling back to
 * Digits_default, and hands init and back presses to a DefaultInvitePresenter.
 */
package com.digits.sdk.android;

import adcache.listener.DefaultInvitePresenter;
import adcache.listener.InvitePresenter;

import android.app.Activity;
import android.os.Bundle;

import com.melvalia.tube.video.app.R;

public class InviteActivity extends Activity {

    InvitePresenter presenter;

    @Override
    public void onBackPressed() {
        // The presenter reacts before super.onBackPressed() closes the screen.
        presenter.onBackPressed();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final int themeId = getIntent().getIntExtra("THEME_RESOURCE_ID", R.style.Digits_default);
        setTheme(themeId);
        presenter = new DefaultInvitePresenter(this,getIntent().getExtras());
        presenter.init();
    }
}
