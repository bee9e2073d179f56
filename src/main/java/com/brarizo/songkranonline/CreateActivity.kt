/*
 * Runs the creation screen. The user picks one of eight Buddha entries from a horizontal list,
 * types a name and info text, picks a profile image and chooses a birthday in a three-step bottom
 * sheet. These choices are kept in shared fields (buddhaId, prayer, birthday, selectedBitmap).
 * showBuddhaDialog reads those fields to start UploadTask, which posts them in the background and
 * then opens showSaveShareDialog. From that dialog the rendered card can be saved through
 * PermissionClickListener and saveViewAsImage or shared through shareImage, and closing it may
 * show the interstitial ad. Image picks come back through onActivityResult, and onCreate loads a
 * banner ad.
 */
package com.brarizo.songkranonline

import android.app.Activity
import android.app.Dialog
import android.app.ProgressDialog
import android.content.ActivityNotFoundException
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.AsyncTask
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.provider.Settings
import android.text.InputType
import android.util.Base64
import android.util.DisplayMetrics
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.view.Window
import android.view.animation.OvershootInterpolator
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.MobileAds
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.brarizo.songkranonline.util.Constant
import com.yalantis.ucrop.UCrop
import de.hdodenhof.circleimageview.CircleImageView
import app.CameraOptionClickListener
import app.GalleryOptionClickListener
import app.ProfileClickListener
import app.adapter.BirthdayAdapter
import app.adapter.BuddhaAdapter
import app.model.BirthdayItem
import app.model.BuddhaItem
import app.dialog.ServerUploader
import kotlinx.android.synthetic.main.activity_create.*
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream
import java.text.SimpleDateFormat
import java.util.Collections
import java.util.Date
import java.util.HashMap
import java.util.Locale
import jp.wasabeef.recyclerview.animators.SlideInUpAnimator
import unnamed.CreateActivityClickListener

/**
 * Implements both adapter listener interfaces, so the two onItemClick overloads receive taps from
 * the Buddha list and from the birthday grid respectively.
 */
class CreateActivity : AppCompatActivity(), BuddhaAdapter.BuddhaItemListener, BirthdayAdapter.BirthdayItemListener {

    companion object {
        /**
         * Exposes the private interstitialAd to other classes; because it is lateinit, calling
         * this before onCreate has assigned it throws UninitializedPropertyAccessException.
         */
        @JvmStatic
        fun getInterstitialAd(activity: CreateActivity): InterstitialAd {
            return activity.interstitialAd
        }
    }

    /**
     * Birthday picker sheet, made non-cancelable, so it closes only through the year step of
     * onItemClick(BirthdayItem).
     */
    var bottomSheetDialog: BottomSheetDialog? = null

    private var adContainer: FrameLayout? = null
    private var adView: AdView? = null
    private lateinit var interstitialAd: InterstitialAd

    private var toolbarTitle: TextView? = null
    private var toolbar: Toolbar? = null

    private lateinit var recyclerView: RecyclerView
    private lateinit var buddhaAdapter: BuddhaAdapter
    /**
     * Backing list for buddhaAdapter, filled with eight entries in onCreate after the adapter is
     * attached.
     */
    private var buddhaList = ArrayList<BuddhaItem>()
    /**
     * Shared backing list for the birthday grid; each step clears and refills it with days, months
     * or years before building a new BirthdayAdapter on it.
     */
    var dateItems = ArrayList<BirthdayItem>()
    /**
     * Set from the tapped Buddha item; showSaveShareDialog compares it with "1" to "8", and
     * showBuddhaDialog requires it to be non-null.
     */
    @JvmField var buddhaId: String? = null
    /**
     * Request code that onActivityResult matches to accept an image from ImagePickerActivity.
     */
    private val imagePickRequestCode = 100
    /**
     * Picked profile image, null until a pick succeeds; while null, uploads send the string "null"
     * and the result card shows the default user drawable.
     */
    private var selectedBitmap: Bitmap? = null
    var birthdayTitle: TextView? = null
    /**
     * Birthday text being built across the three steps as "day month year", separated by single
     * spaces.
     */
    private var birthdayText: String? = null
    lateinit var birthdayRecycler: RecyclerView
    lateinit var birthdayAdapter: BirthdayAdapter
    /**
     * Birthday sheet step: 1 expects a day, 2 a month and 3 a year; before the sheet is first
     * opened it is null, and taps match no branch.
     */
    var dateSelectStep: Int? = null
    /**
     * Finished birthday text, set only by the year step; read by the upload and by the save/share
     * dialog.
     */
    @JvmField var birthday: String? = null
    /**
     * Prayer text of the last tapped Buddha item, shown by showBuddhaDialog.
     */
    private var prayer: String? = null

    /**
     * Wires views, list, sheets, listeners and ads; the synthetic view references used here come
     * from activity_create, so setContentView must run first.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_create)

        toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)

        // The toolbar_title view carries the title, so the default title is hidden and Up is
        // shown; an Up tap reaches onOptionsItemSelected.
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowTitleEnabled(false)

        toolbarTitle = toolbar?.findViewById(R.id.toolbar_title)
        toolbarTitle?.text = getString(R.string.start_create)

        recyclerView = findViewById(R.id.recyclerView)
        recyclerView.setHasFixedSize(true)
        recyclerView.itemAnimator = SlideInUpAnimator(OvershootInterpolator(1f))
        recyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        // The activity is passed as the listener, so list taps arrive in onItemClick(BuddhaItem).
        buddhaAdapter = BuddhaAdapter(this, buddhaList, this)
        recyclerView.adapter = buddhaAdapter

        // Buddha Model

        var item = BuddhaItem(getString(R.string.buddha_name_1), "1", R.drawable.buddha_1,
            getString(R.string.buddha_1), getString(R.string.prayer_1))
        buddhaList.add(item)

        item = BuddhaItem(getString(R.string.buddha_name_2), "2", R.drawable.buddha_2,
            getString(R.string.buddha_2), getString(R.string.prayer_2))
        buddhaList.add(item)

        item = BuddhaItem(getString(R.string.buddha_name_3), "3", R.drawable.buddha_3,
            getString(R.string.buddha_3), getString(R.string.prayer_3))
        buddhaList.add(item)

        item = BuddhaItem(getString(R.string.buddha_name_4), "4", R.drawable.buddha_4,
            getString(R.string.buddha_4), getString(R.string.prayer_4))
        buddhaList.add(item)

        item = BuddhaItem(getString(R.string.buddha_name_5), "5", R.drawable.buddha_5,
            getString(R.string.buddha_5), getString(R.string.prayer_5))
        buddhaList.add(item)

        item = BuddhaItem(getString(R.string.buddha_name_6), "6", R.drawable.buddha_6,
            getString(R.string.buddha_6), getString(R.string.prayer_6))
        buddhaList.add(item)

        item = BuddhaItem(getString(R.string.buddha_name_7), "7", R.drawable.buddha_7,
            getString(R.string.buddha_7), getString(R.string.prayer_7))
        buddhaList.add(item)

        item = BuddhaItem(getString(R.string.buddha_name_8), "8", R.drawable.buddha_8,
            getString(R.string.buddha_8), getString(R.string.prayer_8))
        buddhaList.add(item)


        // The birthday sheet is inflated once and reused; each opening only refills its grid.
        val bottomSheetView = layoutInflater.inflate(R.layout.option_date_select, null)

        bottomSheetDialog = BottomSheetDialog(this)
        bottomSheetDialog!!.setCancelable(false)
        bottomSheetDialog!!.setContentView(bottomSheetView)

        val parent = bottomSheetView.parent as View
        BottomSheetBehavior.from(parent)

        birthdayTitle = bottomSheetView.findViewById(R.id.titleBirthday)
        birthdayRecycler = bottomSheetView.findViewById(R.id.recyclerViewBirthday)



        // Each opening restarts at step 1 with days 1 to 31 in a six-column grid and drops any
        // half-finished choice; the day list is the same for every month.
        findViewById<TextView>(R.id.birthday).setOnClickListener {
            dateSelectStep = 1
            dateItems.clear()

            birthdayTitle!!.text = resources.getString(R.string.select_bd_day)
            birthdayText = ""

            for (day in 1..31) {
                val dateItem = BirthdayItem()
                dateItem.name = day.toString()
                dateItems.add(dateItem)

            }
            birthdayRecycler.itemAnimator = SlideInUpAnimator(OvershootInterpolator(1f))
            birthdayRecycler.layoutManager = GridLayoutManager(this@CreateActivity, 6)
            birthdayAdapter = BirthdayAdapter(this, dateItems, this)
            birthdayRecycler.adapter = birthdayAdapter

            bottomSheetDialog!!.show()
        }

        // The Done key hides the keyboard and clears focus; other actions return false so their
        // default handling applies.
        info.imeOptions = EditorInfo.IME_ACTION_DONE

        info.setRawInputType(InputType.TYPE_CLASS_TEXT)
        info.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(info.windowToken, 0)
                info.clearFocus()
                true
            } else {
                false
            }
        }

        // Same Done handling for the name field.
        editTextName.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(editTextName.windowToken, 0)
                editTextName.clearFocus()
                true
            } else {
                false
            }
        }

        // Image source sheet offering camera, gallery or cancel; the camera and gallery listeners
        // receive optionDialog.
        val openBottomSheet = layoutInflater.inflate(R.layout.option_select_image, null)

        val optionDialog = BottomSheetDialog(this)
        optionDialog.setCancelable(false)
        optionDialog.setContentView(openBottomSheet)
        val openParent = openBottomSheet.parent as View
        val openBehavior = BottomSheetBehavior.from(openParent)

        val pickFromCameraButton = openBottomSheet.findViewById<Button>(R.id.btn_camera)
        val pickFromGalleryButton = openBottomSheet.findViewById<Button>(R.id.btn_gallery_local)
        val cancelButton = openBottomSheet.findViewById<Button>(R.id.btn_cancel)



        pickFromCameraButton.setOnClickListener(CameraOptionClickListener(this, optionDialog))

        pickFromGalleryButton.setOnClickListener(GalleryOptionClickListener(this, optionDialog))

        cancelButton.setOnClickListener { optionDialog.dismiss() }

        // The profile image tap handler receives both the sheet's behavior and the sheet itself.
        profile_image.setOnClickListener(ProfileClickListener(openBehavior, optionDialog))

        btn_save.setOnClickListener(CreateActivityClickListener(2, this))


        // Starts the Mobile Ads SDK with a callback that ignores the result.
        MobileAds.initialize(this, NoOpAdListener)


        adContainer = findViewById(R.id.adView_container)
        adView = AdView(this)
        adView?.adUnitId = getString(R.string.admob_banner)

        adContainer?.addView(adView)



        // The banner request registers a test device ID.
        val adRequest = AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").build()

        val display = windowManager.defaultDisplay
        val outMetrics = DisplayMetrics()
        display.getMetrics(outMetrics)

        val density = outMetrics.density

        // Banner width in dp is the screen width in pixels divided by density; for example, 1080
        // px at density 3.0 gives 360, and toInt drops any fraction.
        val adWidth = (outMetrics.widthPixels / density).toInt()

        // Adaptive banner size for that width in the current orientation; the size must be set
        // before loadAd.
        val adSize = AdSize.getCurrentOrientationBannerAdSize(this, adWidth)
        adView!!.adSize = adSize
        adView!!.loadAd(adRequest)

        // The interstitial gets its ad unit here; the close button in showSaveShareDialog shows it
        // only when isLoaded is true.
        interstitialAd = InterstitialAd(this)
        interstitialAd.adUnitId = getString(R.string.admob_interstitial)

    }



    /**
     * Advances the birthday sheet by dateSelectStep, appending each tapped name to birthdayText;
     * for example, tapping day 5, then a month, then a year gives "5 <month> <year>".
     */
    override fun onItemClick(birthdayItem: BirthdayItem) {

        when (dateSelectStep) {
            1 -> {
                // Step 1 overwrites birthdayText, so the empty string set when the sheet opens is
                // never kept.
                birthdayText = birthdayItem.name
                dateSelectStep = 2
                birthdayTitle!!.text = resources.getString(R.string.select_bd_month)
                dateItems.clear()

                // Month labels come from the rude_month array and are shown four per row.
                val stringArray = resources.getStringArray(R.array.rude_month)
                for (item in stringArray) {
                    val dateItem = BirthdayItem()
                    dateItem.name = item
                    dateItems.add(dateItem)
                }
                birthdayRecycler.setHasFixedSize(true)
                birthdayRecycler.itemAnimator = SlideInUpAnimator(OvershootInterpolator(1f))
                birthdayRecycler.layoutManager = GridLayoutManager(this@CreateActivity, 4)
                birthdayAdapter = BirthdayAdapter(this, dateItems, this)
                birthdayRecycler.adapter = birthdayAdapter

            }

            2 -> {
                // A single space separates the month from the day already stored.
                birthdayText = "$birthdayText ${birthdayItem.name}"
                birthdayTitle!!.text = resources.getString(R.string.select_bd_year)
                dateItems.clear()
                val date = Date()
                val sdf = SimpleDateFormat("yyyy", Locale.getDefault())
                // Takes the current year from the device clock, formatted as four digits and
                // parsed back to an Int, then shifts it to the Buddhist Era.
                var year = sdf.format(date).toInt()
                // Buddhist Era year
                year += 543
                Log.d("55555", "year :$year")

                // Builds 101 years inclusive: for a device year Y, the list runs from Y+443 up to
                // Y+543 before it is reversed.
                for (item in year-100.. year) {
                    val dateItem = BirthdayItem()
                    dateItem.name = item.toString()
                    dateItems.add(dateItem)
                }


                // Reversing puts the current year in the first cell.
                Collections.reverse(dateItems)

                birthdayRecycler.itemAnimator = SlideInUpAnimator(OvershootInterpolator(1f))
                birthdayRecycler.layoutManager = GridLayoutManager(this@CreateActivity, 6)
                birthdayAdapter = BirthdayAdapter(this, dateItems, this)
                birthdayRecycler.adapter = birthdayAdapter
                dateSelectStep = 3

            }

            // Final step: appends the year, closes the sheet, and publishes the text both to the
            // birthday view and to the birthday field.
            3 -> {
                dateItems.clear()
                birthdayText = "$birthdayText ${birthdayItem.name}"
                bottomSheetDialog!!.dismiss()

                val birthday_textView = findViewById<TextView>(R.id.birthday)
                birthday_textView.text = birthdayText
                birthday = birthdayText


            }

        }

    }


    /**
     * Shows the tapped Buddha's image and name on the main screen and records its id and prayer
     * for the upload and the dialogs.
     */
    override fun onItemClick(buddhaItem: BuddhaItem) {

        // Glide loads the drawable resource id into the circular image view, with disk caching
        // allowed for all data.
        Glide.with(this).load(buddhaItem.imageResId)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .into(findViewById<CircleImageView>(R.id.buddha_image))

        val buddhaNameTextView = findViewById<TextView>(R.id.buddha_name)
        buddhaNameTextView.text = buddhaItem.title

        buddhaId = buddhaItem.subtitle

        prayer = buddhaItem.description

    }

    /**
     * Writes a PNG into the public Pictures folder under the app's directory name. On IOException
     * it logs and returns null.
     */
    fun saveViewAsImage(context: Context, drawView: View): File? {
        // mkdirs creates the folder on first use; if it cannot, createNewFile throws IOException
        // and the method returns null.
        val file = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), getString(R.string.directory_name))
        if (!file.exists()) {
            file.mkdirs()
        }
        // The file name is the current time in milliseconds followed by .png.
        val fname = "${file.path + File.separator + System.currentTimeMillis()}.png"
        val pictureFile = File(fname)
        // The bitmap is drawn before the try block, so a view with zero size fails in
        // createBitmapFromView rather than in the IOException handler.
        val bitmap = createBitmapFromView(drawView)
        try {
            pictureFile.createNewFile()
            val ostream = FileOutputStream(pictureFile)
            // PNG is lossless, so the quality value 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, ostream)
            ostream.flush()
            ostream.close()
        } catch (e: IOException) {
            e.printStackTrace()
            Log.i("TAG", "There was an issue saving the image.")
            return null
        }

        val path = pictureFile.absolutePath
        // Scanning makes the new file visible to gallery apps; this is reached only when the write
        // succeeded.
        scanFileToGallery(context, path)

        return pictureFile
    }

    /**
     * Renders a view into a new ARGB_8888 bitmap of its current size; the view must be laid out,
     * since a zero width or height makes createBitmap throw IllegalArgumentException.
     */
    private fun createBitmapFromView(v : View) : Bitmap {
        val bitmap = Bitmap.createBitmap(v.width, v.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        val bgDrawable = v.background
        // The background, or white when there is none, is painted first, so areas the view leaves
        // transparent come out filled in the image.
        if (bgDrawable!=null)
            bgDrawable.draw(canvas)
        else
            canvas.drawColor(Color.WHITE)
        v.draw(canvas)

        return bitmap
    }

    /**
     * Inserts a MediaStore image row, writes the bitmap into it as JPEG at quality 100, then
     * offers the row's URI to apps that accept ACTION_SEND.
     */
    private fun shareImage(img : Bitmap){
        val share = Intent(Intent.ACTION_SEND)
        share.type = "image/jpeg"
        val values = ContentValues()
        values.put(MediaStore.Images.Media.TITLE, "title")
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
        val uri = this@CreateActivity.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            values)
        try {
            val outstream : OutputStream? = this@CreateActivity.contentResolver.openOutputStream(uri!!)
            img.compress(Bitmap.CompressFormat.JPEG, 100, outstream)
            outstream!!.close()
        }catch (e : Exception){
            System.err.println(e.toString())
        }
        share.putExtra(Intent.EXTRA_STREAM, uri)
        startActivity(Intent.createChooser(share, "Share Image"))
    }

    /**
     * Asks the media scanner to index one file, with the MIME type taken from the path's
     * extension; completion is ignored.
     */
    private fun scanFileToGallery (context: Context, path : String){
        try {
            MediaScannerConnection.scanFile(context, arrayOf(path), null, NoOpScanCompletedListener)
        }catch (e : Exception){
            e.printStackTrace()
            Log.i("TAG", "There was an issue scanning gallery.")
        }
    }


    /**
     * Posts the five collected values to the server off the main thread while a progress dialog is
     * shown.
     */
    private inner class UploadTask : AsyncTask<String?, Void, String?>() {

        private var progressDialog: ProgressDialog? = null
        private val uploader = ServerUploader()

        override fun onPreExecute() {
            super.onPreExecute()
            // Indeterminate and cancelable; it is dismissed in onPostExecute.
            progressDialog = ProgressDialog.show(
                this@CreateActivity,
                getString(R.string.app_name),
                getString(R.string.upload_progress), true, true
            )
        }

        /**
         * Arguments are positional: name, profile image as Base64 or "null", birthday, Buddha id
         * and info; any null argument throws NullPointerException at the !! here.
         */
        override fun doInBackground(vararg strings: String?): String? {
            val data = HashMap<String, String>()
            data["name"] = strings[0]!!
            data["profile"] = strings[1]!!
            data["birthday"] = strings[2]!!
            data["buddha"] = strings[3]!!
            data["info"] = strings[4]!!

            // Sends the map to Constant.userSaveUrl through ServerUploader and passes its reply to
            // onPostExecute.
            return uploader.sendRequest(Constant.userSaveUrl, data)
        }

        /**
         * The reply is not inspected, so the save/share dialog opens whatever sendRequest
         * returned.
         */
        override fun onPostExecute(result: String?) {
            super.onPostExecute(result)
            progressDialog!!.dismiss()
            showSaveShareDialog()

        }

    }

    /**
     * Back always asks for confirmation; DialogButtonListener mode 0 handles the exit.
     */
    override fun onBackPressed() {
        showExitDialog()

    }

    /**
     * Exit confirmation: the left button only dismisses, and the right one finishes the activity
     * through DialogButtonListener mode 0.
     */
    private fun showExitDialog() {
        val exitDialog = Dialog(this)
        exitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        exitDialog.setContentView(R.layout.dialog_alert)
        exitDialog.setCancelable(false)
        // The transparent window background means only the layout's own drawing is visible.
        exitDialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        val exitTitleTextView = exitDialog.findViewById<TextView>(R.id.title)
        exitTitleTextView.text = getString(R.string.app_name)

        val exitMessageTextView = exitDialog.findViewById<TextView>(R.id.message)
        exitMessageTextView.text = "คุณต้องการออกจากการแก้ไขใช่ไหม?"

        val exitCancelButton = exitDialog.findViewById<Button>(R.id.button_left)
        exitCancelButton.text = getString(R.string.cancel)
        exitCancelButton.setOnClickListener(DismissClickListener(exitDialog))

        val exitOkButton = exitDialog.findViewById<Button>(R.id.button_right)
        exitOkButton.text = getString(R.string.ok)
        exitOkButton.setOnClickListener(DialogButtonListener(0, this, exitDialog))

        exitDialog.show()

    }

    /**
     * Builds the result card from the shared fields and offers save, share, store-link and close
     * actions.
     */
    private fun showSaveShareDialog(){
        val dialog = Dialog(this)

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_save_share)
        dialog.setCancelable(false)
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))


        val buddhaImageView = dialog.findViewById<ImageView>(R.id.buddha_image)
        val buddhaPrayerTextView = dialog.findViewById<TextView>(R.id.prayer)
        val buddhaNameTextView = dialog.findViewById<TextView>(R.id.buddha_name)

        // String?.equals returns false for null, so when buddhaId is null or outside "1" to "8" no
        // branch runs and the three views keep their layout content.
        if (buddhaId.equals("1", ignoreCase = true)) {
            Glide.with(this).load(R.drawable.buddha_1).into(buddhaImageView)
            buddhaNameTextView.text = resources.getString(R.string.buddha_name_1)
            buddhaPrayerTextView.text = resources.getString(R.string.prayer_1)


        } else if (buddhaId.equals("2", ignoreCase = true)) {
            Glide.with(this).load(R.drawable.buddha_2).into(buddhaImageView)
            buddhaNameTextView.text = resources.getString(R.string.buddha_name_2)
            buddhaPrayerTextView.text = resources.getString(R.string.prayer_2)


        } else if (buddhaId.equals("3", ignoreCase = true)) {
            Glide.with(this).load(R.drawable.buddha_3).into(buddhaImageView)
            buddhaNameTextView.text = resources.getString(R.string.buddha_name_3)
            buddhaPrayerTextView.text = resources.getString(R.string.prayer_3)


        } else if (buddhaId.equals("4", ignoreCase = true)) {
            Glide.with(this).load(R.drawable.buddha_4).into(buddhaImageView)
            buddhaNameTextView.text = resources.getString(R.string.buddha_name_4)
            buddhaPrayerTextView.text = resources.getString(R.string.prayer_4)


        } else if (buddhaId.equals("5", ignoreCase = true)) {
            Glide.with(this).load(R.drawable.buddha_5).into(buddhaImageView)
            buddhaNameTextView.text = resources.getString(R.string.buddha_name_5)
            buddhaPrayerTextView.text = resources.getString(R.string.prayer_5)


        } else if (buddhaId.equals("6", ignoreCase = true)) {
            Glide.with(this).load(R.drawable.buddha_6).into(buddhaImageView)
            buddhaNameTextView.text = resources.getString(R.string.buddha_name_6)
            buddhaPrayerTextView.text = resources.getString(R.string.prayer_6)


        } else if (buddhaId.equals("7", ignoreCase = true)) {
            Glide.with(this).load(R.drawable.buddha_7).into(buddhaImageView)
            buddhaNameTextView.text = resources.getString(R.string.buddha_name_7)
            buddhaPrayerTextView.text = resources.getString(R.string.prayer_7)


        } else if (buddhaId.equals("8", ignoreCase = true)) {
            Glide.with(this).load(R.drawable.buddha_8).into(buddhaImageView)
            buddhaNameTextView.text = resources.getString(R.string.buddha_name_8)
            buddhaPrayerTextView.text = resources.getString(R.string.prayer_8)


        }

        // The prayer text starts hidden and then follows the switch through
        // CheckedVisibilityListener.
        val addPrayerSwitch = dialog.findViewById<SwitchCompat>(R.id.switch_add_prayer)
        addPrayerSwitch.isActivated = false
        buddhaPrayerTextView.visibility = View.GONE
        addPrayerSwitch.setOnCheckedChangeListener(CheckedVisibilityListener(buddhaPrayerTextView))

        val profileImageView = dialog.findViewById<ImageView>(R.id.profile_image)
        // With the user drawable set as both placeholder and error image, a null selectedBitmap
        // shows that drawable.
        val requestOptions = RequestOptions()
        requestOptions.placeholder(R.drawable.user)
        requestOptions.error(R.drawable.user)

        Glide.with(this)
            .applyDefaultRequestOptions(requestOptions)
            .load(selectedBitmap)
            .into(profileImageView)

        val infoTextView = dialog.findViewById<TextView>(R.id.info)

        infoTextView.text = info.text.toString()

        val nameTextView = dialog.findViewById<TextView>(R.id.name)

        // An empty name shows the no_input text, matching what the upload sends.
        if (editTextName.text.toString().isEmpty())
            nameTextView.text = getString(R.string.no_input) else
            nameTextView.text = editTextName.text.toString()

        val birthday_textView = dialog.findViewById<TextView>(R.id.birthday)
        birthday_textView.text = birthday

        val googlePlayButton = dialog.findViewById<ImageButton>(R.id.goog_play)
        // Opens the store page through the market scheme, falling back to the web URL when no app
        // handles it.
        googlePlayButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val appPackageName = packageName
                try {
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$appPackageName")))
                } catch (anfe: ActivityNotFoundException) {
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=$appPackageName")))
                }

            }
        })

        val imageLayout = dialog.findViewById<RelativeLayout>(R.id.image_layout)
        val saveButton = dialog.findViewById<Button>(R.id.button_save)
        // Save and share both render image_layout, so the picture is this card area; save first
        // goes through the storage permission check.
        saveButton.setOnClickListener(PermissionClickListener(this, imageLayout))

        val shareButton = dialog.findViewById<Button>(R.id.button_share)
        shareButton.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View) {
                shareImage(createBitmapFromView(imageLayout))
            }

        })


        val okButton = dialog.findViewById<Button>(R.id.button_close)
        okButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Without a loaded interstitial the dialog closes at once; otherwise it closes
                // when the ad is closed or reports a load failure.
                if (interstitialAd.isLoaded) {
                    interstitialAd.show()
                    interstitialAd.adListener = object : AdListener() {
                        override fun onAdFailedToLoad(errorCode: Int) {
                            dialog.dismiss()
                        }

                        override fun onAdClosed() {
                            dialog.dismiss()
                        }
                    }
                } else {
                    dialog.dismiss()
                }
            }
        })

        dialog.show()

    }


    /**
     * Shown when a storage permission is permanently denied: Cancel finishes the whole activity
     * (mode 0), and Settings opens the app settings (mode 1).
     */
    fun showPermissionDialog() {
        val permissionDialog = Dialog(this)
        permissionDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        permissionDialog.setContentView(R.layout.dialog_alert)
        permissionDialog.setCancelable(false)
        permissionDialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        val cancelTitleTextView = permissionDialog.findViewById<TextView>(R.id.title)
        cancelTitleTextView.text = getString(R.string.app_name)

        val cancelMessageTextView = permissionDialog.findViewById<TextView>(R.id.message)
        cancelMessageTextView.text = getString(R.string.dialog_permission_message)

        val cancelCancelButton = permissionDialog.findViewById<Button>(R.id.button_left)
        cancelCancelButton.text = getString(R.string.cancel)
        cancelCancelButton.setOnClickListener(DialogButtonListener(0, this, permissionDialog))

        val cancelOkButton = permissionDialog.findViewById<Button>(R.id.button_right)
        cancelOkButton.text = getString(R.string.setting)
        cancelOkButton.setOnClickListener(DialogButtonListener(1, this, permissionDialog))

        permissionDialog.show()
    }

    /**
     * Plain title-and-message dialog whose OK button only dismisses it.
     */
    fun showInfoDialog(dialogTitle: String?, dialogMessage: String?) {
        val infoDialog = Dialog(this)
        infoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        infoDialog.setContentView(R.layout.dialog_infomation)
        infoDialog.setCancelable(false)
        infoDialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        val infoTitleTextView = infoDialog.findViewById<TextView>(R.id.title)
        infoTitleTextView.text = dialogTitle

        val infoMessageTextView = infoDialog.findViewById<TextView>(R.id.message)
        infoMessageTextView.text = dialogMessage

        val infoOkButton = infoDialog.findViewById<Button>(R.id.button_ok)
        infoOkButton.text = getString(R.string.ok)
        infoOkButton.setOnClickListener(OkDismissListener(infoDialog))

        infoDialog.show()
    }

    /**
     * Launches ImagePickerActivity in camera mode, passing a locked 1:1 ratio and a 1500 maximum
     * width and height; the result arrives in onActivityResult under imagePickRequestCode.
     */
    fun pickImageFromCamera() {
        val intent = Intent(this, ImagePickerActivity::class.java)
        intent.putExtra("image_picker_option", 0) // camera option
        intent.putExtra("lock_aspect_ratio", true)
            .putExtra("aspect_ratio_x", 1)
            .putExtra("aspect_ratio_Y", 1)
            .putExtra("set_bitmap_max_width_height", true) // max width and height
            .putExtra("max_width", 1500)
            .putExtra("max_height", 1500)
        startActivityForResult(intent, imagePickRequestCode)

    }

    /**
     * Gallery variant: it passes the same locked 1:1 ratio but sends no maximum size extras.
     */
    fun pickImageFromGallery() {
        val intent = Intent(this, ImagePickerActivity::class.java)
        intent.putExtra("image_picker_option", 1) // gallery option
        intent.putExtra("lock_aspect_ratio", true)
            .putExtra("aspect_ratio_x", 1)
            .putExtra("aspect_ratio_Y", 1) // Set The Ratio
        startActivityForResult(intent, imagePickRequestCode)
    }


    /**
     * Opens this app's system details screen, identified by a package: URI.
     */
    fun openAppSettings() {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        val uri = Uri.fromParts("package", packageName, null)
        intent.data = uri
        startActivityForResult(intent, 101)
    }

    /**
     * Shows the selected Buddha's prayer and, when upload is tapped, sends the collected values
     * through UploadTask.
     */
    fun showBuddhaDialog() {
        val buddhaDialog = Dialog(this)
        buddhaDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        buddhaDialog.setContentView(R.layout.dialog_buddha)
        buddhaDialog.setCancelable(false)
        buddhaDialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        val dayTextView = buddhaDialog.findViewById<TextView>(R.id.day)
        val buddhaNameTextView = findViewById<TextView>(R.id.buddha_name)
        // The heading joins the prayer label with the Buddha name currently shown on the main
        // screen.
        dayTextView.text = getString(R.string.prayer) + buddhaNameTextView.text.toString()

        val messageTextView = buddhaDialog.findViewById<TextView>(R.id.message)
        messageTextView.text = prayer

        val uploadButton = buddhaDialog.findViewById<Button>(R.id.upload_to_server)
        uploadButton.text = getString(R.string.upload_to_server)
        // Chooses one of four argument sets: an empty name becomes no_input and a missing bitmap
        // becomes the string "null"; otherwise the typed name and a Base64 PNG are sent. buddhaId
        // must be set or !! throws, and birthday must be complete for the task to accept it.
        uploadButton.setOnClickListener {
            buddhaDialog.dismiss()

            val nameText = editTextName.text
            if (nameText!!.length == 0 && selectedBitmap == null) {
                val upload = UploadTask()
                upload.execute(getString(R.string.no_input), "null",
                    birthday, buddhaId!!, info.text.toString())
            } else {
                if (nameText.length == 0){
                    val upload = UploadTask()
                    upload.execute(getString(R.string.no_input), encodeBitmapToBase64(selectedBitmap!!),
                        birthday, buddhaId!!, info.text.toString())
                } else {
                    if (selectedBitmap == null){

                        val upload = UploadTask()
                        upload.execute(editTextName.text.toString(), "null",
                            birthday, buddhaId!!, info.text.toString())
                    } else{
                        val upload = UploadTask()
                        upload.execute(editTextName.text.toString(), encodeBitmapToBase64(selectedBitmap!!),
                            birthday, buddhaId!!, info.text.toString() )
                    }


                }
            }
        }

        val cancelButton = buddhaDialog.findViewById<Button>(R.id.cancel)
        cancelButton.setOnClickListener(DismissClickListener(buddhaDialog))

        buddhaDialog.show()
    }

    /**
     * Up in the toolbar goes through onBackPressed, so it asks for the same exit confirmation.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                true
            }

            else -> super.onOptionsItemSelected(item)
        }
    }



    /**
     * Encodes the PNG bytes with Base64.DEFAULT, which wraps lines in the output; the result is
     * the profile field of the upload.
     */
    fun encodeBitmapToBase64(bmp: Bitmap): String {
        val stream = ByteArrayOutputStream()
        bmp.compress(Bitmap.CompressFormat.PNG, 100, stream)
        val byteArray = stream.toByteArray()

        return Base64.encodeToString(byteArray, Base64.DEFAULT)
    }



    /**
     * Handles two results, a UCrop crop and an ImagePickerActivity pick; both update the profile
     * image and enable btn_save.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Log.d("camera1234","camerequestCodera :" + requestCode + "resultCode :" + resultCode + data + "resultCode :" + data)
        // The crop branch shows the image but leaves selectedBitmap unchanged, so uploads and the
        // result card do not use it.
        if (resultCode == Activity.RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            val resultUri = data!!.getParcelableExtra<Uri>(UCrop.EXTRA_OUTPUT_URI)!!
            try {
                val bitmap = MediaStore.Images.Media.getBitmap(this.contentResolver, resultUri)
                val profileImageView = findViewById<CircleImageView>(R.id.profile_image)
                Glide.with(this).load(bitmap).into(profileImageView)

                val button = findViewById<Button>(R.id.btn_save)
                button.isEnabled = true
            } catch (e: IOException) {
                e.printStackTrace()
            }

        }

        if (requestCode == imagePickRequestCode && resultCode == Activity.RESULT_OK) {
            // ImagePickerActivity returns the image URI in the "path" extra; it is decoded to a
            // full bitmap and kept for the upload and the result card.
            val imageUri = data!!.getParcelableExtra<Uri>("path")
            try {

                selectedBitmap = MediaStore.Images.Media.getBitmap(this.contentResolver, imageUri)

                val profileImageView = findViewById<CircleImageView>(R.id.profile_image)
                Glide.with(this).load(selectedBitmap).into(profileImageView)

                val button = findViewById<Button>(R.id.btn_save)
                button.isEnabled = true

            } catch (e: IOException) {
                e.printStackTrace()
            }

        }
    }

}
