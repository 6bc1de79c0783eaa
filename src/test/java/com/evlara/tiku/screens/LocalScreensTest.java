/*
 * Drives the to-do, statistics, card-history and review-list screens under Robolectric after
 * seeding the app's local stores, then checks what each screen shows. Each seed goes through the
 * app's own repositories or DAOs before the activity starts, so the screen reads those rows on its
 * first load. Two tests work below the screens. One saves the same exam record twice and checks
 * the stored meta. The other plants an older study-log database and checks its version after the
 * manager reopens it.
 */
package com.evlara.tiku.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.widget.EditText;

import com.evlara.tiku.R;
import com.evlara.tiku.common.TimeMemory;
import com.evlara.tiku.model.ReviewHistory;
import com.evlara.tiku.model.TodoBean;
import com.evlara.tiku.model.WordCard;
import com.evlara.tiku.model.WordItem;
import com.evlara.tiku.repository.AppDatabase;
import com.evlara.tiku.repository.HttpRepository;
import com.evlara.tiku.repository.RoomRepository;
import com.evlara.tiku.repository.TiKuManager;
import com.evlara.tiku.ui.activity.CardHistoryActivity;
import com.evlara.tiku.ui.activity.ReviewListActivity;
import com.evlara.tiku.ui.activity.StatisticsActivity;
import com.evlara.tiku.ui.activity.TodoActivity;
import com.evlara.tiku.ui.activity.TodoCreateActivity;
import com.github.mikephil.charting.charts.LineChart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.UUID;

/** Screens on the local databases: to-do, the statistics chart, card history, review tasks. */
@RunWith(RobolectricTestRunner.class)
public class LocalScreensTest extends ScreenSupport {

    /**
     * Builds a to-do dated today whose end lies one hour after its start (3 600 000 ms) and stores
     * it through HttpRepository so the to-do screens find it. The random uuid keeps the rows of
     * separate calls apart.
     */
    private static TodoBean todo(String title) {
        TodoBean bean = new TodoBean();
        bean.uuid = UUID.randomUUID().toString();
        bean.title = title;
        bean.date = String.valueOf(TimeMemory.getYYMMDD());
        bean.startTime = System.currentTimeMillis();
        bean.endTime = bean.startTime + 3600_000L;
        HttpRepository.INSTANCE.createTodo(bean);
        return bean;
    }

    @Test
    public void todoListShowsTodaysTasks() {
        todo("背单词三十个");
        Activity a = start(TodoActivity.class);
        shows(a, "今日任务");
        shows(a, "背单词三十个");
    }

    @Test
    public void todoEditorShowsTheTaskAndWantsTimesForANewOne() {
        TodoBean bean = todo("做一套模拟卷");
        // Edit mode is handed the stored task's uuid, so the editor must look it up and fill the
        // task field with its title.
        Intent edit = new Intent(app, TodoCreateActivity.class)
                .putExtra("type", TodoCreateActivity.TYPE_EDIT).putExtra("uuid", bean.uuid);
        Activity a = start(TodoCreateActivity.class, edit);
        assertEquals("做一套模拟卷", ((EditText) a.findViewById(R.id.etTask)).getText().toString());
        shows(a, "保存");

        // A new task with a title but no time set is refused on save, and the refusal is a toast.
        Intent create = new Intent(app, TodoCreateActivity.class)
                .putExtra("type", TodoCreateActivity.TYPE_CREATE).putExtra("uuid", "");
        Activity b = start(TodoCreateActivity.class, create);
        ((EditText) b.findViewById(R.id.etTask)).setText("复习错题");
        click(b, R.id.toolBarRight);
        assertEquals("请先设置时间", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void statisticsChartsTheStudyTimeOfTheLastDays() {
        // Logs 20 minutes (20 * 60 000 ms) of study for a paper. The assertion only asks that the
        // left axis top be at least 20, and it prints the actual maximum when it fails.
        TiKuManager.INSTANCE.saveDurationLog("pap-2001", 20 * 60_000L);
        Activity a = start(StatisticsActivity.class);
        shows(a, "时间统计");
        LineChart chart = a.findViewById(R.id.lineChart);
        assertTrue(String.valueOf(chart.getAxisLeft().mAxisMaximum), chart.getAxisLeft().mAxisMaximum >= 20f);
    }

    @Test
    public void cardHistoryShowsTheCardsKeptOnThisDevice() {
        WordCard card = new WordCard();
        card.title = "常用端口速记";
        card.content.add(new WordItem("w-1", "HTTP 80"));
        card.content.add(new WordItem("w-2", "HTTPS 443"));
        // prepareCard takes a Kotlin function, so the Java lambda must return Unit.INSTANCE.
        RoomRepository.INSTANCE.prepareCard(card, c -> kotlin.Unit.INSTANCE);
        Activity a = start(CardHistoryActivity.class);
        shows(a, "卡片历史");
        shows(a, "常用端口速记");
        // The summary counts the two items added above, with none mastered yet.
        shows(a, "共 2 张卡片，已掌握 0 张");
    }

    @Test
    public void reviewListGroupsTheQuestionsLeftToReviewByPaper() {
        // Epoch seconds, one day back, used as both the first and last change of each row.
        long yesterday = System.currentTimeMillis() / 1000 - 86400;
        for (String q : new String[]{"q-2002-1", "q-2002-3"}) {
            ReviewHistory h = new ReviewHistory();
            h.pageId = "pap-2002";
            h.sectionId = q;
            h.name = "计算机二级 模拟卷二";
            h.state = 1;
            h.wrongCount = 1;
            h.firstModify = yesterday;
            h.lastModify = yesterday;
            AppDatabase.get().reviewHistoryDao().save(h);
        }
        Activity a = start(ReviewListActivity.class);
        shows(a, "待复习任务");
        shows(a, "计算机二级 模拟卷二");
        shows(a, "共1题"); // review_history keys rows by pageId alone (given schema): the later question replaces the first
    }

    @Test
    public void aPaperSubmittedAgainWithNoEarlierAnswersStillCountsThem() {
        // The nanoTime suffix gives a paper id no earlier run has stored. The same answer list,
        // one question in answer state 2, is saved twice.
        String paper = "pap-meta-" + System.nanoTime(), answers = "[{\"uuid\":\"q-2001-2\",\"answerState\":2}]";
        RoomRepository.INSTANCE.saveExamHistoryMeta("cat-1", "计算机二级 模拟卷一", paper, "", answers);
        RoomRepository.INSTANCE.saveExamHistoryMeta("cat-1", "计算机二级 模拟卷一", paper, "", answers);
        String meta = AppDatabase.get().examHistoryMetaDao().findExamHistoryMetaByUuid(paper).meta;
        // After the two saves the stored meta must show a wrong count of 2, one for each save of
        // that answer list.
        assertTrue(meta, meta.contains("\"wrongCount\":2"));
    }

    @Test
    public void aStudyLogDatabaseOfVersionTwoIsUpgraded() {
        // Clears any tk.db left behind and makes its directory, then creates a version-2 database
        // that holds only the tk_log table.
        app.deleteDatabase("tk.db");
        app.getDatabasePath("tk.db").getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("tk.db"), null);
        old.execSQL("create table tk_log(uuid varchar(65) primary key, log_type int, meta int, day int, timestamp bigint, uid varchar(64), synced tinyint)");
        old.setVersion(2);
        old.close();
        // Dropping the cached handle makes the next save reopen tk.db from disk, which must carry
        // it from version 2 up to version 8.
        TiKuManager.INSTANCE.setDb(null);
        TiKuManager.INSTANCE.saveDurationLog("pap-2001", 60_000L);
        assertEquals(8, TiKuManager.INSTANCE.fetchDb().getVersion());
    }
}
