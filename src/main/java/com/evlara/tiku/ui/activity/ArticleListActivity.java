package com.evlara.tiku.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import b.l.a.n;

import com.evlara.tiku.R;
import com.evlara.tiku.ui.fragment.ArticleFragment;
import com.google.android.material.tabs.TabLayout;

import d.p.a.e_2;

import g.d.d_2;
import g.f.b.f_2;

import java.util.ArrayList;
import java.util.Iterator;

public final class ArticleListActivity extends BaseActivity {

  public static final String EXTRA_DATA = "extra_data";
  public static final Companion Companion = new Companion(null);

  public static final class Companion {

    public Companion() {
    }

    public final void start(Context ctx, ArrayList<String> tags) {
      if (ctx == null) {
        f_2.f("ctx");
        throw null;
      }
      if (tags == null) {
        f_2.f("tags");
        throw null;
      }
      Intent intent = new Intent(ctx, ArticleListActivity.class);
      intent.putExtra(EXTRA_DATA, tags);
      ctx.startActivity(intent);
    }

    public Companion(g.f.b.e_2 marker) {
      this();
    }

  }

  public SparseArray<ArticleFragment> fragmentSets = new SparseArray<>();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_article_list);
    TextView toolTitle = (AppCompatTextView) findViewById(R.id.toolTitle);
    f_2.b(toolTitle, "toolTitle");
    toolTitle.setText("双语阅读");

    final ArrayList<String> tags = getIntent().getStringArrayListExtra(EXTRA_DATA);
    if (tags != null) {
      for (String name : tags) {
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        TabLayout.g_2 tab = ((TabLayout) findViewById(R.id.tabLayout)).h();
        tab.a(name);
        tabLayout.a(tab, tabLayout.b_4.isEmpty());
      }
    }
    ViewPager viewPager = (ViewPager) findViewById(R.id.viewPager);
    f_2.b(viewPager, "viewPager");
    viewPager.setOffscreenPageLimit(1);
    ViewPager adapterPager = (ViewPager) findViewById(R.id.viewPager);
    f_2.b(adapterPager, "viewPager");
    adapterPager.setAdapter(new n(getSupportFragmentManager()) {

      @Override
      public Fragment getItem(int position) {
        if (ArticleListActivity.this.fragmentSets.get(position) == null) {
          SparseArray fragmentSets = ArticleListActivity.this.fragmentSets;
          ArticleFragment.Companion companion = ArticleFragment.Companion;
          if (tags == null) {
            f_2.e();
            throw null;
          }
          Object obj = tags.get(position);
          f_2.b(obj, "tags!![position]");
          fragmentSets.put(position, companion.start((String) obj));
        }
        Object obj2 = ArticleListActivity.this.fragmentSets.get(position);
        f_2.b(obj2, "fragmentSets[position]");
        return (Fragment) obj2;
      }

      @Override
      public int getCount() {
        if (tags == null) {
          f_2.e();
          throw null;
        }
        return tags.size();
      }
    });
    ((TabLayout) findViewById(R.id.tabLayout)).setupWithViewPager((ViewPager) findViewById(R.id.viewPager));
    if (tags == null) {
      f_2.e();
      throw null;
    }
    Iterator it = e_2.I(0, tags.size()).iterator();
    while (it.hasNext()) {
      int nextInt = ((d_2) it).a();
      TabLayout.g_2 tab = ((TabLayout) findViewById(R.id.tabLayout)).g(nextInt);
      if (tab != null) {
        tab.a(tags.get(nextInt));
      }
    }
  }
}
