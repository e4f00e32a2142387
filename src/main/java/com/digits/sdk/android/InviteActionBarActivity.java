/*
 * Hosts the invite flow in an AppCompat activity, with the theme taken from the launching intent.
 * Setup and back-press handling are delegated to a DefaultInvitePresenter built from the intent
 * extras.
 */
package com.digits.sdk.android;

import adcache.listener.DefaultInvitePresenter;
import adcache.listener.InvitePresenter;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.melvalia.tube.video.app.R;

public class InviteActionBarActivity extends AppCompatActivity {

    InvitePresenter presenter;

    @Override
    public void onBackPressed() {
        // The presenter is told first, before super.onBackPressed() finishes the activity.
        presenter.onBackPressed();
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        final int themeId = getIntent()
                .getIntExtra(
                        "THEME_RESOURCE_ID",
                        R.style.Theme_AppCompat_Light);
        // Setting the theme before super.onCreate applies it before the window is created.
        // Theme_AppCompat_Light is used when the extra is absent.
        setTheme(themeId);
        super.onCreate(savedInstanceState);
        presenter = new DefaultInvitePresenter(this,getIntent().getExtras());
        presenter.init();
    }
}
