package com.evlara.tiku.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import b.l.a.n;

import com.evlara.tiku.R;
import com.evlara.tiku.repository.HttpRepository;
import com.evlara.tiku.ui.fragment.FocusPageFragment;
import com.google.android.material.tabs.TabLayout;

import g.f.b.e_2;
import g.f.b.f_2;

import java.util.ArrayList;
import java.util.Iterator;

public final class FocusActivity extends BaseActivity {

  public static final Companion Companion = new Companion(null);
  public ArrayList<String> titles = g.d.b_2.a(new String[]{"我的关注", "关注我的"});

  public SparseArray<Fragment> focusFragments = new SparseArray<>();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.setContentView(R.layout.activity_focus);

    for (String title : this.titles) {
      TabLayout tabLayout = (TabLayout) this.findViewById(R.id.tabLayout);

      TabLayout.g_2 tab = ((TabLayout) findViewById(R.id.tabLayout)).h();

      tab.a(title);

      tabLayout.a(tab, tabLayout.b_4.isEmpty());
    }

    this.focusFragments.put(0, FocusPageFragment.Companion.create(true));
    this.focusFragments.put(1, FocusPageFragment.Companion.create(false));
    ViewPager viewPager = (ViewPager) this.findViewById(R.id.viewPager);
    f_2.b(viewPager, "viewPager");
    viewPager.setAdapter(new n(this.getSupportFragmentManager()) {
      @Override
      public Fragment getItem(int position) {
        Object fragment = FocusActivity.this.getFocusFragments().get(position);
        f_2.b(fragment, "focusFragments[position]");
        return (Fragment) fragment;
      }

      @Override
      public int getCount() {
        return FocusActivity.this.getFocusFragments().size();
      }
    });
    viewPager = (ViewPager) this.findViewById(R.id.viewPager);
    f_2.b(viewPager, "viewPager");
    viewPager.setOffscreenPageLimit(titles.size());
    ((TabLayout) this.findViewById(R.id.tabLayout)).setupWithViewPager((ViewPager) this.findViewById(R.id.viewPager));
    int index = 0;

    Iterator it = this.titles.iterator();

    while (it.hasNext()) {
      Object item = it.next();
      int nextIndex = index + 1;

      if (index < 0) {
        g.d.b_2.g();
        throw null;
      }

      String title = (String) item;
      TabLayout.g_2 tab = ((TabLayout) findViewById(R.id.tabLayout)).g(index);
      if (tab != null) {
        tab.a(title);
      }

      index = nextIndex;
    }
  }

  public final void setTitles(ArrayList<String> titles) {
    if (titles == null) {
      f_2.f("<set-?>");
      throw null;
    }
    this.titles = titles;
  }

  public final ArrayList<String> getTitles() {
    return this.titles;
  }

  public final SparseArray<Fragment> getFocusFragments() {
    return this.focusFragments;
  }

  public final void setFocusFragments(SparseArray<Fragment> focusFragments) {
    if (focusFragments == null) {
      f_2.f("<set-?>");
      throw null;
    }
    this.focusFragments = focusFragments;
  }

  public static final class Companion {

    public Companion() {
    }

    public final void start(Context ctx) {
      if (ctx == null) {
        f_2.f("ctx");
        throw null;
      }
      if (!HttpRepository.INSTANCE.userLogined()) {
        LoginActivity.Companion.start(ctx, 1);
      } else {
        Intent intent = new Intent(ctx, FocusActivity.class);
        ctx.startActivity(intent);
      }
    }

    public Companion(e_2 marker) {
      this();
    }
  }
}
