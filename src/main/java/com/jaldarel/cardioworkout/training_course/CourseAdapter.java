/*
 * Builds the 30-day course grid as five RecyclerView rows, one per week, each with seven day
 * circles. bindDay maps row position p to days 7p+1 through 7p+7, with the last row cut to days 29
 * and 30. Each circle shows that day's score from the shared dayScores list as ring progress, and
 * a score of 100 gets a check background. bindDay also hides the unused circles and dividers of
 * the last row. DayViewHolder.onClick turns a tapped circle back into a zero-based day index and
 * passes it to the OnDaySelectedListener.
 */
package com.jaldarel.cardioworkout.training_course;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.natasa.progressviews.CircleProgressBar;
import com.jaldarel.cardioworkout.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CourseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Read by day number minus one, so it must hold at least 30 integer scores. The reference is
     * kept, not copied, so when the caller refills the list and notifies the adapter, the new
     * scores appear.
     */
    private ArrayList dayScores;

    private final int daysPerWeek = 7;

    /**
     * Row positions 0 to 4, one row per week. Every row uses one
     * layout.
     */
    private final int firstWeekRow = 0;
    private final int secondWeekRow = 1;
    private final int thirdWeekRow = 2;
    private final int fourthWeekRow = 3;
    private final int fifthWeekRow = 4;
    /**
     * Indexed by row position, with five entries for the five rows; weekBackgroundIds works the
     * same way.
     */
    private ArrayList weekTitleIds;
    private ArrayList weekBackgroundIds;

    /**
     * May stay null, and onClick checks it before calling.
     */
    private OnDaySelectedListener listener;

    public CourseAdapter(Context context, ArrayList dayScores){
        List weekTitles = Arrays.asList(2131952096, 2131952097,
                2131952098,2131952099,2131952100);
        weekTitleIds = new ArrayList(weekTitles);
        List weekBackground = Arrays.asList(2131230884, 2131230885,
                2131230886,2131230887,2131230888);
        weekBackgroundIds = new ArrayList(weekBackground);

        this.context = context;
        this.dayScores = dayScores;
    }

    @Override
    public DayViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(2131558580, parent, false);

        return new DayViewHolder(v);
    }

    public void setOnDaySelectedListener(OnDaySelectedListener listener){
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every position, including the first row through default, goes to bindDay; the cases
        // differ only in their label.
        switch (position){
            case thirdWeekRow:
                bindDay((DayViewHolder) holder, position);
                break;
            case fourthWeekRow:
                bindDay((DayViewHolder) holder, position);
                break;
            case fifthWeekRow:
                bindDay((DayViewHolder) holder, position);
                break;
            case secondWeekRow:
                bindDay((DayViewHolder) holder, position);
                break;
            default:
                bindDay((DayViewHolder) holder, position);
        }
    }

    @Override
    public int getItemCount() {
        // 7 - 2 gives five, one row for each week.
        return daysPerWeek - 2;
    }

    public void bindDay(DayViewHolder holder, int position){
        // bindDay never undoes its changes, such as the last row's hidden circles or the completed
        // backgrounds. Turning off recycling stops a reused holder from carrying them into another
        // week.
        holder.setIsRecyclable(false);
        ArrayList dayNames = new ArrayList();
        ArrayList dayViews = new ArrayList();
        dayViews.add(holder.dayCircle1);
        dayViews.add(holder.dayCircle2);
        dayViews.add(holder.dayCircle3);
        dayViews.add(holder.dayCircle4);
        dayViews.add(holder.dayCircle5);
        dayViews.add(holder.dayCircle6);
        dayViews.add(holder.dayCircle7);
        int progressColor;
        int completeDrawable;
        // Even rows (weeks 1, 3 and 5) use one progress color and check background, and odd rows
        // use the other, so neighbouring weeks alternate.
        if(position % 2 == 0){
            progressColor = Color.parseColor("#9f87fa");
            completeDrawable = 2131230891;
        } else {
            progressColor = Color.parseColor("#6ee7d4");
            completeDrawable = 2131230890;
        }
        // For position 2 this gives days 15 to 21. The last row is capped at 30, so it covers only
        // days 29 and 30.
        int dayBound = (position*daysPerWeek) + 1;
        int endOfWeek = (position*daysPerWeek) + daysPerWeek;
        if(position == fifthWeekRow) endOfWeek = 30;

        holder.container.setBackgroundResource((int)weekBackgroundIds.get(position));
        holder.weekTitle.setText((int)weekTitleIds.get(position));

        ArrayList dayScoresToAdd = new ArrayList();

        for (int i = dayBound; i <= endOfWeek; i++){
            dayNames.add(Integer.toString(i));
            // Day i's score is at index i-1, so day 15 reads dayScores.get(14).
            dayScoresToAdd.add(dayScores.get(i-1));
        }

        int completeCounter = 0;
        // Each circle gets its day number and its score as progress. A score of exactly 100
        // replaces the number with the check background and counts toward completeCounter.
        for (int i = 0 ; i < dayNames.size(); i++) {
            ((CircleProgressBar) dayViews.get(i)).setText((String) dayNames.get(i));
            ((CircleProgressBar) dayViews.get(i)).setProgressColor(progressColor);
            ((CircleProgressBar) dayViews.get(i)).setProgress((int) dayScoresToAdd.get(i));
            //leave only check icon at completed day circle
            if ((int) dayScoresToAdd.get(i) == 100) {
                ((CircleProgressBar) dayViews.get(i)).setBackgroundResource(completeDrawable);
                ((CircleProgressBar) dayViews.get(i)).setText("");
                completeCounter++;
            }
        }

        //check if all days are completed in a week
        if(completeCounter == daysPerWeek){
            // Only a week with all seven days at 100 gets the check icon, so the two-day last row
            // can never earn it.
            holder.checkIcon.setImageResource(2131230880);
        }

        if (position == fifthWeekRow){
            // On the last row, circles 3 to 7, all six dividers and the week check are hidden,
            // leaving days 29 and 30 visible.
            holder.dayCircle3.setVisibility(View.INVISIBLE);
            holder.dayCircle4.setVisibility(View.INVISIBLE);
            holder.dayCircle5.setVisibility(View.INVISIBLE);
            holder.dayCircle6.setVisibility(View.INVISIBLE);
            holder.dayCircle7.setVisibility(View.INVISIBLE);

            holder.dividerView1.setVisibility(View.INVISIBLE);
            holder.dividerView2.setVisibility(View.INVISIBLE);
            holder.dividerView3.setVisibility(View.INVISIBLE);
            holder.dividerView4.setVisibility(View.INVISIBLE);
            holder.dividerView5.setVisibility(View.INVISIBLE);
            holder.dividerView6.setVisibility(View.INVISIBLE);

            holder.checkIcon.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * One week row, holding the container, the title, seven day circles, six dividers and the week
     * check. It also handles taps on the circles.
     */
    public class DayViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {
        LinearLayout container;
        TextView weekTitle;

        CircleProgressBar dayCircle1;
        CircleProgressBar dayCircle2;
        CircleProgressBar dayCircle3;
        CircleProgressBar dayCircle4;
        CircleProgressBar dayCircle5;
        CircleProgressBar dayCircle6;
        CircleProgressBar dayCircle7;

        View dividerView1;
        View dividerView2;
        View dividerView3;
        View dividerView4;
        View dividerView5;
        View dividerView6;

        ImageView checkIcon;

        public DayViewHolder(View itemView) {
            super(itemView);

            container = itemView.findViewById(R.id.item_week_container);
            weekTitle = itemView.findViewById(R.id.item_week_title);
            dayCircle1 = itemView.findViewById(R.id.item_week_day1_image);
            dayCircle2 = itemView.findViewById(R.id.item_week_day2_image);
            dayCircle3 = itemView.findViewById(R.id.item_week_day3_image);
            dayCircle4 = itemView.findViewById(R.id.item_week_day4_image);
            dayCircle5 = itemView.findViewById(R.id.item_week_day5_image);
            dayCircle6 = itemView.findViewById(R.id.item_week_day6_image);
            dayCircle7 = itemView.findViewById(R.id.item_week_day7_image);

            dividerView1 = itemView.findViewById(R.id.item_week_divider_1);
            dividerView2 = itemView.findViewById(R.id.item_week_divider_2);
            dividerView3 = itemView.findViewById(R.id.item_week_divider_3);
            dividerView4 = itemView.findViewById(R.id.item_week_divider_4);
            dividerView5 = itemView.findViewById(R.id.item_week_divider_5);
            dividerView6 = itemView.findViewById(R.id.item_week_divider_6);

            checkIcon = itemView.findViewById(R.id.item_week_check);

            dayCircle1.setOnClickListener(this);
            dayCircle2.setOnClickListener(this);

            if(getAdapterPosition() != fifthWeekRow) {
                dayCircle3.setOnClickListener(this);
                dayCircle4.setOnClickListener(this);
                dayCircle5.setOnClickListener(this);
                dayCircle6.setOnClickListener(this);
                dayCircle7.setOnClickListener(this);
            }
        }



        @Override
        public void onClick(View v) {
            int viewId = v.getId();
            int weekBase = 0;
            // The row adds 7 for each week before it (0, 7, 14, 21 or 28), and the circle adds 0
            // to 6. For example, the third circle of the second row gives 7 + 2 = 9, which is day
            // 10.
            switch (getAdapterPosition()){
                case secondWeekRow:
                    weekBase += 7;
                    break;
                case thirdWeekRow:
                    weekBase += 14;
                    break;
                case fourthWeekRow:
                    weekBase += 21;
                    break;
                case fifthWeekRow:
                    weekBase += 28;
                    break;
            }
            switch (viewId){
                case R.id.item_week_day1_image:
                    break;
                case R.id.item_week_day2_image:
                    weekBase += 1;
                    break;
                case R.id.item_week_day3_image:
                    weekBase += 2;
                    break;
                case R.id.item_week_day4_image:
                    weekBase += 3;
                    break;
                case R.id.item_week_day5_image:
                    weekBase += 4;
                    break;
                case R.id.item_week_day6_image:
                    weekBase += 5;
                    break;
                case R.id.item_week_day7_image:
                    weekBase += 6;
                    break;
            }

            if (listener != null) {
                final int dayIndex = weekBase;
                // The index is zero-based, and TrainingCourseActivity adds one when it sets the
                // training day.
                listener.onDaySelected(dayIndex);
            }
        }
    }

    public interface OnDaySelectedListener {
        void onDaySelected(int index);
    }
}
