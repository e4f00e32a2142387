package com.melvalia.tube.video.app;

import static com.melvalia.tube.video.app.AccountTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.melvalia.tube.video.app.activitys.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.concurrent.Callable;

import adcache.listener.ChangePasswordFragment;
import adcache.listener.EditProfileFragment;
import adcache.listener.ProfileFragment;
import adcache.listener.TransactionFragment;
import adcache.listener.TransactionHistoryFragment;
import adcache.listener.WithdrawFragment;
import stubserver.StubServer;

/** The profile, its edit and password pages, the transaction history and the withdrawal. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {
    private final StubServer server = AppRun.server();

    private static MainActivity home(StubServer.User user) {
        logIn(user);
        return open(MainActivity.class);
    }

    /** The page on top of MainActivity's tabs. */
    private static Fragment top(MainActivity main) {
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.main_fullcontainer);
    }

    /** Opens the profile from the drawer header; then a button of it, when given. */
    private static View profile(MainActivity main, int button) {
        click(main, R.id.rlt_withlogin);
        assertTrue(top(main) instanceof ProfileFragment);
        if (button != 0) {
            click(top(main).getView().findViewById(button));
        }
        return top(main).getView();
    }

    private static void set(View form, int id, String text) {
        ((EditText) form.findViewById(id)).setText(text);
    }

    private static void await(Callable<Boolean> condition) {
        assertTrue(AppRun.idleUntil(condition));
    }

    @Test
    public void profileShowsTheUserAndOpensEditTransactionsWithdrawAndPassword() throws Exception {
        StubServer.User user = newUser("Paula Profile");
        MainActivity main = home(user);
        View page = profile(main, 0);
        assertEquals(Arrays.asList("Paula Profile", user.email, "9990005555", "0"), Arrays.asList(
                text(page, R.id.txt_usernameprofile), text(page, R.id.txt_email), text(page, R.id.txt_mobile),
                text(page, R.id.txt_balance)));
        int[] buttons = {R.id.ll_editprfile, R.id.ll_transaction, R.id.rtl_withdraw, R.id.btn_changepassword};
        Class<?>[] pages = {EditProfileFragment.class, TransactionHistoryFragment.class, WithdrawFragment.class,
                ChangePasswordFragment.class};
        for (int i = 0; i < buttons.length; i++) {
            click(page.findViewById(buttons[i]));
            assertTrue(pages[i].isInstance(top(main)));
        }
    }

    @Test
    public void editProfileStoresTheChangeOnTheServerAndTheProfileShowsIt() throws Exception {
        StubServer.User user = newUser("Eddie Edit");
        MainActivity main = home(user);
        View form = profile(main, R.id.ll_editprfile);
        set(form, R.id.edt_name, "");
        click(form.findViewById(R.id.btn_save));
        assertEquals("Please enter your name.", error(form, R.id.edt_name));
        set(form, R.id.edt_name, "Eddie Edited");
        set(form, R.id.edt_email, "sam@funtube.example");
        click(form.findViewById(R.id.btn_save));
        assertTrue(dialogText().contains("Email already in use"));
        AppRun.shownDialog().dismiss();

        final String email = "eddie" + System.nanoTime() + "@funtube.example";
        set(form, R.id.edt_email, email);
        set(form, R.id.edt_phone, "9990007777");
        click(form.findViewById(R.id.btn_save));
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return email.equals(userPrefs().getString("email", ""));
            }
        });
        assertEquals(Arrays.asList("Eddie Edited", email, "9990007777"), Arrays.asList(user.name, user.email, user.phone));
        View page = top(main).getView();
        assertEquals(Arrays.asList("Eddie Edited", email, "9990007777", "Eddie Edited"), Arrays.asList(
                text(page, R.id.txt_usernameprofile), text(page, R.id.txt_email), text(page, R.id.txt_mobile),
                text(main, R.id.txt_loginusername)));
        click(page.findViewById(R.id.ll_editprfile));
        form = top(main).getView();
        assertEquals(Arrays.asList("Eddie Edited", email, "9990007777"), Arrays.asList(
                text(form, R.id.edt_name), text(form, R.id.edt_email), text(form, R.id.edt_phone)));
    }

    @Test
    public void changePasswordRefusesAWrongOldPasswordAndStoresTheNewOne() throws Exception {
        StubServer.User user = newUser("Carl Change");
        View form = profile(home(user), R.id.btn_changepassword);
        click(form.findViewById(R.id.btn_save));
        assertEquals("Please enter your password.", error(form, R.id.edt_old_password));
        set(form, R.id.edt_old_password, "not-it");
        set(form, R.id.edt_new_password, "next-pw");
        click(form.findViewById(R.id.btn_save));
        assertTrue(dialogText().contains("Old password is wrong"));
        assertEquals("pw1234", user.password);
        AppRun.shownDialog().dismiss();

        set(form, R.id.edt_old_password, "pw1234");
        click(form.findViewById(R.id.btn_save));
        assertTrue(dialogText().contains("Password changed"));
        assertEquals("next-pw", user.password);
    }

    @Test
    public void transactionHistoryFromTheDrawerShowsTheWalletAndPagesOn() throws Exception {
        StubServer.User user = newUser("Tara Trans");
        for (int i = 0; i < 24; i++) {
            call("users/watch_reward.php", user.session, "sign=" + StubServer.md5(StubServer.SIGN_SALT + user.id));
        }
        call("users/redeem_code.php", user.session, "code=WELCOME50");
        server.transactions.get(server.transactions.size() - 1).createdDate = "2024-05-09 17:46:00";
        MainActivity main = home(user);
        DrawerTest.drawerItem(main, "Transaction History");
        final RecyclerView list = top(main).getView().findViewById(R.id.recl_transaction);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getChildCount() > 0;
            }
        });
        assertTrue(dialogText().contains("Your transactions"));
        AppRun.shownDialog().dismiss();
        assertEquals(StubServer.PAGE_SIZE, list.getAdapter().getItemCount());
        View row = list.getChildAt(0);
        assertEquals(Arrays.asList("Redeem code", "50", "SUCCESS", "09", "2024", "05:46", "PM"), Arrays.asList(
                text(row, R.id.transtatus), text(row, R.id.rs), text(row, R.id.answer), text(row, R.id.date),
                text(row, R.id.year), text(row, R.id.time), text(row, R.id.txt_title)));

        list.scrollToPosition(19);
        idleFor(1);
        idleFor(3);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getItemCount() == 25;
            }
        });
    }

    @Test
    public void aFailedTransactionPageEndsTheLoadingAndAFailedLoadMoreIsAskedForAgain() throws Exception {
        StubServer.User user = newUser("Fay Fail");
        for (int i = 0; i < 24; i++) {
            call("users/watch_reward.php", user.session, "sign=" + StubServer.md5(StubServer.SIGN_SALT + user.id));
        }
        MainActivity main = home(user);
        try {
            // a reply that is not JSON (HTTP 204, no body), then an error status
            for (int failure : new int[]{204, 500}) {
                server.failing.put("users/transactions.php", failure);
                DrawerTest.drawerItem(main, "Transaction History");
                Lists.noProgressDialog();
            }
            assertTrue(dialogText().contains("Server error"));
            AppRun.shownDialog().dismiss();
            server.failing.clear();
            DrawerTest.drawerItem(main, "Transaction History");
            final RecyclerView list = top(main).getView().findViewById(R.id.recl_transaction);
            assertTrue(dialogText().contains("Your transactions"));
            AppRun.shownDialog().dismiss();
            assertEquals(StubServer.PAGE_SIZE, list.getAdapter().getItemCount());

            // the second page fails; the next scroll to the end asks for it again
            server.failing.put("users/transactions.php", 500);
            list.scrollToPosition(19);
            idleFor(1);
            idleFor(3);
            assertTrue(dialogText().contains("Server error"));
            AppRun.shownDialog().dismiss();
            server.failing.clear();
            list.scrollToPosition(0);
            idleFor(1);
            list.scrollToPosition(19);
            idleFor(1);
            idleFor(3);
            await(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return list.getAdapter().getItemCount() == 24;
                }
            });
        } finally {
            server.failing.clear();
        }
    }

    @Test
    public void transactionFragmentAsksOnceAndShowsTheReply() throws Exception {
        MainActivity main = home(newUser("Tom Once"));
        main.getSupportFragmentManager().beginTransaction().add(R.id.main_fullcontainer, new TransactionFragment()).commit();
        assertTrue(dialogText().contains("No more transactions"));
    }

    @Test
    public void withdrawSendsTheCoinsNameAndNumberAndTheServerChecksTheBalance() throws Exception {
        StubServer.User user = newUser("Wanda Withdraw");
        synchronized (server) {
            user.balance = 25000;
        }
        View form = profile(home(user), R.id.rtl_withdraw);
        idleFor(3);
        click(form.findViewById(R.id.btn_sendmoney));
        assertEquals("Please enter vistagain code.", error(form, R.id.edt_mobile));
        ((Spinner) form.findViewById(R.id.spinner)).setSelection(1);
        set(form, R.id.edt_mobile, "9990001234");
        click(form.findViewById(R.id.btn_sendmoney));
        assertTrue(dialogText().contains("Withdrawal of 20000 coins requested"));
        AppRun.shownDialog().dismiss();
        assertEquals(5000, user.balance);
        StubServer.Withdrawal withdrawal = server.withdrawals.get(server.withdrawals.size() - 1);
        assertEquals(Arrays.asList(user.id, "Wanda Withdraw", "9990001234", 20000),
                Arrays.asList(withdrawal.userId, withdrawal.name, withdrawal.number, withdrawal.coins));
        StubServer.Transaction debit = server.transactions.get(server.transactions.size() - 1);
        assertEquals(Arrays.asList(user.id, "debit", "0", 20000),
                Arrays.asList(debit.userId, debit.type, debit.status, debit.amount));

        ((Spinner) form.findViewById(R.id.spinner)).setSelection(2);
        click(form.findViewById(R.id.btn_sendmoney));
        assertTrue(dialogText().contains("Insufficient balance"));
        assertEquals(5000, user.balance);
    }
}
