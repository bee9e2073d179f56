/*
 * Shows a list of DetailItem records in a RecyclerView, using one of two row layouts depending on
 * each item's enabled flag. getItemViewType maps enabled true to type 1 and anything else to type
 * 2. onCreateViewHolder inflates item_left or item_right for those types, and onBindViewHolder
 * fills the shared ViewHolder fields. Binding loads the profile and buddha images through Glide,
 * picks a random decorative image from one of two resource arrays, and sets three text fields.
 * Every call reads feedItemList through !!, so it must be non-null whenever the RecyclerView
 * queries the adapter.
 */
package app.adapter

import android.content.Context
import android.content.res.TypedArray
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.model.DetailItem
import com.brarizo.songkranonline.R
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import java.util.Random

class FigureAdapter(context: Context,
                    feedItemList: ArrayList<DetailItem>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    val mContext: Context = context

    /**
     * If callers replace this list or change its contents, they must also call a matching notify
     * method so the RecyclerView asks again for counts and types.
     */
    var feedItemList: ArrayList<DetailItem>? = feedItemList

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        val holder = holder as ViewHolder
        // Only the profile image request is cleared here, so a reused holder does not later
        // receive the previous item's profile picture.
        Glide.with(mContext).clear(holder.profileImage)
    }

    override fun getItemViewType(position: Int): Int {
        Log.d("position" + position, "22222")
        // A null enabled counts as false, so the item gets view type 2.
        return if(feedItemList!!.get(position).enabled == true){
            1
        }else{
            2
        }
    }

    override fun onBindViewHolder(customViewHolder: RecyclerView.ViewHolder, i: Int) {
        val item: DetailItem = feedItemList!![i]

        val options = RequestOptions()
        options.placeholder(R.drawable.user)
        options.error(R.drawable.user)
        val requestManager: RequestManager = Glide.with(mContext)
        requestManager.applyDefaultRequestOptions(options)
        // Request builder whose model is the item's profile image
        val requestBuilder = requestManager.asDrawable()
            .load(item.profileUrl)
        // The profile image is sized to 64 by 64 pixels and cached on disk both as source and as
        // the resized result. The placeholder and error drawables come from the defaults applied
        // above.
        requestBuilder
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .override(64, 64)
            .into((customViewHolder as ViewHolder).profileImage)


        var array :TypedArray

        var random: Random

        // Enabled items draw from image_left and the rest from image_right, which matches the
        // layout side chosen in getItemViewType.
        if(item.enabled == true){

            array  = mContext.resources.obtainTypedArray(R.array.image_left)

            random  = Random()

        }else{

            array  = mContext.resources.obtainTypedArray(R.array.image_right)
            random  = Random()


        }

        // nextInt(length) gives an index from 0 to length minus 1; for a five-entry array, index 3
        // returns the fourth resource id. The pick is redone on every bind, so a row scrolled back
        // into view can show a different image.
        val image = array.getResourceId(random.nextInt(array.length()), 0)
        array.recycle()

        Glide.with(mContext).load(image)
            .into(customViewHolder.imageFx)

        customViewHolder.nameText.text = item.title
        customViewHolder.birthdayText.text = item.birthday
        customViewHolder.infoText.setText(item.details)

        // Only "1" to "8" load a drawable. Any other value loads nothing into buddhaImage. A null
        // buddhaId fails this first check, but the !! on the next check then throws.
        if (item.buddhaId.equals("1",true)){
            Glide.with(mContext).load(com.brarizo.songkranonline.R.drawable.buddha_1).into(
                customViewHolder.buddhaImage)
        }else if (item.buddhaId!!.equals("2",true)){
            Glide.with(mContext).load(com.brarizo.songkranonline.R.drawable.buddha_2).into(
                customViewHolder.buddhaImage)
        }else if (item.buddhaId!!.equals("3",true)){
            Glide.with(mContext).load(com.brarizo.songkranonline.R.drawable.buddha_3).into(
                customViewHolder.buddhaImage)
        }else if (item.buddhaId!!.equals("4",true)){
            Glide.with(mContext).load(com.brarizo.songkranonline.R.drawable.buddha_4).into(
                customViewHolder.buddhaImage)
        }else if (item.buddhaId!!.equals("5",true)){
            Glide.with(mContext).load(com.brarizo.songkranonline.R.drawable.buddha_5).into(
                customViewHolder.buddhaImage)
        }else if (item.buddhaId!!.equals("6",true)){
            Glide.with(mContext).load(com.brarizo.songkranonline.R.drawable.buddha_6).into(
                customViewHolder.buddhaImage)
        }else if (item.buddhaId!!.equals("7",true)){
            Glide.with(mContext).load(com.brarizo.songkranonline.R.drawable.buddha_7).into(
                customViewHolder.buddhaImage)
        }else if (item.buddhaId!!.equals("8",true)){
            Glide.with(mContext).load(com.brarizo.songkranonline.R.drawable.buddha_8).into(
                customViewHolder.buddhaImage)
        }




    }

    override fun onCreateViewHolder(
        viewGroup: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val v: View

        // True if the viewtype is left.
        return if(viewType == 1){
            v = LayoutInflater.from(mContext).inflate(R.layout.item_left,viewGroup,false);

            return ViewHolder(v)
        }else{
            v = LayoutInflater.from(mContext).inflate(R.layout.item_right,viewGroup,false);

            return ViewHolder(v)
        }
    }

    /**
     * The RecyclerView asks getItemViewType and onBindViewHolder only for positions 0 to size
     * minus 1.
     */
    override fun getItemCount(): Int {

        return feedItemList!!.size
    }

    /**
     * Both item layouts must contain all six ids. Otherwise a missing view fails the holder when
     * it is created.
     */
    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var buddhaImage: ImageView = view.findViewById(R.id.buddha_image)
        var profileImage: ImageView = view.findViewById(R.id.profile_image)

        var nameText: TextView = view.findViewById(R.id.name)
        var birthdayText: TextView = view.findViewById(R.id.birthday)
        var infoText: TextView = view.findViewById(R.id.info)
        var imageFx: ImageView = view.findViewById(R.id.image_fx)
    }


}
