/*
 * Main two-tab screen. It configures an EasyNavigationBar with titles, normal icons and selected
 * icons, then attaches a HomeFragment and an AccountFragment. Finally it handles a deep link if
 * the activity was started with one.
 */
package com.evlara.tiku.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.evlara.tiku.R;
import com.evlara.tiku.common.CommonUtils;
import com.evlara.tiku.ui.fragment.AccountFragment;
import com.evlara.tiku.ui.fragment.HomeFragment;
import com.evlara.tiku.ui.widget.nav.view.EasyNavigationBar;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;

public final class CenterActivity extends BaseActivity {

  /**
   * tabText, normalIcon and selectIcon are parallel arrays: position 0 of each describes the home
   * tab and position 1 the account tab, in the same order as the fragments added in onCreate.
   */
  public final String[] tabText = {"首页", "我的"};

  public final int[] normalIcon = {R.drawable.icon_home, R.drawable.icon_home_personal};

  public final int[] selectIcon = {R.drawable.icon_home_sel, R.drawable.icon_home_personal_sel};

  /**
   * Acts only on a URI whose scheme is "wantizhan" and whose host is "knowledge", and passes that
   * whole URI to CommonUtils.openItemAction. Any other intent data, or none at all, is ignored.
   */
  private final void parseIntent() {
    Intent intent = getIntent();
    Intrinsics.checkNotNullExpressionValue(intent, "intent");
    Uri data = intent.getData();
    if (data != null && Intrinsics.areEqual("wantizhan", data.getScheme())) {
      if (Intrinsics.areEqual("knowledge", data.getHost())) {
        CommonUtils.INSTANCE.openItemAction(this, data);
      }
    }
  }

  /**
   * Moves the whole task to the background instead of finishing, so pressing Back here leaves the
   * activity alive.
   */
  @Override
  public void onBackPressed() {
    moveTaskToBack(true);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_center);
    EasyNavigationBar bar = ((EasyNavigationBar) findViewById(R.id.navigationBar))
        .titleItems (tabText)
        .normalIconItems (normalIcon)
        .selectIconItems (selectIcon);
    List<Fragment> list = new ArrayList<>();
    list.add(new HomeFragment());
    list.add(new AccountFragment());
    bar.fragmentList(list).fragmentManager (getSupportFragmentManager())
        .canScroll (true)
        .build();
    parseIntent();
  }
}
