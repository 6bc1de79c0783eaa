/*
 * Drives the settings screen opened from an open paper's gear and checks what it writes to
 * preferences and the database. The auto-save switch is turned off, and a network background
 * address is set and then deleted. After leaving settings, an answered paper is closed with the
 * save question declined, so no answer memory may remain for that user and paper.
 */
package com.evlara.tiku.exam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.evlara.tiku.R;
import com.evlara.tiku.common.BaseExtraKt;
import com.evlara.tiku.repository.AppDatabase;
import com.evlara.tiku.ui.activity.ExamActivity;
import com.evlara.tiku.ui.activity.ExamSettingActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The exam settings (switches, background image), opened from the exam's gear. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Rule
    public final Screens ui = new Screens();

    private static String background() {
        return BaseExtraKt.fetchPref(Screens.app(), "cnf_exam_background_image", "");
    }

    @Test
    public void switchesAndBackgroundAreKeptAndAutoSaveOffAsksBeforeSaving() {
        Screens.login("carol@example.com", "carol123");
        ExamActivity exam = ui.openPaper("pap-2002");
        ui.tap(R.id.setting);
        ExamSettingActivity settings = ui.follow(ExamSettingActivity.class);
        // The switch is reached through its label: the label's parent row holds the view with id
        // key.
        Screens.click(((android.view.View) ui.find("自动保存答题记录").getParent()).findViewById(R.id.key));
        assertFalse(BaseExtraKt.getSp(Screens.app(), "cnf_auto_save_history", true));

        ui.tap(R.id.imageSelect);
        ui.tap("设置网络图片");
        ui.await("the address box", () -> ui.view(R.id.dialogInput) != null);
        ((EditText) ui.view(R.id.dialogInput)).setText("https://files.example/res/banner/banner-1.png");
        ui.tap(R.id.dialogInputConfirm);
        assertEquals("https://files.example/res/banner/banner-1.png", background());
        ui.tap(R.id.imageSelect);
        ui.tap("删除图片背景");
        assertEquals("", background());
        ui.back();
        assertTrue(settings.isFinishing());

        // After back, Screens.current still points at the finished settings screen, so it is set
        // to the exam again for pick and back to act on the paper.
        ui.current = exam;
        ui.pick(0, 0, 1);
        ui.back();
        ui.await("the question", () -> ui.shows("是否保存本次答题记录？"));
        ui.tap("取消");
        assertTrue(exam.isFinishing());
        assertNull(AppDatabase.get().examMemoryDao().findLastMemory("usr-1003", "pap-2002"));
    }
}
