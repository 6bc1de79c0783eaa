/*
 * Single-fragment screen that shows GameCenterFragment under the base toolbar with a fixed title.
 */
package com.evlara.tiku.ui.activity;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.evlara.tiku.ui.fragment.GameCenterFragment;

public final class GameCenterActivity extends BaseFragmentActivity {
    public Fragment generateFragment() {
        return new GameCenterFragment();
    }

    public String generateTitle() {
        return "\u5b66\u4e60\u592a\u7d2f\uff1f\u6e38\u620f\u89e3\u5fe7";
    }

    /**
     * Static start and Companion.start both launch this screen with an explicit intent from the
     * given context.
     */
    public static final class Companion {
        private Companion() {
        }

        public final void start(Context context) {
            context.startActivity(new Intent(context, GameCenterActivity.class));
        }
    }

    public static final Companion Companion = new Companion();

    public static void start(Context context) {
        Companion.start(context);
    }
}
