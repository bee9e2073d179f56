/*
 * Click handler that only dismisses the dialog it was built with.
 */
package com.brarizo.songkranonline

import android.app.Dialog
import android.view.View

class DismissClickListener(private val dialog: Dialog) : View.OnClickListener {
    override fun onClick(view: View) {
        dialog.dismiss()
    }
}
