/*
 * Feeds a RecyclerView with one text row per BirthdayItem. Each holder is inflated from
 * item_birthday, and on bind the item's name is written into the holder's birthday TextView. The
 * adapter keeps the caller's list rather than a copy, so the row count and clicks both read
 * whatever that list holds at that moment. A tap on a row hands the item at the holder's current
 * adapter position to the listener given at construction.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brarizo.songkranonline.R;

import app.model.BirthdayItem;

import java.util.ArrayList;

public final class BirthdayAdapter extends RecyclerView.Adapter<BirthdayAdapter.BirthdayViewHolder> {
    public final BirthdayItemListener listener;
    public final Context context;
    /**
     * Stored by reference. Changes made to this list reach the screen only after the owner calls
     * one of RecyclerView's notify methods, because nothing here observes the list.
     */
    public final ArrayList<BirthdayItem> feedItems;

    public interface BirthdayItemListener {
        void onItemClick(BirthdayItem item);
    }

    public final class BirthdayViewHolder extends RecyclerView.ViewHolder {

        public TextView title;

        public BirthdayViewHolder(View view) {
            super(view);
            this.title = view.findViewById(R.id.birthday);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    // The item is looked up at click time rather than cached at bind time, so a
                    // row that has moved since binding reports the item now at its position.
                    BirthdayAdapter.this.listener.onItemClick(BirthdayAdapter.this.feedItems.get(getAdapterPosition()));
                }
            });
        }
    }

    @Override
    public void onViewRecycled(BirthdayViewHolder holder) {
        // Text-only rows hold nothing to release.
    }

    @Override
    public void onBindViewHolder(BirthdayViewHolder customViewHolder, int i) {
        BirthdayItem birthdayItem = this.feedItems.get(i);
        customViewHolder.title.setText(birthdayItem.name);
    }

    @Override
    public BirthdayViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(this.context).inflate(R.layout.item_birthday, viewGroup, false);
        return new BirthdayViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return this.feedItems.size();
    }

    public BirthdayAdapter(Context context, ArrayList<BirthdayItem> feedItems, BirthdayItemListener listener) {
        super();
        this.feedItems = feedItems;
        this.listener = listener;
        this.context = context;
    }
}
