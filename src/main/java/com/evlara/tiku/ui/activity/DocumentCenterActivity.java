/*
 * Hosts a DocumentFragment inside BaseFragmentActivity. It supplies that fragment through
 * generateFragment, returns false from enableToolBar, and is launched through Companion.start with
 * an intent that carries no extras.
 */
package com.evlara.tiku.ui.activity;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.evlara.tiku.ui.fragment.DocumentFragment;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class DocumentCenterActivity extends BaseFragmentActivity {

  public static final Companion Companion = new Companion(null);

  /**
   * Builds a new DocumentFragment each time the base class asks for one.
   */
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
      // A null context makes Intrinsics throw before any intent is built.
      if (ctx == null) {
        Intrinsics.checkNotNullParameter(ctx, "ctx");
        throw null;
      }
      Intent intent = new Intent(ctx, DocumentCenterActivity.class);
      ctx.startActivity(intent);
    }

    public Companion() {
    }

    public Companion(DefaultConstructorMarker marker) {
      this();
    }

  }
}
