/*
 * Click handler for dialog buttons, chosen by mode: 0 dismisses and finishes the activity, 1
 * dismisses and opens app settings, and any other mode throws NullPointerException.
 */
package com.brarizo.songkranonline

import android.app.Dialog
import android.view.View

class DialogButtonListener(private val mode: Int, private val activity: CreateActivity, private val dialog: Dialog) : View.OnClickListener {
    override fun onClick(view: View) {
        when(mode){
            0 -> {
                dialog.dismiss()
                activity.finish()
            }
            1 -> {
                dialog.dismiss()
                activity.openAppSettings()
            }
            else -> throw NullPointerException()
        }
    }
}
