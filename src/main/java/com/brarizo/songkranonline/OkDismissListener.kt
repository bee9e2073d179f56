/*
 * Click handler that dismisses its dialog; used for the information dialog's OK button.
 */
package com.brarizo.songkranonline

import android.app.Dialog
import android.view.View

class OkDismissListener(private val dialog: Dialog) : View.OnClickListener {
    override fun onClick(view: View) {
        dialog.dismiss()
    }
}
