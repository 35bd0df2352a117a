// Stand-in for the hellocharts LineChartView: draws the lines of its data in the current viewport.
package lecho.lib.hellocharts.view;

import lecho.lib.hellocharts.formatter.SimpleLineChartValueFormatter;
import lecho.lib.hellocharts.gesture.ZoomType;
import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.Viewport;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class LineChartView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private Viewport maximum = new Viewport();
    private Viewport current;
    private LineChartData data;
    private float left, top, right, bottom;

    public LineChartView(Context context) {
        this(context, null);
    }

    public LineChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        maximum.top = 100;
        maximum.right = 100;
        current = new Viewport(maximum);
        text.setTextSize(12 * density);
        text.setColor(Color.DKGRAY);
        text.setTextAlign(Paint.Align.CENTER);
    }

    public Viewport getMaximumViewport() {
        return new Viewport(maximum);
    }

    public void setMaximumViewport(Viewport viewport) {
        maximum = new Viewport(viewport);
    }

    public void setCurrentViewport(Viewport viewport) {
        // Stored as given; hellocharts clamps the current viewport into the maximum one.
        current = new Viewport(viewport);
        invalidate();
    }

    public void setViewportCalculationEnabled(boolean enabled) {
        // The stand-in never fits the viewport to the data: it always draws the one it is given.
    }

    public void setZoomType(ZoomType zoomType) {
        // The stand-in neither zooms nor scrolls.
    }

    public void setValueSelectionEnabled(boolean enabled) {
        // The stand-in draws no selection.
    }

    public LineChartData getLineChartData() {
        return data;
    }

    public void setLineChartData(LineChartData data) {
        this.data = data;
        invalidate();
    }

    private float px(float x) {
        return left + (x - current.left) / (current.right - current.left) * (right - left);
    }

    private float py(float y) {
        return bottom - (y - current.bottom) / (current.top - current.bottom) * (bottom - top);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (data == null || current.right == current.left || current.top == current.bottom) {
            return;
        }
        float ts = text.getTextSize();
        // Margins are fixed multiples of the text size, not measured from axis labels as
        // hellocharts does.
        left = 3 * ts;
        top = 2 * ts;
        right = getWidth() - ts;
        bottom = getHeight() - 3 * ts;
        Axis axisX = data.axisX;
        if (axisX != null) {
            paint.setColor(Color.LTGRAY);
            paint.setStrokeWidth(density);
            for (AxisValue v : axisX.values) {
                float x = px(v.value);
                if (axisX.hasLines) {
                    canvas.drawLine(x, top, x, bottom, paint);
                }
                if (v.label != null) {
                    canvas.drawText(v.label, x, bottom + 1.5f * ts, text);
                }
            }
            if (axisX.name != null) {
                canvas.drawText(axisX.name, (left + right) / 2, bottom + 2.8f * ts, text);
            }
        }
        // Only the Y axis name is drawn, at the top; its values and lines are skipped, unlike
        // hellocharts.
        if (data.axisY != null && data.axisY.name != null) {
            canvas.drawText(data.axisY.name, (left + right) / 2, ts, text);
        }
        for (Line line : data.lines) {
            if (line.points.isEmpty()) {
                continue;
            }
            Path path = new Path();
            float lastX = 0, lastY = 0;
            for (PointValue p : line.points) {
                float x = px(p.x), y = py(p.y);
                if (path.isEmpty()) {
                    path.moveTo(x, y);
                } else if (line.cubic) {
                    // Both control points sit at the horizontal midpoint, rather than being placed
                    // from neighbouring points as in hellocharts' smoothed curve.
                    float mid = (lastX + x) / 2;
                    path.cubicTo(mid, lastY, mid, y, x, y);
                } else {
                    path.lineTo(x, y);
                }
                lastX = x;
                lastY = y;
            }
            paint.setColor(line.colour);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(line.strokeWidth * density);
            canvas.drawPath(path, paint);
            paint.setStyle(Paint.Style.FILL);
            if (line.filled) {
                path.lineTo(lastX, bottom);
                path.lineTo(px(line.points.get(0).x), bottom);
                path.close();
                paint.setAlpha(line.areaTransparency);
                canvas.drawPath(path, paint);
                paint.setColor(line.colour);
            }
            SimpleLineChartValueFormatter format = line.formatter != null ? line.formatter : new SimpleLineChartValueFormatter();
            float radius = line.pointRadius * density;
            for (PointValue p : line.points) {
                canvas.drawCircle(px(p.x), py(p.y), radius, paint);
                if (line.hasLabels) {
                    canvas.drawText(format.format(p.y), px(p.x), py(p.y) - radius - ts / 2, text);
                }
            }
        }
    }
}
