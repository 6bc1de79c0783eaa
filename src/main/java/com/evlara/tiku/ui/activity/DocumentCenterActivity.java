package com.evlara.tiku.ui.activity;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.evlara.tiku.ui.fragment.DocumentFragment;

import g.f.b.e_2;
import g.f.b.f_2;

public final class DocumentCenterActivity extends BaseFragmentActivity {

  public static final Companion Companion = new Companion(null);

  @Override
  public Fragment generateFragment() {
    return new DocumentFragment();
  }

  @Override
  public boolean enableToolBar() {
    return false;
  }

  public static final class Companion {

    // 静态方法进入此界面.
    public final void start(Context ctx) {
      if (ctx == null) {
        f_2.f("ctx");
        throw null;
      }
      Intent intent = new Intent(ctx, DocumentCenterActivity.class);
      ctx.startActivity(intent);
    }

    public Companion() {
    }

    public Companion(e_2 marker) {
      this();
    }

  }
}
