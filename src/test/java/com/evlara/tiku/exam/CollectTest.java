/*
 * Checks the star on an exam question against the server's collections. Tapping it twice collects
 * and then uncollects. A wrong answer puts the question into the wrong set, and the remove button
 * on the reopened paper takes it out again.
 */
package com.evlara.tiku.exam;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.evlara.tiku.R;
import com.evlara.tiku.repository.manager.ExamManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Collect and uncollect the shown question with the star; take it out of the wrong set. */
@RunWith(RobolectricTestRunner.class)
public class CollectTest {

    @Rule
    public final Screens ui = new Screens();

    /**
     * Server collections of bob (usr-1002) for pap-2002; type 1 is the collection and type 2 the
     * wrong set, as used below.
     */
    private static String stored(int type) {
        return Screens.get("/api/v1/paper/collections?uid=usr-1002&examId=pap-2002&type=" + type);
    }

    @Test
    public void starCollectsAndUncollectsAndAWrongQuestionCanBeTakenOut() {
        Screens.login("bob@example.com", "bob123");
        ui.openPaper("pap-2002");
        ui.tap(R.id.collectionExamGroup);
        // Both the server list and the local record must show the question before the second tap.
        ui.await("collected", () -> stored(1).contains("q-2002-1")
                && ExamManager.INSTANCE.hasCollected("type_collection", "pap-2002", "q-2002-1"));
        ui.tap(R.id.collectionExamGroup);
        ui.await("uncollected", () -> !stored(1).contains("q-2002-1"));

        ui.pick(0, 0, 0); // 8: wrong, 1010 is 10
        ui.back();
        // The wrong set is checked on the server only after the paper is left.
        ui.await("in the wrong set", () -> stored(2).contains("q-2002-1"));

        // Reopening the paper shows the remove button because the question is now in the wrong
        // set.
        View remove = ui.openPaper("pap-2002").findViewById(R.id.removeWrongSet);
        ui.await("the remove button", () -> remove.getVisibility() == View.VISIBLE);
        ui.tap(R.id.removeWrongSet);
        ui.tap(R.id.submit); // 确定 (the message 确定移除错题集 holds the same word)
        ui.await("removed", () -> Screens.toast().equals("移除错题集成功"));
        // The button hides once the question is removed, and the server no longer lists it.
        assertEquals(View.GONE, remove.getVisibility());
        assertEquals(false, stored(2).contains("q-2002-1"));
    }
}
