// Stand-in for hookedonplay's DecoView: arcs per series, values animated by events.
package com.hookedonplay.decoviewlib;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import com.hookedonplay.decoviewlib.charts.SeriesItem;
import com.hookedonplay.decoviewlib.events.DecoEvent;
import java.util.ArrayList;
import java.util.List;

public class DecoView extends View {
    private final List<SeriesItem> series = new ArrayList<>();
    private final List<Float> values = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public DecoView(Context context) {
        this(context, null);
    }

    public DecoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
    }

    public int addSeries(SeriesItem item) {
        series.add(item);
        values.add(item.initial);
        invalidate();
        return series.size() - 1;
    }

    public void addEvent(DecoEvent event) {
        int index = event.seriesIndex;
        ValueAnimator animator = ValueAnimator.ofFloat(values.get(index), event.value);
        animator.setDuration(event.durationMs);
        animator.setStartDelay(event.delayMs);
        animator.addUpdateListener(a -> {
            values.set(index, (Float) a.getAnimatedValue());
            invalidate();
        });
        animator.start();
    }

    public float getSeriesValue(int index) {
        return values.get(index);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 0; i < series.size(); i++) {
            SeriesItem s = series.get(i);
            float sweep = 360f * (values.get(i) - s.min) / (s.max - s.min);
            rect.set(0, 0, getWidth(), getHeight());
            rect.inset(s.lineWidth, s.lineWidth);
            paint.setColor(s.colour);
            paint.setStrokeWidth(s.lineWidth);
            paint.setStrokeCap(s.roundCap ? Paint.Cap.ROUND : Paint.Cap.BUTT);
            canvas.drawArc(rect, -90, s.anticlockwise ? -sweep : sweep, false, paint);
        }
    }
}
