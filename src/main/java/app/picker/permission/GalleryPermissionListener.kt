/*
 * Dexter reports the gallery path's permission outcome here. A full grant opens the system picker
 * over external images with request code 1, which differs from the camera path's 0. Any refusal
 * ends the activity through cancelAndFinish.
 */
package app.picker.permission

import android.content.Intent
import android.provider.MediaStore
import com.brarizo.songkranonline.ImagePickerActivity
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener

/**
 * With every permission granted, the gallery picks an image (request 1); otherwise the picker
 * ends with no image.
 */
class GalleryPermissionListener(private val activity: ImagePickerActivity) : MultiplePermissionsListener {
    override fun onPermissionsChecked(report: MultiplePermissionsReport) {
        if (report.areAllPermissionsGranted()) {
            val intent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
            activity.startActivityForResult(intent, 1)
        } else {
            activity.cancelAndFinish()
        }
    }

    /**
     * permissions may be null in this signature and is not read. Continuing the token re-prompts
     * without a custom rationale.
     */
    override fun onPermissionRationaleShouldBeShown(permissions: List<PermissionRequest>?, token: PermissionToken) {
        token.continuePermissionRequest()
    }
}
