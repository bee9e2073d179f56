/*
 * onClick chooses between waiting for the interstitial and opening at once. openCreate is the one
 * place that starts CreateActivity, so both paths end the same way.
 */
package app

import android.content.Intent
import android.view.View
import com.brarizo.songkranonline.CreateActivity
import com.brarizo.songkranonline.MainActivity
import com.google.android.gms.ads.AdListener

/**
 * MainActivity's create button: shows the interstitial first when one is loaded, then opens
 * CreateActivity.
 */
class CreateButtonListener(private val activity: MainActivity) : View.OnClickListener {
    override fun onClick(view: View) {
        val interstitialAd = MainActivity.getInterstitialAd(activity)
        if (interstitialAd.isLoaded) {
            // Set just before show(), replacing any earlier listener. If the ad is never closed,
            // the form never opens.
            interstitialAd.adListener = object : AdListener() {
                override fun onAdClosed() {
                    openCreate()
                }
            }
            interstitialAd.show()
        } else {
            openCreate()
        }
    }

    private fun openCreate() {
        activity.startActivity(Intent(activity, CreateActivity::class.java))
    }
}
