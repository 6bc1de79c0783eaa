/*
 * Two-page screen with one tab per entry in titles. The page fragments are built eagerly in
 * onCreate: FocusPageFragment.create(true) for position 0 and create(false) for position 1. The
 * pager adapter looks them up in focusFragments by position, so titles and focusFragments must
 * line up index for index. Companion.start sends users who are not logged in to LoginActivity
 * instead.
 */
package com.evlara.tiku.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import androidx.fragment.app.FragmentPagerAdapter;

import com.evlara.tiku.R;
import com.evlara.tiku.repository.HttpRepository;
import com.evlara.tiku.ui.fragment.FocusPageFragment;
import com.google.android.material.tabs.TabLayout;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Iterator;

public final class FocusActivity extends BaseActivity {

  public static final Companion Companion = new Companion(null);
  /**
   * Tab labels in page order. Index 0 labels the fragment created with true, and index 1 labels
   * the one created with false.
   */
  public ArrayList<String> titles = CollectionsKt.arrayListOf(new String[]{"我的关注", "关注我的"});

  /**
   * Page fragments keyed by position. The adapter's getCount returns this array's size, so the
   * pager shows as many pages as it holds entries.
   */
  public SparseArray<Fragment> focusFragments = new SparseArray<>();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.setContentView(R.layout.activity_focus);

    for (String title : this.titles) {
      TabLayout tabLayout = (TabLayout) this.findViewById(R.id.tabLayout);

      TabLayout.Tab tab = ((TabLayout) findViewById(R.id.tabLayout)).newTab();

      tab.setText(title);

      tabLayout.addTab(tab);
    }

    this.focusFragments.put(0, FocusPageFragment.Companion.create(true));
    this.focusFragments.put(1, FocusPageFragment.Companion.create(false));
    ViewPager viewPager = (ViewPager) this.findViewById(R.id.viewPager);
    Intrinsics.checkNotNullExpressionValue(viewPager, "viewPager");
    viewPager.setAdapter(new FragmentPagerAdapter(this.getSupportFragmentManager()) {
      @Override
      public Fragment getItem(int position) {
        // Only looks up a prebuilt fragment. A position with no entry yields null, and the
        // Intrinsics check then throws.
        Fragment fragment = FocusActivity.this.getFocusFragments().get(position);
        Intrinsics.checkNotNullExpressionValue(fragment, "focusFragments[position]");
        return fragment;
      }

      @Override
      public int getCount() {
        return FocusActivity.this.getFocusFragments().size();
      }
    });
    // With two titles the limit is 2, which keeps both pages attached, so switching tabs does not
    // tear down either fragment's view.
    viewPager.setOffscreenPageLimit(titles.size());
    ((TabLayout) this.findViewById(R.id.tabLayout)).setupWithViewPager((ViewPager) this.findViewById(R.id.viewPager));
    // setupWithViewPager replaced the tabs using the adapter's page titles, and this adapter
    // supplies none, so this loop sets each tab's text again from titles by index.
    int index = 0;

    Iterator it = this.titles.iterator();

    while (it.hasNext()) {
      Object item = it.next();
      int nextIndex = index + 1;

      // The running index only goes negative after int overflow, and this check throws in that
      // case before the index is used as a tab position.
      if (index < 0) {
        CollectionsKt.throwIndexOverflow();
        throw null;
      }

      String title = (String) item;
      TabLayout.Tab tab = ((TabLayout) findViewById(R.id.tabLayout)).getTabAt(index);
      if (tab != null) {
        tab.setText(title);
      }

      index = nextIndex;
    }
  }

  /**
   * Rejects null through Intrinsics. It swaps the list reference, but the tabs already built in
   * onCreate are left as they are.
   */
  public final void setTitles(ArrayList<String> titles) {
    if (titles == null) {
      Intrinsics.checkNotNullParameter(titles, "<set-?>");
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
      Intrinsics.checkNotNullParameter(focusFragments, "<set-?>");
      throw null;
    }
    this.focusFragments = focusFragments;
  }

  public static final class Companion {

    public Companion() {
    }

    public final void start(Context ctx) {
      if (ctx == null) {
        Intrinsics.checkNotNullParameter(ctx, "ctx");
        throw null;
      }
      // A user who is not logged in gets LoginActivity with TYPE_LOGIN, and FocusActivity is not
      // opened. Only a logged-in user reaches the FocusActivity intent.
      if (!HttpRepository.INSTANCE.userLogined()) {
        LoginActivity.Companion.start(ctx, LoginActivity.TYPE_LOGIN);
      } else {
        Intent intent = new Intent(ctx, FocusActivity.class);
        ctx.startActivity(intent);
      }
    }

    public Companion(DefaultConstructorMarker marker) {
      this();
    }
  }
}
