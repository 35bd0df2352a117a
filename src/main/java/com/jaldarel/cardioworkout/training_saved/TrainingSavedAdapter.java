/*
 * Binds each CustomWorkout's name and preview image to a card in a RecyclerView. A tap on a card
 * reports its position to ItemListener. A tap on the removal icon animates the row out, tells the
 * listener, and then drops the entry from the list. The list is held by reference, not copied, so
 * the caller's list shrinks along with it.
 */
package com.jaldarel.cardioworkout.training_saved;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jaldarel.cardioworkout.R;

import app.training.model.CustomWorkout;

import java.util.ArrayList;

public class TrainingSavedAdapter extends RecyclerView.Adapter {


    public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        TextView titleView;
        ImageView iconView;
        ImageView deleteButton;
        public ItemViewHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.itemText);
            iconView = view.findViewById(R.id.imageViewCard);
            deleteButton = view.findViewById(R.id.removalIcon);
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the holder's current adapter position, which may differ from the
                    // position it was bound at after earlier removals.
                    removeItem(getAdapterPosition());
                }
            });
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // NO_POSITION appears while the row is being removed or is not yet laid out; such taps
            // are ignored.
            if (listener != null && getAdapterPosition() != RecyclerView.NO_POSITION)
            {
                listener.onItemClick(getAdapterPosition());
            }
        }
    }

    private ArrayList items;
    private ItemListener listener;

    public TrainingSavedAdapter(ArrayList items) {
        this.items = items;
    }

    /**
     * Each entry must be a CustomWorkout. getPreview must return a drawable resource id, because
     * setImageResource takes one.
     */
    public void bindItem(ItemViewHolder items, int position) {
        items.titleView.setText(((CustomWorkout)(this.items.get(position))).getName());
        items.iconView.setImageResource(((CustomWorkout) (this.items.get(position))).getPreview());
    }
    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.training_saved_card, viewGroup, false);
        TrainingSavedAdapter.ItemViewHolder viewHolder = new TrainingSavedAdapter.ItemViewHolder(view);
        return viewHolder;
    }

    /**
     * The listener runs before items.remove, so it can still read the entry at that position. For
     * example, deleting position 2 of 5 lets the listener read entry 2, and then the list holds 4.
     */
    public void removeItem(int position) {
        // A second tap during the removal animation reports no position
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        notifyItemRemoved(position);
        if (listener != null && position != RecyclerView.NO_POSITION) {
            listener.onItemRemoved(position);
        }
        items.remove(position);

    }
    /**
     * Implemented by the hosting activity; both methods receive the adapter position of the row.
     */
    public interface ItemListener {
        void onItemClick(int position);
        void onItemRemoved(int position);
    }

    public void setListener(ItemListener newListener)
    {
        listener = newListener;
    }
    /**
     * Reads the shared list directly, so a removal shows up in the count at once.
     */
    @Override
    public int getItemCount() {
        return items.size();
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder ItemsViewholder, int i) {
        bindItem((TrainingSavedAdapter.ItemViewHolder)ItemsViewholder, i);
    }
}
