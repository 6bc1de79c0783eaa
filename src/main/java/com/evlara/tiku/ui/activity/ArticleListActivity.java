/*
 * Shows a tabbed pager of article lists, with one page per tag string passed in by Companion.start
 * under EXTRA_DATA. onCreate reads the tags and wires up a FragmentPagerAdapter that builds an
 * ArticleFragment for a tag the first time its page is needed and caches it in fragmentSets. It
 * then links the TabLayout to the pager and writes each tag back onto its tab. The tag list must
 * be present in the intent: without it, the adapter and the relabel step throw a
 * NullPointerException.
 */
package com.evlara.tiku.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import androidx.fragment.app.FragmentPagerAdapter;

import com.evlara.tiku.R;
import com.evlara.tiku.ui.fragment.ArticleFragment;
import com.google.android.material.tabs.TabLayout;

import kotlin.collections.IntIterator;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.RangesKt;

import java.util.ArrayList;
import java.util.Iterator;

public final class ArticleListActivity extends BaseActivity {

  public static final String EXTRA_DATA = "extra_data";
  public static final Companion Companion = new Companion(null);

  public static final class Companion {

    public Companion() {
    }

    /**
     * Both arguments must be non-null, or Intrinsics throws. The tag list goes into the intent as
     * an ArrayList extra, and onCreate reads it back with getStringArrayListExtra.
     */
    public final void start(Context ctx, ArrayList<String> tags) {
      if (ctx == null) {
        Intrinsics.checkNotNullParameter(ctx, "ctx");
        throw null;
      }
      if (tags == null) {
        Intrinsics.checkNotNullParameter(tags, "tags");
        throw null;
      }
      Intent intent = new Intent(ctx, ArticleListActivity.class);
      intent.putExtra(EXTRA_DATA, tags);
      ctx.startActivity(intent);
    }

    public Companion(DefaultConstructorMarker marker) {
      this();
    }

  }

  /**
   * Cache of pager fragments keyed by page position. The adapter's getItem fills it on demand, so
   * each position holds one ArticleFragment for the life of this activity instance.
   */
  public SparseArray<ArticleFragment> fragmentSets = new SparseArray<>();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_article_list);
    TextView toolTitle = findViewById(R.id.toolTitle);
    Intrinsics.checkNotNullExpressionValue(toolTitle, "toolTitle");
    toolTitle.setText("双语阅读");

    final ArrayList<String> tags = getIntent().getStringArrayListExtra(EXTRA_DATA);
    if (tags != null) {
      for (String name : tags) {
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        TabLayout.Tab tab = ((TabLayout) findViewById(R.id.tabLayout)).newTab();
        tab.setText(name);
        tabLayout.addTab(tab);
      }
    }
    ViewPager viewPager = (ViewPager) findViewById(R.id.viewPager);
    Intrinsics.checkNotNullExpressionValue(viewPager, "viewPager");
    // Keeps one page on each side of the current one attached, so a neighbouring tag's fragment is
    // created before the user swipes to it.
    viewPager.setOffscreenPageLimit(1);
    viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {

      @Override
      public Fragment getItem(int position) {
        // The fragment for a position is created only on its first request. For example, position
        // 2 is built from tags.get(2), and later calls return the cached instance.
        if (ArticleListActivity.this.fragmentSets.get(position) == null) {
          SparseArray fragmentSets = ArticleListActivity.this.fragmentSets;
          ArticleFragment.Companion companion = ArticleFragment.Companion;
          if (tags == null) {
            Intrinsics.throwNpe();
            throw null;
          }
          String tag = tags.get(position);
          Intrinsics.checkNotNullExpressionValue(tag, "tags!![position]");
          fragmentSets.put(position, companion.start(tag));
        }
        ArticleFragment fragment = ArticleListActivity.this.fragmentSets.get(position);
        Intrinsics.checkNotNullExpressionValue(fragment, "fragmentSets[position]");
        return fragment;
      }

      @Override
      public int getCount() {
        if (tags == null) {
          Intrinsics.throwNpe();
          throw null;
        }
        return tags.size();
      }
    });
    ((TabLayout) findViewById(R.id.tabLayout)).setupWithViewPager((ViewPager) findViewById(R.id.viewPager));
    // Same requirement as in the adapter: if the tags extra is missing, onCreate stops here with a
    // NullPointerException.
    if (tags == null) {
      Intrinsics.throwNpe();
      throw null;
    }
    // setupWithViewPager rebuilds the tabs from the adapter's page titles, and this adapter does
    // not override getPageTitle. This loop therefore sets each tab's text again from tags, matched
    // by index.
    Iterator it = RangesKt.until(0, tags.size()).iterator();
    while (it.hasNext()) {
      int nextInt = ((IntIterator) it).nextInt();
      TabLayout.Tab tab = ((TabLayout) findViewById(R.id.tabLayout)).getTabAt(nextInt);
      if (tab != null) {
        tab.setText(tags.get(nextInt));
      }
    }
  }
}
