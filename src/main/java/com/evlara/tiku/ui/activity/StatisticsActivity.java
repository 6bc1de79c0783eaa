/*
 * Draws a line chart of study time over the last seven days. onCreate takes per-day durations from
 * TiKuManager.calcDurationByLastDay(7) and sorts the day values from CommonUtils.getBeforeSevenDay
 * in ascending order. Each day becomes a chart entry at x = 0, 1, 2 and so on, while a parallel
 * titles list keeps the day values so the x-axis formatter can label each point. Axis and line
 * colours come from theme attributes resolved at runtime.
 */
package com.evlara.tiku.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.DashPathEffect;
import android.os.Bundle;
import android.util.TypedValue;
import android.widget.TextView;

import com.evlara.tiku.R;
import com.evlara.tiku.common.CommonUtils;
import com.evlara.tiku.repository.TiKuManager;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import androidx.core.content.ContextCompat;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

public final class StatisticsActivity extends BaseActivity {

  public static final Companion Companion = new Companion(null);

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_statistics);
    TextView toolTitle = findViewById(R.id.toolTitle);
    Intrinsics.checkNotNullExpressionValue(toolTitle, "toolTitle");
    toolTitle.setText("时间统计");

    String day = CommonUtils.INSTANCE.generateYYMMDD();
    Intrinsics.checkNotNullExpressionValue(day, "Utils.generateYYMMDD()");
    long cur = System.currentTimeMillis() / 1000;
    this.loadCheckInData(day, cur);
    final LineChart chart = (LineChart) this.findViewById(R.id.lineChart);
    chart.setDragEnabled(false);
    chart.setScaleEnabled(false);
    chart.getDescription().setEnabled(false);
    ArrayList<Entry> entries = new ArrayList<>();
    // Durations keyed by day value. A day that has no entry in this map is plotted as 0.
    Map<Integer, Long> map = TiKuManager.INSTANCE.calcDurationByLastDay(7);
    final ArrayList<Integer> titles = new ArrayList<>();
    int[] beforeDays = CommonUtils.INSTANCE.getBeforeSevenDay();
    // A null array stops onCreate here with an exception from Intrinsics.
    if (beforeDays == null) {
      Intrinsics.checkNotNullParameter(beforeDays, "$this$sort");
      throw null;
    }
    // Numeric ascending sort. With yyyyMMdd values, the oldest day comes first and lands at x = 0.
    if (beforeDays.length > 1) {
      Arrays.sort(beforeDays);
    }
    Intrinsics.checkNotNullExpressionValue(beforeDays, "beforeDays");
    int index = 0;

    // entries and titles are filled in step, so titles.get(x) is the day for the point at x. Each
    // duration is divided by 60000 to give minutes: 90000 becomes 1.5.
    for (int i : beforeDays) {
      titles.add(Integer.valueOf(i));
      int nextIndex = index + 1;
      Long time = map.get(Integer.valueOf(i));
      long duration = time != null ? time.longValue() : 0L;
      // milliseconds to minutes
      entries.add(new Entry(index, (float) duration / 1000 / 60));
      index = nextIndex;
    }

    XAxis xAxis = chart.getXAxis();
    xAxis.enableGridDashedLine(10.0F, 10.0F, 0.0F);
    xAxis.setTextSize(11.0F);
    TypedValue textBody = new TypedValue();
    getTheme().resolveAttribute(R.attr.textBody, textBody, true);
    xAxis.setTextColor(textBody.data);
    // A granularity of 1 keeps labels on whole x values, which the formatter's int cast uses to
    // map each label to one day.
    xAxis.setGranularity(1.0F);
    // With seven entries the axis ends at 7, one past the last point at 6. The formatter gives the
    // default label to any position at or beyond titles.size().
    xAxis.mAxisMaximum = entries.size();
    xAxis.setValueFormatter(new ValueFormatter() {
      @Override
      public String getFormattedValue(float value) {
        String result;
        int position;
        // Truncates the axis value to an index, clamps negatives to 0, and sends out-of-range
        // values to the default formatting. A day value ending in 1105 gives date % 10000 / 100 =
        // 11 and date % 100 = 5, so the label is "11-5", with neither part zero-padded.
        if (titles.size() > 0 && (position = (int) value) < titles.size()) {
          // day is stored as yyyyMMdd, shown as month-day
          int date = titles.get(Math.max(position, 0));
          String formatted = String.format("%d-%d",
              Arrays.copyOf(new Object[]{Integer.valueOf(date % 10000 / 100), Integer.valueOf(date % 100)}, 2));

          Intrinsics.checkNotNullExpressionValue(formatted, "java.lang.String.format(format, *args)");
          result = formatted;
        } else {
          result = super.getFormattedValue(value);

          Intrinsics.checkNotNullExpressionValue(result, "super.getFormattedValue(value)");
        }

        return result;
      }
    });
    // Only the left axis is drawn, and it steps in whole minutes.
    chart.getAxisRight().setEnabled(false);

    YAxis leftAxis = chart.getAxisLeft();
    leftAxis.enableGridDashedLine(10.0F, 10.0F, 0.0F);

    leftAxis.setTextSize(14.0F);

    TypedValue outValue = new TypedValue();

    getTheme().resolveAttribute(R.attr.textBody, outValue, true);

    leftAxis.setTextColor(outValue.data);
    leftAxis.setGranularity(1.0F);
    ILineDataSet[] dataSets = new ILineDataSet[1];

    LineDataSet dataSet = new LineDataSet(entries, "每天学习时间(单位:分钟)");

    dataSet.setDrawFilled(true);
    dataSet.setDrawValues(false);
    dataSet.setFillDrawable(ContextCompat.getDrawable(this, R.drawable.fade_grid));
    // HORIZONTAL_BEZIER smooths the curve between days. Point circles and value labels are turned
    // off, so only the dashed line and its gradient fill appear.
    dataSet.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
    dataSet.setDrawCircles(false);

    dataSet.enableDashedLine(10f, 5f, 0f);

    TypedValue lineColor = new TypedValue();
    getTheme().resolveAttribute(R.attr.textBodySub, lineColor, true);

    dataSet.setColor(lineColor.data);

    dataSet.setLineWidth(1.0F);
    dataSet.setFormLineWidth(1.0F);
    // The legend form uses the same 10-on, 5-off dash pattern as the line itself.
    dataSet.setFormLineDashEffect(new DashPathEffect(new float[] {10, 5}, 0));
    dataSet.setFormSize(15.0F);
    dataSet.setValueTextSize(14.0F);

    TypedValue valueTextColor = new TypedValue();
    getTheme().resolveAttribute(R.attr.textBody, valueTextColor, true);

    dataSet.setValueTextColor(valueTextColor.data);

    // The chart holds a single data set, wrapped in LineData and assigned after all axis and line
    // styling is set.
    dataSets[0] = dataSet;
    LineData data = new LineData(dataSets);
    chart.setData(data);
  }

  private final void loadCheckInData(String day, long start) {

  }

  public static final class Companion {

    public Companion() {
    }

    public final void start(Context ctx) {
      if (ctx == null) {
        Intrinsics.checkNotNullParameter(ctx, "ctx");
        throw null;
      }
      Intent intent = new Intent(ctx, StatisticsActivity.class);
      ctx.startActivity(intent);
    }

    public Companion(DefaultConstructorMarker marker) {
      this();
    }
  }
}
