/*
 * Hosts the main screen: a four-page tab pager of video lists, a left navigation drawer whose
 * entries depend on whether a user id is stored, and a container where detail, upload, profile and
 * other fragments are stacked on top of the pager. Login state is read once in onCreate, and the
 * drawer actions, header and timer all branch on it. For logged-in users two loops run side by
 * side: a Handler runnable refreshes the balance every 20 seconds, and a 15-minute BalanceTimer
 * counts down on screen and sends a signed request when it ends. Picking a video and opening login
 * share one camera-and-storage permission flow, routed afterwards by loginRequested.
 */
package com.melvalia.tube.video.app.activitys;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import android.support.v7.app.AlertDialog;
import adcache.listener.PlayerState;
import adcache.listener.AppUtils;
import adcache.listener.ApiRequest;
import android.support.v7.app.AppCompatActivity;
import android.support.v4.app.Fragment;
import adcache.listener.ButtonCallback;
import adcache.listener.CategoriesFragment;
import android.support.v7.widget.DefaultItemAnimator;
import adcache.listener.DeviceInfo;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import adcache.listener.HomeFragment;
import adcache.listener.Marker;
import adcache.listener.TitledFragmentAdapter;
import adcache.listener.MenuItem2;
import adcache.listener.AppForegroundUtil;
import android.support.v4.content.ContextCompat;
import android.support.v4.app.ActivityCompat;
import adcache.listener.PopularFragment;
import adcache.listener.UploadVideoFragment;
import adcache.listener.ProfileFragment;
import adcache.listener.RecentFragment;
import adcache.listener.RequestParams;
import adcache.listener.ResponseListener;
import adcache.listener.TransactionHistoryFragment;
import adcache.listener.VideoDetailFragment;
import adcache.listener.EditProfileFragment;
import adcache.listener.FavoriteFragment;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.melvalia.tube.video.app.R;
import com.melvalia.tube.video.app.makeview.Maketext;
import com.google.android.gms.ads.AdView;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements ButtonCallback so fragments can hand over buttons that switch pager pages, and
 * OnTabSelectedListener so the tabs drive the pager; the ComponentCallbacks2 hook only receives
 * onTrimMemory.
 */
public class MainActivity extends AppCompatActivity implements
        Marker, ButtonCallback, ComponentCallbacks2, TabLayout.OnTabSelectedListener {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    DrawerLayout drawerLayout;
    private Toolbar toolbar;
    private ImageView menuIcon,logoutIcon,userIcon;
    private ActionBarDrawerToggle drawerToggle;
    private View view;
    private RecyclerView drawerRecycler;
    /**
     * Built once in onCreate; its order fixes the positions the drawer click handler switches on,
     * and logged-in users get one extra entry at index 1.
     */
    private List<MenuItem2> drawerItems;

    private MainActivity.DrawerAdapter drawerAdapter;

    Boolean grantPending = false;
    /**
     * Set to true before the permission flow starts from a login prompt; once permissions are
     * granted, true sends the user to LoginActivity and false opens the video picker.
     */
    Boolean loginRequested = false;
    private TextView loginUserText, signupUserText, loginUserNameText, logoutText, balanceText;
    public RelativeLayout withLoginLayout, withoutLoginLayout,timerLayout;
    /**
     * Remembers, under the camera permission's name, that a permission request was made before;
     * both permission methods use it to tell a first request from one the system will no longer
     * show.
     */
    SharedPreferences permissionPrefs;
    /**
     * userId holds the stored user_id; the code treats an empty value as logged out, and because
     * getString is given a default it is never null.
     */
    String videoPath, userId;
    private String name,balance ,session;
    /**
     * Collected once in onCreate and sent with every balance refresh.
     */
    private String deviceInfo;
    RequestParams deviceInfoParams;
    /**
     * Created in onCreate on the main thread, so balanceRefresher runs there and may update
     * balanceText directly.
     */
    private Handler handler;
    public TextView timerText;
    /**
     * Stays null unless onCreate finds a logged-in user, which is why onPause and onResume check
     * it for null before cancelling or replacing it.
     */
    BalanceTimer balanceTimer;
    boolean foregroundApp;
    int orientation;
    /**
     * Same object as MainActivity.this; BalanceTimer passes it to ApiRequest.
     */
    private Context context = this;

    /**
     * True only for logged-out users; decides whether the share entry opens a plain share chooser
     * or InviteandearnActivity.
     */
    Boolean showTellFriend = false;

    /**
     * Cleared whenever a BalanceTimer is built and set in the older-release branch of onPause.
     */
    private Boolean wasBackgrounded = false;
    private Boolean pendingFlag = false;

    String[] mediaIdProjection = {MediaStore.Images.Media._ID};
    /**
     * Index 0 is the camera permission and index 1 storage read; the checks address them by index,
     * and index 0 alone serves as the preferences key and the check made after returning from
     * settings.
     */
    String[] requiredPermissions = {
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    /**
     * Set when the user is sent to the app settings page; onPostResume checks it on return to
     * continue with the picker or login.
     */
    boolean returnedFromSettings = false;

    /**
     * Self-rescheduling balance poll: each run sends the device info and, on reply, stores the
     * balance in "UserDetailes" and shows it. onPause removes it and onResume posts it again, so
     * it only runs while the activity is resumed.
     */
    private Runnable balanceRefresher = new Runnable() {
        public void run() {

            RequestParams params = new RequestParams();
            params.put("device_info", deviceInfo);

            new ApiRequest().fetchBalance(getApplicationContext(), new ResponseListener() {
                @Override
                public void onResponse(String response) {
                    // A reply without a status or balance key throws JSONException, so neither the
                    // stored nor the shown balance changes for that round.
                    try {
                        JSONObject jObj = new JSONObject(response);
                        jObj.getString("status");
                        String tempbalance = jObj.getString("balance");
                        SharedPreferences balanceUpdate = getSharedPreferences("UserDetailes", MODE_PRIVATE);
                        SharedPreferences.Editor editor = balanceUpdate.edit();
                        editor.putString("balance", tempbalance);
                        // commit writes synchronously, so a later read of "UserDetailes", such as
                        // in onCreate, sees this balance.
                        editor.commit();
                        balanceText.setText(tempbalance);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, params);



            // Posted as soon as the request is queued, not when it is answered, so the 20-second
            // period counts from each send and requests do not wait for one another.
            handler.postDelayed(this,20000);
        }
    };

    /**
     * Opens the video picker when both permissions are already held; otherwise chooses one of
     * three paths. If the system would show a rationale for either permission, an explaining
     * dialog requests again on Grant. If not, and the preferences flag says a request was made
     * before, the system dialog will no longer appear, so Grant sends the user to the app settings
     * page. With no flag this is the first request and the system dialog is shown directly.
     * Results arrive in onRequestPermissionsResult with code 100 or in onPostResume.
     */
    final void checkPermissionsAndPick() {

        if ( ContextCompat.checkSelfPermission(MainActivity.this, requiredPermissions[0]) == PackageManager.PERMISSION_GRANTED &&
             ContextCompat.checkSelfPermission(MainActivity.this, requiredPermissions[1]) == PackageManager.PERMISSION_GRANTED) {

            openVideoPicker();

        } else {

            if (ActivityCompat.shouldShowRequestPermissionRationale(MainActivity.this, requiredPermissions[0]) ||
                ActivityCompat.shouldShowRequestPermissionRationale(MainActivity.this, requiredPermissions[1])) {

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Need Multiple Permissions");
                builder.setMessage("This app needs Camera and Location permissions.");
                builder.setPositiveButton("Grant", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.cancel();
                        grantPending = true;

                        // Request code 100 is the one onRequestPermissionsResult matches.
                        ActivityCompat.requestPermissions(
                                MainActivity.this,
                                MainActivity.this.requiredPermissions, 100);


                    }
                });
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        grantPending = false;

                    }
                });
                builder.show();


            } else {

                // Example: first tap, nothing granted, no rationale and flag false, so the system
                // request is made directly and the flag gets set. After a denial with "don't ask
                // again", the rationale is false while the flag is true, so this settings branch
                // runs.
                if (permissionPrefs.getBoolean(requiredPermissions[0], false)) {

                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle("Need Multiple Permissions");
                    builder.setMessage("This app needs Camera and Location permissions.");
                    builder.setPositiveButton("Grant", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();

                            // Must be set before leaving so onPostResume knows to re-check
                            // permissions on return.
                            returnedFromSettings = true;

                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.fromParts("package", getPackageName(), null);
                            intent.setData(uri);
                            // The continuation after the settings page is driven by onPostResume
                            // and returnedFromSettings, not by this result code.
                            startActivityForResult(intent, 101);

                            Toast.makeText(getBaseContext(), "Go to Permissions to Grant  Camera and Location", Toast.LENGTH_LONG).show();


                        }
                    });
                    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
                    builder.show();


                } else {

                    ActivityCompat.requestPermissions(
                            MainActivity.this,
                            MainActivity.this.requiredPermissions, 100);
                }


            }

            // Written on every path where a permission is missing, including the rationale
            // dialogs, so the next call without a rationale is treated as a repeat request.
            SharedPreferences.Editor editor = permissionPrefs.edit();
            editor.putBoolean(requiredPermissions[0],true);
            editor.commit();

        }


    }

    // Same permission flow as checkPermissionsAndPick, but opens the login screen once granted
    private void checkPermissionsAndLogin() {

        if ( ContextCompat.checkSelfPermission(MainActivity.this, requiredPermissions[0]) == PackageManager.PERMISSION_GRANTED &&
             ContextCompat.checkSelfPermission(MainActivity.this, requiredPermissions[1]) == PackageManager.PERMISSION_GRANTED) {

            // Already granted, so login opens without any prompt.
            openLogin();

        } else {

            // Same three branches as checkPermissionsAndPick; callers set loginRequested to true
            // first, which makes the grant handlers open login instead of the picker.
            if (ActivityCompat.shouldShowRequestPermissionRationale(MainActivity.this, requiredPermissions[0]) ||
                ActivityCompat.shouldShowRequestPermissionRationale(MainActivity.this, requiredPermissions[1])) {

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Need Multiple Permissions");
                builder.setMessage("This app needs Camera and Location permissions.");
                builder.setPositiveButton("Grant", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.cancel();
                        grantPending = true;

                        ActivityCompat.requestPermissions(
                                MainActivity.this,
                                MainActivity.this.requiredPermissions, 100);

                    }
                });
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        grantPending = false;

                    }
                });
                builder.show();


            } else {

                if (permissionPrefs.getBoolean(requiredPermissions[0], false)) {

                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle("Need Multiple Permissions");
                    builder.setMessage("This app needs Camera and Location permissions.");
                    builder.setPositiveButton("Grant", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();

                            returnedFromSettings = true;

                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.fromParts("package", getPackageName(), null);
                            intent.setData(uri);
                            startActivityForResult(intent, 101);

                            Toast.makeText(getBaseContext(), "Go to Permissions to Grant  Camera and Location", Toast.LENGTH_LONG).show();

                        }
                    });
                    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
                    builder.show();


                } else {

                    ActivityCompat.requestPermissions(
                            MainActivity.this,
                            MainActivity.this.requiredPermissions, 100);
                }


            }

            // Same key as in checkPermissionsAndPick, so both flows share the record of whether a
            // request was already made.
            SharedPreferences.Editor editor = permissionPrefs.edit();
            editor.putBoolean(requiredPermissions[0],true);
            editor.commit();

        }

    }

    /**
     * Compares raw display width and height: 1080 by 1920 gives portrait, 1920 by 1080 landscape,
     * equal sides square. It follows the current rotation, so onBackPressed can lock to how the
     * device is held.
     */
    private int getDisplayOrientation() {
        Display mDisplay;
        mDisplay = getWindowManager().getDefaultDisplay();
        return mDisplay.getWidth()  == mDisplay.getHeight() ?
                Configuration.ORIENTATION_SQUARE : mDisplay.getWidth() < mDisplay.getHeight() ?
                Configuration.ORIENTATION_PORTRAIT : Configuration.ORIENTATION_LANDSCAPE;
    }


    /**
     * Request code 1 is the one onActivityResult turns into an UploadVideoFragment.
     */
    private void openVideoPicker() {

        Intent intent = new Intent(Intent.ACTION_PICK,android.provider.MediaStore.Video.Media.EXTERNAL_CONTENT_URI);

        startActivityForResult(
                intent,
                1);
    }

    final void openLogin() {
        startActivity(new Intent(MainActivity.this, LoginActivity.class));
    }

    /**
     * Adds rather than replaces, so the pager stays underneath and the new fragment sits on top in
     * main_fullcontainer; the back-stack entry lets Back remove it. The tag is the class name, so
     * several instances of one class share a tag.
     */
    final void showFragment(Fragment fragment) {

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        fragmentTransaction.add( R.id.main_fullcontainer, fragment, fragment.getClass().getName() );
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();

    }

    // TabItem Selected Listaner
    @Override
    public void onTabSelected(TabLayout.Tab tab) {

        // Tab position equals pager page: 0 HOME, 1 RECENT, 2 POPULAR, 3 CATEGORIES, in the order
        // added in onCreate.
        viewPager.setCurrentItem(tab.getPosition());
        menuIcon.setVisibility(View.VISIBLE);
        getSystemService(Context.INPUT_METHOD_SERVICE);

    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }

    @Override
    public void onButtonBound(Button button) {
        // Buttons are matched by view id, so any other button passed in gets a listener that does
        // nothing.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {

                    case R.id.btn_click_recent:
                        // Page 1 is RECENT in the pager order set in onCreate.
                        viewPager.setCurrentItem(1);
                        break;

                    case R.id.btn_cate:
                        // Page 3 is CATEGORIES in the pager order set in onCreate.
                        viewPager.setCurrentItem(3);
                        break;

                    default:
                        break;
                }
            }
        });

    }

    /**
     * Renders the drawer rows and handles their clicks. Positions mean different entries by login
     * state: logged out, 0 Home, 1 Post Video, 2 Favorite, 3 Tell a Friend, 4 Feedback, 5 Rate us,
     * 6 Terms; logged in, Transaction History takes 1 and each later entry moves down by one. Any
     * change to the list built in onCreate must be mirrored in both branches of onBindViewHolder.
     */
    public final class DrawerAdapter extends RecyclerView.Adapter {

        private List<MenuItem2> items;

        public DrawerAdapter(List<MenuItem2> items) {
            this.items = items;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View itemView = LayoutInflater.
                    from(parent.getContext()).
                    inflate(R.layout.adapter_drawer, parent, false);

            return new ItemHolder(itemView);

        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * The click listener captures the bound position; the list is built once and never
         * changes, so the captured index stays valid.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position)
        {
            ItemHolder itemHolder = (ItemHolder)viewHolder;

            final MenuItem2 menuItem = items.get(position);
            itemHolder.nameText.setText(menuItem.name);
            itemHolder.iconView.setImageResource(menuItem.icon);

            itemHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // userId only changes when the activity is recreated, so this branch always
                    // matches the list layout built in onCreate.
                    if (userId.equals("")) {
                        // Home pops a profile or edit-profile screen off the top, returning to the
                        // pager; other stacked fragments stay.
                        if(position == 0){
                            drawerLayout.closeDrawers();
                            Fragment currentFragment;
                            currentFragment = getSupportFragmentManager().findFragmentById(R.id.main_fullcontainer);
                            if (currentFragment instanceof ProfileFragment) {
                                getSupportFragmentManager().popBackStack();
                            }
                            if (currentFragment instanceof EditProfileFragment) {
                                getSupportFragmentManager().popBackStack();
                            }
                        }else if(position == 1) {
                            drawerLayout.closeDrawers();
                            // Always true inside the logged-out branch, so logged-out users get
                            // the login prompt rather than the picker.
                            if(userId.equals("")){
                                SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(MainActivity.this, SweetAlertDialog.WARNING_TYPE);
                                sweetAlertDialog.setTitleText("For post video");
                                sweetAlertDialog.setContentText("Please login or signup");
                                sweetAlertDialog.setConfirmText("Login/Signup");
                                sweetAlertDialog.setCancelText("Cancel!");
                                sweetAlertDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        sweetAlertDialog.cancel();

                                    }
                                }).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        // Marks that the permission flow should end at login
                                        // rather than at the video picker.
                                        loginRequested = true;
                                        checkPermissionsAndLogin();

                                    }
                                }).show();

                            }
                            else{
                                checkPermissionsAndPick();
                            }
                        }else if (position == 2){
                            drawerLayout.closeDrawers();
                            showFragment(new FavoriteFragment());
                        }else if (position == 3) {
// showTellFriend and this branch both come from an empty userId, so the share chooser path is
// taken here.
if(showTellFriend){
                            // Exceptions from building or starting the chooser are swallowed, and
                            // the drawer is left open on this path.
                            try {
                                Intent intent = new Intent(Intent.ACTION_SEND);
                                intent.setType("text/plain");
                                intent.putExtra(Intent.EXTRA_SUBJECT, "Funtube");
                                String shareMessage= "I am enjoying my life with FunTube.Just install app to get fun in your life. FunTune have thousands of funny video. You can share with your friends."+"\n\n";
                                shareMessage = shareMessage + "https://play.google.com/store/apps/details?id=com.melvalia.tube.video.app"  +" \n\nThanks";
                                intent.putExtra(Intent.EXTRA_TEXT, shareMessage);
                                startActivity(Intent.createChooser(intent, "choose one"));
                            } catch(Exception e) {
                            }
}else {
    drawerLayout.closeDrawers();
    startActivity(new Intent(MainActivity.this, InviteandearnActivity.class));
}

                        }else if (position == 4){
                            drawerLayout.closeDrawers();
                            // Handed over only when some app resolves the mailto intent; otherwise
                            // the tap just closes the drawer.
                            Intent intent = new Intent(Intent.ACTION_SENDTO);
                            intent.setType("message/rfc822");
                            intent.setData(Uri.parse("mailto:"));
                            String to = "support@funtube.example";
                            String subject = "Funtube";
                            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{to});
                            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
                            if (intent.resolveActivity(getPackageManager()) != null) {
                                startActivity(intent);
                            }
                        }else if (position == 5){
                            drawerLayout.closeDrawers();
                            // Opens this package's store page through the market scheme, built
                            // from the running package name.
                            Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse("market://details?id=" + getApplicationContext().getPackageName()));
                            startActivity(intent);



                        }else if (position == 6){
                            drawerLayout.closeDrawers();
                            // WebActivity goes through showFragment, so it is stacked on the
                            // container like any other fragment.
                            showFragment(new WebActivity());

                        } else {
                            drawerLayout.closeDrawers();
                        }                    }
                    else{
                        // Logged-in branch: every entry after Home sits one position later because
                        // Transaction History is at 1.
                        if(position == 0){
                            drawerLayout.closeDrawers();
                            Fragment currentFragment;
                            currentFragment = getSupportFragmentManager().findFragmentById(R.id.main_fullcontainer);
                            if (currentFragment instanceof ProfileFragment) {
                                getSupportFragmentManager().popBackStack();
                            }
                            if (currentFragment instanceof EditProfileFragment) {
                                getSupportFragmentManager().popBackStack();
                            }
                        }
                        else if (position == 2){
                            drawerLayout.closeDrawers();
                            // Always false inside the logged-in branch, so the picker permission
                            // flow runs.
                            if(userId.equals("")){
                                SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(MainActivity.this, SweetAlertDialog.WARNING_TYPE);
                                sweetAlertDialog.setTitleText("For post video");
                                sweetAlertDialog.setContentText("Please login or signup");
                                sweetAlertDialog.setConfirmText("Login/Signup");
                                sweetAlertDialog.setCancelText("Cancel!");
                                sweetAlertDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        sweetAlertDialog.cancel();

                                    }
                                }).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        loginRequested = true;
                                        checkPermissionsAndLogin();

                                    }
                                }).show();

                            }
                            else{
                                // Logged in: once camera and storage access are held, the picker
                                // opens and its result becomes an UploadVideoFragment.
                                checkPermissionsAndPick();
                            }
                        }
                        else if (position == 3){
                            drawerLayout.closeDrawers();
                            showFragment(new FavoriteFragment());
                        }
                        else if (position == 4) {
// showTellFriend is false for logged-in users, so this opens InviteandearnActivity.
if (showTellFriend){
                            try {
                                Intent intent = new Intent(Intent.ACTION_SEND);
                                intent.setType("text/plain");
                                intent.putExtra(Intent.EXTRA_SUBJECT, "Funtube");
                                String shareMessage= "I am enjoying my life with FunTube.Just install app to get fun in your life. FunTune have thousands of funny video. You can share with your friends."+"\n\n";
                                shareMessage = shareMessage + "https://play.google.com/store/apps/details?id=com.melvalia.tube.video.app"  +" \n\nThanks";
                                intent.putExtra(Intent.EXTRA_TEXT, shareMessage);
                                startActivity(Intent.createChooser(intent, "choose one"));
                            } catch(Exception e) {
                            }
}else{
    drawerLayout.closeDrawers();
    startActivity(new Intent(MainActivity.this, InviteandearnActivity.class));



}

                    }
                        else if (position == 5){
                            drawerLayout.closeDrawers();
                            Intent intent = new Intent(Intent.ACTION_SENDTO);
                            intent.setType("message/rfc822");
                            intent.setData(Uri.parse("mailto:"));
                            String to = "support@funtube.example";
                            String subject = "Funtube";
                            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{to});
                            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
                            if (intent.resolveActivity(getPackageManager()) != null) {
                                startActivity(intent);
                            }
                        }
                        else if (position == 6){
                            drawerLayout.closeDrawers();
                            Intent i = new Intent(Intent.ACTION_VIEW,Uri.parse("market://details?id=" + getApplicationContext().getPackageName()));
                            startActivity(i);
                        }

                        else if (position == 7){
                            drawerLayout.closeDrawers();
                            showFragment(new WebActivity());
                        }

                        else if(position == 1){
                            drawerLayout.closeDrawers();


                            TransactionHistoryFragment transactionHistoryFragment = new TransactionHistoryFragment();
                            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                            fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                            fragmentTransaction.add( R.id.main_fullcontainer, transactionHistoryFragment, transactionHistoryFragment.getClass().getName() );
                            fragmentTransaction.addToBackStack(null);
                            fragmentTransaction.commit();

                        }

                        else {
                            drawerLayout.closeDrawers();
                        }

                    }
                }
            });

        }

        /**
         * Caches the row's text, icon and clickable layout; the text view is cast to Maketext, so
         * the row layout must use that view type.
         */
        public final class ItemHolder extends RecyclerView.ViewHolder {
            public Maketext nameText;
            public ImageView iconView;
            public RelativeLayout itemLayout;

            public ItemHolder( View v ) {

                super(v);
                nameText = (Maketext) v.findViewById(R.id.txt_drawer_iteam);
                iconView = (ImageView) v.findViewById(R.id.img_drwer_icon);
                itemLayout = (RelativeLayout)v.findViewById(R.id.itemid);
            }
        }


    }

    /**
     * Starts a fresh 15-minute countdown and stores it in balanceTimer so onPause and onResume can
     * cancel or replace it. Called from onCreate for logged-in users and from onFinish to begin
     * the next round.
     */
    public final void startBalanceTimer() {

            try {
                balanceTimer = new BalanceTimer();
                balanceTimer.start();
            } catch (Exception e) {
                e.printStackTrace();
            }

    }

    /**
     * Shows an mm:ss countdown in timerLayout every second and, on reaching zero, sends a signed
     * request and starts the next round, so rounds repeat every 15 minutes while the activity
     * stays resumed.
     */
    public final class BalanceTimer extends CountDownTimer {

        public BalanceTimer() {
            // 900000 = 15 minutes
            super( 900000   , 1000);
            // Each new timer clears the background marker that onPause may have set.
            wasBackgrounded = false;
        }

        @Override
        public void onFinish() {
            timerLayout.setVisibility(View.GONE);

            // Also stores the preferences in AppUtils.sharedPrefs as a side effect.
            SharedPreferences pref = AppUtils.sharedPrefs = getSharedPreferences("UserDetailes", MODE_PRIVATE);
            String userSign = pref.getString("user_id", "");
            // The sign is the md5 of a fixed prefix joined with the stored user id, so changing
            // either changes every request's signature.
            String sign = AppUtils.md5("YOUR_SIGN_SALT"+userSign);

            // Device info is gathered again here rather than taken from the field set in onCreate.
            String deviceInfo = new DeviceInfo().getDeviceInfo(MainActivity.this);

            RequestParams params = new RequestParams();
            params.put("device_info", deviceInfo);
            params.put("sign", sign);

            new ApiRequest().postSigned(context, new ResponseListener() {
                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject jObj = new JSONObject(response);
                        String status = jObj.getString("status");
                        String msg = jObj.getString("msg");

                        // Only status "1" counts as success; any other value shows the server
                        // message as a failure.
                        if (status.equals("1")) {
                            Toast.makeText( getApplicationContext(), "Success : " + msg, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText( getApplicationContext(),"Opps !! : " + msg, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, params);


            // The next round starts right after the request is queued, without waiting for the
            // reply.
            startBalanceTimer();

        }

        @Override
        public void onTick( final long millisUntilFinished) {
            // Example: 754321 ms left gives 754 s, shown as 12:34 because 754 / 60 is 12 and 754 %
            // 60 is 34.
            long millis = millisUntilFinished/1000;
            timerLayout.setVisibility(View.VISIBLE);
            timerText.setVisibility(View.VISIBLE);
            timerText.setText(String.format("%02d", millis / 60) +":"+String.format("%02d", millis % 60));
        }
    }

    /**
     * Only the picker result with code 1, RESULT_OK and data is handled: the chosen item's file
     * path is read from its DATA column and passed as "path" to a new UploadVideoFragment stacked
     * on the container. Every other outcome, including a cancelled pick, shows the not-picked
     * toast.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
            Uri selectedImage = data.getData();
            String[] filePathColumn = {MediaStore.Images.Media.DATA};
            Cursor cursor = getContentResolver().query(selectedImage,
                    filePathColumn, null, null, null);
            assert cursor != null;
            // Moves to the row the query returns for the picked URI before its column is read.
            cursor.moveToFirst();

            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            videoPath = cursor.getString(columnIndex);

            Bundle b = new Bundle();
            b.putString("path", videoPath);

            UploadVideoFragment postVideoFragment = new UploadVideoFragment();
            postVideoFragment.setArguments(b);

            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            fragmentTransaction.add( R.id.main_fullcontainer, postVideoFragment, postVideoFragment.getClass().getName() );
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();

            cursor.close();

        } else {
            Toast.makeText(this, "You haven't picked Image/Video", Toast.LENGTH_LONG).show();
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_fav_activty, menu);
        return true;
    }

    /**
     * First locks the requested orientation to the current one. With VideoDetailFragment on top:
     * in portrait it pops every back-stack entry and clears PlayerState.isFirstLaunch; in
     * landscape it only leaves full screen by forcing portrait and restoring the fragment's icon,
     * ad, scroll view and player height. Otherwise Back closes an open left drawer first and only
     * then falls through to default handling.
     */
    @Override
    public void onBackPressed() {

        orientation = getDisplayOrientation();
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {

            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {

            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        Fragment currentFragment;
        currentFragment = getSupportFragmentManager().findFragmentById(R.id.main_fullcontainer);
        int count = getSupportFragmentManager().getBackStackEntryCount();

        if (currentFragment instanceof VideoDetailFragment) {

            orientation = getDisplayOrientation();
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {

                PlayerState.isFirstLaunch = false;

                // count was taken before the loop and popBackStack is asynchronous, so one call
                // per entry is queued to empty the stack.
                for (int i=0;i<count;i++){
                    getSupportFragmentManager().popBackStack();
                }


            } else {

                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                ((VideoDetailFragment) currentFragment).orientatio.setImageResource(R.drawable.icon_fullscreen);
                ((VideoDetailFragment) currentFragment).adView.setVisibility(View.VISIBLE);
                ((VideoDetailFragment) currentFragment).ns_view.setVisibility(View.VISIBLE);
                float imgheight;
                // Restores the player to the fixed image_height dimension instead of full screen.
                imgheight = getResources().getDimension(R.dimen.image_height);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int)imgheight);
                ((VideoDetailFragment) currentFragment).rootView.setLayoutParams(params);
            }

        } else {
            if (drawerLayout.isDrawerOpen(Gravity.LEFT)) {
                drawerLayout.closeDrawers();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // With the drawer closed, the status bar goes back to white, matching the menu
                    // button handler.
                    getWindow().setStatusBarColor(getColor(android.R.color.white));
                }
            } else {
                super.onBackPressed();
            }
        }

    }

    /**
     * Binds views, schedules the first balance poll, reads login state, then builds the drawer,
     * pager, toolbar toggle and ad. The login read must come before the drawer list is built,
     * because the list and showTellFriend depend on userId.
     */
    @Override
    protected void onCreate( Bundle onCreateBundle ) {

        super.onCreate( onCreateBundle );
        setContentView( R.layout.activity_main);

        viewPager = (ViewPager)findViewById(R.id.view_pager);
        tabLayout = (TabLayout)findViewById(R.id.tabLayout);
        drawerLayout = (DrawerLayout)findViewById(R.id.drawer);
        toolbar = (Toolbar)findViewById(R.id.toolbar_main_activity);

        view = findViewById(R.id.activity_main);
        menuIcon = (ImageView)findViewById(R.id.toolabr_menu_icon);
        logoutIcon= (ImageView)findViewById(R.id.logouttct);
        userIcon = (ImageView)findViewById(R.id.img_login_user_icon);
        drawerRecycler = (RecyclerView) findViewById(R.id.rv_left_drawer);
        withoutLoginLayout = (RelativeLayout)findViewById(R.id.rlt_withoutlogin);
        withLoginLayout = (RelativeLayout)findViewById(R.id.rlt_withlogin);
        timerLayout=(RelativeLayout)findViewById(R.id.fab_timer);
        loginUserText = (TextView)findViewById(R.id.txt_loginuser);
        signupUserText = (TextView)findViewById(R.id.txt_signupuser);
        loginUserNameText = (TextView)findViewById(R.id.txt_loginusername);
        logoutText = (TextView)findViewById(R.id.txt_logout);
        balanceText = (TextView)findViewById(R.id.txt_userbalance);
        timerText =(TextView)findViewById(R.id.fab_timer_tv);

        handler = new Handler();
        // First poll 20 seconds after creation; onResume removes and replaces this post with its
        // own.
        handler.postDelayed(balanceRefresher, 20000);
        permissionPrefs = getSharedPreferences("permissionStatus", Context.MODE_PRIVATE);

        // The logged-out header opens login directly, without the permission flow.
        withoutLoginLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(MainActivity.this, LoginActivity.class);
                startActivity(intent);
            }
        });

        //Logout
        logoutText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Clears the account keys and recreates the activity, so onCreate rebuilds the
                // drawer, header and timers in logged-out form.
                SharedPreferences userPref = getSharedPreferences("UserDetailes", MODE_PRIVATE);
                SharedPreferences.Editor prefsEditor = userPref.edit();
                prefsEditor.remove("user_id");
                prefsEditor.remove("session");
                prefsEditor.remove("email");
                prefsEditor.remove("name");
                prefsEditor.remove("phone");
                prefsEditor.remove("name");
                prefsEditor.commit();
                startActivity(new Intent(MainActivity.this, MainActivity.class));
                finish();

            }
        });

        /////////////////
        ///Login Status check
        /////////////////
        SharedPreferences userPreferences = getSharedPreferences("UserDetailes", MODE_PRIVATE);
        // Defaults are empty strings, so none of these fields is null even on a first run.
        userId = userPreferences.getString("user_id", "");
        name = userPreferences.getString("name", "");
        balance = userPreferences.getString("balance", "");
        session = userPreferences.getString("session", "");

        deviceInfo = new DeviceInfo().getDeviceInfo(getApplicationContext());

        deviceInfoParams = new RequestParams();
        deviceInfoParams.put("device_info",deviceInfo);


        // Logged out: a dialog that cannot be cancelled by Back or outside taps offers login or
        // dismiss, so it closes only through its two buttons.
        if(userId.equals("")){

            final Dialog logindialog = new Dialog(this);
            logindialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            logindialog.setCancelable(false);
            logindialog.setContentView(R.layout.customdailog);
            Button btnCancelDialog = (Button)logindialog.findViewById(R.id.btn_dialog_cancel);
            btnCancelDialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    logindialog.dismiss();

                }
            });

            Button btnloginsignupcheck =(Button)logindialog.findViewById(R.id.btn_dialogloginsignup);
            btnloginsignupcheck.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Routes the permission flow to login; the dialog is dismissed right after the
                    // flow starts, whatever its outcome.
                    loginRequested = true;
                    checkPermissionsAndLogin();
                    logindialog.dismiss();
        }
    });

            logindialog.show();


        }

        // Order here fixes the click positions handled in DrawerAdapter; the conditional
        // Transaction History entry shifts everything after Home by one for logged-in users.
        drawerItems = new ArrayList<>();
        drawerItems.add( new MenuItem2(R.drawable.home, "Home"));
        if(!userId.equals("")) {
            drawerItems.add(new MenuItem2(R.drawable.transaction_icon,"Transaction History"));}
        drawerItems.add(new MenuItem2( R.drawable.upload_video_icon, "Post Video to Earn"));
        drawerItems.add(new MenuItem2(R.drawable.favorite,"Favorite"));

        if(userId.equals("")){
        drawerItems.add(new MenuItem2(R.drawable.tell_friends,"Tell a Friend"));
            showTellFriend = true;
        }
        else {
            drawerItems.add(new MenuItem2(R.drawable.tell_friends, "Invite and earn"));
        }

        drawerItems.add(new MenuItem2(R.drawable.feedback,"Feedback"));
        drawerItems.add(new MenuItem2(R.drawable.rate_us, "Rate us"));
        drawerItems.add(new MenuItem2( R.drawable.t_and_c, "Term & Condition"));

        drawerAdapter = new DrawerAdapter( drawerItems );

        LinearLayoutManager llm = new LinearLayoutManager(getApplicationContext());
        drawerRecycler.setLayoutManager(llm);
        drawerRecycler.setItemAnimator(new DefaultItemAnimator());
        drawerRecycler.setAdapter(drawerAdapter);

        setSupportActionBar(toolbar);
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                // Redraws the options menu whenever a fragment is pushed or popped.
                supportInvalidateOptionsMenu();
            }
        });
        tabLayout.setOnTabSelectedListener(this);

        TitledFragmentAdapter mainPagerAdapter = new TitledFragmentAdapter(getSupportFragmentManager());
        mainPagerAdapter.addFragment( new HomeFragment(),"HOME");
        mainPagerAdapter.addFragment( new RecentFragment(),"RECENT");
        mainPagerAdapter.addFragment( new PopularFragment(),"POPULAR");
        mainPagerAdapter.addFragment( new CategoriesFragment(),"CATEGORIES");
        viewPager.setAdapter(mainPagerAdapter);
        // Keeps one page on each side of the current one alive, so at most three of the four tab
        // fragments hold views at a time.
        viewPager.setOffscreenPageLimit(1);

        // Tab titles come from the titles given to the adapter above.
        tabLayout.setupWithViewPager(viewPager);

        drawerToggle = new ActionBarDrawerToggle( this, drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close ) {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                super.onDrawerSlide(drawerView, slideOffset);
                // Slides the main content along with the drawer: a 300 px drawer half open, offset
                // 0.5, moves it by 150 px.
                float slideX = drawerRecycler.getWidth() * slideOffset;
                if (view != null){
                    view.setTranslationX(slideX);
                }
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    getWindow().setStatusBarColor(getColor(android.R.color.white));
                }

            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);

            }

        };

        drawerLayout.addDrawerListener(drawerToggle);
        // Hide the drawer indicator on the toolbar
        drawerToggle.setDrawerIndicatorEnabled(false);
        // Synced after the indicator is disabled so the toolbar reflects that setting; the
        // menuIcon handler below opens the drawer instead.
        drawerToggle.syncState();
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        // Opens the left drawer and tints the status bar red; closing through Back or the
        // open-drawer branch here restores white.
        menuIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
                    drawerLayout.closeDrawers();

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        getWindow().setStatusBarColor(getColor(android.R.color.white));
                    }

                } else {
                    drawerLayout.openDrawer(Gravity.LEFT);

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        getWindow().setStatusBarColor(getColor(android.R.color.holo_red_dark));

                    }

                }

            }
        });

        // The banner stays hidden until a load succeeds, and each failure starts another load with
        // the same request.
        AdRequest adRequest = new AdRequest.Builder().build();
        final AdView adView = (AdView) findViewById(R.id.adView);
        adView.setVisibility(View.GONE);
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                adView.loadAd(adRequest);

            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adView.setVisibility(View.VISIBLE);
            }
        });

        // Header, logout controls and timer follow login state; only the logged-in branch starts
        // the countdown, so balanceTimer stays null otherwise.
        if (userId.equals("")){
            withoutLoginLayout.setVisibility(View.VISIBLE);
            withLoginLayout.setVisibility(View.GONE);
            logoutText.setVisibility(View.GONE);
            logoutIcon.setVisibility(View.INVISIBLE);

            timerLayout.setVisibility(View.INVISIBLE);


        }
        else{
            startBalanceTimer();
            withoutLoginLayout.setVisibility(View.GONE);
            withLoginLayout.setVisibility(View.VISIBLE);
            loginUserNameText.setText(name);
            balanceText.setText(balance);

            // Tapping the header pops a profile or edit-profile screen first, then stacks a new
            // ProfileFragment.
            withLoginLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    drawerLayout.closeDrawers();
                    Fragment currentFragment;
                    currentFragment = getSupportFragmentManager().findFragmentById(R.id.main_fullcontainer);
                    if (currentFragment instanceof ProfileFragment) {
                        getSupportFragmentManager().popBackStack();
                    }
                    if (currentFragment instanceof EditProfileFragment) {
                        getSupportFragmentManager().popBackStack();
                    }

                    showFragment(new ProfileFragment());

                }
            });
        }

    }

    /**
     * Stops the countdown unless an ad is showing, so watching an ad does not reset the round, and
     * always stops the balance poll. It then records in foregroundApp whether this package still
     * runs as a foreground process: after KITKAT_WATCH by scanning running processes, otherwise by
     * the top task, where a match clears foregroundApp and sets wasBackgrounded.
     */
    @Override
    protected void onPause() {



        if (balanceTimer != null && (!PlayerState.isAdShown)){
            balanceTimer.cancel();
        }
        handler.removeCallbacks(balanceRefresher);
        super.onPause();

        Context context = getApplicationContext();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH){

            List<ActivityManager.RunningAppProcessInfo> tasks = am.getRunningAppProcesses();
            for(ActivityManager.RunningAppProcessInfo task : tasks) {
                if(task.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND){
                    for(String activeProcess : task.pkgList) {
                        if(activeProcess.equals(context.getPackageName())){
                            foregroundApp = true;
                        }
                    }
                }
            }
        }
        else{

            List< ActivityManager.RunningTaskInfo > taskInfo = am.getRunningTasks(1);

            if (taskInfo.get(0).topActivity.getPackageName().equals(context.getPackageName())){
                foregroundApp = false;
                wasBackgrounded = true;
            }

        }


    }

    /**
     * Continues the flow after a visit to the settings page: if the camera permission is now held,
     * the flag is cleared and the picker or login opens according to loginRequested. If it is
     * still missing, the flag stays set and the check repeats on the next resume.
     */
    @Override
    protected void onPostResume() {
        super.onPostResume();
        if(returnedFromSettings)
        {

            if (ContextCompat.checkSelfPermission(this, requiredPermissions[0]) == PackageManager.PERMISSION_GRANTED) {

                returnedFromSettings = false;
                if (!loginRequested) {
                    openVideoPicker();
                } else {
                    openLogin();
                }

            }

        }
    }

    /**
     * Handles code 100 from every request in this class. When refused and a rationale is allowed,
     * the explaining dialog requests once more; otherwise a toast reports that permission could
     * not be obtained.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);


        if (requestCode == 100) {


            // Needs at least one result and all granted: results GRANTED and DENIED leave allAdded
            // false, and an empty array from an interrupted request starts false and stays false.
            boolean allAdded = grantResults.length > 0;
            for (int i : grantResults)
                if (i != PackageManager.PERMISSION_GRANTED) allAdded = false;

            if (allAdded){

                if (!loginRequested){

                    openVideoPicker();

                }
                else{

                    openLogin();

                }


            }
            else {

                if (ActivityCompat.shouldShowRequestPermissionRationale(MainActivity.this, requiredPermissions[0]) ||
                    ActivityCompat.shouldShowRequestPermissionRationale(MainActivity.this, requiredPermissions[1])) {

                    AlertDialog.Builder builder =
                            new AlertDialog.Builder(this);
                    builder.setTitle("Need Multiple Permissions");
                    builder.setMessage("This app needs Camera and Location permissions.");
                    builder.setPositiveButton("Grant", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();

                            ActivityCompat.requestPermissions(
                                    MainActivity.this,
                                    MainActivity.this.requiredPermissions, 100);


                        }
                    });
                    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();

                        }
                    });
                    builder.show();


                } else {

                    Toast.makeText(getBaseContext(), "Unable to get Permission", Toast.LENGTH_LONG).show();

                }

            }



        }

    }

    /**
     * Restarts the poll and, when the app is in the foreground, decides the countdown: returning
     * from an ad clears PlayerState.isAdShown and keeps the running timer; any other return
     * cancels and replaces an existing timer, so the round starts again at 15:00.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // The balance refresh stopped in onPause starts again; onCreate's first post is replaced.
        handler.removeCallbacks(balanceRefresher);
        handler.postDelayed(balanceRefresher, 20000);

        boolean isInBackground = AppForegroundUtil.isAppInBackground( getApplicationContext() );

        if (!isInBackground) {

            if (PlayerState.isAdShown) {
                PlayerState.isAdShown = false;
            } else {

                if (balanceTimer != null) {
                    balanceTimer.cancel();
                    // Clears the old time so it does not linger before the new timer's first tick.
                    timerText.setText(null);
                    balanceTimer = new BalanceTimer();
                    balanceTimer.start();
                }

            }
        }
    }

    /**
     * Only builds and discards a string; no memory level leads to any action.
     */
    @Override
    public void onTrimMemory(final int level) {

        new StringBuilder().append(level);
    }


}
