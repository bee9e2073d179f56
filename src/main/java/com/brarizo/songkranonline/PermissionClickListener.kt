/*
 * On click, asks Dexter for both external storage permissions; StoragePermissionListener receives
 * the result and, when they are granted, saves layout as an image through activity.
 */
package com.brarizo.songkranonline

import android.Manifest
import android.view.View
import android.widget.RelativeLayout

import com.karumi.dexter.Dexter

class PermissionClickListener(val activity: CreateActivity, val layout: RelativeLayout) : View.OnClickListener {
    override fun onClick(view: View) {
        Dexter.withActivity(activity)
        .withPermissions(
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        .withListener(StoragePermissionListener(this))
        .check()
    }
}
