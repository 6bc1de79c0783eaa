/*
 * Single-fragment screen that shows PricingFragment under the base toolbar with a fixed title.
 */
package com.evlara.tiku.ui.activity;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.evlara.tiku.ui.fragment.PricingFragment;

public final class PricingActivity extends BaseFragmentActivity {
    public Fragment generateFragment() {
        return new PricingFragment();
    }

    public String generateTitle() {
        return "\u5b57\u6570\u8d2d\u4e70";
    }

    /**
     * Static start and Companion.start both launch this screen with an explicit intent from the
     * given context.
     */
    public static final class Companion {
        private Companion() {
        }

        public final void start(Context context) {
            context.startActivity(new Intent(context, PricingActivity.class));
        }
    }

    public static final Companion Companion = new Companion();

    public static void start(Context context) {
        Companion.start(context);
    }
}
