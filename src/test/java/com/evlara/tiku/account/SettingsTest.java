/*
 * Checks three actions on the Me tab. Turning on night mode stores cnf_mode_night and recreates
 * TabActivity with the night theme and exactly one AccountFragment; turning it off again goes back
 * to day. The recreated screen is found as the last entry of App.activityStack once the old one
 * has left it. Clearing the cache removes stored papers from examLocalDao, and the about screen
 * shows the version name and code.
 */
package com.evlara.tiku.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.preference.PreferenceManager;
import android.view.ContextThemeWrapper;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.evlara.tiku.R;
import com.evlara.tiku.common.CommonUtils;
import com.evlara.tiku.common.ExamLocal;
import com.evlara.tiku.repository.AppDatabase;
import com.evlara.tiku.ui.App;
import com.evlara.tiku.ui.activity.AboutActivity;
import com.evlara.tiku.ui.activity.TabActivity;
import com.evlara.tiku.ui.fragment.AccountFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Night mode, clearing the cache, and the about screen, from the Me tab. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends AccountTestBase {

    @Test
    public void nightModeIsKeptAndRedrawsTheScreens() {
        TabActivity tabs = start(TabActivity.class);
        tap(me(tabs, R.id.themeModeSwitchGroup));
        // The switch stores cnf_mode_night as true at once.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("cnf_mode_night", false));
        // The recreate has happened once App.activityStack no longer holds the old screen; its
        // last entry is then the new one.
        assertTrue("recreated", waitFor(() -> !App.activityStack.isEmpty() && !App.activityStack.contains(tabs)));
        TabActivity night = (TabActivity) App.activityStack.get(App.activityStack.size() - 1);
        assertTrue(((SwitchCompat) me(night, R.id.themeModeSwitch)).isChecked());
        // The new screen's background color must equal the night theme's color, read from a plain
        // ContextThemeWrapper, and must differ from the day theme's color.
        assertEquals(CommonUtils.INSTANCE.getThemeColor(new ContextThemeWrapper(app, R.style.TiKu_Night), R.attr.base_background),
                CommonUtils.INSTANCE.getThemeColor(night, R.attr.base_background));
        assertNotEquals(CommonUtils.INSTANCE.getThemeColor(new ContextThemeWrapper(app, R.style.TiKu_Daily), R.attr.base_background),
                CommonUtils.INSTANCE.getThemeColor(night, R.attr.base_background));
        // Recreating must not add a second AccountFragment next to the restored one.
        long accountTabs = night.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof AccountFragment).count();
        assertEquals("one Me tab after the recreate", 1, accountTabs);

        tap(me(night, R.id.themeModeSwitchGroup));
        assertTrue("recreated", waitFor(() -> !App.activityStack.isEmpty() && !App.activityStack.contains(night)));
        TabActivity day = (TabActivity) App.activityStack.get(App.activityStack.size() - 1);
        // Half a second more gives any extra toggle or recreate time to show up.
        keepRunning(500);
        // The default of true makes a missing key fail this check.
        assertFalse("night mode ends off", PreferenceManager.getDefaultSharedPreferences(app).getBoolean("cnf_mode_night", true));
        // The day screen must still be on the stack and not finishing, so it was recreated only
        // once.
        assertTrue("recreated once", App.activityStack.contains(day) && !day.isFinishing());
        assertFalse(((SwitchCompat) me(day, R.id.themeModeSwitch)).isChecked());
    }

    @Test
    public void clearCacheDropsTheStoredPapers() {
        // Stores a paper row under the key pap-2001_1 so there is something to clear.
        AppDatabase.get().examLocalDao().save(new ExamLocal("pap-2001_1", "{}", 5));
        TabActivity tabs = start(TabActivity.class);
        tap(me(tabs, R.id.clearCache));
        assertEquals("缓存清理完成", toast());
        // After clearing, that row is gone.
        assertNull(AppDatabase.get().examLocalDao().fetch("pap-2001_1"));
    }

    @Test
    public void aboutShowsTheVersion() throws Exception {
        TabActivity tabs = start(TabActivity.class);
        tap(me(tabs, R.id.about));
        Activity about = follow();
        assertTrue(about instanceof AboutActivity);
        // The version text is built from packageVersionName and packageCode.
        assertEquals("当前版本：V" + CommonUtils.packageVersionName(app) + "\n(内部版本：" + CommonUtils.packageCode(app) + ")",
                ((TextView) about.findViewById(R.id.versionDesc)).getText().toString());
    }
}
