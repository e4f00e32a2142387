package com.melvalia.tube.video.app;

import static com.melvalia.tube.video.app.AccountTest.*;
import static com.melvalia.tube.video.app.DrawerTest.drawerItem;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SearchRecentSuggestionsProvider;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.Spinner;

import com.melvalia.tube.video.app.activitys.LoginActivity;
import com.melvalia.tube.video.app.activitys.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.Callable;

import adcache.listener.UploadVideoFragment;
import stubserver.StubServer;

/** "Post Video to Earn": the login prompt, the permission flow, the video picker and the upload. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class PostVideoTest {
    private static final String[] PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE};
    private final StubServer server = AppRun.server();

    /** The device's media store: answers the picked video's file path (a plain provider with only query). */
    public static final class MediaStoreProvider extends SearchRecentSuggestionsProvider {
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Video.Media.DATA});
            cursor.addRow(new Object[]{path});
            return cursor;
        }
    }

    private static void answerPermissions(MainActivity main, int result) {
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, next(main).getAction());
        if (result == PackageManager.PERMISSION_GRANTED) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        }
        main.onRequestPermissionsResult(100, PERMISSIONS, new int[]{result, result});
    }

    private static Intent picker(MainActivity main) {
        Intent pick = next(main);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, pick.getData());
        return pick;
    }

    @Test
    public void loggedOutItAsksToLogInAndOpensLogin() {
        MainActivity main = open(MainActivity.class);
        drawerItem(main, "Post Video to Earn");
        assertTrue(dialogText().contains("Please login or signup"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        click(AppRun.shownDialog().findViewById(R.id.confirm_button));
        open(LoginActivity.class, next(main));
    }

    @Test
    public void loggedInItPicksAVideoAndUploadsItWithTitleAndCategory() throws Exception {
        StubServer.User user = newUser("Vic Video");
        logIn(user);
        MainActivity main = open(MainActivity.class);
        drawerItem(main, "Post Video to Earn");
        answerPermissions(main, PackageManager.PERMISSION_GRANTED);
        Intent pick = picker(main);

        File video = new File(RuntimeEnvironment.getApplication().getCacheDir(), "holiday.mp4");
        byte[] bytes = "not really a movie\r\n\u0000\u00ff bytes".getBytes("ISO-8859-1");
        Files.write(video.toPath(), bytes);
        Uri picked = Uri.parse("content://media/external/video/media/7");
        MediaStoreProvider.path = video.getPath();
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        AppRun.settle(50);
        final UploadVideoFragment post = (UploadVideoFragment) main.getSupportFragmentManager()
                .findFragmentById(R.id.main_fullcontainer);
        final Spinner categories = post.getView().findViewById(R.id.spinner_catid);
        assertTrue(AppRun.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return categories.getAdapter() != null;
            }
        }));
        assertEquals(server.categories.size(), categories.getAdapter().getCount());

        int uploads = server.uploads.size();
        click(post.getView().findViewById(R.id.btn_upload));
        assertTrue(dialogText().contains("Title and category are required"));
        assertEquals(uploads, server.uploads.size());
        AppRun.shownDialog().dismiss();

        ((EditText) post.getView().findViewById(R.id.edt_title)).setText("My holiday");
        categories.setSelection(2);
        click(post.getView().findViewById(R.id.btn_upload));
        assertTrue(dialogText().contains("Video uploaded, it will appear after review"));
        StubServer.Upload upload = server.uploads.get(server.uploads.size() - 1);
        assertEquals(Arrays.asList(user.id, "My holiday", server.categories.get(2).id, "holiday.mp4"),
                Arrays.asList(upload.userId, upload.title, upload.catId, upload.fileName));
        assertArrayEquals(bytes, upload.bytes);
        click(AppRun.shownDialog().findViewById(R.id.confirm_button));
        open(MainActivity.class, next(main));
    }

    @Test
    public void whenTheCategoriesFailTheLoadingEndsAndAnUploadIsRefusedNotACrash() throws Exception {
        logIn(newUser("Cora Category"));
        MainActivity main = open(MainActivity.class);
        server.failing.put("videos/categories.php", 500);
        try {
            UploadVideoFragment post = uploadScreen(main);
            int uploads = server.uploads.size();
            ((EditText) post.getView().findViewById(R.id.edt_title)).setText("My holiday");
            click(post.getView().findViewById(R.id.btn_upload));
            assertTrue(dialogText().contains("Title and category are required"));
            assertEquals(uploads, server.uploads.size());
        } finally {
            server.failing.clear();
        }
    }

    @Test
    public void anUploadReplyWithNoJsonEndsTheUploadingDialog() throws Exception {
        logIn(newUser("Ned Nobody"));
        UploadVideoFragment post = uploadScreen(open(MainActivity.class));
        ((EditText) post.getView().findViewById(R.id.edt_title)).setText("My holiday");
        // HTTP 204: a reply with no body, so no JSON
        server.failing.put("videos/upload_video.php", 204);
        try {
            click(post.getView().findViewById(R.id.btn_upload));
            Lists.noProgressDialog();
        } finally {
            server.failing.clear();
        }
    }

    /** The upload screen for a small video, as the picker opens it, once its category call has answered. */
    private static UploadVideoFragment uploadScreen(MainActivity main) throws Exception {
        File video = new File(RuntimeEnvironment.getApplication().getCacheDir(), "clip.mp4");
        Files.write(video.toPath(), "a short clip".getBytes("UTF-8"));
        Bundle args = new Bundle();
        args.putString("path", video.getPath());
        UploadVideoFragment post = new UploadVideoFragment();
        post.setArguments(args);
        main.getSupportFragmentManager().beginTransaction().add(R.id.main_fullcontainer, post).commit();
        Lists.noProgressDialog();
        return post;
    }

    @Test
    public void afterAGrantFromTheSettingsScreenThePickerOpensOnceNotOnEveryResume() throws Exception {
        logIn(newUser("Sid Settings"));
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        drawerItem(main, "Post Video to Earn");
        answerPermissions(main, PackageManager.PERMISSION_DENIED);
        assertNull(next(main));

        drawerItem(main, "Post Video to Earn");
        AlertDialog ask = (AlertDialog) AppRun.shownDialog();
        click(ask.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, next(main).getAction());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        controller.pause().resume();
        picker(main);
        controller.pause().resume();
        assertNull(next(main));
    }

    @Test
    public void afterAGrantFromTheSettingsScreenALoginRequestOpensLoginNotThePicker() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        click(AppRun.shownDialog().findViewById(R.id.btn_dialogloginsignup));
        answerPermissions(main, PackageManager.PERMISSION_DENIED);
        assertNull(next(main));

        drawerItem(main, "Post Video to Earn");
        click(AppRun.shownDialog().findViewById(R.id.confirm_button));
        AlertDialog ask = (AlertDialog) AppRun.shownDialog();
        click(ask.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, next(main).getAction());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        controller.pause().resume();
        open(LoginActivity.class, next(main));
    }
}
