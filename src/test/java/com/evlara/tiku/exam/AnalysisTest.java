/*
 * Checks the AI analysis dialog for the question on screen. A user whose order is marked paid on
 * the server gets the streamed text and a cost line. A user without tokens sees the quota box, and
 * asking for more gives a toast.
 */
package com.evlara.tiku.exam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.evlara.tiku.R;
import com.evlara.tiku.StubBackendRule;
import com.evlara.tiku.model.PayOrder;
import com.evlara.tiku.repository.manager.PayOrderManager;
import com.evlara.tiku.ui.activity.ExamActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import kotlin.Unit;

/** The AI analysis of the shown question, metered by tokens that only a paid order gives. */
@RunWith(RobolectricTestRunner.class)
public class AnalysisTest {

    @Rule
    public final Screens ui = new Screens();

    /**
     * Taps the analysis button, finds the fragment by its tag, and waits for its view, because the
     * dialog's view is created after the tap returns.
     */
    private View analysis(ExamActivity exam) {
        ui.tap(R.id.aiAnalysis);
        Fragment f = exam.getSupportFragmentManager().findFragmentByTag("AnalysisFragment");
        ui.await("the analysis dialog", () -> f.getView() != null);
        return f.getView();
    }

    @Test
    public void aPaidUserGetsTheStreamedAnalysisAndItsCost() {
        Screens.login("bob@example.com", "bob123");
        // A one-element array lets the callback hand the created order back to the test.
        PayOrder[] order = {null};
        PayOrderManager.INSTANCE.createPayOrder("0000-0000-0000-0000", o -> {
            order[0] = o;
            return Unit.INSTANCE;
        });
        ui.await("an order", () -> order[0] != null);
        // The server marks the order paid, which is what grants the tokens.
        assertTrue(StubBackendRule.server().markPaid(order[0].order_id));

        View dialog = analysis(ui.openPaper("pap-2001"));
        ui.await("the streamed text and its cost", () -> ui.shows("栈只在一端插入和删除") && ui.shows("消耗 "));
        // With tokens, the exhausted-quota box stays gone.
        assertEquals(View.GONE, dialog.findViewById(R.id.quota_exhaust_container).getVisibility());
    }

    @Test
    public void withoutTokensTheExhaustedBoxShows() {
        Screens.login("carol@example.com", "carol123");
        View dialog = analysis(ui.openPaper("pap-2001"));
        ui.await("the exhausted box", () -> dialog.findViewById(R.id.quota_exhaust_container).getVisibility() == View.VISIBLE);
        // No cost line appears when no analysis was run.
        assertFalse(ui.shows("消耗 "));
        ui.tap("申请更多额度");
        assertEquals("申请已提交，请耐心等待", Screens.toast());
    }
}
