package app

import android.view.View
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog

/**
 * The profile image opens the camera/gallery option sheet, fully expanded.
 */
class ProfileClickListener(private val behavior: BottomSheetBehavior<View>,
                           private val dialog: BottomSheetDialog) : View.OnClickListener {
    override fun onClick(view: View) {
        // The state is set before show, so the sheet opens at full height rather than at its peek
        // height.
        behavior.state = BottomSheetBehavior.STATE_EXPANDED
        dialog.show()
    }
}
