/*
 * Checks the older card, paper and main screens against the backend rule, and drives several
 * dialogs and a list adapter on bare FragmentActivity hosts. Screens are started with extras
 * naming a category or channel and must show the titles the backend serves. Dialog tests set the
 * app theme on the host before showing anything, idle the main looper so fragment transactions
 * run, and then read views or the fragment manager. The question helper builds answers in the
 * shape the score dialog counts.
 */
package com.evlara.tiku.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.chad.library.adapter.base.BaseViewHolder;
import com.evlara.tiku.R;
import com.evlara.tiku.model.Exam;
import com.evlara.tiku.model.ExamMemoryMeta;
import com.evlara.tiku.model.ExamType;
import com.evlara.tiku.model.Paper;
import com.evlara.tiku.model.Question;
import com.evlara.tiku.model.ReqExamMemory;
import com.evlara.tiku.repository.ApiCenter;
import com.evlara.tiku.ui.activity.CardListActivity;
import com.evlara.tiku.ui.activity.CenterActivity;
import com.evlara.tiku.ui.activity.ExamListActivity;
import com.evlara.tiku.ui.activity.PaperCenterActivity;
import com.evlara.tiku.ui.activity.PaperListActivity;
import com.evlara.tiku.ui.adapter.HomeAdapter;
import com.evlara.tiku.ui.fragment.AnswerSheetFragment;
import com.evlara.tiku.ui.fragment.ExamListDialogFragment;
import com.evlara.tiku.ui.fragment.InputDialog;
import com.evlara.tiku.ui.fragment.ScoreDialogFragment;
import com.evlara.tiku.ui.fragment.UploadDialogFragment;
import com.evlara.tiku.ui.widget.dialog.LoadingDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.UUID;

/** The old card and paper screens, the old main screen and the old score popup. */
@RunWith(RobolectricTestRunner.class)
public class OldScreensTest extends ScreenSupport {

    @Test
    public void cardListShowsTheUsersOwnCardSets() {
        // The list shows the user's own imports, so a seed user is logged in first.
        login("dave@example.com", "dave123");
        Activity a = start(CardListActivity.class);
        shows(a, "知识点卡片");
        shows(a, "我的导入：常见缩写");
    }

    @Test
    public void paperCentreListsThePapersOfTheCategory() {
        Intent intent = new Intent(app, PaperCenterActivity.class).putExtra("categoryId", "100101").putExtra("title", "计算机二级");
        Activity a = start(PaperCenterActivity.class, intent);
        shows(a, "计算机二级");
        shows(a, "计算机二级 模拟卷一");
        shows(a, "共5题");
    }

    @Test
    public void examListListsThePapersOfTheChannel() {
        Intent intent = new Intent(app, ExamListActivity.class)
                .putExtra(ExamListActivity.EXTRA_TITLE, "大学英语四级").putExtra(ExamListActivity.EXTRA_CHANNEL_ID, "100201");
        Activity a = start(ExamListActivity.class, intent);
        shows(a, "大学英语四级");
        shows(a, "大学英语四级 词汇练习");
    }

    @Test
    public void paperHistoryListsThePapersPractisedOnTheServer() throws Exception {
        login("carol@example.com", "carol123");
        // One practised question with option 0 picked is synced to the server under this paper
        // before the history screen opens. The sync must return code 200 for the history to have a
        // row.
        ExamMemoryMeta meta = new ExamMemoryMeta();
        meta.uuid = "q-3001-1";
        meta.state = 1;
        meta.options.add(0);
        ReqExamMemory memory = new ReqExamMemory(UUID.randomUUID().toString(), "usr-1003", "pap-3001",
                System.currentTimeMillis(), Collections.singletonList(meta), 1);
        assertEquals(200, ApiCenter.get().syncExamMemory(memory).execute().body().code);
        Activity a = start(PaperListActivity.class);
        shows(a, "历史记录");
        shows(a, "大学英语四级 词汇练习");
    }

    @Test
    public void oldMainScreenShowsItsTabsAndTheCategoryPicker() {
        Activity a = start(CenterActivity.class);
        shows(a, "首页");
        shows(a, "我的");
        shows(a, "计算机考试");
    }

    @Test
    public void scorePopupCountsTheRightAndWrongAnswers() {
        // Answer 1 with 1 picked and answer 0 with 0 picked are right, and answer 2 with 3 picked
        // is wrong. The last has nothing picked (-1), so the dialog should count 2 right and 1
        // wrong, leaving the unanswered one out of both.
        Paper paper = new Paper();
        paper.data.add(question(1, 1));
        paper.data.add(question(0, 0));
        paper.data.add(question(2, 3));
        paper.data.add(question(1, -1));
        // A one-element array lets the lambda record that the dialog's callback ran.
        boolean[] shown = {false};
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.setTheme(R.style.TiKu_Daily);
        ScoreDialogFragment dialog = new ScoreDialogFragment(paper, () -> {
            shown[0] = true;
            return kotlin.Unit.INSTANCE;
        });
        dialog.show(host.getSupportFragmentManager(), "score");
        shows(host, "本次成绩");
        assertTrue(shown[0]);
        assertEquals("2", ((TextView) dialog.requireView().findViewById(R.id.correctNum)).getText().toString());
        assertEquals("1", ((TextView) dialog.requireView().findViewById(R.id.wrongNum)).getText().toString());
        assertEquals("20", ((TextView) dialog.requireView().findViewById(R.id.scoreNum)).getText().toString());
    }

    @Test
    public void dialogsShownWhenTheScreenIsRecreatedCloseThemselves() {
        // Four dialogs are shown on one host and the activity is then recreated. The new
        // activity's fragment manager must hold no fragments, so none of the four may come back on
        // restore.
        ActivityController<FragmentActivity> c = Robolectric.buildActivity(FragmentActivity.class).setup();
        c.get().setTheme(R.style.TiKu_Daily);
        FragmentManager fm = c.get().getSupportFragmentManager();
        new ScoreDialogFragment(new Paper(), () -> kotlin.Unit.INSTANCE).show(fm, "score");
        AnswerSheetFragment.Companion.start(fm, new Exam(), ExamType.TYPE_NORMAL, uuid -> kotlin.Unit.INSTANCE,
                () -> kotlin.Unit.INSTANCE, () -> kotlin.Unit.INSTANCE);
        new UploadDialogFragment(new File(app.getFilesDir(), "a.txt")).show(fm, "upload");
        new InputDialog("请输入内容", text -> kotlin.Unit.INSTANCE).show(fm, "input");
        // Idling commits the pending show transactions, so the dialogs are really added before the
        // recreate.
        shadowOf(getMainLooper()).idle();
        c.recreate();
        shadowOf(getMainLooper()).idle();
        assertTrue(c.get().getSupportFragmentManager().getFragments().isEmpty());
    }

    @Test
    public void examListDialogKeepsItsContainerClear() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.setTheme(R.style.TiKu_Daily);
        // open adds the dialog under the tag exam_dialog once the looper runs. The parent of its
        // root view must then have a transparent colour background.
        ExamListDialogFragment.open("custom", "", host.getSupportFragmentManager(), new ArrayList<>());
        shadowOf(getMainLooper()).idle();
        ExamListDialogFragment dialog = (ExamListDialogFragment) host.getSupportFragmentManager().findFragmentByTag("exam_dialog");
        assertEquals(Color.TRANSPARENT, ((ColorDrawable) ((View) dialog.requireView().getParent()).getBackground()).getColor());
    }

    @Test
    public void aLateDismissLeavesTheNextLoadingDialogShowing() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // A dismiss delayed by 300 ms is queued and a new dialog is then shown. After 400 ms on
        // the looper the delayed dismiss has fired, and the second dialog must still be showing.
        LoadingDialog.showProgress(host);
        LoadingDialog.dismissProgress(300);
        LoadingDialog.showProgress(host);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(400));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Closes the dialog so it does not stay up past this test.
        LoadingDialog.dismissProgress();
    }

    @Test
    public void aReusedHistoryRowShowsNoProgressOrCountOfTheEarlierPaper() {
        // The first paper carries progress and a download count and the second has neither.
        // Binding both to one holder checks that the second bind resets what the first set.
        Paper done = new Paper();
        done.question_count = 5;
        done.downloadCount = 120;
        done.progress = 3;
        Paper fresh = new Paper();
        fresh.question_count = 5;
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.setTheme(R.style.TiKu_Daily);
        HomeAdapter adapter = new HomeAdapter(R.layout.item_home_layout, Arrays.asList(done, fresh));
        // createViewHolder needs a parent to inflate into, and a bare FrameLayout on the host
        // serves.
        BaseViewHolder row = adapter.createViewHolder(new FrameLayout(host), 0);
        adapter.bindViewHolder(row, 0);
        adapter.bindViewHolder(row, 1); // the row scrolled out and reused for the next paper
        assertEquals(0, ((ProgressBar) row.getView(R.id.paperProgress)).getProgress());
        assertEquals("", ((TextView) row.getView(R.id.downloadCount)).getText().toString());
    }

    /**
     * Builds a question with one right answer. A negative picked value leaves the user's answer
     * set empty, as for an unanswered question.
     */
    private static Question question(int answer, int picked) {
        Question q = new Question();
        q.answerArray.add(answer);
        if (picked >= 0) q.userAnswerSet.add(picked);
        return q;
    }
}
