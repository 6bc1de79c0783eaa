/*
 * Single-fragment screen that shows CardSettingFragment under the base toolbar with a fixed title.
 */
package com.evlara.tiku.ui.activity;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.evlara.tiku.ui.fragment.CardSettingFragment;

public final class CardSettingActivity extends BaseFragmentActivity {
    public Fragment generateFragment() {
        return new CardSettingFragment();
    }

    public String generateTitle() {
        return "\u5b66\u4e60\u8bbe\u7f6e";
    }

    /**
     * Static start and Companion.start both launch this screen with an explicit intent from the
     * given context.
     */
    public static final class Companion {
        private Companion() {
        }

        public final void start(Context context) {
            context.startActivity(new Intent(context, CardSettingActivity.class));
        }
    }

    public static final Companion Companion = new Companion();

    public static void start(Context context) {
        Companion.start(context);
    }
}
