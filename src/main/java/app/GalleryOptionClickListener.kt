package app

import android.view.View
import com.brarizo.songkranonline.CreateActivity
import com.google.android.material.bottomsheet.BottomSheetDialog

/**
 * The option sheet's gallery button: closes the sheet and picks an image.
 */
class GalleryOptionClickListener(private val activity: CreateActivity,
                                 private val dialog: BottomSheetDialog) : View.OnClickListener {
    override fun onClick(view: View) {
        // The sheet is dismissed first, so it does not stay over the screen once the gallery
        // returns.
        dialog.dismiss()
        activity.pickImageFromGallery()
    }
}
