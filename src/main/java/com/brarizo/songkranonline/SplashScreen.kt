/*
 * Shows a splash layout and checks the active network at creation. When connected, it posts
 * SplashDelayRunnable with this activity after 4000 ms. Otherwise it shows a non-cancelable alert
 * whose buttons either finish the activity or open wireless settings, and the activity finishes
 * after 10000 ms whichever button is pressed.
 */
package com.brarizo.songkranonline

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.ConnectivityManager
import android.os.Bundle
import android.os.Handler
import android.provider.Settings
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.SplashDelayRunnable

class SplashScreen : AppCompatActivity() {

    @Suppress("DEPRECATION")
    override fun onCreate(savedInstanceState : Bundle?) {

        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_splash)

        // Any exception from the connectivity lookup counts as offline rather than crashing.
        val isConnected : Boolean = try {

            val connectivityManager : ConnectivityManager =getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

            val netInfo=connectivityManager.activeNetworkInfo

            // isConnectedOrConnecting is also true when isConnected is, so a network still
            // connecting also counts as connected.
            netInfo != null && (netInfo.isConnected || netInfo.isConnectedOrConnecting)

        } catch (e : Exception) {

            false

        }

        if (isConnected) {

            // Handler() binds to this main thread's looper.
            Handler().postDelayed(SplashDelayRunnable(this), 4000)

        } else {

            val dialog = Dialog(this)

            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)

            dialog.setContentView(R.layout.dialog_alert)

            dialog.setCancelable(false)

            dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

            val tTitle = dialog.findViewById<TextView>(R.id.title)

            tTitle.text = getString(R.string.app_name)

            val tInfo = dialog.findViewById<TextView>(R.id.message)

            tInfo.text = getString(R.string.connect_error)

            val btnExit = dialog.findViewById<Button>(R.id.button_left)

            btnExit.text = getString(R.string.ok)

            btnExit.setOnClickListener(SplashButtonListener(0, this))

            val btnNet = dialog.findViewById<Button>(R.id.button_right)

            btnNet.text = getString(R.string.setting)

            btnNet.setOnClickListener(SplashButtonListener(1, this))

            dialog.show()

            // Finishes the activity 10 seconds after the dialog appears, even if the user went to
            // settings.
            Handler().postDelayed({finish()}, 10000)

        }

    }

    /**
     * Mode 0 finishes the splash activity and mode 1 opens the wireless settings screen; any other
     * mode throws NullPointerException on click.
     */
    class SplashButtonListener(private val mode : Int, private val activity : SplashScreen) : View.OnClickListener {

        override fun onClick(view : View) = when (mode) {

            0 -> activity.finish()

            1 -> activity.startActivity(Intent(Settings.ACTION_WIRELESS_SETTINGS))

            else -> throw NullPointerException()

        }

    }

}
