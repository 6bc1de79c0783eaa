/*
 * Checks the two exits on the Me tab. Logging out pushes the stored study logs to the server, then
 * the tab turns back to a visitor with the logout row hidden. Deleting the account goes through a
 * warning dialog and then an input dialog that takes only one exact phrase. After deletion the
 * same email and password are refused by a direct UserManager.login call.
 */
package com.evlara.tiku.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.evlara.tiku.R;
import com.evlara.tiku.model.User;
import com.evlara.tiku.repository.AppDatabase;
import com.evlara.tiku.repository.manager.RoomManager;
import com.evlara.tiku.repository.manager.UserManager;
import com.evlara.tiku.ui.activity.TabActivity;
import com.google.gson.JsonArray;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import kotlin.Unit;

import java.util.concurrent.atomic.AtomicReference;

/** Logging out uploads the study logs and leaves a visitor; deleting the account needs the typed words. */
@RunWith(RobolectricTestRunner.class)
public class LogoutTest extends AccountTestBase {

    @Test
    public void logoutUploadsStudyLogsAndLeavesAVisitor() throws Exception {
        User user = loginNew();
        // Ninety seconds of study are stored on the device and not yet synced.
        RoomManager.INSTANCE.saveDurationLog("pap-2001", 90_000L);
        TabActivity tabs = start(TabActivity.class);
        // The logout row is shown only to a user who is logged in.
        View logout = me(tabs, R.id.logout);
        assertEquals(View.VISIBLE, logout.getVisibility());

        tap(logout);
        assertTrue(dialogText().contains("是否退出登陆?"));
        tapDialog("确定");
        assertTrue(waitFor(() -> UserManager.INSTANCE.isVisitor()));
        assertTrue(waitFor(() -> logout.getVisibility() == View.GONE));
        assertEquals("登录/注册", ((TextView) me(tabs, R.id.userNick)).getText().toString());
        // After logout no local log is left unsynced.
        assertTrue(AppDatabase.get().appLogDao().findUnSyncedLogs().isEmpty());
        // A start of 0 and an end of Long.MAX_VALUE cover every timestamp, so all of the user's
        // logs come back.
        JsonArray logs = get("/api/v1/log/" + user.getUuid() + "?start=0&end=" + Long.MAX_VALUE).getAsJsonArray("data");
        assertEquals(1, logs.size());
        // Exactly one log reached the server, and its meta holds the 90,000 ms.
        assertEquals(90_000L, logs.get(0).getAsJsonObject().get("meta").getAsLong());
    }

    @Test
    public void deletingTheAccountNeedsTheExactWords() throws Exception {
        // newAccount is used so the test knows the email and password, which it needs to try again
        // after deletion.
        String email = newAccount();
        login(email, PASSWORD);
        TabActivity tabs = start(TabActivity.class);
        View delete = me(tabs, R.id.logout_server);
        assertEquals(View.VISIBLE, delete.getVisibility());

        tap(delete);
        assertTrue(dialogText().contains("不可再恢复"));
        tapDialog("确定");
        // A phrase that is close but not exact is refused with a toast, and the user stays logged
        // in.
        type(inDialog(R.id.dialogInput), "我要退出");
        tapDialog("确定");
        assertEquals("输入文案不对", toast());
        assertTrue(UserManager.INSTANCE.userLogined());

        tap(delete);
        tapDialog("确定");
        type(inDialog(R.id.dialogInput), "我要注销");
        tapDialog("确定");
        awaitToast("账户注销成功");
        assertTrue(waitFor(() -> UserManager.INSTANCE.isVisitor()));

        AtomicReference<Object> again = new AtomicReference<>();
        // Calls login directly; a null user in the callback means the server refused the deleted
        // account.
        UserManager.INSTANCE.login(email, PASSWORD, u -> {
            // A marker is stored so the wait below can tell "no answer yet" (null) from a refusal.
            again.set(u == null ? "refused" : u);
            return Unit.INSTANCE;
        });
        assertTrue(waitFor(() -> again.get() != null));
        assertEquals("refused", again.get());
        assertFalse(UserManager.INSTANCE.userLogined());
        // Even while logged out, fetchUser still returns a user object.
        assertNotNull(UserManager.INSTANCE.fetchUser());
    }
}
