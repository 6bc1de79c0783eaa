/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting.charts.LineChart), which no registry serves: a
 * view that draws the lines of its LineData on a Canvas: dashed grid lines at the axis labels, the labels of
 * the x axis (below) and of the enabled y axes, each line in its curve mode with its fill, circles and values,
 * and a legend with the data sets' labels. It draws a still picture: dragging and scaling are not offered.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * On each draw it lays out the plot area from the label widths, text sizes and legend height, then
 * paints the grid and labels, each data set's path with its fill, circles and values, and finally
 * the legend. The axis ranges are set once in setData, not recomputed while drawing.
 */
public class LineChart extends View {

    private static final int GRID_COLOR = Color.rgb(220, 220, 220);

    /**
     * Nothing reads this description, so it is never drawn; the library draws its description text
     * in the lower right corner.
     */
    private final Description description = new Description();
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final ValueFormatter valueFormatter = new ValueFormatter() {
    };
    private LineData data;
    private boolean dragEnabled = true;
    private boolean scaleEnabled = true;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        scaleEnabled = enabled;
    }

    public Description getDescription() {
        return description;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    /** Draws the given data; the axes take their ranges from it. */
    public void setData(LineData data) {
        this.data = data;
        if (data != null) {
            xAxis.mAxisMinimum = data.getXMin();
            xAxis.mAxisMaximum = data.getXMax();
            fitYAxis(axisLeft, data);
            fitYAxis(axisRight, data);
        }
        invalidate();
    }

    /** The y range runs from 0 (or the lowest value below it) to the highest value, rounded to label steps. */
    private static void fitYAxis(YAxis axis, LineData data) {
        // The library does not pull the y range down to zero by default; it pads the data range by
        // a top and bottom space. Here both axes also fit the range of every data set.
        float min = Math.min(0f, data.getYMin());
        float max = data.getYMax();
        if (max <= min) max = min + 1f;
        float step = step(axis, max - min);
        axis.mAxisMinimum = (float) Math.floor(min / step) * step;
        axis.mAxisMaximum = (float) Math.ceil(max / step) * step;
    }

    /** A round label step (1, 2 or 5 times a power of ten) near range / label count, at least the granularity. */
    private static float step(AxisBase axis, float range) {
        float raw = range / axis.getLabelCount();
        float step;
        if (raw <= 0f) {
            step = 1f;
        } else {
            double magnitude = Math.pow(10, Math.floor(Math.log10(raw)));
            double residual = raw / magnitude;
            step = (float) ((residual > 5 ? 10 : residual > 2 ? 5 : residual > 1 ? 2 : 1) * magnitude);
        }
        if (axis.isGranularityEnabled() && step < axis.getGranularity()) step = axis.getGranularity();
        return step;
    }

    private static List<Float> labels(AxisBase axis) {
        List<Float> values = new ArrayList<>();
        float min = axis.mAxisMinimum;
        float max = axis.mAxisMaximum;
        float step = step(axis, max - min);
        for (float v = (float) Math.ceil(min / step) * step; v <= max + step / 1000f; v += step) {
            values.add(v);
            if (values.size() > 100) break;
        }
        return values;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float pad = Utils.convertDpToPixel(8f);
        paint.setPathEffect(null);
        paint.setTextAlign(Paint.Align.LEFT);
        if (data == null || data.getEntryCount() == 0) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.GRAY);
            paint.setTextSize(Utils.convertDpToPixel(12f));
            paint.setTextAlign(Paint.Align.CENTER);
            // Only a fixed grey text is drawn; the library draws its no-data text, which the app
            // can change.
            canvas.drawText("暂无数据", getWidth() / 2f, getHeight() / 2f, paint);
            return;
        }

        List<Float> xLabels = labels(xAxis);
        List<Float> leftLabels = labels(axisLeft);
        List<Float> rightLabels = labels(axisRight);

        float legendText = Utils.convertDpToPixel(10f);
        float legendHeight = legendText;
        for (ILineDataSet set : data.getDataSets()) {
            legendHeight = Math.max(legendHeight, Utils.convertDpToPixel(set.getFormSize()));
        }
        float left = getPaddingLeft() + pad + (axisLeft.isEnabled() ? labelWidth(axisLeft, leftLabels) + pad / 2 : 0);
        float right = getWidth() - getPaddingRight() - pad
                - (axisRight.isEnabled() ? labelWidth(axisRight, rightLabels) + pad / 2 : 0);
        float top = getPaddingTop() + pad;
        float bottom = getHeight() - getPaddingBottom() - pad - legendHeight - pad
                - (xAxis.isEnabled() ? xAxis.getTextSize() + pad / 2 : 0);
        if (right <= left || bottom <= top) return;

        // grid lines and labels
        paint.setStrokeWidth(1f);
        if (xAxis.isEnabled()) {
            paint.setTextSize(xAxis.getTextSize());
            for (float v : xLabels) {
                float x = mapX(v, left, right);
                gridLine(canvas, xAxis, x, top, x, bottom);
                // Labels go below the plot; the library's x axis is at the top by default.
                text(canvas, xAxis, xAxis.getValueFormatter().getFormattedValue(v), x,
                        bottom + pad / 2 + xAxis.getTextSize(), Paint.Align.CENTER);
            }
        }
        drawYAxis(canvas, axisLeft, leftLabels, left, right, top, bottom, left - pad / 2, Paint.Align.RIGHT);
        drawYAxis(canvas, axisRight, rightLabels, left, right, top, bottom, right + pad / 2, Paint.Align.LEFT);

        // Every set is mapped on this one axis; the library maps each set on the axis it depends
        // on.
        YAxis yAxis = axisLeft.isEnabled() || !axisRight.isEnabled() ? axisLeft : axisRight;
        for (ILineDataSet set : data.getDataSets()) {
            drawDataSet(canvas, set, yAxis, left, right, top, bottom);
        }

        // legend: a line form and the label of each data set, lower left
        float x = left;
        float baseline = getHeight() - getPaddingBottom() - pad - (legendHeight - legendText) / 2;
        // The form is always a short line; the library's default legend form is a square.
        for (ILineDataSet set : data.getDataSets()) {
            float form = Utils.convertDpToPixel(set.getFormSize());
            float centerY = baseline - legendText / 3;
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(set.getColor());
            paint.setStrokeWidth(Utils.convertDpToPixel(set.getFormLineWidth()));
            paint.setPathEffect(set.getFormLineDashEffect());
            path.reset();
            path.moveTo(x, centerY);
            path.lineTo(x + form, centerY);
            canvas.drawPath(path, paint);
            paint.setPathEffect(null);
            x += form + pad / 2;
            paint.setStyle(Paint.Style.FILL);
            paint.setTextSize(legendText);
            paint.setColor(xAxis.getTextColor());
            paint.setTextAlign(Paint.Align.LEFT);
            String label = set.getLabel() == null ? "" : set.getLabel();
            canvas.drawText(label, x, baseline, paint);
            x += paint.measureText(label) + pad * 2;
        }
    }

    private void drawYAxis(Canvas canvas, YAxis axis, List<Float> labels, float left, float right, float top,
                           float bottom, float labelX, Paint.Align align) {
        if (!axis.isEnabled()) return;
        paint.setTextSize(axis.getTextSize());
        for (float v : labels) {
            float y = mapY(axis, v, top, bottom);
            gridLine(canvas, axis, left, y, right, y);
            text(canvas, axis, axis.getValueFormatter().getFormattedValue(v), labelX,
                    y + axis.getTextSize() / 3, align);
        }
    }

    private void drawDataSet(Canvas canvas, ILineDataSet set, YAxis yAxis, float left, float right, float top,
                             float bottom) {
        int count = set.getEntryCount();
        if (count == 0) return;
        float[] xs = new float[count];
        float[] ys = new float[count];
        for (int i = 0; i < count; i++) {
            Entry e = set.getEntryForIndex(i);
            xs[i] = mapX(e.getX(), left, right);
            ys[i] = mapY(yAxis, e.getY(), top, bottom);
        }
        path.reset();
        path.moveTo(xs[0], ys[0]);
        for (int i = 1; i < count; i++) {
            switch (set.getMode()) {
                case STEPPED:
                    path.lineTo(xs[i], ys[i - 1]);
                    path.lineTo(xs[i], ys[i]);
                    break;
                case HORIZONTAL_BEZIER: {
                    float mid = (xs[i - 1] + xs[i]) / 2;
                    path.cubicTo(mid, ys[i - 1], mid, ys[i], xs[i], ys[i]);
                    break;
                }
                case CUBIC_BEZIER: {
                    float intensity = 0.2f;
                    int before = Math.max(0, i - 2);
                    int after = Math.min(count - 1, i + 1);
                    float c1x = xs[i - 1] + (xs[i] - xs[before]) * intensity;
                    float c1y = ys[i - 1] + (ys[i] - ys[before]) * intensity;
                    float c2x = xs[i] - (xs[after] - xs[i - 1]) * intensity;
                    float c2y = ys[i] - (ys[after] - ys[i - 1]) * intensity;
                    path.cubicTo(c1x, c1y, c2x, c2y, xs[i], ys[i]);
                    break;
                }
                default:
                    path.lineTo(xs[i], ys[i]);
            }
        }

        if (set.isDrawFilledEnabled()) {
            Path fill = new Path(path);
            fill.lineTo(xs[count - 1], bottom);
            fill.lineTo(xs[0], bottom);
            fill.close();
            Drawable drawable = set.getFillDrawable();
            if (drawable != null) {
                canvas.save();
                canvas.clipPath(fill);
                drawable.setBounds((int) left, (int) top, (int) right, (int) bottom);
                drawable.draw(canvas);
                canvas.restore();
            } else {
                paint.setStyle(Paint.Style.FILL);
                paint.setPathEffect(null);
                paint.setColor(set.getColor());
                paint.setAlpha(85);
                canvas.drawPath(fill, paint);
                paint.setAlpha(255);
            }
        }

        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(set.getColor());
        paint.setStrokeWidth(set.getLineWidth());
        paint.setPathEffect(set.getDashPathEffect());
        canvas.drawPath(path, paint);
        paint.setPathEffect(null);

        if (set.isDrawCirclesEnabled()) {
            paint.setStyle(Paint.Style.FILL);
            float radius = Utils.convertDpToPixel(4f);
            for (int i = 0; i < count; i++) {
                paint.setColor(set.getColor());
                canvas.drawCircle(xs[i], ys[i], radius, paint);
                paint.setColor(Color.WHITE);
                canvas.drawCircle(xs[i], ys[i], radius / 2, paint);
            }
        }
        if (set.isDrawValuesEnabled()) {
            paint.setTextSize(set.getValueTextSize());
            float lift = Utils.convertDpToPixel(5f);
            for (int i = 0; i < count; i++) {
                text(canvas, set.getValueTextColor(),
                        valueFormatter.getFormattedValue(set.getEntryForIndex(i).getY()), xs[i], ys[i] - lift,
                        Paint.Align.CENTER);
            }
        }
    }

    private float mapX(float value, float left, float right) {
        float min = xAxis.mAxisMinimum;
        float max = xAxis.mAxisMaximum;
        if (max <= min) return (left + right) / 2;
        return left + (value - min) / (max - min) * (right - left);
    }

    private static float mapY(YAxis axis, float value, float top, float bottom) {
        float min = axis.mAxisMinimum;
        float max = axis.mAxisMaximum;
        if (max <= min) return bottom;
        return bottom - (value - min) / (max - min) * (bottom - top);
    }

    private float labelWidth(AxisBase axis, List<Float> labels) {
        paint.setTextSize(axis.getTextSize());
        float width = 0;
        for (float v : labels) width = Math.max(width, paint.measureText(axis.getValueFormatter().getFormattedValue(v)));
        return width;
    }

    private void gridLine(Canvas canvas, AxisBase axis, float x1, float y1, float x2, float y2) {
        paint.setStyle(Paint.Style.STROKE);
        // The grid colour is fixed and no axis line is drawn; the library's grid is grey by
        // default and its axis lines are drawn.
        paint.setColor(GRID_COLOR);
        paint.setStrokeWidth(1f);
        paint.setPathEffect(axis.getGridDashPathEffect());
        path.reset();
        path.moveTo(x1, y1);
        path.lineTo(x2, y2);
        canvas.drawPath(path, paint);
        paint.setPathEffect(null);
    }

    private void text(Canvas canvas, AxisBase axis, String text, float x, float y, Paint.Align align) {
        text(canvas, axis.getTextColor(), text, x, y, align);
    }

    private void text(Canvas canvas, int color, String text, float x, float y, Paint.Align align) {
        paint.setStyle(Paint.Style.FILL);
        paint.setPathEffect(null);
        paint.setColor(color);
        paint.setTextAlign(align);
        canvas.drawText(text, x, y, paint);
    }
}
