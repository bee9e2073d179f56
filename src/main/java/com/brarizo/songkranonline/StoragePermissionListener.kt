/*
 * Handles the storage permission result for a save click. When all permissions are granted, it
 * renders the click listener's layout to a PNG through saveViewAsImage. It then reports success or
 * failure in a Snackbar anchored to that layout.
 */
package com.brarizo.songkranonline

import android.util.Log

import com.google.android.material.snackbar.Snackbar
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener

class StoragePermissionListener(private val clickListener: PermissionClickListener) : MultiplePermissionsListener {
    override fun onPermissionsChecked(report: MultiplePermissionsReport) {
        if (report.areAllPermissionsGranted()) {
            val file = clickListener.activity.saveViewAsImage(clickListener.activity,clickListener.layout)
            if (file !=null) {
                Log.i("TAG", "Drawing saved to the gallery!")
                Snackbar.make(clickListener.layout,
                    clickListener.activity.getString(R.string.save_sucess),
                    Snackbar.LENGTH_LONG).show()

            } else {
                Log.i("TAG", "Oops! Image could not be saved.")
                Snackbar.make(clickListener.layout,
                    clickListener.activity.getString(R.string.save_fail),
                    Snackbar.LENGTH_LONG).show()
            }
        }

        // Checked separately from the grant branch, so a permanent denial opens the dialog that
        // offers app settings.
        if (report.isAnyPermissionPermanentlyDenied) {
            clickListener.activity.showPermissionDialog()
        }
    }

    /**
     * Continues the request without showing a rationale, so the system prompt appears again.
     */
    override fun onPermissionRationaleShouldBeShown(permissions: List<PermissionRequest>?, token: PermissionToken) {
        token.continuePermissionRequest()
    }
}
