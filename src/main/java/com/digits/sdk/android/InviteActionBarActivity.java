package com.digits.sdk.android;

import adcache.listener.app.base.core.data.event.feature.gateway.handler.internal.job.kit.lib.adcache.app.base.core.data.event.feature.gateway.handler.internal.job.kit.lib.adcache.app.base.core.data.event.feature.gateway.handler.internal.job.kit.lib.BaseActionBarActivity;
import adcache.listener.app.base.core.data.event.feature.gateway.handler.internal.job.kit.lib.adcache.app.base.core.data.event.feature.gateway.handler.internal.job.kit.lib.adcache.app.base.core.data.event.feature.gateway.handler.internal.job.kit.lib.DefaultInvitePresenter;
import adcache.listener.app.base.core.data.event.feature.gateway.handler.internal.job.kit.lib.adcache.app.base.core.data.event.feature.gateway.handler.internal.job.kit.lib.adcache.app.base.core.data.event.feature.gateway.handler.internal.job.kit.lib.InvitePresenter;
import adcache.listener.app.base.core.data.event.feature.gateway.handler.internal.job.kit.lib.adcache.app.base.core.data.event.feature.gateway.handler.internal.job.kit.lib.adcache.app.base.core.data.event.feature.gateway.handler.internal.job.kit.lib.SdkResources;

import android.os.Bundle;

/**
 * Invite screen with an action bar. Its behaviour lives in DefaultInvitePresenter, which is built
 * from the intent extras.
 */
public class InviteActionBarActivity extends BaseActionBarActivity {

    InvitePresenter presenter;

    @Override
    public void onBackPressed() {
        // The presenter is told first, so it acts before super closes the activity.
        presenter.onBackPressed();
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme has to be set before super.onCreate so the window and views pick it up.
        // Without a THEME_RESOURCE_ID extra, Theme_AppCompat_Light is used.
        final int themeId = getIntent()
                .getIntExtra(
                        "THEME_RESOURCE_ID",
                        SdkResources.style.Theme_AppCompat_Light);
        setTheme(themeId);
        super.onCreate(savedInstanceState);
        presenter = new DefaultInvitePresenter(this,getIntent().getExtras());
        presenter.init();
    }
}
