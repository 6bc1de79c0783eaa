package com.evlara.tiku.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.DashPathEffect;
import android.os.Bundle;
import android.util.TypedValue;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.evlara.tiku.R;
import com.evlara.tiku.common.Utils;
import com.evlara.tiku.repository.TiKuManager;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;

import d.j.c.a.e.d_2;
import d.j.c.a.k.i_2;

import g.f.b.e_2;
import g.f.b.f_2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

public final class StatisticsActivity extends BaseActivity {

  public static final Companion Companion = new Companion(null);

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_statistics);
    TextView toolTitle = (AppCompatTextView) findViewById(R.id.toolTitle);
    f_2.b(toolTitle, "toolTitle");
    toolTitle.setText("时间统计");

    String day = Utils.generateYYMMDD();
    f_2.b(day, "Utils.generateYYMMDD()");
    long cur = System.currentTimeMillis() / 1000;
    this.loadCheckInData(day, cur);
    final LineChart chart = (LineChart) this.findViewById(R.id.lineChart);
    chart.setDragEnabled(false);
    chart.setScaleEnabled(false);
    d.j.c.a.c.b_2 description = chart.getDescription();
    f_2.b(description, "description");
    description.a = false;
    ArrayList<Entry> entries = new ArrayList<>();
    Map<Integer, Long> map = TiKuManager.INSTANCE.calcDurationByLastDay(7);
    final ArrayList titles = new ArrayList();
    int[] beforeDays = Utils.getBeforeSevenDay();
    if (beforeDays == null) {
      f_2.f("$this$sort");
      throw null;
    }
    if (beforeDays.length > 1) {
      Arrays.sort(beforeDays);
    }
    f_2.b(beforeDays, "beforeDays");
    int index = 0;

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
    xAxis.y = new DashPathEffect(new float[]{10.0F, 10.0F}, 0.0F);
    xAxis.a(11.0F);
    TypedValue textBody = new TypedValue();
    getTheme().resolveAttribute(R.attr.textBody, textBody, true);
    xAxis.f = textBody.data;
    xAxis.q = 1.0F;
    xAxis.r = true;
    xAxis.G = entries.size();
    xAxis.g = new d_2() {
      @Override
      public String getFormattedValue(float value) {
        String result;
        int position;
        if (titles.size() > 0 && (position = (int) value) < titles.size()) {
          // day is stored as yyyyMMdd, shown as month-day
          int date = ((Number) titles.get(Math.max(position, 0))).intValue();
          String formatted = String.format("%d-%d",
              Arrays.copyOf(new Object[]{Integer.valueOf(date % 10000 / 100), Integer.valueOf(date % 100)}, 2));

          f_2.b(formatted, "java.lang.String.format(format, *args)");
          result = formatted;
        } else {
          result = super.getFormattedValue(value);

          f_2.b(result, "super.getFormattedValue(value)");
        }

        return result;
      }
    };
    d.j.c.a.c.b_2 rightAxis = chart.getAxisRight();
    f_2.b(rightAxis, "axisRight");
    rightAxis.a = false;

    YAxis leftAxis = chart.getAxisLeft();
    leftAxis.y = new DashPathEffect(new float[]{(float)10.0F, (float)10.0F}, (float)0.0F);

    leftAxis.a(14.0F);

    TypedValue outValue = new TypedValue();

    getTheme().resolveAttribute(R.attr.textBody, outValue, true);

    leftAxis.f = outValue.data;
    leftAxis.q = 1.0F;
    leftAxis.r = true;
    d.j.c.a.g.b.f_2[] dataSets = new d.j.c.a.g.b.f_2[1];

    LineDataSet dataSet = new LineDataSet(entries, "每天学习时间(单位:分钟)");

    dataSet.F = true;
    dataSet.m = false;
    dataSet.C = b.h.e.a_2.d(this, R.drawable.fade_grid);
    dataSet.G = LineDataSet.Mode.HORIZONTAL_BEZIER;
    dataSet.O = false;

    dataSet.M = new DashPathEffect(new float[] {10, 5}, 0);

    TypedValue tv3 = new TypedValue();
    getTheme().resolveAttribute(R.attr.textBodySub, tv3, true);

    int color1 = tv3.data;
    if (dataSet.a == null) {
      dataSet.a = new ArrayList<>();
    }
    dataSet.a.clear();
    dataSet.a.add(Integer.valueOf(color1));

    dataSet.E = i_2.d(1.0F);
    dataSet.k = 1.0F;
    dataSet.l = new DashPathEffect(new float[] {10, 5}, 0);
    dataSet.j = 15.0F;
    dataSet.p = i_2.d(14.0F);

    TypedValue tv2 = new TypedValue();
    getTheme().resolveAttribute(R.attr.textBody, tv2, true);

    int color2 = tv2.data;
    dataSet.d_4.clear();
    dataSet.d_4.add(Integer.valueOf(color2));

    dataSets[0] = dataSet;
    d.j.c.a.d.i_2 data = new d.j.c.a.d.i_2(dataSets);
    chart.setData(data);
  }

  private final void loadCheckInData(String day, long start) {

  }

  public static final class Companion {

    public Companion() {
    }

    public final void start(Context ctx) {
      if (ctx == null) {
        f_2.f("ctx");
        throw null;
      }
      Intent intent = new Intent(ctx, StatisticsActivity.class);
      ctx.startActivity(intent);
    }

    public Companion(e_2 marker) {
      this();
    }
  }
}
