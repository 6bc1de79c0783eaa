/*
 * Checks the study time for today on the Me tab and the seven-day minutes that the learn page
 * reads through its JavaScript bridge. A new user logs in and stores two duration logs for today,
 * and one log for the day before goes straight into the DAO. The personal tab's summary is then
 * read. Tapping the right panel opens H5Activity, whose "android" interface returns JSON with day
 * values in xData and minute strings in yData.
 */
package com.evlara.tiku.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import com.evlara.tiku.R;
import com.evlara.tiku.common.AppLog;
import com.evlara.tiku.common.CommonUtils;
import com.evlara.tiku.model.User;
import com.evlara.tiku.repository.AppDatabase;
import com.evlara.tiku.repository.manager.RoomManager;
import com.evlara.tiku.ui.activity.H5Activity;
import com.evlara.tiku.ui.activity.TabActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Today's study time on the Me tab, and the week's minutes that the study page reads through its bridge. */
@RunWith(RobolectricTestRunner.class)
public class StudyTimeTest extends AccountTestBase {

    @Test
    public void studyTimeOfTodayAndTheWeek() throws Exception {
        User user = loginNew();
        // The assertions below treat index 6 as today, since it matches the last xData entry, and
        // index 5 as the day before.
        int[] week = CommonUtils.INSTANCE.getBeforeSevenDay();
        // The two logs together are 240000 + 90000 = 330000 ms, which is 5.5 minutes, and both the
        // summary and yData[6] show 5.
        RoomManager.INSTANCE.saveDurationLog("pap-2001", 4 * 60_000L);
        RoomManager.INSTANCE.saveDurationLog("pap-2002", 60_000L + 30_000L);
        // This log is saved directly through the DAO for week[5] with a timestamp one day earlier,
        // so it counts only in slot 5 and not in today's total; the nanoTime suffix keeps its uuid
        // unique.
        AppDatabase.get().appLogDao().save(new AppLog("y-" + System.nanoTime(), 1, 2 * 60_000L, week[5], "pap-2001",
                System.currentTimeMillis() - 86_400_000L, user.getUuid(), 1));

        TabActivity tabs = start(TabActivity.class);
        tapTab(tabs, R.string.tab_personal);
        assertEquals("今日已学5分钟", ((TextView) me(tabs, R.id.task_summary_2)).getText().toString());

        tap(me(tabs, R.id.panel_right));
        Activity page = follow();
        assertTrue(page instanceof H5Activity);
        assertEquals("file:///android_asset/learn/index.html", page.getIntent().getStringExtra("url"));
        H5Activity.Inject bridge = (H5Activity.Inject) shadowOf(((H5Activity) page).getWeb()).getJavascriptInterface("android");
        JsonObject data = JsonParser.parseString(bridge.getLearnData()).getAsJsonObject();
        JsonArray days = data.getAsJsonArray("xData");
        JsonArray minutes = data.getAsJsonArray("yData");
        assertEquals(7, days.size());
        assertEquals(week[6], days.get(6).getAsInt());
        assertEquals("5", minutes.get(6).getAsString());
        assertEquals("2", minutes.get(5).getAsString());
        // No log falls on the first day, so its slot holds the string "0" rather than being left
        // out.
        assertEquals("0", minutes.get(0).getAsString());
    }
}
