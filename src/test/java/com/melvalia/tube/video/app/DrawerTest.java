package com.melvalia.tube.video.app;

import static com.melvalia.tube.video.app.AccountTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;

import com.melvalia.tube.video.app.activitys.InviteandearnActivity;
import com.melvalia.tube.video.app.activitys.MainActivity;
import com.melvalia.tube.video.app.activitys.WebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.concurrent.Callable;

import stubserver.StubServer;

/** The drawer's sharing, feedback, rating and terms items, and the header's balance refresh and countdown. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class DrawerTest {
    private final StubServer server = AppRun.server();

    /** Taps the drawer row of that name. */
    static void drawerItem(MainActivity main, String name) {
        RecyclerView drawer = main.findViewById(R.id.rv_left_drawer);
        for (int i = 0; i < drawer.getChildCount(); i++) {
            if (AppRun.texts(drawer.getChildAt(i)).contains(name)) {
                click(drawer.getChildAt(i).findViewById(R.id.itemid));
                return;
            }
        }
        fail("no drawer row " + name);
    }

    /** Installs an app that answers the intent. */
    private static void install(Intent intent, String packageName, String activity) {
        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.name = activity;
        app.activityInfo.packageName = packageName;
        app.activityInfo.applicationInfo = new ApplicationInfo();
        app.activityInfo.applicationInfo.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(intent, app);
    }

    private static Intent shared(Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void inviteAndEarnShowsTheCodeCopiesItAndSharesThroughEachButton() throws Exception {
        StubServer.User user = newUser("Ivy Invite");
        logIn(user);
        MainActivity main = open(MainActivity.class);
        drawerItem(main, "Invite and earn");
        InviteandearnActivity invite = open(InviteandearnActivity.class, next(main));
        assertEquals(user.id, text(invite, R.id.btn_code));
        assertEquals("http://app-host.example/funtube/extra/referal_terms.php",
                shadowOf((WebView) invite.findViewById(R.id.webview)).getLastLoadedUrl());
        click(invite, R.id.img_copytext);
        ClipboardManager clipboard = (ClipboardManager) invite.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(user.id, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Text Copied", ShadowToast.getTextOfLatestToast());

        String code = "Use my referral code " + user.id + " on signup";
        click(invite, R.id.rtl_watsupp);
        Intent whatsapp = shared(next(invite));
        assertEquals("com.whatsapp", whatsapp.getPackage());
        assertTrue(whatsapp.getStringExtra(Intent.EXTRA_TEXT).contains(code));

        install(new Intent(Intent.ACTION_SEND).setType("text/plain"), "com.facebook.katana",
                "com.facebook.composer.shareintent.ImplicitShareIntentHandler");
        click(invite, R.id.rtl_fb);
        Intent facebook = next(invite);
        assertEquals("com.facebook.katana", facebook.getComponent().getPackageName());
        assertTrue(facebook.getStringExtra(Intent.EXTRA_TEXT).contains(code));

        click(invite, R.id.rtl_gplus);
        Intent plus = next(invite);
        assertEquals("com.google.android.gms.plus.action.SHARE_GOOGLE", plus.getAction());
        assertEquals("com.google.android.gms", plus.getPackage());
        assertTrue(plus.getStringExtra(Intent.EXTRA_TEXT).contains(code));

        click(invite, R.id.rtl_more);
        assertTrue(shared(next(invite)).getStringExtra(Intent.EXTRA_TEXT).contains(code));
    }

    @Test
    public void loggedOutDrawerTellsAFriendAndOpensFeedbackRateUsAndTerms() throws Exception {
        MainActivity main = open(MainActivity.class);
        drawerItem(main, "Tell a Friend");
        assertTrue(shared(next(main)).getStringExtra(Intent.EXTRA_TEXT)
                .contains("https://play.google.com/store/apps/details?id=com.melvalia.tube.video.app"));

        install(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")), "com.example.mail", "com.example.mail.Compose");
        drawerItem(main, "Feedback");
        Intent mail = next(main);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("support@funtube.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        drawerItem(main, "Rate us");
        Intent store = next(main);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.melvalia.tube.video.app", store.getDataString());

        drawerItem(main, "Term & Condition");
        WebActivity terms = (WebActivity) main.getSupportFragmentManager().findFragmentById(R.id.main_fullcontainer);
        String url = shadowOf((WebView) terms.getView().findViewById(R.id.webview)).getLastLoadedUrl();
        assertEquals("http://app-host.example/funtube/extra/terms.php", url);
        try (InputStream page = new URL(url).openStream()) {
            assertTrue(new String(page.readAllBytes(), "UTF-8").contains("Terms and conditions"));
        }
    }

    @Test
    public void theTwentySecondRefreshPutsTheServersBalanceInTheHeaderAndTheStoredUser() throws Exception {
        StubServer.User user = newUser("Bea Balance");
        logIn(user);
        final MainActivity main = open(MainActivity.class);
        assertEquals("0", text(main, R.id.txt_userbalance));
        call("users/redeem_code.php", user.session, "code=FUN100");
        idleFor(18);
        AppRun.settle(300);
        assertEquals("0", text(main, R.id.txt_userbalance));
        idleFor(2);
        assertTrue(AppRun.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(main, R.id.txt_userbalance).equals("100");
            }
        }));
        assertEquals("100", userPrefs().getString("balance", ""));
    }

    private int balanceCalls() {
        synchronized (server.requestLog) {
            return Collections.frequency(server.requestLog, "POST videoapi.example /funtube/api/users/balance.php");
        }
    }

    @Test
    public void aPauseStopsTheBalanceRefreshAndTheCountdownAResumeStartsBothAgain() throws Exception {
        StubServer.User user = newUser("Pia Pause");
        logIn(user);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        final MainActivity main = controller.get();
        controller.pause();
        int calls = balanceCalls();
        idleFor(60);
        AppRun.settle(300);
        assertEquals(calls, balanceCalls());

        controller.resume();
        AppRun.settle(50);
        assertTrue(text(main, R.id.fab_timer_tv).matches("15:00|14:59"));
        call("users/redeem_code.php", user.session, "code=FUN100");
        idleFor(20);
        assertTrue(AppRun.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(main, R.id.txt_userbalance).equals("100");
            }
        }));
        assertTrue(text(main, R.id.fab_timer_tv).matches("14:[0-5]\\d"));
    }

    @Test
    public void theCountdownShowsMinutesAndSecondsThenClaimsTheRewardAndStartsAgain() throws Exception {
        final StubServer.User user = newUser("Tim Timer");
        logIn(user);
        MainActivity main = open(MainActivity.class);
        assertTrue(text(main, R.id.fab_timer_tv).matches("15:00|14:59"));
        idleFor(60);
        assertTrue(text(main, R.id.fab_timer_tv).matches("14:00|13:59"));
        idleFor(14 * 60);
        assertTrue(AppRun.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ("Success : " + StubServer.WATCH_REWARD + " coins added").equals(
                        ShadowToast.getTextOfLatestToast());
            }
        }));
        assertEquals(StubServer.WATCH_REWARD, user.balance);
        assertEquals("Video watch reward", server.transactions.get(server.transactions.size() - 1).title);
        assertEquals(View.VISIBLE, main.findViewById(R.id.fab_timer).getVisibility());
        assertTrue(text(main, R.id.fab_timer_tv).matches("1[45]:\\d\\d"));
    }
}
