/*
 * Turns three parallel lists into list rows. names sets the row count, and each row shows that
 * name, the drawable resource at the same index of previews, and a duration from times followed by
 * a double-quote sign. The lists are stored as passed in and are untyped, so element types are
 * checked only by the casts when a row binds.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jaldarel.cardioworkout.R;

import java.util.ArrayList;

/**
 * One row per exercise name, with its preview image and its time in seconds.
 */
public class ExerciseListAdapter extends RecyclerView.Adapter<ExerciseListAdapter.RowHolder> {

    private Context context;
    private ArrayList names;
    private ArrayList previews;
    private ArrayList times;

    /**
     * Looks up the three child views once per inflated row, so rebinding a recycled row needs no
     * further findViewById calls.
     */
    public class RowHolder extends RecyclerView.ViewHolder {
        ImageView preview;
        TextView name;
        TextView time;

        public RowHolder(View itemView) {
            super(itemView);
            preview = itemView.findViewById(R.id.exercise_list_preview);
            name = itemView.findViewById(R.id.exercise_list_name);
            time = itemView.findViewById(R.id.exercise_list_time);
        }
    }

    public ExerciseListAdapter(Context context, ArrayList names, ArrayList previews, ArrayList times) {
        this.context = context;
        this.names = names;
        this.previews = previews;
        this.times = times;
    }

    @Override
    public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false gives the row the parent's layout params and
        // leaves the attaching to RecyclerView.
        return new RowHolder(LayoutInflater.from(context).inflate(R.layout.item_exercise_list, parent, false));
    }

    /**
     * previews and times must each hold at least as many entries as names, or an index goes out of
     * range. With five times and three names, row 0 reads times index 2 and row 2 reads index 4.
     */
    @Override
    public void onBindViewHolder(RowHolder holder, int position) {
        holder.name.setText((String) names.get(position));
        holder.preview.setImageResource((Integer) previews.get(position));
        // times may cover the whole workout while names start at the current exercise, so the
        // two are aligned at their ends.
        holder.time.setText(times.get(position + times.size() - names.size()) + "\"");
    }

    @Override
    public int getItemCount() {
        return names.size();
    }
}
