/*
 * Comment screen that inflates its layout and implements DialogFragmentDataCallback.
 * getCommentText returns an empty string, setCommentText ignores its argument, and the click
 * listener on the comment view has an empty body.
 */
package com.evlara.tiku.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.evlara.tiku.R;
import com.evlara.tiku.ui.fragment.DialogFragmentDataCallback;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class CommentActivity extends AppCompatActivity implements DialogFragmentDataCallback {

  public static final CommentActivity.Companion Companion = new CommentActivity.Companion(null);

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_comment);
    ((TextView) findViewById(R.id.comment)).setOnClickListener (new View.OnClickListener() {
      @Override
      public final void onClick(View it) {
      }
    });
  }

  @Override
  public String getCommentText() {
    return "";
  }

  @Override
  public void setCommentText(String text) {
  }

  /**
   * Entry point reached through the static Companion field. start rejects a null context via
   * Intrinsics, then launches CommentActivity with a plain intent that carries no extras.
   */
  public static final class Companion {

    // 静态方法进入此界面.
    public final void start(Context ctx) {
      if (ctx == null) {
        Intrinsics.checkNotNullParameter(ctx, "ctx");
        throw null;
      }
      Intent intent = new Intent(ctx, CommentActivity.class);
      ctx.startActivity(intent);
    }

    public Companion() {
    }

    public Companion(DefaultConstructorMarker marker) {
      this();
    }
  }
}
