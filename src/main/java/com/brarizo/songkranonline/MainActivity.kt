/*
 * Hosts the main screen: a navigation drawer, a vertical list of figures fetched as JSON from
 * Constant.apiUrl, an adaptive banner ad, a preloaded interstitial ad and a launch-counting rate
 * prompt. onCreate wires the views and then calls loadFigures. FetchFiguresTask parses the
 * response on a background thread into pendingItems. Its onPostExecute then posts a ListRefresher,
 * given this activity, to the main looper. items is the list bound to FigureAdapter, and
 * CreateButtonListener, RecyclerScrollListener and ListRefresher each receive this activity, with
 * its public fields items, pendingItems, lastIndex, alternate, handler and recyclerView. Drawer
 * choices are routed through onNavigationItemSelected.
 */
package com.brarizo.songkranonline

import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.AsyncTask
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.DisplayMetrics
import android.util.Log
import android.view.Gravity
import android.view.MenuItem
import android.view.Window
import android.view.animation.OvershootInterpolator
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.initialization.InitializationStatus
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener
import com.google.android.material.navigation.NavigationView
import com.brarizo.songkranonline.util.Constant
import app.adapter.FigureAdapter
import app.dialog.DismissClickListener
import app.model.DetailItem
import app.CreateButtonListener
import app.ListRefresher
import app.MainDrawerToggle
import app.RecyclerScrollListener
import unnamed.MainExitClickListener
import unnamed.RateAppClickListener
import org.json.JSONException
import org.json.JSONObject
import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import jp.wasabeef.recyclerview.animators.SlideInUpAnimator

@Suppress("NAME_SHADOWING")
class MainActivity : AppCompatActivity(), NavigationView.OnNavigationItemSelectedListener {

    companion object {
        /**
         * Reads the private lateinit interstitial, which is assigned in onCreate; calling this
         * before onCreate has run throws UninitializedPropertyAccessException.
         */
        fun getInterstitialAd(activity: MainActivity): InterstitialAd {
            return activity.mInterstitialAd
        }
    }

    /**
     * Built in onCreate over items, so it is the adapter of recyclerView.
     */
    private lateinit var mAdapter : FigureAdapter
    /**
     * Carries the enabled/disabled toggle across parsed figures and across fetches, because it is
     * never reset: after a fetch of 3 figures starting from true, the next fetch starts with
     * false.
     */
    var alternate : Boolean? = true
    /**
     * Set in onPostExecute to the last valid index of pendingItems, so it becomes -1 when nothing
     * was parsed and stays null until the first fetch finishes.
     */
    var lastIndex : Int?=null
    var enabled : Boolean = true
    /**
     * Only created in onPostExecute, so it is null until the first fetch has completed.
     */
    var handler : Handler?=null
        private set
    private var adContainer : FrameLayout? = null
    private var adBanner : AdView? = null
    private lateinit var mInterstitialAd : InterstitialAd
    private var drawerToggle : ActionBarDrawerToggle? = null
    private var drawerLayout : DrawerLayout? = null
    private var navigationView : NavigationView?=null
    private var toolbar : Toolbar?=null
    val items = ArrayList<DetailItem>()
    /**
     * Filled by FetchFiguresTask on its background thread, separately from items, which backs the
     * adapter.
     */
    val pendingItems = ArrayList<DetailItem>()
    lateinit var recyclerView : RecyclerView
        private set

    override fun onNavigationItemSelected(item: MenuItem): Boolean {

        // Each branch yields an Intent to start afterwards, or null when the branch has already
        // acted on its own (rate link, exit dialog) or the item is unknown.
        val intent : Intent? = when (item.itemId) {

            R.id.drawer_policy -> {

                drawerLayout!!.closeDrawer(Gravity.START)

                Intent(this, PolicyActivity::class.java)

            }

            R.id.drawer_rate -> {

                val appPackage = packageName

                try {

                    // Tries the store app's market scheme first. If no activity handles it, the
                    // catch opens the same package page over http instead.
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$appPackage")))

                } catch (ex: ActivityNotFoundException) {

                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=$appPackage")))

                }

                // Null because the rate branch has already started its activity; a non-null value
                // here would launch a second one.
                null

            }

            R.id.drawer_more -> {

                // Not wrapped in a try, so startActivity below throws ActivityNotFoundException if
                // nothing can open this link.
                Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.play_more_apps)))

            }

            R.id.drawer_exit -> {

                drawerLayout!!.closeDrawer(Gravity.START)

                val dialog = Dialog(this)

                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)

                dialog.setContentView(R.layout.dialog_alert)

                dialog.setCancelable(true)

                dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

                val title = dialog.findViewById<TextView>(R.id.title)

                title.text = getString(R.string.app_name)

                val message = dialog.findViewById<TextView>(R.id.message)

                message.text = getString(R.string.exit_app_mess)

                val exitButton = dialog.findViewById<Button>(R.id.button_left)

                exitButton.text = getString(R.string.exit_app)

                // The same listener class handles both buttons, told apart by the mode value 0 or
                // 1 and given the activity and dialog.
                exitButton.setOnClickListener(MainExitClickListener(0, this, dialog))

                val rateButton = dialog.findViewById<Button>(R.id.button_right)

                rateButton.text = getString(R.string.rate)

                rateButton.setOnClickListener(MainExitClickListener(1, this, dialog))

                dialog.show()

                null

            }

            else -> {

                null

            }

        }

        if (intent != null) {

            startActivity(intent)

        }

        // Returning false tells NavigationView not to show the tapped item as selected.
        return false

    }

    override fun onCreate(savedInstanceState : Bundle?) {

        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_main)

        toolbar=findViewById(R.id.toolbar)

        navigationView=findViewById(R.id.navigation_view)

        navigationView?.setNavigationItemSelectedListener(this)

        drawerLayout=findViewById(R.id.drawer_layout)

        setSupportActionBar(toolbar)

        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        supportActionBar!!.setDisplayShowTitleEnabled(false)

        // The toolbar and activity are each passed twice, as the constructor's arguments require;
        // drawer_open and drawer_close are the accessibility descriptions.
        drawerToggle=MainDrawerToggle(this,toolbar,this,drawerLayout,toolbar,R.string.drawer_open,R.string.drawer_close)

        drawerLayout!!.addDrawerListener(drawerToggle!!)

        // Syncs the hamburger icon with the drawer's current open state; done after the listener
        // is added.
        drawerToggle!!.syncState()

        recyclerView=findViewById(R.id.recyclerView)

        recyclerView.setHasFixedSize(true)

        // Rows slide in from below with a 1f overshoot tension when the adapter reports
        // insertions.
        recyclerView.itemAnimator = SlideInUpAnimator(OvershootInterpolator(1f))

        recyclerView.layoutManager=LinearLayoutManager(this,RecyclerView.VERTICAL,false)

        mAdapter= FigureAdapter(this,items)

        recyclerView.adapter=mAdapter

        recyclerView.addOnScrollListener(RecyclerScrollListener(this))

        // Starts the fetch only after the adapter and scroll listener are attached, so the refresh
        // posted later finds recyclerView ready.
        loadFigures()

        findViewById<Button>(R.id.btn_create).setOnClickListener(CreateButtonListener(this))

        MobileAds.initialize(this, EmptyInitListener)

        adContainer=findViewById(R.id.adView_container)

        adBanner= AdView(this)

        adBanner!!.adUnitId=getString(R.string.admob_banner)

        adContainer?.addView(adBanner)

        // The banner request registers one device id as a test device; the interstitial request
        // below does not.
        val adRequest=AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").build()

        val display=windowManager.defaultDisplay

        val outMetrics=DisplayMetrics()

        display.getMetrics(outMetrics)

        val widthPixels = outMetrics.widthPixels.toFloat()

        // Converts the screen width from pixels to dp for the adaptive banner, e.g. 1080 px at
        // density 2.625 gives 411.4, truncated to 411 dp.
        val adSize=AdSize.getCurrentOrientationBannerAdSize(this,(widthPixels / outMetrics.density).toInt())

        adBanner!!.adSize=adSize

        adBanner!!.loadAd(adRequest)

        // Loaded once here and exposed through getInterstitialAd; it is not reloaded anywhere else
        // in this class.
        mInterstitialAd= InterstitialAd(this)

        mInterstitialAd.adUnitId=getString(R.string.admob_interstitial)

        val adRequest1=AdRequest.Builder().build()

        mInterstitialAd.loadAd(adRequest1)

        // Launch counts and the first-launch time persist in private preferences; once
        // dontshowagain is true, counting stops entirely.
        val prefs = getSharedPreferences("apprater", MODE_PRIVATE)

        //Check whether we should show the dialog or not

        val dontShow = prefs.getBoolean("dontshowagain", false)

        if (!dontShow) {

            val editor = prefs.edit()

            var launch_count = prefs.getLong("launch_count", 0L)

            var date_firstLaunchLong = prefs.getLong("date_firstlaunch", 0L)

            // Incremented before the check, so the third launch is the first with launch_count 3;
            // the 3-day window is 259,200,000 ms after the first launch.
            launch_count++

            editor.putLong("launch_count", launch_count)

            // Zero means no first launch has been recorded, so the current time is stored exactly
            // once.
            if (date_firstLaunchLong == 0L) {

                date_firstLaunchLong=System.currentTimeMillis()

                editor.putLong("date_firstlaunch", date_firstLaunchLong)

            }

            Log.d("12345","date :"+date_firstLaunchLong)

            // Wait until launch count reaches 3 and 3 DAYS has passed before showing Dialog

            if (launch_count >= 3 && System.currentTimeMillis() >= date_firstLaunchLong + 3 * (24 * 60 * 60 * 1000L)) {

                val dialog = Dialog(this)

                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)

                dialog.setContentView(R.layout.dialog_rate)

                // Not cancelable, so the dialog closes only through one of its three buttons.
                dialog.setCancelable(false)

                dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

                val title = dialog.findViewById<TextView>(R.id.title)

                title.text = getString(R.string.drawer_rate)

                val message = dialog.findViewById<TextView>(R.id.message)

                message.text = getString(R.string.rate_1)+getString(R.string.app_name)+" "+getString(R.string.rate_2)

                val rateButton = dialog.findViewById<Button>(R.id.button_left)

                rateButton.text = getString(R.string.rate)+" "+getString(R.string.app_name)

                // Rate uses mode 0 with the activity, while No thanks below uses mode 1 with the
                // preferences editor, which that listener receives before the commit further down.
                rateButton.setOnClickListener(RateAppClickListener(0, this, dialog))

                val laterButton = dialog.findViewById<Button>(R.id.button_center)

                laterButton.text = getString(R.string.remind_me_later)

                // Remind me later only dismisses the dialog, so the next qualifying launch shows
                // it again.
                laterButton.setOnClickListener(DismissClickListener(dialog))

                val noButton = dialog.findViewById<Button>(R.id.button_right)

                noButton.text = getString(R.string.no_thanks)

                noButton.setOnClickListener(RateAppClickListener(1, editor, dialog))

                dialog.show()

            }

            // Runs whether or not the dialog was shown, so the incremented count and the
            // first-launch time are saved synchronously on every counted launch.
            editor.commit()

        }

    }

    override fun onBackPressed() {

        // Back opens the drawer when it is closed and closes it when it is open; the activity is
        // never finished from here.
        if ((drawerLayout != null) && !drawerLayout!!.isDrawerOpen(Gravity.LEFT)) {

            drawerLayout!!.openDrawer(Gravity.LEFT)

        } else {

            drawerLayout!!.closeDrawers()

        }

    }

    fun loadFigures() {

        // Each call starts a new task that appends to pendingItems without clearing it.
        FetchFiguresTask().execute(Constant.apiUrl)

    }

    inner class FetchFiguresTask : AsyncTask<String, Void, Int>() {

        override fun onPreExecute() {

        }

        /**
         * Returns 1 after an HTTP 200 response has been read, even when JSON parsing failed, and 0
         * when the status was not 200 or any exception escaped.
         */
        override fun doInBackground(vararg params: String?) : Int {

            var result = 0

            try {

                val url = URL(params[0])

                val connection = url.openConnection() as HttpURLConnection

                if (connection.responseCode==HttpURLConnection.HTTP_OK) {

                    val inputStream = connection.inputStream

                    val reader = BufferedReader(InputStreamReader(inputStream))

                    val buffer = StringBuilder()

                    do {

                        // readLine drops the line terminators, so the body is joined into one
                        // string with no newlines before parsing.
                        val line = reader.readLine() ?: break

                        buffer.append(line)

                    } while (true)

                    try {

                        val json = JSONObject(buffer.toString())

                        // Expects a top-level object whose "response" array holds one object per
                        // figure; missing string fields become empty strings through optString.
                        val figureArray = json.optJSONArray("response")

                        val length = figureArray.length()

                        for (i in 0 until length) {

                            val figure = figureArray.optJSONObject(i)

                            val item = DetailItem()

                            item.title = figure.optString("name")

                            item.profileUrl = figure.optString("profile")

                            item.birthday = figure.optString("birthday")

                            item.buddhaId = figure.optString("buddha")

                            item.details = figure.optString("info")

                            // consecutive items alternate between enabled and disabled

                            if (alternate!!) {

                                item.enabled = true

                                alternate = false

                            } else {

                                item.enabled = false

                                alternate = true

                            }

                            // Items go only to pendingItems here; onPostExecute hands them to the
                            // main thread through ListRefresher.
                            pendingItems.add(item)

                        }

                    }  catch (e1: JSONException) {

                        e1.printStackTrace()

                    }
                    // Set after the inner catch, so a JSON error still reports 1.
                    result = 1
                }

            } catch (e: Exception) {

                // Any network or other failure is only logged, leaving result at 0 and
                // pendingItems unchanged.
                Log.d("jsonreult", e.localizedMessage)

            }

            return result

        }

        override fun onPostExecute(result: Int) {

            // onPostExecute runs on the main thread, and it ignores result, so the refresh is
            // posted even after a failed fetch.
            lastIndex= pendingItems.size -1

            // A new main-looper Handler replaces the field on every completed fetch before the
            // refresher is posted.
            handler = Handler(Looper.getMainLooper())

            handler!!.post(ListRefresher(this@MainActivity))

        }

    }
/**
 * Passed to MobileAds.initialize, where it ignores the initialization status.
 */
object EmptyInitListener : OnInitializationCompleteListener {
    override fun onInitializationComplete(status: InitializationStatus) {
    }
}
}
