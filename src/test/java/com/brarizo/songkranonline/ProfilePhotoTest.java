package com.brarizo.songkranonline;

import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ImageView;


import app.stub.FigureServer;
import com.brarizo.songkranonline.util.Constant;
import com.karumi.dexter.DexterActivity;
import com.yalantis.ucrop.UCropActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ProfilePhotoTest {

    @Test
    public void galleryAndCameraPhotosAreCroppedShownAndUploaded() throws Exception {
        CreateActivity create = Robolectric.buildActivity(CreateActivity.class).setup().get();
        ImageView profile = create.findViewById(R.id.profile_image);
        Object placeholder = profile.getDrawable();

        // Gallery: 300x200 comes back square.
        IntentForResult open = option(create, R.id.btn_gallery_local);
        ImagePickerActivity picker = picker(open, PERMISSION_GRANTED);
        IntentForResult pick = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(1, pick.requestCode);
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        File picture = new File(picker.getCacheDir(), "pick.png");
        writePng(picture, 300, 200);
        Intent result = crop(picker, pick, new Intent().setData(Uri.fromFile(picture)), 200, 200);
        shadowOf(create).receiveResult(open.intent, Activity.RESULT_OK, result);
        TestServer.idleUntil(() -> profile.getDrawable() != placeholder);

        // The rest of the form, then the upload as a Base64 PNG.
        FigureServer server = TestServer.start();
        try {
            TestServer.fillAndUpload(create);
            TestServer.idleUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.button_share) != null);
            JSONObject figure = new JSONObject(new String(get(Constant.apiUrl), "UTF-8"))
                    .getJSONArray("response").getJSONObject(0);
            byte[] png = get(figure.getString("profile"));
            assertEquals("PNG", new String(png, 1, 3, "UTF-8"));
            Bitmap uploaded = BitmapFactory.decodeByteArray(png, 0, png.length);
            // Robolectric's MediaStore.Images.Media.getBitmap gives a 100x100 stand-in, not the crop.
            assertEquals(uploaded.getWidth(), uploaded.getHeight());
        } finally {
            server.stop();
        }

        // Camera: a capture into the FileProvider file, cropped to at most 1500 px.
        picker = picker(option(create, R.id.btn_camera), PERMISSION_GRANTED);
        IntentForResult capture = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(0, capture.requestCode);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        String name = ImagePickerActivity.cameraFileName;
        assertEquals(Uri.parse("content://com.brarizo.songkranonline.provider/camera/" + name),
                capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        writePng(new File(picker.getExternalCacheDir(), "camera/" + name), 2000, 1600);
        crop(picker, capture, null, 1500, 1500);
    }

    @Test
    public void refusedPermissionsEndThePickerWithResultZero() {
        CreateActivity create = Robolectric.buildActivity(CreateActivity.class).setup().get();
        for (int button : new int[] {R.id.btn_gallery_local, R.id.btn_camera}) {
            ImagePickerActivity picker = picker(option(create, button), PERMISSION_DENIED);
            assertTrue(picker.isFinishing());
            assertEquals(0, shadowOf(picker).getResultCode());
        }
    }

    /** Taps the profile image, then an option: CreateActivity starts the picker for 100. */
    private static IntentForResult option(CreateActivity create, int button) {
        create.findViewById(R.id.profile_image).performClick();
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        IntentForResult open = shadowOf(create).getNextStartedActivityForResult();
        assertEquals(100, open.requestCode);
        return open;
    }

    /** Builds the picker and the Dexter activity it starts, and answers Dexter. */
    private static ImagePickerActivity picker(IntentForResult open, int answer) {
        ImagePickerActivity picker = Robolectric.buildActivity(ImagePickerActivity.class, open.intent).setup().get();
        Intent started = shadowOf(picker).getNextStartedActivity();
        assertEquals(DexterActivity.class.getName(), started.getComponent().getClassName());
        Activity dexter = Robolectric.buildActivity(DexterActivity.class, started).setup().get();
        PermissionsRequest asked = shadowOf(dexter).getLastRequestedPermission();
        int[] answers = new int[asked.requestedPermissions.length];
        Arrays.fill(answers, answer);
        dexter.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, answers);
        idle();
        return picker;
    }

    /** Delivers the pick, runs the crop it starts, hands it back; returns the picker's result. */
    private static Intent crop(ImagePickerActivity picker, IntentForResult pick, Intent data, int w, int h) {
        shadowOf(picker).receiveResult(pick.intent, Activity.RESULT_OK, data);
        IntentForResult crop = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(69, crop.requestCode);
        UCropActivity cropper = Robolectric.buildActivity(UCropActivity.class, crop.intent).setup().get();
        shadowOf(picker).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Intent result = shadowOf(picker).getResultIntent();
        Bitmap bitmap = BitmapFactory.decodeFile(((Uri) result.getParcelableExtra("path")).getPath());
        assertEquals(w, bitmap.getWidth());
        assertEquals(h, bitmap.getHeight());
        return result;
    }

    private static void writePng(File file, int w, int h) throws IOException {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static byte[] get(String url) throws IOException {
        return new URL(url).openStream().readAllBytes();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
