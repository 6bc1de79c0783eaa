/*
 * Checks the Me-tab check-in gate. Each test stores today's study time through RoomManager, then
 * starts TabActivity and taps the left panel. It then reads the summary text, the toast, the
 * check-in flag and, in the first test, the server's record for the day. The 15-minute limit is
 * tested just below and exactly at the line. A visitor who has not logged in gets the login dialog
 * instead.
 */
package com.evlara.tiku.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.evlara.tiku.R;
import com.evlara.tiku.common.CommonUtils;
import com.evlara.tiku.model.User;
import com.evlara.tiku.repository.manager.RoomManager;
import com.evlara.tiku.ui.activity.TabActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The daily check-in on the Me tab, open once 15 minutes of study are logged today. */
@RunWith(RobolectricTestRunner.class)
public class CheckInTest extends AccountTestBase {

    /**
     * One minute in milliseconds, the unit that saveDurationLog is given here.
     */
    private static final long MINUTE = 60_000L;

    @Test
    public void checkInAfterFifteenMinutesOfStudy() throws Exception {
        User user = loginNew();
        // Sixteen minutes is above the limit, so the first tap should check in.
        RoomManager.INSTANCE.saveDurationLog("pap-2001", 16 * MINUTE);
        TabActivity tabs = start(TabActivity.class);
        // The summary is filled in after the tab starts, so it is polled; before the tap it must
        // still read "not checked in today".
        assertTrue(waitFor(() -> ((TextView) me(tabs, R.id.task_summary)).getText().toString().equals("今日未签到")));

        tap(me(tabs, R.id.panel_left));
        awaitToast("签到成功");
        assertEquals("今日已签到", ((TextView) me(tabs, R.id.task_summary)).getText().toString());
        assertEquals(View.VISIBLE, me(tabs, R.id.checkInFlag).getVisibility());
        // The server keeps the check-in under the user's uuid and the day string from
        // generateYYMMDD, and its data field must be true.
        assertTrue(get("/api/v1/user/checkIn/" + user.getUuid() + "/" + CommonUtils.generateYYMMDD())
                .get("data").getAsBoolean());

        // A second tap on the same day must not check in again; it only shows the "already done
        // today" toast.
        tap(me(tabs, R.id.panel_left));
        assertEquals("今日已打卡", toast());
    }

    @Test
    public void fifteenMinutesIsTheLeastThatCounts() {
        loginNew();
        // 15 minutes minus 1 s is 899,000 ms, and the dialog shows 14 minutes, so the shown
        // minutes are rounded down.
        RoomManager.INSTANCE.saveDurationLog("pap-2001", 15 * MINUTE - 1000);
        TabActivity tabs = start(TabActivity.class);
        tap(me(tabs, R.id.panel_left));
        assertEquals("今日已学了14分钟\n学满15分钟才可以打卡哦", ((TextView) dialog("学满15分钟").findViewById(R.id.msg)).getText().toString());
        tapDialog("确定");
        assertEquals("今日未签到", ((TextView) me(tabs, R.id.task_summary)).getText().toString());

        // Adding 1000 ms on another paper makes exactly 15 minutes, so times add up across papers
        // and the limit counts as reached.
        RoomManager.INSTANCE.saveDurationLog("pap-2002", 1000);
        tap(me(tabs, R.id.panel_left));
        awaitToast("签到成功");
    }

    @Test
    public void visitorIsAskedToLogIn() {
        // There is no loginNew here, so the tab starts as a visitor.
        TabActivity tabs = start(TabActivity.class);
        tap(me(tabs, R.id.panel_left));
        assertTrue(waitFor(() -> dialogText().contains("微信一键登录")));
        assertEquals("今日未签到", ((TextView) me(tabs, R.id.task_summary)).getText().toString());
    }
}
