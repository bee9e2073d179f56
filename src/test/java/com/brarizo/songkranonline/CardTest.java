/*
 * Robolectric tests of the card dialog that CreateActivity shows after an upload. Each test starts
 * a FigureServer through TestServer, and the @After stops it. openCard fills the form, uploads it
 * and waits for the card. click presses a button by id and drains the main looper, so posted work
 * such as a snackbar or a started Intent is visible to the asserts. One test holds storage access
 * and checks save, share, the store link with its web fallback, and close. The other refuses
 * access in Dexter's activity and checks the settings dialog.
 */
package com.brarizo.songkranonline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest.permission;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;


import app.stub.FigureServer;

import com.karumi.dexter.DexterActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CardTest {

    /**
     * Set only by openCard, which each test calls first.
     */
    private FigureServer server;
    private CreateActivity activity;

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void cardSavesSharesOpensPlayAndCloses() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Without this grant, save goes through Dexter's activity instead, as the second test
        // relies on.
        shadowOf(app).grantPermissions(permission.WRITE_EXTERNAL_STORAGE, permission.READ_EXTERNAL_STORAGE);
        Dialog card = openCard();
        View image = card.findViewById(R.id.image_layout);

        click(card, R.id.button_save);
        // Save writes into the directory_name folder under public Pictures. Exactly one file there
        // means one save produced one image.
        File[] saved = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), activity.getString(R.string.directory_name)).listFiles();
        assertEquals(1, saved.length);
        assertSize(image, Files.readAllBytes(saved[0].toPath()));
        assertEquals(activity.getString(R.string.save_sucess), ((TextView) card.getWindow().getDecorView()
                .findViewById(com.google.android.material.R.id.snackbar_text)).getText().toString());

        // The share is expected to write to row 1 of the external images table. Registering a
        // stream for that URI captures the bytes, because Robolectric's resolver has no real
        // storage behind it.
        Uri row = Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1");
        ByteArrayOutputStream shared = new ByteArrayOutputStream();
        shadowOf(activity.getContentResolver()).registerOutputStream(row, shared);
        click(card, R.id.button_share);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(row, send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertSize(image, shared.toByteArray());

        String id = "details?id=" + activity.getPackageName();
        // Robolectric does not yet check for a handler, so the market Intent is simply recorded as
        // started.
        click(card, R.id.goog_play);
        assertEquals("market://" + id, shadowOf(activity).getNextStartedActivity().getDataString());
        // From here, starting an Intent that nothing resolves throws, so the market link fails.
        // The only entry registered is for the web page, so the second click passes only if the
        // card falls back to that page.
        shadowOf(app).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/" + id));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = browser.activityInfo.name = "web";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(web, browser);
        click(card, R.id.goog_play);
        assertEquals(web.getData(), shadowOf(activity).getNextStartedActivity().getData());

        click(card, R.id.button_close);
        assertFalse(card.isShowing());
    }

    @Test
    public void permanentDenialShowsDialogWithSettingAndCancel() throws Exception {
        // No grant here, so save goes through Dexter.
        Dialog card = openCard();
        Dialog dialog = denySave(card);
        assertEquals(activity.getString(R.string.dialog_permission_message),
                ((TextView) dialog.findViewById(R.id.message)).getText().toString());
        click(dialog, R.id.button_right);
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + activity.getPackageName(), settings.getDataString());
        assertFalse(activity.isFinishing());

        // A second denial builds a fresh dialog. Its left button finishes CreateActivity, so both
        // choices are covered on one activity.
        click(denySave(card), R.id.button_left);
        assertTrue(activity.isFinishing());
    }

    /** Save, refused for good in Dexter's own activity. */
    private Dialog denySave(Dialog card) {
        click(card, R.id.button_save);
        // Robolectric only records the started Dexter activity. Building it from that Intent runs
        // its permission request, so the answer can be given by hand.
        Intent dexter = shadowOf(activity).getNextStartedActivity();
        Activity asker = Robolectric.buildActivity(DexterActivity.class, dexter).setup().get();
        PermissionsRequest request = shadowOf(asker).getLastRequestedPermission();
        // One DENIED entry per requested permission; two requested give {DENIED, DENIED}. The
        // app's reply appears as the latest dialog once the looper drains.
        int[] denied = new int[request.requestedPermissions.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        asker.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, denied);
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    /** Fills the form just enough and uploads, as the app opens the card. */
    private Dialog openCard() throws Exception {
        // Kept in the field so stopServer can reach it after the test.
        server = TestServer.start();
        activity = Robolectric.buildActivity(CreateActivity.class).setup().get();
        TestServer.fillAndUpload(activity);
        // The upload completes off the main thread, so the test idles until the latest dialog has
        // a close button, which marks the card. The extra idle then runs work posted while the
        // card opened.
        TestServer.idleUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.button_close) != null);
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    private static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Compares pixel size only: a 300 by 400 view must yield a 300 by 400 image. Bytes that cannot
     * be decoded give a null bitmap, and the test fails on it.
     */
    private static void assertSize(View view, byte[] file) {
        Bitmap picture = BitmapFactory.decodeByteArray(file, 0, file.length);
        assertEquals(view.getWidth(), picture.getWidth());
        assertEquals(view.getHeight(), picture.getHeight());
    }
}
