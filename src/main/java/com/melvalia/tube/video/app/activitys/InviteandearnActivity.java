/*
 * Shows the referral screen: a web page of terms, the user's referral code, and buttons that share
 * an invite message through several apps or copy the code. onCreate binds the views, reads the
 * session and user id that login saved in the "UserDetailes" preferences, and builds one invite
 * text with the user id embedded as the referral code. Every share handler reads that same
 * inviteText field, so it must exist before any click can happen. The copy button puts only the
 * code on the clipboard, not the full message. Each share button builds its own plain-text
 * ACTION_SEND intent and differs only in how it picks the receiving app.
 */
package com.melvalia.tube.video.app.activitys;

import adcache.listener.DeviceInfo;
import adcache.listener.Preconditions;
import adcache.listener.ShareUtils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melvalia.tube.video.app.R;

import java.util.List;

public class InviteandearnActivity extends AppCompatActivity {

    RelativeLayout whatsappLayout,facebookLayout,googlePlusLayout,moreLayout;
    ImageView backButton,copyTextButton;
    TextView codeText;
    /**
     * userId is the referral code that is shown, copied and shared; it is an empty string when no
     * login has stored user_id.
     */
    String userId,deviceInfo;
    String session,inviteText;
    WebView webView;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inviteandearn);
        webView=(WebView)findViewById(R.id.webview);
        // Set before loadUrl so the first load of the terms page already runs with JavaScript on.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl("http://app-host.example/funtube/extra/referal_terms.php");
        copyTextButton=(ImageView)findViewById(R.id.img_copytext);
        backButton=(ImageView)findViewById(R.id.login_back);
        whatsappLayout=(RelativeLayout)findViewById(R.id.rtl_watsupp);
        facebookLayout=(RelativeLayout)findViewById(R.id.rtl_fb);
        googlePlusLayout=(RelativeLayout)findViewById(R.id.rtl_gplus);
        moreLayout=(RelativeLayout)findViewById(R.id.rtl_more);
        codeText=(TextView)findViewById(R.id.btn_code);
        SharedPreferences userPreferences = getSharedPreferences("UserDetailes",
                Activity.MODE_PRIVATE);
        // Both keys fall back to an empty string, so a user with no saved login sees an empty
        // code, and the invite ends with nothing after "referral code ".
        session = userPreferences.getString("session", "");
        userId = userPreferences.getString("user_id", "");
        deviceInfo = new DeviceInfo().getDeviceInfo(this);
        codeText.setText(userId);
        // Built once here; the handlers below read this field, so a later change to the stored
        // user_id is not picked up until the activity is created again.
        inviteText="I’m earning to watch funny videos. Do you want to earn and fun together ?\nHurry! Click here https://goo.gl/D41iTL to Install App.\nUse my referral code "+userId+" on signup for earn 500 coins";

        copyTextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClipboardManager clipboardManager=(ClipboardManager)getApplicationContext().getSystemService(CLIPBOARD_SERVICE);
                // Only the user id goes on the clipboard, not inviteText.
                ClipData clipData=ClipData.newPlainText("Copied Text",userId);
                clipboardManager.setPrimaryClip(clipData);
                Toast.makeText(InviteandearnActivity.this, "Text Copied", Toast.LENGTH_SHORT).show();
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    onBackPressed();
            }
        });
        whatsappLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                // Pinning the package limits the intent to activities of that one app; if that app
                // is not installed, no activity can resolve the intent.
                sendIntent.setPackage("com.whatsapp");
                sendIntent.putExtra(Intent.EXTRA_TEXT, inviteText);
                // The invite text doubles as the chooser title.
                startActivity(Intent.createChooser(sendIntent, inviteText));
            }
        });

        facebookLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PackageManager pm = getApplicationContext().getPackageManager();
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_TEXT,inviteText);
                // Lists every activity that accepts a plain-text ACTION_SEND, then takes the first
                // whose class name contains "facebook"; if none matches, the loop ends and the
                // click does nothing.
                List<ResolveInfo> list = pm.queryIntentActivities(sendIntent, 0);
                for (final ResolveInfo info : list) {
                    if (info.activityInfo.name.contains("facebook")) {
                        final ActivityInfo activity = info.activityInfo;
                        final ComponentName name = new ComponentName(activity.applicationInfo.packageName, activity.name);
                        sendIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                        // NEW_TASK is needed because the start below goes through the application
                        // context, which has no task of its own to launch into.
                        sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                        sendIntent.setComponent(name);
                        getApplicationContext().startActivity(sendIntent);
                        // Stopping at the first match ensures only one activity is started even if
                        // several names contain the word.
                        break;
                    }
                }

            }
        });
        googlePlusLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The builder comes from ShareUtils; its sendIntent is changed directly below, and
                // its imageUris list decides between a single and a multiple send.
                ShareUtils.ShareIntentBuilder builder = new ShareUtils.ShareIntentBuilder(getApplicationContext());
                builder.sendIntent.setType("text/plain");
                builder.sendIntent.putExtra(Intent.EXTRA_TEXT, (CharSequence) inviteText);
                Uri uri = Uri.parse("https://plus.google.com/");
                String contentUrl = uri != null ? uri.toString() : null;
                // A non-empty URL is stored as the content-URL extra; an empty one removes the
                // extra so no stale value stays on the intent.
                if (TextUtils.isEmpty(contentUrl)) {
                    builder.sendIntent.removeExtra("com.google.android.apps.plus.CONTENT_URL");
                } else {
                    builder.sendIntent.putExtra("com.google.android.apps.plus.CONTENT_URL",
                            contentUrl);
                }
                boolean hasMultipleImages = builder.imageUris != null && builder.imageUris.size() > 1;
                boolean haveActionBehavior = Intent.ACTION_SEND_MULTIPLE
                        .equals(builder.sendIntent.getAction());
                boolean isInteractivePost = builder.sendIntent.getBooleanExtra(
                        "com.google.android.apps.plus.GOOGLE_INTERACTIVE_POST", false);
                // These checks enforce the posting rules: an interactive post cannot carry several
                // images and needs a content URL or deep-link ID. Preconditions.check gets each
                // condition together with the message for the case when it is false.
                Preconditions.check(!hasMultipleImages || !isInteractivePost,
                        "Call-to-action buttons are only available for URLs.");
                Preconditions.check(!isInteractivePost ||
                                builder.sendIntent.hasExtra("com.google.android.apps.plus.CONTENT_URL"),
                        "The content URL is required for interactive posts.");
                Preconditions.check(!isInteractivePost ||
                                builder.sendIntent.hasExtra("com.google.android.apps.plus.CONTENT_URL") ||
                                builder.sendIntent.hasExtra("com.google.android.apps.plus.CONTENT_DEEP_LINK_ID"),
                        "Must set content URL or content deep-link ID to use a call-to-action button.");
                // A deep-link ID, when present, must be non-empty and contain no spaces.
                if (builder.sendIntent.hasExtra("com.google.android.apps.plus.CONTENT_DEEP_LINK_ID")) {
                    String deepLinkId = builder.sendIntent.getStringExtra(
                            "com.google.android.apps.plus.CONTENT_DEEP_LINK_ID");
                    Preconditions.check(
                            !TextUtils.isEmpty(deepLinkId) && !deepLinkId.contains(" "),
                            "The specified deep-link ID was malformed.");
                }
                // With at most one image, a SEND_MULTIPLE action becomes SEND carrying the first
                // URI, or no stream at all, and imageUris is then cleared.
                if (!hasMultipleImages && haveActionBehavior) {
                    builder.sendIntent.setAction(Intent.ACTION_SEND);
                    if (builder.imageUris != null && !builder.imageUris.isEmpty()) {
                        builder.sendIntent.putExtra(Intent.EXTRA_STREAM,
                                builder.imageUris.get(0));
                    } else {
                        builder.sendIntent.removeExtra(Intent.EXTRA_STREAM);
                    }
                    builder.imageUris = null;
                }
                // With two or more images, a SEND action becomes SEND_MULTIPLE carrying the whole
                // URI list as the stream.
                if (hasMultipleImages && !haveActionBehavior) {
                    builder.sendIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
                    if (builder.imageUris != null && !builder.imageUris.isEmpty()) {
                        builder.sendIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM,
                                builder.imageUris);
                    } else {
                        builder.sendIntent.removeExtra(Intent.EXTRA_STREAM);
                    }
                }
                // The internal share action goes to the Play services package unchanged; an intent
                // with no stream becomes the SHARE_GOOGLE action in that same package; an intent
                // with a stream goes to the standalone app's package. A text-only intent with no
                // EXTRA_STREAM takes the second branch.
                Intent shareIntent;
                if ("com.google.android.gms.plus.action.SHARE_INTERNAL_GOOGLE".equals(
                        builder.sendIntent.getAction())) {
                    builder.sendIntent.setPackage("com.google.android.gms");
                    shareIntent = builder.sendIntent;
                } else if (!builder.sendIntent.hasExtra(Intent.EXTRA_STREAM)) {
                    builder.sendIntent.setAction("com.google.android.gms.plus.action.SHARE_GOOGLE");
                    builder.sendIntent.setPackage("com.google.android.gms");
                    shareIntent = builder.sendIntent;
                } else {
                    builder.sendIntent.setPackage("com.google.android.apps.plus");
                    shareIntent = builder.sendIntent;
                }
                // Started from the activity itself, so unlike the other launch branch no NEW_TASK
                // flag is needed.
                InviteandearnActivity.this.startActivityForResult(shareIntent, 0);
            }
        });
        moreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No package is set here: the system chooser lists every app that takes plain
                // text, and the subject extra is there for apps that read one.
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Funtube");
                sendIntent.putExtra(Intent.EXTRA_TEXT,inviteText);
                startActivity(Intent.createChooser(sendIntent, "choose one"));
            }
        });
    }



}
