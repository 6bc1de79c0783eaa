/*
 * Checks the report flow: a seed user opens a paper by deep link and taps the report button. The
 * started ReportActivity must carry a "meta" extra naming both the paper and its first question.
 * Picking a reason, typing text and submitting must bring the success toast and close the screen.
 */
package com.evlara.tiku.exam;

import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.evlara.tiku.R;
import com.evlara.tiku.ui.activity.ReportActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Report a problem with the shown question. */
@RunWith(RobolectricTestRunner.class)
public class ReportTest {

    @Rule
    public final Screens ui = new Screens();

    @Test
    public void aReportOnTheShownQuestionIsSent() {
        Screens.login("carol@example.com", "carol123");
        ui.openPaper("pap-2001");
        ui.tap(R.id.reportExam);
        ReportActivity report = ui.follow(ReportActivity.class);
        String meta = report.getIntent().getStringExtra("meta");
        // The meta text is the assertion message, so a failed check prints all of it.
        assertTrue(meta, meta.contains("pap-2001") && meta.contains("q-2001-1"));
        ui.tap("解析有误");
        ((EditText) report.findViewById(R.id.reportContent)).setText("解析写错了");
        ui.tap("提交");
        ui.await("the answer of the server", () -> Screens.toast().equals("反馈成功，感谢您的反馈"));
        assertTrue(report.isFinishing());
    }
}
