package com.evlara.tiku.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.evlara.tiku.repository.HttpRepository;
import com.evlara.tiku.ui.activity.CommentActivity;
import com.evlara.tiku.ui.activity.FocusActivity;
import com.evlara.tiku.ui.activity.GameCenterActivity;
import com.evlara.tiku.ui.activity.LoginActivity;
import com.evlara.tiku.ui.activity.ProfileActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The game centre, follows and profiles, and the old comment screen. */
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
}
