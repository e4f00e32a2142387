package com.digits.sdk.android;

import adcache.listener.app.base.core.data.event.feature.gateway.handler.internal.job.kit.lib.adcache.app.base.core.data.event.feature.gateway.handler.internal.job.kit.lib.adcache.app.base.core.data.event.feature.gateway.handler.internal.job.kit.lib.DefaultInvitePresenter;
import adcache.listener.app.base.core.data.event.feature.gateway.handler.internal.job.kit.lib.adcache.app.base.core.data.event.feature.gateway.handler.internal.job.kit.lib.adcache.app.base.core.data.event.feature.gateway.handler.internal.job.kit.lib.InvitePresenter;
import adcache.listener.app.base.core.data.event.feature.gateway.handler.internal.job.kit.lib.adcache.app.base.core.data.event.feature.gateway.handler.internal.job.kit.lib.adcache.app.base.core.data.event.feature.gateway.handler.internal.job.kit.lib.SdkResources;

import android.app.Activity;
import android.os.Bundle;

/**
 * Invite screen without an action bar. When the intent names no theme, it falls back to the
 * Digits_default style.
 */
public class InviteActivity extends Activity {

    InvitePresenter presenter;

    @Override
    public void onBackPressed() {
        // The presenter is told first, then super finishes the activity.
        presenter.onBackPressed();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Here the theme is set after super.onCreate but before the presenter is created and
        // initialised.
        final int themeId = getIntent().getIntExtra("THEME_RESOURCE_ID", SdkResources.style.Digits_default);
        setTheme(themeId);
        presenter = new DefaultInvitePresenter(this,getIntent().getExtras());
        presenter.init();
    }
}
