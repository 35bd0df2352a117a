/*
 * Shows a list of exercises in which the user can select rows and set a per-row count. Selection
 * flags and counts sit in two lists indexed by adapter position and sized to the names list. A tap
 * on a row flips its flag, hides or shows its counter and reports the row and its count to the
 * listener. The plus and minus buttons change the count by 10 and report that change. Every click
 * is ignored until a listener is set.
 */
package com.jaldarel.cardioworkout.exercises_type;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.jaldarel.cardioworkout.R;

import java.util.ArrayList;

public class ExercisesAdapter extends RecyclerView.Adapter {

    private Context context;

    private ArrayList names;
    private ArrayList descriptions;
    private ArrayList images;

    /**
     * One count per row, filled by the constructor with a start value of 20, so a newly selected
     * row reports 20.
     */
    private ArrayList counts = new ArrayList();

    /**
     * Selection flag per row, all false at first; only selected rows show their counter.
     */
    private ArrayList selected;

    /**
     * onValueChanged receives the step, +10 or -10, not the new count; onItemToggled receives the
     * row's count at the moment of the tap.
     */
    public interface ItemListener {
        void onValueChanged(int position, int diff);
        void onItemToggled(int position, int count);
    }

    private ItemListener listener;

    public class ExerciseViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        ImageView image;
        TextView titleText;
        TextView subtitleText;
        ConstraintLayout counterLayout;
        ImageView minusButton;
        ImageView plusButton;
        TextView countText;

        public ExerciseViewHolder(View itemView) {
            super(itemView);

            image = itemView.findViewById(R.id.image);
            titleText = itemView.findViewById(R.id.tv_name);
            subtitleText = itemView.findViewById(R.id.tv_description);
            counterLayout = itemView.findViewById(R.id.counter_container);
            minusButton = itemView.findViewById(R.id.minus_button);
            minusButton.setOnClickListener(this);
            plusButton = itemView.findViewById(R.id.plus_button);
            plusButton.setOnClickListener(this);
            countText = itemView.findViewById(R.id.count_text);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The two buttons and the whole row share this one click handler, so the clicked
            // view's id decides which action runs.
            if (v.getId() == plusButton.getId()){
                if (listener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                    int count = (int) counts.get(getAdapterPosition());
                    counts.set(getAdapterPosition(), count + 10);
                    listener.onValueChanged(getAdapterPosition(), 10);
                    // Only this row's text is updated here; other rows are not rebound for a count
                    // change.
                    countText.setText(context.getString(R.string.pattern_times, count + 10));
                }
            } else if (v.getId() == minusButton.getId()){
                if (listener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                    int count = (int) counts.get(getAdapterPosition());
                    // The strict test means the count never drops below 10: from 20 one tap gives
                    // 10, and further taps change nothing and send no event.
                    if (count > 10) {
                        counts.set(getAdapterPosition(), count - 10);
                        listener.onValueChanged(getAdapterPosition(), -10);
                        countText.setText(context.getString(R.string.pattern_times, count - 10));
                    }
                }
            } else {
                if (listener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                    // The listener is told before the flag flips, with the same count whether the
                    // row is being selected or cleared.
                    listener.onItemToggled(getAdapterPosition(), (int) counts.get(getAdapterPosition()));

                    if (!(boolean) selected.get(getAdapterPosition())) {
                        selected.set(getAdapterPosition(), true);
                    } else {
                        selected.set(getAdapterPosition(), false);
                    }

                    // Rebinds every row so the counter is shown or hidden to match the new flag.
                    notifyDataSetChanged();
                }
            }
        }
    }

    public void bindItem(ExerciseViewHolder holder, int position) {
        // Marks the holder as not recyclable, so RecyclerView does not reuse it for another
        // position.
        holder.setIsRecyclable(false);

        holder.titleText.setText((CharSequence) names.get(position));

        holder.subtitleText.setText((CharSequence) descriptions.get(position));

        // Each image entry is a drawable resource id, loaded through Glide with the application
        // context.
        com.bumptech.glide.Glide.with(context.getApplicationContext()).load((Integer) images.get(position)).into(holder.image);

        if ((boolean) selected.get(position)){
            holder.counterLayout.setVisibility(View.VISIBLE);
            holder.countText.setText(context.getString(R.string.pattern_times, (int) counts.get(position)));
        } else {
            // INVISIBLE rather than GONE keeps the counter's space, so row height does not change
            // on selection.
            holder.counterLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The lists are kept as given, not copied; getItemCount uses names, so descriptions and
     * imageIds need at least as many entries.
     */
    public ExercisesAdapter(Context context, ArrayList names, ArrayList subtitles, ArrayList imageIds) {
        this.context = context;

        this.names = names;
        this.descriptions = subtitles;
        this.images = imageIds;

        selected = new ArrayList();
        for (int i = 0; i < names.size(); i++) {
            selected.add(false);
            counts.add(20);
        }
    }

    @Override
    public ExerciseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_exercise, parent, false);
        ExerciseViewHolder vh = new ExerciseViewHolder(v);
        return vh;
    }

    public void setListener(ItemListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return names.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ExerciseViewHolder) holder, position);
    }
}
