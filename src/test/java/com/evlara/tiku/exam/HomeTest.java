/*
 * Checks the home page as a first start reaches it. A visitor must pick an exam category, after
 * which that category's papers load. Changing the subject reloads the list. Choosing the same
 * category again keeps the subject, while another category resets it to that category's first
 * subject. A logged-in user also gets the banner, the menu, and a wrong-set entry.
 */
package com.evlara.tiku.exam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evlara.tiku.R;
import com.evlara.tiku.ui.activity.PaperCustomActivity;
import com.evlara.tiku.ui.activity.TabActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The exam category and subject, and the home page, started as the splash screen starts them. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Rule
    public final Screens ui = new Screens();

    /**
     * Returns the paper count in the home list, or -1 while no adapter is set, so a wait keeps
     * polling until the list exists.
     */
    private int papers() {
        RecyclerView list = ui.current.findViewById(R.id.homePageExam);
        return list.getAdapter() == null ? -1 : ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size();
    }

    @Test
    public void firstRunForcesTheCategoryThenTheSubjectSwitchReloadsThePapers() {
        // No login here, so the user is a visitor.
        ui.start(TabActivity.class);
        ui.await("the forced category picker", () -> ui.shows("切换考试分类"));
        assertFalse("a visitor has no 我的试卷", ui.shows("我的试卷"));
        ui.tap("计算机考试");
        ui.await("papers of 计算机二级", () -> ui.shows("计算机二级 模拟卷一") && ui.shows("计算机二级 模拟卷二"));

        ui.tap(R.id.secondCategory);
        ui.await("the subject picker", () -> ui.shows("切换考试科目"));
        ui.tap("软考初级");
        // The chosen subject has no papers, so the empty text shows and the earlier papers are
        // gone.
        ui.await("an empty list", () -> ui.shows("暂无数据") && !ui.shows("模拟卷一"));
        assertTrue(ui.shows("计算机考试"));
    }

    @Test
    public void sameCategoryKeepsTheSubjectAnotherCategoryResetsItToItsFirst() {
        ui.start(TabActivity.class);
        ui.tap("计算机考试");
        ui.tap(R.id.secondCategory);
        ui.tap("软考初级");
        ui.await("软考初级 chosen", () -> ui.shows("暂无数据"));

        ui.tap(R.id.switchCategory);
        ui.await("the picker", () -> ui.shows("切换考试分类"));
        ui.tap("计算机考试");
        // Only idling is needed here: picking the same category should change nothing.
        Screens.idle();
        assertTrue(ui.shows("软考初级"));

        ui.tap(R.id.switchCategory);
        ui.await("the picker", () -> ui.shows("切换考试分类"));
        ui.tap("英语考试");
        // A paper of the new category's first subject shows up, and the old subject name is gone.
        ui.await("the first subject of 英语考试", () -> ui.shows("大学英语四级 词汇练习"));
        assertFalse(ui.shows("软考初级"));
    }

    @Test
    public void homeShowsBannerMenuAndThePapersOfTheSubject() {
        Screens.login("carol@example.com", "carol123");
        ui.start(TabActivity.class);
        ui.tap("计算机考试");
        ui.await("two papers", () -> papers() == 2);
        ui.await("the banner", () -> ui.current.findViewById(R.id.homeBanner).getVisibility() == View.VISIBLE);
        for (String menu : new String[]{"搜索", "错题集", "学习笔记", "轻松一刻"}) assertTrue(menu, ui.shows(menu));

        ui.tap("错题集");
        Intent wrong = Screens.nextStarted(PaperCustomActivity.class);
        // The wrong-set menu opens PaperCustomActivity with type 2.
        assertEquals(2, wrong.getIntExtra("type", 0));
    }
}
