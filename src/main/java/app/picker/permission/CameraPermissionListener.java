/*
 * Dexter calls onPermissionsChecked with the outcome of the camera path's permission request. On a
 * full grant, the listener records a timestamp file name in ImagePickerActivity's companion and
 * asks a camera app to write to that file's URI, with request code 0. Any refusal ends the
 * activity through cancelAndFinish. Rationale prompts are always continued, so the system asks
 * again.
 */
package app.picker.permission;

import android.content.Intent;
import android.provider.MediaStore;

import com.brarizo.songkranonline.ImagePickerActivity;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import java.util.List;

/**
 * With every permission granted, the camera takes a photo into a new file of the camera folder
 * (request 0); otherwise the picker ends with no image.
 */
public final class CameraPermissionListener implements MultiplePermissionsListener {
    private final ImagePickerActivity activity;

    public CameraPermissionListener(ImagePickerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPermissionsChecked(MultiplePermissionsReport report) {
        if (report.areAllPermissionsGranted()) {
            // The name is the current milliseconds plus .jpg, so N gives N.jpg. It is kept in the
            // companion rather than on this listener, so it outlives the listener.
            String fileName = System.currentTimeMillis() + ".jpg";
            ImagePickerActivity.Companion.setCameraFileName(fileName);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, activity.getCameraUri(fileName));
            activity.startActivityForResult(intent, 0);
        } else {
            activity.cancelAndFinish();
        }
    }

    @Override
    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
        // Continuing without showing an explanation lets the system request go ahead straight
        // away.
        token.continuePermissionRequest();
    }
}
