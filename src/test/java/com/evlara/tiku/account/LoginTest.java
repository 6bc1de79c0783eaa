/*
 * Covers LoginActivity in its login and register modes, plus ForgetPasswordActivity, WeChat login
 * and the visitor prompt on the Me tab. Tests fill the name and password fields and tap login,
 * then wait for the toast or dialog. Afterwards they check UserManager for the login state, user
 * id, token and nickname. For WeChat, the SDK's send channel delivers a SendAuth response to
 * WXEntryActivity. That screen passes the code on, finishes, and leaves the login screen to close
 * once the login is done.
 */
package com.evlara.tiku.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import com.evlara.tiku.R;
import com.evlara.tiku.repository.manager.UserManager;
import com.evlara.tiku.ui.activity.ForgetPasswordActivity;
import com.evlara.tiku.ui.activity.LoginActivity;
import com.evlara.tiku.ui.activity.TabActivity;
import com.evlara.tiku.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Log in, register, forgotten password and WeChat login, with the mistakes the screens check for. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AccountTestBase {

    /**
     * One screen does both login and register, chosen by the int "type" extra.
     */
    private LoginActivity screen(int type) {
        return start(LoginActivity.class, new Intent(app, LoginActivity.class).putExtra("type", type));
    }

    private static void fill(Activity a, String name, String password) {
        type(a.findViewById(R.id.nameEt), name);
        type(a.findViewById(R.id.pwdEt), password);
    }

    @Test
    public void logInWithEmailAfterAgreeingToPrivacy() {
        LoginActivity login = screen(LoginActivity.TYPE_LOGIN);
        fill(login, "alice@example.com", "alice123");
        tap(login.findViewById(R.id.loginTv));
        // With the agreement box unticked, login first asks for privacy consent; agreeing
        // continues the same login with no second tap.
        assertNotNull("privacy box unticked: asked first", dialog());
        tapDialog("同意");

        awaitToast("登陆成功");
        assertTrue(login.isFinishing());
        assertEquals("usr-1001", UserManager.INSTANCE.fetchUserId());
        assertTrue(UserManager.INSTANCE.userLogined());
        // A successful login also stores a token that is not empty.
        assertFalse(UserManager.INSTANCE.fetchUserToken().isEmpty());
    }

    @Test
    public void wrongPasswordKeepsTheVisitor() {
        LoginActivity login = screen(LoginActivity.TYPE_LOGIN);
        ((CheckBox) login.findViewById(R.id.agreePrivacyCheck)).setChecked(true);
        fill(login, "alice@example.com", "nope");
        tap(login.findViewById(R.id.loginTv));
        awaitToast("账户密码错误");
        assertFalse(login.isFinishing());
        assertTrue(UserManager.INSTANCE.isVisitor());
    }

    @Test
    public void emptyFieldOrBadEmailIsRefusedBeforeAsking() {
        LoginActivity login = screen(LoginActivity.TYPE_LOGIN);
        // An empty password gets a toast and no consent dialog, so these checks run before the
        // privacy check.
        fill(login, "alice@example.com", "");
        tap(login.findViewById(R.id.loginTv));
        assertEquals("账户或密码不得为空", toast());
        assertNull(dialog());

        // This address has an @ but the email check still refuses it.
        fill(login, "alice@example", "alice123");
        tap(login.findViewById(R.id.loginTv));
        assertEquals("邮箱地址无效", toast());
        assertNull(dialog());
    }

    @Test
    public void registerFromTheLoginScreenThenLogIn() throws Exception {
        LoginActivity login = screen(LoginActivity.TYPE_LOGIN);
        tap(login.findViewById(R.id.regTv));
        Activity register = follow();
        // The register screen hides its own register link.
        assertEquals(View.GONE, register.findViewById(R.id.regTv).getVisibility());
        // nanoTime makes a new address on every run, so the server has not seen it before.
        String email = "new" + System.nanoTime() + "@example.com";
        fill(register, email, "secret1");
        ((CheckBox) register.findViewById(R.id.agreePrivacyCheck)).setChecked(true);
        tap(register.findViewById(R.id.loginTv));
        assertTrue(waitFor(() -> dialogText().contains("注册成功，请登录")));
        tapDialog("确定");
        assertTrue(register.isFinishing());
        // The new password works, and the returned user is named by the email.
        assertEquals(email, login(email, "secret1").getName());

        // Registering the same email again is refused by the server, and the screen stays open.
        Activity again = screen(LoginActivity.TYPE_REGISTER);
        fill(again, email, "secret1");
        ((CheckBox) again.findViewById(R.id.agreePrivacyCheck)).setChecked(true);
        tap(again.findViewById(R.id.loginTv));
        awaitToast("该账户已注册");
        assertFalse(again.isFinishing());
    }

    @Test
    public void forgottenPasswordSendsTheMailOrSaysWhy() throws Exception {
        LoginActivity login = screen(LoginActivity.TYPE_LOGIN);
        tap(login.findViewById(R.id.forgetPassword));
        Activity forget = follow();
        assertTrue(forget instanceof ForgetPasswordActivity);

        // Submitting with no email gets only a toast.
        tap(forget.findViewById(R.id.submit));
        assertEquals("邮箱不得为空", toast());

        type(forget.findViewById(R.id.emailEt), "nobody@example.com");
        tap(forget.findViewById(R.id.submit));
        // An unknown address gets a dialog, and the screen stays open after confirming.
        assertTrue(waitFor(() -> dialogText().contains("该邮箱未注册")));
        tapDialog("确定");
        assertFalse(forget.isFinishing());

        type(forget.findViewById(R.id.emailEt), "bob@example.com");
        tap(forget.findViewById(R.id.submit));
        // A registered address gets the success dialog, and confirming closes the screen.
        assertTrue(waitFor(() -> dialogText().contains("邮件发送成功")));
        tapDialog("确定");
        assertTrue(forget.isFinishing());
    }

    /** WeChat hands its answer to the app's WXEntryActivity through its SDK channel, as the WeChat app does. */
    private Activity wechatAnswers(BaseResp resp) throws Exception {
        Bundle bundle = new Bundle();
        // toBundle writes the response's fields into the bundle, in the form WeChat would send
        // them.
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = WXEntryActivity.class.getName();
        args.content = "weixin://sendresp?appid=YOUR_WECHAT_APP_ID";
        args.bundle = bundle;
        // The send must succeed, and follow() then returns the screen it started.
        assertTrue(MMessageActV2.send(app, args));
        return follow();
    }

    @Test
    public void wechatLoginTradesTheCodeForAnAccount() throws Exception {
        LoginActivity login = screen(LoginActivity.TYPE_LOGIN);
        ((CheckBox) login.findViewById(R.id.agreePrivacyCheck)).setChecked(true);
        tap(login.findViewById(R.id.wechat));
        // No WeChat client is installed in the test runtime, so tapping the button only shows this
        // toast.
        assertEquals("未检测到微信，请先安装微信客户端", toast());

        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        // A new code on every run; the server turns it into a new account whose nickname has the
        // code added after the prefix, as checked below.
        resp.code = "c" + System.nanoTime();
        resp.state = "wechat_sdk_demo_test";
        Activity entry = wechatAnswers(resp);
        assertTrue(entry instanceof WXEntryActivity);
        // WXEntryActivity finishes as soon as it has passed on the answer.
        assertTrue(entry.isFinishing());
        awaitToast("登陆成功");
        assertTrue(UserManager.INSTANCE.userLogined());
        assertEquals("微信用户" + resp.code, UserManager.INSTANCE.fetchNickName());
        // The login screen closes only after the login finishes, so it is polled.
        assertTrue("the login screen closes", waitFor(login::isFinishing));
    }

    @Test
    public void refusedWechatLoginStaysAVisitor() throws Exception {
        SendAuth.Resp resp = new SendAuth.Resp();
        // A denied authorization must leave the user a visitor.
        resp.errCode = BaseResp.ErrCode.ERR_AUTH_DENIED;
        wechatAnswers(resp);
        awaitToast("微信登录失败");
        assertTrue(UserManager.INSTANCE.isVisitor());
    }

    @Test
    public void visitorTappingTheProfileIsAskedToLogIn() throws Exception {
        TabActivity tabs = start(TabActivity.class);
        // Emptying the queue makes the next call below return the login screen, not anything the
        // tabs started on their own.
        shadowOf(app).clearNextStartedActivities();
        tap(me(tabs, R.id.userNick));
        assertTrue(waitFor(() -> dialogText().contains("其他方式登录")));
        tapDialog("其他方式登录");
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // getIntExtra falls back to 0, so a missing extra fails this check.
        assertEquals(LoginActivity.TYPE_LOGIN, next.getIntExtra("type", 0));
    }
}
