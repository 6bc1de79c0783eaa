/*
 * Checks choosing majors from the home page. A logged-in user's choices are saved both in the
 * local user and on the server, and the screen closes. A stored major the server no longer lists
 * does not stop the list from showing. A visitor gets the login dialog instead, and the screen
 * stays open.
 */
package com.evlara.tiku.exam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evlara.tiku.R;
import com.evlara.tiku.common.BaseExtraKt;
import com.evlara.tiku.common.JsonUtil;
import com.evlara.tiku.model.User;
import com.evlara.tiku.repository.manager.UserManager;
import com.evlara.tiku.ui.activity.CategoryListActivity;
import com.evlara.tiku.ui.activity.TabActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** Choose majors from Home, saved on the server and in the local user. */
@RunWith(RobolectricTestRunner.class)
public class MajorsTest {

    @Rule
    public final Screens ui = new Screens();

    @Test
    public void chosenMajorsAreSaved() {
        Screens.login("carol@example.com", "carol123");
        ui.start(TabActivity.class);
        ui.tap("计算机考试");
        // This opens CategoryListActivity, the screen for picking majors.
        ui.tap(R.id.tikuCategory);
        CategoryListActivity majors = ui.follow(CategoryListActivity.class);
        ui.tap("软考初级");
        ui.tap("大学英语四级");
        ui.tap("保存");
        ui.await("saved", () -> Screens.toast().equals("设置成功"));
        assertTrue(majors.isFinishing());
        // The two chosen ids are stored locally in this order, and the server's user info holds
        // them as well.
        assertEquals(Arrays.asList("100102", "100201"), UserManager.INSTANCE.fetchCategories());
        assertTrue(Screens.get("/api/v1/user/info?uid=usr-1003").contains("100201"));
    }

    @Test
    public void aStoredMajorTheServerNoLongerListsIsPassedOver() {
        Screens.login("carol@example.com", "carol123");
        User user = UserManager.INSTANCE.fetchUser();
        user.setCategory_ids(Arrays.asList("100102", "100999")); // 100999: no longer a major on the server
        // The edited user is written back under the key the app keeps the user info in, so the
        // screen reads the unknown id.
        BaseExtraKt.save(Screens.app(), "cnf_user_info", JsonUtil.INSTANCE.toJson(user));
        ui.start(CategoryListActivity.class);
        // The list still loads with the unknown id present.
        ui.await("the majors", () -> ui.shows("软考初级"));
    }

    @Test
    public void aVisitorIsAskedToLogInInsteadOfSaving() {
        CategoryListActivity majors = ui.start(CategoryListActivity.class);
        ui.tap("软考初级");
        ui.tap("保存");
        ui.await("the login dialog", () -> ui.shows("其他方式登录"));
        // The save does not go through, so the screen stays open.
        assertFalse(majors.isFinishing());
    }
}
