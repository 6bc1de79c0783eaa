/*
 * Checks the profile screen. Tapping the nickname on the Me tab opens UserActivity, where the
 * nickname row opens an input dialog. A new name goes to the server and then shows up on the
 * profile, in UserManager and back on the Me tab. Confirming with nothing typed changes nothing
 * and shows no toast.
 */
package com.evlara.tiku.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.evlara.tiku.R;
import com.evlara.tiku.model.User;
import com.evlara.tiku.repository.manager.UserManager;
import com.evlara.tiku.ui.activity.ForgetPasswordActivity;
import com.evlara.tiku.ui.activity.TabActivity;
import com.evlara.tiku.ui.activity.UserActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The Me tab opens the profile, where a new nickname goes to the server and back to every screen. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest extends AccountTestBase {

    @Test
    public void newNicknameIsSavedAndShown() throws Exception {
        User user = loginNew();
        TabActivity tabs = start(TabActivity.class);
        tap(me(tabs, R.id.userNick));
        Activity profile = follow();
        assertTrue(profile instanceof UserActivity);
        // The profile opens showing the account's current nickname.
        assertEquals(user.getNickName(), ((TextView) profile.findViewById(R.id.nickName)).getText().toString());

        tap(profile.findViewById(R.id.nickNameGroup));
        type(inDialog(R.id.dialogInput), "小明");
        tapDialog("确定");
        awaitToast("用户信息更新成功");
        assertEquals("小明", ((TextView) profile.findViewById(R.id.nickName)).getText().toString());
        assertEquals("小明", UserManager.INSTANCE.fetchNickName());
        // The server's user info returns the new name as well.
        assertEquals("小明", get("/api/v1/user/info?uid=" + user.getUuid()).getAsJsonObject("data").get("nickName").getAsString());
        // The Me tab updates after the profile does, so it is polled.
        assertTrue("the Me tab follows", waitFor(() -> ((TextView) me(tabs, R.id.userNick)).getText().toString().equals("小明")));

        // The profile's forgotten-password link opens the same screen that the login screen opens.
        tap(profile.findViewById(R.id.forgetPassword));
        assertTrue(follow() instanceof ForgetPasswordActivity);
    }

    @Test
    public void emptyNicknameChangesNothing() {
        User user = loginNew();
        Activity profile = start(UserActivity.class);
        tap(profile.findViewById(R.id.nickNameGroup));
        // Confirming with nothing typed shows no toast, and both the stored nickname and the shown
        // nickname stay as they were.
        tapDialog("确定");
        assertEquals("", toast());
        assertEquals(user.getNickName(), UserManager.INSTANCE.fetchNickName());
        assertEquals(user.getNickName(), ((TextView) profile.findViewById(R.id.nickName)).getText().toString());
    }
}
