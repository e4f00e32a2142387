package com.melvalia.tube.video.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.melvalia.tube.video.app.activitys.ForgetPasswordActivity;
import com.melvalia.tube.video.app.activitys.LoginActivity;
import com.melvalia.tube.video.app.activitys.MainActivity;
import com.melvalia.tube.video.app.activitys.ReddemActivity;
import com.melvalia.tube.video.app.activitys.SignUpActivity;

import cn.pedant.SweetAlert.SweetAlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.Callable;

import adcache.listener.PrefUtils;
import stubserver.StubServer;

/** Log in, sign up, redeem a code, forgot password and log out, as a user runs them; also the steps the other tests share. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    private final StubServer server = AppRun.server();

    /** Posts a form to the backend as the app does (session in the "token" header) and returns the reply. */
    static String call(String path, String session, String form) throws Exception {
        HttpURLConnection http = (HttpURLConnection) new URL("http://videoapi.example/funtube/api/" + path).openConnection();
        http.setDoOutput(true);
        http.setRequestProperty("token", session);
        try (OutputStream out = http.getOutputStream()) {
            out.write(form.getBytes("UTF-8"));
        }
        try (InputStream in = http.getInputStream()) {
            return new String(in.readAllBytes(), "UTF-8");
        }
    }

    /** A new account (phone 9990005555, password pw1234), made by the server's own sign-up call. */
    static StubServer.User newUser(String name) throws Exception {
        String email = name.replace(' ', '.') + System.nanoTime() + "@funtube.example";
        call("users/signup.php", "", "name=" + name + "&email=" + email + "&phone=9990005555&password=pw1234");
        return AppRun.server().userByEmail(email);
    }

    /** Stores the user as LoginActivity does after a login. */
    static void logIn(StubServer.User user) {
        userPrefs().edit().putString("user_id", user.id).putString("session", user.session).putString("name", user.name)
                .putString("email", user.email).putString("phone", user.phone)
                .putString("balance", String.valueOf(user.balance)).commit();
        PrefUtils.put(RuntimeEnvironment.getApplication(), "token", user.session);
    }

    static SharedPreferences userPrefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("UserDetailes", Context.MODE_PRIVATE);
    }

    /** Starts the activity from the intent the app started, failing when the app started none or another. */
    static <T extends Activity> T open(Class<T> type, Intent intent) {
        assertNotNull(type.getSimpleName() + " was not started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Starts the activity afresh. */
    static <T extends Activity> T open(Class<T> type) {
        return Robolectric.buildActivity(type).setup().get();
    }

    static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void click(Activity activity, int id) {
        click(activity.findViewById(id));
    }

    static String error(View root, int id) {
        return String.valueOf(((EditText) root.findViewById(id)).getError());
    }

    static String error(Activity activity, int id) {
        return error(activity.getWindow().getDecorView(), id);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    static void idleFor(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Waits for a SweetAlert dialog and returns its texts joined by "|". */
    static String dialogText() {
        AppRun.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AppRun.shownDialog() instanceof SweetAlertDialog;
            }
        });
        return String.join("|", AppRun.texts(AppRun.shownDialog().getWindow().getDecorView()));
    }

    /** Waits until the activity starts another and returns that intent; fails when none starts. */
    static Intent awaitStart(final Activity activity) {
        assertTrue(AppRun.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(activity).peekNextStartedActivity() != null;
            }
        }));
        return next(activity);
    }

    @Test
    public void logInFromTheDrawerHeaderOpensMainLoggedIn() throws Exception {
        StubServer.User user = newUser("Lena Login");
        MainActivity main = open(MainActivity.class);
        click(main, R.id.rlt_withoutlogin);
        LoginActivity login = open(LoginActivity.class, next(main));
        type(login, R.id.edt_user_name, user.email);
        type(login, R.id.edt_user_password, "pw1234");
        click(login, R.id.btn_login);
        AppRun.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return userPrefs().contains("user_id");
            }
        });
        assertEquals(user.id, userPrefs().getString("user_id", ""));
        assertEquals(user.session, PrefUtils.get(login, "token"));
        idleFor(3);

        MainActivity home = open(MainActivity.class, next(login));
        assertEquals(View.VISIBLE, home.findViewById(R.id.rlt_withlogin).getVisibility());
        assertEquals("Lena Login", text(home, R.id.txt_loginusername));
        assertEquals("0", text(home, R.id.txt_userbalance));
        RecyclerView drawer = home.findViewById(R.id.rv_left_drawer);
        assertEquals("Transaction History", AppRun.texts(drawer.getChildAt(1)).get(0));
        assertEquals(View.VISIBLE, home.findViewById(R.id.fab_timer).getVisibility());
        assertTrue(text(home, R.id.fab_timer_tv).matches("15:00|14:59"));
    }

    @Test
    public void loginRefusesEmptyFieldsAndShowsTheServersMessageOnAWrongPassword() {
        LoginActivity login = open(LoginActivity.class);
        click(login, R.id.btn_login);
        assertEquals("Please enter your user name.", error(login, R.id.edt_user_name));
        type(login, R.id.edt_user_name, "demo@funtube.example");
        click(login, R.id.btn_login);
        assertEquals("Please enter your password.", error(login, R.id.edt_user_password));
        type(login, R.id.edt_user_password, "wrong-one");
        click(login, R.id.btn_login);
        assertTrue(dialogText().contains("Wrong email or password"));
        idleFor(3);
        assertEquals("", userPrefs().getString("user_id", ""));
        assertNull(next(login));
    }

    @Test
    public void signUpWithAReferralCodeCreatesTheAccountAndGoesOnToTheCodeScreenOrShowsTheRefusal() throws Exception {
        StubServer.User friend = newUser("Fred Friend");
        LoginActivity login = open(LoginActivity.class);
        click(login, R.id.tv_signup);
        SignUpActivity signUp = open(SignUpActivity.class, next(login));
        click(signUp, R.id.btn_signup);
        assertEquals("Please enter your name.", error(signUp, R.id.edt_signup_name));
        String email = "nina" + System.nanoTime() + "@funtube.example";
        type(signUp, R.id.edt_signup_referral, friend.id);
        fill(signUp, email);
        open(ReddemActivity.class, awaitStart(signUp));
        SignUpActivity again = open(SignUpActivity.class);
        fill(again, email);
        assertTrue(dialogText().contains("This email is already registered"));
        StubServer.User user = server.userByEmail(email);
        assertEquals("Nina New", user.name);
        assertEquals("nina-pw", user.password);
        assertEquals(Arrays.asList(StubServer.REFERRAL_BONUS, StubServer.REFERRAL_BONUS), Arrays.asList(user.balance, friend.balance));
        assertEquals(user.id, userPrefs().getString("user_id", ""));
        assertEquals(user.session, PrefUtils.get(signUp, "token"));
        assertNull(next(again));
    }

    private static void fill(SignUpActivity screen, String email) {
        type(screen, R.id.edt_signup_name, "Nina New");
        type(screen, R.id.edt_signup_email, email);
        type(screen, R.id.edt_signup_phone, "9990004444");
        type(screen, R.id.edt_signup_password, "nina-pw");
        click(screen, R.id.btn_signup);
    }

    @Test
    public void redeemAppliesAValidCodeRefusesAWrongOneAndSkipGoesOn() throws Exception {
        StubServer.User user = newUser("Rita Redeem");
        logIn(user);
        ReddemActivity redeem = open(ReddemActivity.class);
        click(redeem, R.id.btn_redeem);
        assertEquals("Please enter your code", error(redeem, R.id.edt_user_email));
        type(redeem, R.id.edt_user_email, "NOPE");
        click(redeem, R.id.btn_redeem);
        assertTrue(dialogText().contains("Invalid code"));
        AppRun.shownDialog().dismiss();

        type(redeem, R.id.edt_user_email, "fun100");
        click(redeem, R.id.btn_redeem);
        assertTrue(dialogText().contains("100 coins added"));
        assertEquals(100, user.balance);
        assertNull(next(redeem));
        click(AppRun.shownDialog().findViewById(R.id.confirm_button));
        open(MainActivity.class, next(redeem));

        ReddemActivity skipped = open(ReddemActivity.class);
        click(skipped, R.id.btn_skip);
        open(MainActivity.class, next(skipped));
    }

    @Test
    public void forgotPasswordSendsTheEmailAndShowsARefusal() {
        LoginActivity login = open(LoginActivity.class);
        click(login, R.id.tv_forgotpassword);
        ForgetPasswordActivity forgot = open(ForgetPasswordActivity.class, next(login));
        type(forgot, R.id.edt_user_email, "nobody@funtube.example");
        click(forgot, R.id.tv_resetpassword);
        assertTrue(dialogText().contains("No account with this email"));
        assertNull(next(forgot));
        type(forgot, R.id.edt_user_email, "sam@funtube.example");
        click(forgot, R.id.tv_resetpassword);
        open(MainActivity.class, awaitStart(forgot));
        assertTrue(server.requestLog.contains("POST videoapi.example /funtube/api/users/forgot_password.php"));

        ForgetPasswordActivity other = open(ForgetPasswordActivity.class);
        click(other, R.id.tv_signup);
        open(SignUpActivity.class, next(other));
    }

    @Test
    public void logOutForgetsTheUserAndTheLoginPromptAsksPermissionsThenOpensLogin() throws Exception {
        logIn(newUser("Olga Out"));
        MainActivity main = open(MainActivity.class);
        click(main, R.id.txt_logout);
        assertEquals("", userPrefs().getString("user_id", "") + userPrefs().getString("session", ""));
        assertTrue("the logged-in screen closes", main.isFinishing());

        MainActivity out = open(MainActivity.class, next(main));
        assertEquals(View.VISIBLE, out.findViewById(R.id.rlt_withoutlogin).getVisibility());
        RecyclerView drawer = out.findViewById(R.id.rv_left_drawer);
        assertEquals("Post Video to Earn", AppRun.texts(drawer.getChildAt(1)).get(0));
        click(AppRun.shownDialog().findViewById(R.id.btn_dialogloginsignup));
        String[] asked = shadowOf(out).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.CAMERA, asked[0]);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, next(out).getAction());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        out.onRequestPermissionsResult(100, asked, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        open(LoginActivity.class, next(out));
    }
}
