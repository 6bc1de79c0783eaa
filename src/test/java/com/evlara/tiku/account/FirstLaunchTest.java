/*
 * Checks the splash's consent flow. Each test starts SplashActivity with the launcher intent.
 * Agreeing stores the consent flag, runs the migrations, finishes the splash and opens the tabs as
 * a visitor. Declining finishes the splash, starts nothing and stores nothing, so the next launch
 * asks again. After consent has been given once, later launches skip the dialog.
 */
package com.evlara.tiku.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.evlara.tiku.R;
import com.evlara.tiku.repository.AppDatabase;
import com.evlara.tiku.repository.manager.UserManager;
import com.evlara.tiku.ui.activity.SplashActivity;
import com.evlara.tiku.ui.activity.TabActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.preference.PreferenceManager;

/** The first launch asks for consent, then opens the tabs as a visitor after the migrations. */
@RunWith(RobolectricTestRunner.class)
public class FirstLaunchTest extends AccountTestBase {

    /**
     * Uses the MAIN/LAUNCHER intent, the same intent the home screen sends.
     */
    private Activity launch() {
        return start(SplashActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(app, SplashActivity.class.getName()));
    }

    /**
     * The migrations count as done once the config row "migrate_exam_memory" exists.
     */
    private boolean migrated() {
        return AppDatabase.get().appConfigDao().findConfig("migrate_exam_memory") != null;
    }

    @Test
    public void consentOpensTheTabsAsAVisitor() throws Exception {
        Activity splash = launch();
        assertNotNull("privacy dialog", dialog());
        tapDialog("同意");

        assertTrue(splash.isFinishing());
        // Consent stores cnf_has_show_privacy as false; the default of true makes a missing key
        // fail this check.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("cnf_has_show_privacy", true));
        // The migrations have already run when the splash finishes.
        assertTrue(migrated());
        Activity tabs = follow();
        assertTrue(tabs instanceof TabActivity);
        // Each of the three tab titles must be found as text somewhere in the window.
        for (int title : new int[] {R.string.tab_home, R.string.tab_knowledge, R.string.tab_personal}) {
            assertNotNull(find(tabs.getWindow().getDecorView(), app.getString(title)));
        }
        assertTrue(UserManager.INSTANCE.isVisitor());
        assertEquals("登录/注册", UserManager.INSTANCE.fetchNickName());
        // the first Home display forces the exam-category choice
        assertTrue(waitFor(() -> dialogText().contains("计算机考试")));
        // The category dialog cannot be cancelled, so the user must pick a category.
        assertFalse(shadowOf(dialog("计算机考试")).isCancelable());
    }

    @Test
    public void declinedConsentClosesTheAppAndAsksAgainNextTime() throws Exception {
        Activity splash = launch();
        tapDialog("退出");
        assertTrue(splash.isFinishing());
        // Declining starts no screen and runs no migration.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(migrated());

        // Nothing was stored on decline, so the next launch shows the dialog again.
        launch();
        assertNotNull("asked again", dialog());
    }

    @Test
    public void laterLaunchesGoStraightToTheTabs() throws Exception {
        launch();
        tapDialog("同意");
        // Empties the started-activity queue so that follow() below sees the second launch's
        // target, not the first one's.
        shadowOf(app).clearNextStartedActivities();

        Activity again = launch();
        // The second launch shows no dialog at all.
        assertNull(dialog());
        assertTrue(again.isFinishing());
        assertTrue(follow() instanceof TabActivity);
    }
}
