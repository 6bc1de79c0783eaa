/*
 * A rounded frame that shows either a remote thumbnail image or, as a fallback, a text title. The
 * constructors inflate the layout and look up the image, text and text container views. Callers
 * chain the bind methods and then call show. bindImage and bindTitle only store values, so they
 * must come before show. bindPaddingSize and bindTitleSize change the TextView immediately. show
 * picks the image when the stored URL is usable, and the title container otherwise.
 */
package com.evlara.tiku.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.evlara.tiku.R;
import com.evlara.tiku.common.BaseExtraKt;
import com.evlara.tiku.ui.widget.round.RoundFrameLayout;

import kotlin.jvm.internal.Intrinsics;

public final class ThumbnailView extends RoundFrameLayout {

  private ImageView mImageView;
  private TextView mText;
  private String imageUrl;
  private String title;
  private FrameLayout mContainer;

  public ThumbnailView(Context context) {
    super(checkContext(context));
    init(context);
  }

  public ThumbnailView(Context context, AttributeSet attrs) {
    super(checkContext(context), attrs);
    init(context);
  }

  public ThumbnailView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(checkContext(context), attrs, defStyleAttr);
    init(context);
  }

  // Rejects a null context before the super constructor runs
  private static Context checkContext(Context context) {
    if (context == null) {
      // checkNotNullParameter throws a NullPointerException naming the parameter, and throw null
      // is a further NullPointerException after it, so a null context never reaches the super
      // constructor.
      Intrinsics.checkNotNullParameter(context, "context");
      throw null;
    }
    return context;
  }

  private final void init(Context context) {
    LayoutInflater.from(context).inflate(R.layout.widget_thumbnail_view_layout, this, true);
    mImageView = (ImageView) findViewById(R.id.thumbnail);
    mContainer = (FrameLayout) findViewById(R.id.textContainer);
    mText = (TextView) findViewById(R.id.text);
    // Sets the corner rounding through RoundFrameLayout.
    setRadius(8.0F);
  }

  public final ThumbnailView bindImage(String url) {
    // Replaces every occurrence of the first host with the second. A null URL stays null, so show
    // falls back to the title.
    this.imageUrl = url != null ? url.replace("https://static.quizsite.example",
        "https://assets.storage.example") : null;
    return this;
  }

  public final ThumbnailView bindPaddingSize(int padding) {

    TextView text = mText;
    if (text != null) {
      // Pads only the left and right sides, by the same amount.
      text.setPadding(padding, 0, padding, 0);
    }

    return this;
  }

  public final ThumbnailView bindTitle(String title) {
    this.title = title;
    return this;
  }

  public final ThumbnailView bindTitleSize(float size) {

    TextView text = mText;
    if (text != null) {
      // TextView.setTextSize(float) treats the value as scaled pixels.
      text.setTextSize(size);
    }

    return this;
  }

  public final void show() {
    if (!TextUtils.isEmpty(imageUrl)) {
      // The comparison runs on the rewritten URL, so the default image given under the first host
      // also matches here after bindImage rewrites it.
      if (!Intrinsics.areEqual("https://assets.storage.example/res/default/default_no_thumbnail.png", imageUrl)) {
        if (mImageView != null) {
          String src;
          if (imageUrl != null) {
            src = imageUrl;
          } else {
            // This branch cannot run, because isEmpty has already ruled out null.
            Intrinsics.throwNpe();
            throw null;
          }
          // The drawable is the placeholder shown while the remote image loads.
          BaseExtraKt.loadImgWithHolder(mImageView, src, R.drawable.icon_empty_place_3);
        }
        if (this.mImageView != null) {
          this.mImageView.setVisibility(VISIBLE);
        }
        if (this.mContainer != null) {
          this.mContainer.setVisibility(GONE);
        }
        return;
      }
    }
    // Fallback reached for a null or empty URL or the default no-thumbnail URL: the image is
    // hidden and the title text is shown.
    if (mImageView != null) {
      mImageView.setVisibility(GONE);
    }
    if (mText != null) {
      mText.setText(title);
    }
    if (mContainer != null) {
      mContainer.setVisibility(VISIBLE);
    }

  }
}
