/*
 * Checks the background sync of three kinds of data against the backend the tests talk to. For
 * study logs, a log already on the server and an unsynced local log for the same day must end up
 * merged on both sides after a login signal. For exam memory, every paper's cached answers must
 * upload. For card review history, the history is pushed up, pulled into an empty database, and
 * then pulled again over a newer local change. SyncService jobs are run by hand from the intent
 * the app recorded.
 */
package com.evlara.tiku.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.evlara.tiku.common.CommonUtils;
import com.evlara.tiku.model.CardReview;
import com.evlara.tiku.model.ExamMemoryMeta;
import com.evlara.tiku.model.User;
import com.evlara.tiku.repository.AppDatabase;
import com.evlara.tiku.repository.manager.CardReviewManager;
import com.evlara.tiku.repository.manager.ExamManager;
import com.evlara.tiku.repository.manager.RoomManager;
import com.evlara.tiku.ui.activity.TabActivity;
import com.evlara.tiku.ui.service.SyncService;
import com.google.gson.JsonArray;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import kotlin.Unit;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** What syncs in the background: study logs on login, exam memory, and card history (SyncService). */
@RunWith(RobolectricTestRunner.class)
public class SyncTest extends AccountTestBase {

    /**
     * The day key used both in the posted log's day field and in fetchDurationByDay.
     */
    private static int today() {
        return Integer.parseInt(CommonUtils.generateYYMMDD());
    }

    @Test
    public void loginSyncsTheStudyLogsBothWays() throws Exception {
        User user = loginNew();
        String other = "other-" + System.nanoTime();
        // A two-minute log for today is placed on the server only, so the sync has to download it
        // as well as upload the local one.
        post("/api/v1/log/", "[{\"uuid\":\"" + other + "\",\"log_type\":1,\"meta\":120000,\"day\":" + today()
                + ",\"media_id\":\"pap-2002\",\"timestamp\":" + (System.currentTimeMillis() - 60_000) + ",\"uid\":\"" + user.getUuid() + "\"}]");
        RoomManager.INSTANCE.saveDurationLog("pap-2001", 180_000L);

        start(TabActivity.class);
        // The login signal starts the sync once TabActivity exists; the wait ends when no local
        // log is left unsynced.
        CommonUtils.INSTANCE.postSignal("login_state_change");
        assertTrue(waitFor(() -> AppDatabase.get().appLogDao().findUnSyncedLogs().isEmpty()));
        // Both logs now count locally: 120000 + 180000 = 300000 ms.
        assertEquals(300_000L, RoomManager.INSTANCE.fetchDurationByDay(today()));
        JsonArray logs = get("/api/v1/log/" + user.getUuid() + "?start=0&end=" + Long.MAX_VALUE).getAsJsonArray("data");
        assertEquals(2, logs.size());
    }

    /**
     * Builds a one-question memory list with the given state and option 0 chosen.
     */
    private static List<ExamMemoryMeta> answered(String question, int state) {
        ExamMemoryMeta meta = new ExamMemoryMeta();
        meta.uuid = question;
        meta.state = state;
        meta.options.add(0);
        return Collections.singletonList(meta);
    }

    @Test
    public void everyUnsyncedExamMemoryIsUploaded() throws Exception {
        User user = loginNew();
        start(TabActivity.class);
        ExamManager.INSTANCE.cacheExamMemory("pap-2001", 1, answered("q-2001-1", 2));
        ExamManager.INSTANCE.cacheExamMemory("pap-2002", 1, answered("q-2002-3", 1));
        // A null result means no paper is left unsynced, so both cached papers were sent.
        assertTrue(waitFor(() -> AppDatabase.get().examMemoryDao().findUnSynced() == null));
        for (String[] paper : new String[][] {{"pap-2001", "q-2001-1"}, {"pap-2002", "q-2002-3"}}) {
            // lastSyncTime=0 asks for every stored row of the paper, and exactly one is expected.
            JsonArray rows = get("/api/v1/paper/sync_memory?uid=" + user.getUuid() + "&paperId=" + paper[0] + "&lastSyncTime=0").getAsJsonArray("data");
            assertEquals(1, rows.size());
            assertTrue(rows.toString().contains(paper[1]));
        }
    }

    /** Runs the SyncService job that the app asked for, as Android would. */
    private void runSyncService() {
        // Robolectric only records started services, so the job is taken from that record and its
        // create and onStartCommand are run here with the same intent.
        Intent job = shadowOf(app).getNextStartedService();
        Robolectric.buildService(SyncService.class, job).create().startCommand(0, 1);
    }

    /**
     * Reads the local row for section c101-1 of card-101; it is null when nothing is stored.
     */
    private static CardReview local(String uid) {
        return AppDatabase.get().cardReviewDao().findCard("card-101", "c101-1", uid);
    }

    @Test
    public void cardHistoryGoesUpAndComesBackWithoutOverwritingNewerWork() throws Exception {
        User user = loginNew();
        // A right answer, which must show up as rightCount 1 on the server.
        CardReviewManager.INSTANCE.saveCardReview("card-101", "c101-1", true);
        SyncService.Companion.uploadKnowledgeHistory(app);
        runSyncService();
        assertTrue(waitFor(() -> AppDatabase.get().cardReviewDao().findAllUnSynced(user.getUuid()).isEmpty()));
        JsonArray stored = get("/api/v1/knowledgeHistory/list/card-101?uid=" + user.getUuid()).getAsJsonArray("data");
        assertEquals(1, stored.size());
        assertEquals(1, stored.get(0).getAsJsonObject().get("rightCount").getAsInt());

        // another device of the same user: no local history
        freshDatabase();
        // Removing the sqlite file as well leaves no local row, which the null check confirms
        // before the pull.
        app.deleteDatabase("db_tk.sqlite");
        assertNull(local(user.getUuid()));
        SyncService.Companion.syncKnowledgeHistory(app, "card-101");
        runSyncService();
        assertTrue(waitFor(() -> local(user.getUuid()) != null));
        assertEquals(1, local(user.getUuid()).rightCount);
        // A row pulled from the server is stored as already synced.
        assertEquals(1, local(user.getUuid()).synced);

        Thread.sleep(5);
        CardReviewManager.INSTANCE.saveCardReview("card-101", "c101-1", false);
        SyncService.Companion.syncKnowledgeHistory(app, "card-101");
        runSyncService();
        // The pull is given time to finish, and the local wrong answer must survive it: wrongCount
        // stays 1 and the row stays unsynced.
        keepRunning(800);
        assertEquals(1, local(user.getUuid()).wrongCount);
        assertEquals(0, local(user.getUuid()).synced);
    }

    @Test
    public void aCardSectionIsMarkedSyncedOnlyWhenItsOwnUploadIsDone() throws Exception {
        User user = loginNew();
        CardReviewManager.INSTANCE.saveCardReview("card-101", "c101-1", true);
        CardReviewManager.INSTANCE.saveCardReview("card-101", "c101-2", false);
        List<Integer> unsynced = new ArrayList<>();
        // The callback runs after each section's upload and records how many rows are still
        // unsynced at that moment.
        CardReviewManager.INSTANCE.uploadKnowledgeHistory(progress -> {
            unsynced.add(AppDatabase.get().cardReviewDao().findAllUnSynced(user.getUuid()).size());
            return Unit.INSTANCE;
        });
        // [1, 0] shows that each section turned synced only after its own upload, not both after
        // the first.
        assertEquals(Arrays.asList(1, 0), unsynced);
    }
}
