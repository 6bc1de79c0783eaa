package com.evlara.tiku.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.evlara.tiku.R;
import com.evlara.tiku.model.Comment;
import com.evlara.tiku.repository.HttpRepository;
import com.evlara.tiku.ui.activity.CommentActivity;
import com.evlara.tiku.ui.activity.FocusActivity;
import com.evlara.tiku.ui.activity.GameCenterActivity;
import com.evlara.tiku.ui.activity.LoginActivity;
import com.evlara.tiku.ui.activity.ProfileActivity;
import com.evlara.tiku.ui.fragment.CommentFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The game centre (D2), follows and profiles (D7) and the old comment screen (D18). */
@RunWith(RobolectricTestRunner.class)
public class SocialScreensTest extends ScreenSupport {

    @Test
    public void gameCentreListsTheGames() {
        Activity a = start(GameCenterActivity.class);
        shows(a, "学习太累？游戏解忧");
        shows(a, "单词消消乐");
        shows(a, "配对中英文单词");
    }

    @Test
    public void followsSendAVisitorToLoginAndListTheFollowedUsers() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        FocusActivity.Companion.start(host);
        assertEquals(LoginActivity.class.getName(), started().getComponent().getClassName());

        login("carol@example.com", "carol123");
        boolean[] done = {false};
        HttpRepository.INSTANCE.AddFocus("usr-1002", ok -> {
            done[0] = ok;
            return kotlin.Unit.INSTANCE;
        });
        assertTrue(waitFor(() -> done[0]));
        FocusActivity.Companion.start(host);
        Intent intent = started();
        assertEquals(FocusActivity.class.getName(), intent.getComponent().getClassName());
        Activity a = start(FocusActivity.class, intent);
        shows(a, "我的关注");
        shows(a, "关注我的");
        shows(a, "Bob");
        shows(a, "四级冲刺中");
    }

    @Test
    public void profileShowsTheUserAndTheirNotesAndFollowsThem() {
        login("alice@example.com", "alice123");
        Intent intent = new Intent(app, ProfileActivity.class).putExtra("specialUid", "usr-1002");
        Activity a = start(ProfileActivity.class, intent);
        shows(a, "Bob");
        shows(a, "四级冲刺中");
        shows(a, "abandon 的常见搭配");
        tap(a, "+ 关注");
        shows(a, "取消关注");
    }

    @Test
    public void commentScreenShowsItsCommentField() {
        Activity a = start(CommentActivity.class);
        shows(a, "评论");
        shows(a, "写评论…");
    }

    /** Alice's comments on a note of Bob's, then the comment sheet of that note. */
    private static DialogFragment commentSheet(FragmentActivity host, String note, String... texts) {
        for (String text : texts) {
            Comment c = new Comment();
            c.setUid(HttpRepository.INSTANCE.fetchUserId());
            c.setNote_id(note);
            c.setContent(text);
            boolean[] done = {false};
            HttpRepository.INSTANCE.CreateComment(c, made -> {
                done[0] = made != null;
                return kotlin.Unit.INSTANCE;
            });
            assertTrue(waitFor(() -> done[0]));
        }
        host.setTheme(R.style.TiKu_Daily);
        CommentFragment.Companion.create(note, host.getSupportFragmentManager());
        shows(host, texts[texts.length - 1]);
        return (DialogFragment) host.getSupportFragmentManager().findFragmentByTag("comment");
    }

    @Test
    public void aCommentSentJustBeforeTheSheetClosesIsKept() {
        login("alice@example.com", "alice123");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        DialogFragment sheet = commentSheet(host, "note-1", "第一条");
        ((EditText) sheet.requireView().findViewById(R.id.editComment)).setText("第二条");
        sheet.requireView().findViewById(R.id.submit).performClick();
        sheet.dismiss();
        assertTrue(waitFor(() -> get("/api/v1/note/comment?note_id=note-1&page=1").contains("第二条")));
        long settled = System.currentTimeMillis() + 300;
        waitFor(() -> System.currentTimeMillis() > settled);
    }

    @Test
    @Config(qualifiers = "w360dp-h1400dp") // the three comments on one screen
    public void twoCommentsDeletedAtOnceLeaveTheThird() {
        login("alice@example.com", "alice123");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        DialogFragment sheet = commentSheet(host, "note-2", "一楼", "二楼", "三楼");
        RecyclerView rcv = sheet.requireView().findViewById(R.id.rcv);
        String kept = ((TextView) rcv.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.content)).getText().toString();
        for (int i = 0; i < 2; i++) {
            rcv.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.commentDel).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.submit).performClick();
        }
        assertTrue(texts(host).toString(), waitFor(() -> find(host, "楼") != null && find(host, "楼") == find(host, kept)));
    }

    private static String get(String path) {
        try {
            return SceneScreensTest.get(path);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
