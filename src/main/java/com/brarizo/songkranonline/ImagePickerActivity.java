/*
 * Lets the user take a photo or pick one from the gallery, asks for camera and storage permissions
 * with Dexter, and then crops the image with uCrop. onCreate reads the crop settings from intent
 * extras into the instance fields, and startCrop later reads those fields. onActivityResult sends
 * camera results (request 0) and gallery results (request 1) to startCrop. It ends with RESULT_OK
 * and the cropped Uri under "path", and every other outcome ends through cancelAndFinish. For
 * camera results, the file name comes from the static cameraFileName, which the Companion reads
 * and writes.
 */
package com.brarizo.songkranonline;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.karumi.dexter.Dexter;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import app.picker.permission.GalleryPermissionListener;
import app.picker.permission.CameraPermissionListener;

import java.io.File;

public final class ImagePickerActivity extends AppCompatActivity {

    /**
     * These are defaults that onCreate replaces with intent extras; startCrop sends the aspect
     * ratio only when lockAspectRatio is true.
     */
    public int aspectRatioX = 16;
    public int aspectRatioY = 9;
    /**
     * These limits go to uCrop only when setBitmapMaxWidthHeight is true.
     */
    public int maxWidth = 1000;
    public int maxHeight = 1000;
    public int compressionQuality = 80;

    public boolean lockAspectRatio;
    public boolean setBitmapMaxWidthHeight;


    public static final Companion Companion = new Companion(null);

    public static final String TAG = ImagePickerActivity.class.getSimpleName();

    /**
     * A camera result (request 0) carries no data, so the photo is found through this name; if it
     * is null, new File(imagePath, null) in getCameraUri throws NullPointerException.
     */
    public static String cameraFileName;
    @Override
    public void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_picker);
        Intent intent = getIntent();
        // With no intent, this shows a toast and returns without asking for permissions.
        if (intent == null) {
            Toast.makeText(getApplicationContext(), getString(R.string.toast_image_intent_null), Toast.LENGTH_LONG).show();
            return;
        }
        aspectRatioX = intent.getIntExtra("aspect_ratio_x", this.aspectRatioX);
        // The key ends in an upper-case "Y", so callers must use exactly "aspect_ratio_Y".
        aspectRatioY = intent.getIntExtra("aspect_ratio_Y", this.aspectRatioY);
        compressionQuality = intent.getIntExtra("compression_quality", this.compressionQuality);
        lockAspectRatio = intent.getBooleanExtra("lock_aspect_ratio", false);
        setBitmapMaxWidthHeight = intent.getBooleanExtra("set_bitmap_max_width_height", false);
        maxWidth = intent.getIntExtra("max_width", this.maxWidth);
        maxHeight = intent.getIntExtra("max_height", this.maxHeight);
        // Only the value 0 picks the camera listener; a missing extra (-1) or any other value
        // picks the gallery listener.
        int pickerOption = intent.getIntExtra("image_picker_option", -1);
        if (pickerOption == 0) {
            // Both branches ask for the same three permissions and differ only in the listener
            // they pass.
            Dexter.withActivity(this)
                    .withPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                    .withListener(new CameraPermissionListener(this)).check();
        } else {
            Dexter.withActivity(this)
                    .withPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                    .withListener(new GalleryPermissionListener(this)).check();
        }
    }

    /**
     * Builds the uCrop launch intent; its result comes back under UCrop.REQUEST_CROP.
     */
    public final void startCrop(Uri uri) {
        Log.d("urifile","uri file :"+uri);
        Bundle optionsBundle = new Bundle();
        optionsBundle.putInt("com.yalantis.ucrop.CompressionQuality", compressionQuality);
        optionsBundle.putInt("com.yalantis.ucrop.ToolbarColor", ContextCompat.getColor(this, R.color.colorPrimary));
        optionsBundle.putInt("com.yalantis.ucrop.StatusBarColor", ContextCompat.getColor(this, R.color.colorPrimary));
        optionsBundle.putInt("com.yalantis.ucrop.UcropColorWidgetActive", ContextCompat.getColor(this, R.color.colorPrimary));
        optionsBundle.putString("com.yalantis.ucrop.UcropToolbarTitleText", "");
        if (lockAspectRatio) {
            // The ints are stored as floats, so the defaults become 16f and 9f.
            optionsBundle.putFloat("com.yalantis.ucrop.AspectRatioX", aspectRatioX);
            optionsBundle.putFloat("com.yalantis.ucrop.AspectRatioY", aspectRatioY);
        }
        if (setBitmapMaxWidthHeight) {
            optionsBundle.putInt("com.yalantis.ucrop.MaxSizeX", this.maxWidth);
            optionsBundle.putInt("com.yalantis.ucrop.MaxSizeY", this.maxHeight);
        }
        // Every crop writes to the same cache file, so each new result overwrites the last one.
        File file = new File(getCacheDir(), "SampleCropImage.jpg");
        // Any exception in this block is printed, and the picker ends cancelled.
        try {
            // A null uri (for example, a gallery result without getData) raises an exception here,
            // and the catch below handles it.
            if (uri == null) {
                Intrinsics.throwNpe();
                throw null;
            }
            Uri outputUri = Uri.fromFile(file);
            Intent uCropIntent = new Intent();
            Bundle intentBundle = new Bundle();
            intentBundle.putParcelable("com.yalantis.ucrop.InputUri", uri);
            intentBundle.putParcelable("com.yalantis.ucrop.OutputUri", outputUri);
            // The options are merged into the same extras bundle that holds the input and output
            // Uris.
            intentBundle.putAll(optionsBundle);
            uCropIntent.setClass(this, UCropActivity.class);
            uCropIntent.putExtras(intentBundle);
            this.startActivityForResult(uCropIntent, UCrop.REQUEST_CROP);
        } catch (Exception e) {
            e.printStackTrace();
            cancelAndFinish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every path that does not return falls through to cancelAndFinish below.
        switch(requestCode) {
            // Photo taken with the camera
            case 0:
                if (resultCode == RESULT_OK) {
                    // No data comes back, so the Uri is rebuilt from the stored file name in the
                    // same camera cache folder.
                    Uri cameraFileUri = getCameraUri(cameraFileName);
                    startCrop(cameraFileUri);
                    return;
                }
                break;
            // Image chosen from the gallery
            case 1:
                if (resultCode == RESULT_OK) {
                    // This null check throws, and unlike the one in startCrop, nothing here
                    // catches the exception.
                    if (data == null) {
                        Intrinsics.throwNpe();
                        throw null;
                    }
                    Uri fileUri = data.getData();
                    Log.d("fileUri","fileUri :"+fileUri);
                    startCrop(fileUri);
                    return;
                }
                break;
            // Cropped image
            case UCrop.REQUEST_CROP:
                if (resultCode == RESULT_OK) {
                    // A successful crop with no data cancels instead of throwing.
                    if (data == null) {
                        cancelAndFinish();
                        return;
                    }


                    Uri output = UCrop.getOutput(data);
                    if (output == null) {
                        Intrinsics.throwNpe();
                        throw null;
                    } else {
                        Intent intent = new Intent();
                        // The Uri is put as a Parcelable, so callers read "path" as a Uri rather
                        // than as a String.
                        intent.putExtra("path", output);
                        setResult(RESULT_OK, intent);
                        finish();
                        return;
                    }
                }
                // When resultCode equals RESULT_ERROR, control falls into the next label; a
                // requestCode equal to that constant also jumps straight there.
                if (resultCode != UCrop.RESULT_ERROR) break;
            // uCrop's error (result 96 under request 69): logs the error extra, then cancelAndFinish.
            case UCrop.RESULT_ERROR:
                if (data == null) {
                    Intrinsics.throwNpe();
                    throw null;
                }
                Object errorExtra = data.getSerializableExtra("com.yalantis.ucrop.Error");
                if (errorExtra == null) {
                    Intrinsics.throwNpe();
                    throw null;
                }
                // The cast assumes that uCrop stored a Throwable under the error key.
                Throwable cropError = (Throwable)errorExtra;
                Log.e(TAG, "Crop error: ".concat(String.valueOf(cropError)));
                break;
        }
        // This is reached after any non-OK result, any unknown request code, or a logged crop
        // error.
        cancelAndFinish();
    }

    /**
     * This returns a content Uri for a file in the external cache "camera" folder; the authority
     * is the package name plus ".provider". The result of mkdirs is not checked.
     */
    public final Uri getCameraUri(String fileName) {
        File imagePath = new File(getExternalCacheDir(), "camera");
        if (!imagePath.exists()) {
            imagePath.mkdirs();
        }
        File newFile = new File(imagePath, fileName);
        return FileProvider.getUriForFile(this, getPackageName() + ".provider", newFile);
    }

    /**
     * Ends with RESULT_CANCELED and an empty intent.
     */
    public final void cancelAndFinish() {
        setResult(RESULT_CANCELED, new Intent());
        finish();
    }

    /**
     * The only instance is the static Companion field; its constructor ignores its argument, and
     * its methods read and write the static cameraFileName.
     */
    public static final class Companion {


        public Companion(DefaultConstructorMarker $constructor_marker) {
        }

        public final String getCameraFileName() {
            return ImagePickerActivity.cameraFileName;
        }

        public final void setCameraFileName(String name) {
            ImagePickerActivity.cameraFileName = name;
        }
    }

}
