/*
 * Shows SceneFragment under the base toolbar, the same fragment SceneActivity uses, but with its
 * own fixed title.
 */
package com.evlara.tiku.ui.activity;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.evlara.tiku.ui.fragment.SceneFragment;

public final class ExploreActivity extends BaseFragmentActivity {
    public Fragment generateFragment() {
        return new SceneFragment();
    }

    public String generateTitle() {
        return "\u63a2\u7d22";
    }

    /**
     * Callers launch this screen through Companion.start, since the outer class declares no static
     * start.
     */
    public static final class Companion {
        private Companion() {
        }

        public final void start(Context context) {
            context.startActivity(new Intent(context, ExploreActivity.class));
        }
    }

    public static final Companion Companion = new Companion();
}
