package app

import android.content.Intent
import com.brarizo.songkranonline.MainActivity
import com.brarizo.songkranonline.SplashScreen

/**
 * Runs when the splash delay is over: opens the main screen and ends the splash.
 */
class SplashDelayRunnable(private val activity: SplashScreen) : Runnable {
    override fun run() {
        activity.startActivity(Intent(activity, MainActivity::class.java))
        // finish removes the splash, so Back from the main screen does not return to it.
        activity.finish()
    }
}
