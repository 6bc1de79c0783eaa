/*
 * Shows TrickQuestionFragment with the toolbar hidden, so the text from generateTitle is never
 * placed in toolTitle.
 */
package com.evlara.tiku.ui.activity;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.evlara.tiku.R;
import com.evlara.tiku.ui.fragment.TrickQuestionFragment;

public final class TrickQuestionActivity extends BaseFragmentActivity {
    public static final Companion Companion = new Companion();

    public static void start(Context context) {
        Companion.start(context);
    }

    public Fragment generateFragment() {
        return new TrickQuestionFragment();
    }

    public String generateTitle() {
        return "脑筋急转弯";
    }

    public boolean enableToolBar() {
        return false;
    }

    /**
     * A value other than -1 sends BaseActivity down its special-color branch. That branch applies
     * this resource as the status bar color and skips theme selection.
     */
    public int specialToolBarColor() {
        return R.color.trickQuestionBackground;
    }

    public static final class Companion {
        private Companion() {
        }

        public final void start(Context context) {
            context.startActivity(new Intent(context, TrickQuestionActivity.class));
        }
    }
}
