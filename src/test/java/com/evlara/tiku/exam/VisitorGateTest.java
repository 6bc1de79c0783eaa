/*
 * Checks, without logging in, that actions needing an account bring up the login dialog instead of
 * a new screen. loginAsked waits for the fragment tagged LoginDialogFragment on the current
 * activity and asserts that no activity start is queued. It then dismisses the dialog so the next
 * tap reaches the screen beneath.
 */
package com.evlara.tiku.exam;

import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evlara.tiku.R;
import com.evlara.tiku.ui.activity.ExamActivity;
import com.evlara.tiku.ui.activity.TabActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A visitor is asked to log in where the exam jobs need an account: a paper, collecting, the wrong set, export. */
@RunWith(RobolectricTestRunner.class)
public class VisitorGateTest {

    @Rule
    public final Screens ui = new Screens();

    private void loginAsked() {
        FragmentManager fm = ((FragmentActivity) ui.current).getSupportFragmentManager();
        ui.await("the login dialog", () -> fm.findFragmentByTag("LoginDialogFragment") != null);
        // getNextStartedActivity removes the intent it returns, so this fails for any start the
        // app asked for since the last one was read.
        assertNull(shadowOf(Screens.app()).getNextStartedActivity());
        ((DialogFragment) fm.findFragmentByTag("LoginDialogFragment")).dismiss();
        Screens.idle();
    }

    @Test
    public void homeAsksAVisitorToLogInForPapersWrongSetAndExport() {
        ui.start(TabActivity.class);
        ui.tap("计算机考试");
        ui.await("the papers", () -> ui.shows("计算机二级 模拟卷一"));
        ui.tap("计算机二级 模拟卷一");
        loginAsked();
        ui.tap("错题集");
        loginAsked();
        RecyclerView list = ui.current.findViewById(R.id.homePageExam);
        // The export button lives inside the first row of the home paper list, so that row is laid
        // out and its button clicked before the 导出PDF text can be tapped.
        Screens.click(Screens.row(list, 0).findViewById(R.id.exportPdf));
        ui.tap("导出PDF");
        loginAsked();
    }

    @Test
    public void theExamAsksAVisitorToLogInToCollect() {
        ui.start(TabActivity.class, new Intent(Screens.app(), TabActivity.class)
                .setData(Uri.parse("wantizhan://open_app?item_type=openExam&uuid=pap-2001")));
        // Unlike Screens.openPaper, this deep link needs a 确定 tap before the exam screen is asked
        // for.
        ui.tap("确定");
        ExamActivity exam = ui.follow(ExamActivity.class);
        Screens.row(exam.findViewById(R.id.examRcv), 0);
        ui.tap(R.id.collectionExamGroup);
        loginAsked();
    }
}
