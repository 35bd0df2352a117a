// Stand-in for sundeepk's CompactCalendarView: a one-month grid with event dots, swipe and tap.
package com.github.sundeepk.compactcalendarview;

import com.github.sundeepk.compactcalendarview.domain.Event;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CompactCalendarView extends View {
    public interface CompactCalendarViewListener {
        void onDayClick(Date dateClicked);

        void onMonthScroll(Date firstDayOfNewMonth);
    }

    private final Calendar month = Calendar.getInstance();
    private final List<Event> events = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int touchSlop;
    private int firstDayOfWeek = month.getFirstDayOfWeek();
    private boolean showHeader = true;
    private boolean threeLetters;
    private CompactCalendarViewListener listener;
    private float downX, downY;

    public CompactCalendarView(Context context) {
        this(context, null);
    }

    public CompactCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        month.set(Calendar.DAY_OF_MONTH, 1);
        month.set(Calendar.HOUR_OF_DAY, 0);
        month.set(Calendar.MINUTE, 0);
        month.set(Calendar.SECOND, 0);
        month.set(Calendar.MILLISECOND, 0);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(14 * getResources().getDisplayMetrics().density);
    }

    public void setFirstDayOfWeek(int calendarDay) {
        firstDayOfWeek = calendarDay;
        invalidate();
    }

    public void e(boolean showWeekdayHeader) {
        showHeader = showWeekdayHeader;
        invalidate();
    }

    public void setUseThreeLetterAbbreviation(boolean use) {
        threeLetters = use;
        invalidate();
    }

    public void setListener(CompactCalendarViewListener listener) {
        this.listener = listener;
    }

    public Date getFirstDayOfCurrentMonth() {
        return month.getTime();
    }

    public void addEvent(Event event, boolean redraw) {
        events.add(event);
        if (redraw) {
            invalidate();
        }
    }

    // Grid column of the 1st of the shown month.
    private int offset() {
        return (month.get(Calendar.DAY_OF_WEEK) - firstDayOfWeek + 7) % 7;
    }

    private int headerRows() {
        return showHeader ? 1 : 0;
    }

    private float cellWidth() {
        return getWidth() / 7f;
    }

    private float cellHeight() {
        return getHeight() / (6f + headerRows());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = cellWidth(), h = cellHeight(), ts = paint.getTextSize();
        paint.setColor(Color.DKGRAY);
        if (showHeader) {
            String[] names = DateFormatSymbols.getInstance().getShortWeekdays();
            for (int col = 0; col < 7; col++) {
                String name = names[(firstDayOfWeek - 1 + col) % 7 + 1];
                name = threeLetters ? name : name.substring(0, 1);
                canvas.drawText(name, (col + 0.5f) * w, h / 2 + ts / 3, paint);
            }
        }
        int days = month.getActualMaximum(Calendar.DAY_OF_MONTH);
        for (int day = 1; day <= days; day++) {
            int cell = offset() + day - 1;
            float x = (cell % 7 + 0.5f) * w, y = (cell / 7 + headerRows() + 0.5f) * h;
            canvas.drawText(String.valueOf(day), x, y + ts / 3, paint);
        }
        Calendar c = Calendar.getInstance();
        for (Event event : events) {
            c.setTimeInMillis(event.timeInMillis);
            if (c.get(Calendar.YEAR) == month.get(Calendar.YEAR)
                    && c.get(Calendar.MONTH) == month.get(Calendar.MONTH)) {
                int cell = offset() + c.get(Calendar.DAY_OF_MONTH) - 1;
                paint.setColor(event.colour);
                canvas.drawCircle((cell % 7 + 0.5f) * w, (cell / 7 + headerRows() + 0.5f) * h + ts * 0.8f,
                        ts / 6, paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
            return true;
        }
        if (event.getAction() != MotionEvent.ACTION_UP) {
            return super.onTouchEvent(event);
        }
        float dx = event.getX() - downX;
        // On release, a drag wider than a quarter of the view flips the month at once. Moves in
        // between are ignored, so there is no sliding animation like the library's scroll.
        if (Math.abs(dx) > getWidth() / 4f) {
            month.add(Calendar.MONTH, dx < 0 ? 1 : -1);
            invalidate();
            if (listener != null) {
                listener.onMonthScroll(month.getTime());
            }
        } else if (Math.abs(dx) <= touchSlop && Math.abs(event.getY() - downY) <= touchSlop) {
            int row = (int) (event.getY() / cellHeight()) - headerRows();
            int day = row * 7 + (int) (event.getX() / cellWidth()) - offset() + 1;
            if (row >= 0 && day >= 1 && day <= month.getActualMaximum(Calendar.DAY_OF_MONTH)
                    && listener != null) {
                Calendar clicked = (Calendar) month.clone();
                clicked.set(Calendar.DAY_OF_MONTH, day);
                listener.onDayClick(clicked.getTime());
            }
        }
        return true;
    }
}
