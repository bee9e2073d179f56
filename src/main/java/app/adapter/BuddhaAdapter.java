/*
 * Each BuddhaItem row is inflated from item_buddha. On bind, the item's imageResId is loaded into
 * the row's ImageView with every disk cache enabled, and its day text is set. On recycle, that
 * image request is cleared. Holders look up their item by adapter position when tapped and pass it
 * to the listener supplied at construction. The list is held by reference, so getItemCount and
 * clicks follow whatever the caller's list currently holds.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brarizo.songkranonline.R;

import app.model.BuddhaItem;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;

/**
 * Adapter for BuddhaItem rows, showing an image and a day label. Image loading goes through
 * Glide, tied to the adapter's context.
 */
public final class BuddhaAdapter extends RecyclerView.Adapter<BuddhaAdapter.BuddhaViewHolder> {

    public final BuddhaAdapter.BuddhaItemListener listener;
    public final Context context;
    public final ArrayList<BuddhaItem> feedItems;

    public interface BuddhaItemListener {
        void onItemClick(BuddhaItem item);
    }


    public final class BuddhaViewHolder extends RecyclerView.ViewHolder {


        public final ImageView getImage() {
            return this.image;
        }

        public ImageView image;

        public TextView dayLabel;

        public BuddhaViewHolder(View view) {
            super(view);
            this.image = view.findViewById(R.id.buddha_image);
            this.dayLabel = view.findViewById(R.id.day);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    // The item is fetched when the click happens, so a row that moved after
                    // binding still reports the item now at its position.
                    BuddhaAdapter.this.listener.onItemClick(BuddhaAdapter.this.feedItems.get(getAdapterPosition()));
                }
            });
        }
    }

    /**
     * Pairs with the load in onBindViewHolder. Clearing here cancels a load still in flight and
     * lets Glide release the bitmap before the holder is reused for another item.
     */
    @Override
    public void onViewRecycled(BuddhaViewHolder holder) {
        // Release the image request bound to this row.
        Glide.with(this.context).clear(holder.getImage());
    }

    @Override
    public void onBindViewHolder(BuddhaViewHolder customViewHolder, int i) {
        BuddhaItem buddha = this.feedItems.get(i);
        // DiskCacheStrategy.ALL caches both the source data and the transformed result. Loading
        // into a target that already has a request replaces that request, so rebinding a reused
        // row does not leave the previous item's image in place.
        Glide.with(this.context).load(buddha.getImageResId()).diskCacheStrategy(DiskCacheStrategy.ALL).into(customViewHolder.getImage());
        customViewHolder.dayLabel.setText(buddha.day);
    }

    @Override
    public BuddhaViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(this.context).inflate(R.layout.item_buddha, viewGroup, false);
        return new BuddhaViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return this.feedItems.size();
    }

    public BuddhaAdapter(Context context, ArrayList<BuddhaItem> feedItems, BuddhaItemListener listener) {
        super();
        this.feedItems = feedItems;
        this.listener = listener;
        this.context = context;
    }
}
