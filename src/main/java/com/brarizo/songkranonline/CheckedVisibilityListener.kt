/*
 * Shows the given text view while the compound button is checked, and removes it from the layout
 * (GONE) when it is unchecked.
 */
package com.brarizo.songkranonline

import android.view.View
import android.widget.CompoundButton
import android.widget.TextView

class CheckedVisibilityListener(private val view: TextView) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        view.visibility = if (isChecked) View.VISIBLE else View.GONE
    }
}
