/*
 * Single-fragment screen that shows SceneFragment under the base toolbar with a fixed title.
 */
package com.evlara.tiku.ui.activity;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.evlara.tiku.ui.fragment.SceneFragment;

public final class SceneActivity extends BaseFragmentActivity {
    public Fragment generateFragment() {
        return new SceneFragment();
    }

    public String generateTitle() {
        return "\u95ee\u9898\u63a2\u7d22&\u4ea4\u6d41";
    }

    /**
     * Static start and Companion.start both launch this screen with an explicit intent from the
     * given context.
     */
    public static final class Companion {
        private Companion() {
        }

        public final void start(Context context) {
            context.startActivity(new Intent(context, SceneActivity.class));
        }
    }

    public static final Companion Companion = new Companion();

    public static void start(Context context) {
        Companion.start(context);
    }
}
