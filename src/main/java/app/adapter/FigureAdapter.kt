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
import f.b.a.k_2
import f.b.a.s.f_2
import java.util.Random

class FigureAdapter(context: Context,
                    feedItemList: ArrayList<DetailItem>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    val mContext: Context = context

    var feedItemList: ArrayList<DetailItem>? = feedItemList

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        // This cast holds because onCreateViewHolder only ever returns this ViewHolder.
        val holder = holder as ViewHolder
        f.b.a.b.b(mContext).a(holder.profileImage)
    }

    override fun getItemViewType(position: Int): Int {
        Log.d("position" + position, "22222")
        // A null isEnabled counts as false, so the item gets view type 2.
        return if(feedItemList!!.get(position).isEnabled == true){
            1
        }else{
            2
        }
    }

    override fun onBindViewHolder(customViewHolder: RecyclerView.ViewHolder, i: Int) {
        val item: DetailItem = feedItemList!![i]

        val options = f_2()
        options.b(R.drawable.user)
        options.a(R.drawable.user)
        val requestManager: k_2 = f.b.a.b.b(mContext)
        requestManager.a(options)
        // Request builder whose model is the item's profile image
        val requestBuilder = requestManager.c()
        requestBuilder.G = item.subtitle
        requestBuilder.M = true
        requestBuilder
            .a(f.b.a.o.n.k_2.a_4)
            .a(64, 64)
            .a((customViewHolder as ViewHolder).profileImage)


        var array :TypedArray

        var random: Random

        // The array must match the layout chosen in getItemViewType: enabled items use item_left
        // and image_left.
        if(item.isEnabled == true){

            array  = mContext.resources.obtainTypedArray(R.array.image_left)

            random  = Random()

        }else{

            array  = mContext.resources.obtainTypedArray(R.array.image_right)
            random  = Random()


        }

        // Picks a uniformly random index in [0, length). An empty array makes nextInt(0) throw.
        // Because a fresh pick happens on every bind, the same item can show a different image
        // after rebinding.
        val image = array.getResourceId(random.nextInt(array.length()), 0)

        f.b.a.b.b(mContext).a(image)
            .a(customViewHolder.imageFx)

        customViewHolder.nameText.text = item.title
        customViewHolder.birthdayText.text = item.imageUrl
        customViewHolder.infoText.setText(item.details)

        // Only "1" to "8" load a drawable. Any other value loads nothing into buddhaImage. A null
        // dateText fails this first check, but the !! on the next check then throws.
        if (item.dateText.equals("1",true)){
            f.b.a.b.b(mContext).a(com.brarizo.songkranonline.R.drawable.buddha_1).a(
                customViewHolder.buddhaImage)
        }else if (item.dateText!!.equals("2",true)){
            f.b.a.b.b(mContext).a(com.brarizo.songkranonline.R.drawable.buddha_2).a(
                customViewHolder.buddhaImage)
        }else if (item.dateText!!.equals("3",true)){
            f.b.a.b.b(mContext).a(com.brarizo.songkranonline.R.drawable.buddha_3).a(
                customViewHolder.buddhaImage)
        }else if (item.dateText!!.equals("4",true)){
            f.b.a.b.b(mContext).a(com.brarizo.songkranonline.R.drawable.buddha_4).a(
                customViewHolder.buddhaImage)
        }else if (item.dateText!!.equals("5",true)){
            f.b.a.b.b(mContext).a(com.brarizo.songkranonline.R.drawable.buddha_5).a(
                customViewHolder.buddhaImage)
        }else if (item.dateText!!.equals("6",true)){
            f.b.a.b.b(mContext).a(com.brarizo.songkranonline.R.drawable.buddha_6).a(
                customViewHolder.buddhaImage)
        }else if (item.dateText!!.equals("7",true)){
            f.b.a.b.b(mContext).a(com.brarizo.songkranonline.R.drawable.buddha_7).a(
                customViewHolder.buddhaImage)
        }else if (item.dateText!!.equals("8",true)){
            f.b.a.b.b(mContext).a(com.brarizo.songkranonline.R.drawable.buddha_8).a(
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

    override fun getItemCount(): Int {

        // Throws if feedItemList has been set to null.
        return feedItemList!!.size
    }

    /**
     * Both item layouts must contain all six ids. Otherwise a cast of a missing view fails when
     * the holder is created.
     */
    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var buddhaImage: ImageView = view.findViewById(R.id.buddha_image) as ImageView
        var profileImage: ImageView = view.findViewById(R.id.profile_image) as ImageView

        var nameText: TextView = view.findViewById(R.id.name) as TextView
        var birthdayText: TextView = view.findViewById(R.id.birthday) as TextView
        var infoText: TextView = view.findViewById(R.id.info) as TextView
        var imageFx: ImageView = view.findViewById(R.id.image_fx) as ImageView
    }


}
