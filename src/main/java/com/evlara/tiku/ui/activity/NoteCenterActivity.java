/*
 * Shows NoteFragment with the toolbar hidden, on a fixed status bar color and always the daytime
 * theme. Launching is gated on the user not being a visitor.
 */
package com.evlara.tiku.ui.activity;

import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import androidx.fragment.app.FragmentManager;

import com.evlara.tiku.repository.manager.UserManager;
import com.evlara.tiku.ui.fragment.LoginDialogFragment;
import com.evlara.tiku.ui.fragment.NoteFragment;

public final class NoteCenterActivity extends BaseFragmentActivity {
    public boolean enableToolBar() {
        return false;
    }

    public Fragment generateFragment() {
        return new NoteFragment();
    }

    /**
     * BaseActivity parses this with Color.parseColor. A non-empty value selects the
     * statusBarColorInt path.
     */
    public String defaultStatusBarColor() {
        return "#ffda62";
    }

    /**
     * Makes BaseActivity ignore the saved night-mode preference for this screen.
     */
    public boolean onlyDailyMode() {
        return true;
    }

    public static final class Companion {
        private Companion() {
        }

        public final void start(FragmentActivity fragmentActivity) {
            // Visitors are shown the login dialog on the caller's fragment manager instead, and no
            // activity is started.
            if (UserManager.INSTANCE.isVisitor()) {
                LoginDialogFragment.Companion companion = LoginDialogFragment.Companion;
                FragmentManager supportFragmentManager = fragmentActivity.getSupportFragmentManager();
                companion.startShow(supportFragmentManager);
                return;
            }
            fragmentActivity.startActivity(new Intent(fragmentActivity, NoteCenterActivity.class));
        }
    }

    public static final Companion Companion = new Companion();

    public static void start(FragmentActivity fragmentActivity) {
        Companion.start(fragmentActivity);
    }
}
