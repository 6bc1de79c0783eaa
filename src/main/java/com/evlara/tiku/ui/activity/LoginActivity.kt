/*
 * Screen that serves both sign-in and sign-up, chosen by an integer extra read in onCreate. Both
 * modes run the same input checks, hide the keyboard, then pass through the privacy gate in
 * alertAgreePrivacy before calling UserManager. A successful login posts a login_state_change
 * signal and closes this screen. dealEvent closes any open instance that receives that signal once
 * UserManager reports a logged-in user. The WeChat button is also gated by the privacy check and
 * uses the API handle created at the end of onCreate.
 */
package com.evlara.tiku.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.Toast
import com.evlara.tiku.R
import com.evlara.tiku.common.CommonUtils
import com.evlara.tiku.common.alertConfirm
import com.evlara.tiku.common.alertNotAgreePrivacy
import com.evlara.tiku.common.hideSoftKeyboard
import com.evlara.tiku.common.toast
import com.evlara.tiku.common.extra.configPrivacy
import com.evlara.tiku.model.MsgEvent
import com.evlara.tiku.repository.manager.UserManager
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import kotlinx.android.synthetic.main.activity_login.*

/**
 * 登录页面
 *
 */
class LoginActivity : BaseActivity() {

    // Set by regToWx at the end of onCreate; the click handlers dereference it with !!, and they
    // only run after onCreate has returned.
    var api: IWXAPI? = null
    // The same value goes to both createWXAPI and registerApp, so the created handle and the
    // registration always agree.
    val APP_ID = "YOUR_WECHAT_APP_ID"

    companion object {
        const val EXTRA_TYPE = "type"
        const val TYPE_LOGIN = 1
        const val TYPE_REGISTER = 2
        /**
         * onCreate treats a missing extra as TYPE_LOGIN; any value other than the two constants
         * leaves the main button with no action.
         */
        fun start(ctx: Context, type: Int) {
            val intent = Intent(ctx, LoginActivity::class.java)
            intent.putExtra(EXTRA_TYPE, type)
            ctx.startActivity(intent)
        }
    }

    override fun dealEvent(event: MsgEvent<*>) {
        super.dealEvent(event)
        // Closes only when this signal arrives and a user really is logged in, so an open instance
        // in register mode also closes after a successful login.
        if (event.type == "login_state_change"){
            if (UserManager.userLogined()){
                finish()
            }
        }
    }

    /**
     * 弹窗提示用户是否同意隐私协议并根据结果执行方法
     *
     */
    fun alertAgreePrivacy(block: (Boolean)->Unit){
        val checkBox = findViewById<CheckBox>(R.id.agreePrivacyCheck)
        // The block only ever receives true: a ticked box runs it at once, and declining the
        // dialog returns without calling it at all.
        if (checkBox.isChecked) {
            block(true)
        } else {
            alertNotAgreePrivacy {
                if (!it) return@alertNotAgreePrivacy
                val checkBox = findViewById<CheckBox>(R.id.agreePrivacyCheck)
                // Ticking the box on agreement means later calls on this screen skip the dialog.
                checkBox.isChecked =  true
                block(true)
            }
        }
    }

    fun launchWechatLogin(){
        val req = SendAuth.Req()
        req.scope = "snsapi_userinfo"
        req.state = "wechat_sdk_demo_test"
        // The authorization result does not come back through this method; sendReq only hands the
        // request to WeChat.
        api!!.sendReq(req)
    }

    /**
     * 执行登录
     */
    fun performLogin(){
        UserManager.login(nameEt.text.toString(), pwdEt.text.toString()){
            // A null result is treated as wrong credentials and keeps the screen open for another
            // try.
            if(it == null) {
                toast("账户密码错误")
                return@login
            }
            toast("登陆成功")
            CommonUtils.postSignal("login_state_change")
            finish()
        }
    }

    /**
     * 执行注册
     */
    fun performRegister(){
        UserManager.register(nameEt.text.toString(), pwdEt.text.toString()){
            success, msg ->
            if(!success) {
                // On failure msg is shown as a toast; on success the same text goes into a confirm
                // dialog, and the screen closes only once it is confirmed.
                toast(msg)
                return@register
            }
            alertConfirm(msg){
                finish()
            }
        }
    }

    /**
     * 将该app注册到微信
     */
    private fun regToWx() {
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        api = WXAPIFactory.createWXAPI(this, APP_ID, true)
        // 将应用的appId注册到微信
        api!!.registerApp(APP_ID)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        val type = intent.getIntExtra(EXTRA_TYPE, TYPE_LOGIN)
        // Login mode offers the register link and password reset; register mode hides the link and
        // relabels the main button.
        if (type == TYPE_LOGIN) {
            regTv.setOnClickListener {
                // Opens a second LoginActivity in register mode on top of this one rather than
                // switching the current screen's mode.
                start(this, TYPE_REGISTER)
            }
            forgetPassword.visibility = View.VISIBLE
            forgetPassword.setOnClickListener {
                ForgetPasswordActivity.start(this)
            }
        } else {
            regTv.visibility = View.GONE
            loginTv.text = "注册"
        }
        closeLogin.setOnClickListener {
            onBackPressed()
        }
        wechat.setOnClickListener {
            alertAgreePrivacy {
                // Checked only after privacy consent, so the missing-app toast appears only once
                // the user has agreed.
                if (!api!!.isWXAppInstalled) {
                    Toast.makeText(this, "未检测到微信，请先安装微信客户端", Toast.LENGTH_SHORT).show()
                    return@alertAgreePrivacy
                }
                launchWechatLogin()
            }
        }
        agreePrivacy.configPrivacy()
        loginTv.setOnClickListener {
            if (type == TYPE_LOGIN){
                // Checks run as empty name, empty password, then email format, so the email check
                // only sees a non-empty name.
                if (nameEt.text.toString().isEmpty()){
                    toast("账户或密码不得为空")
                    return@setOnClickListener
                }
                if (pwdEt.text.toString().isEmpty()){
                    toast("账户或密码不得为空")
                    return@setOnClickListener
                }
                if(!CommonUtils.isEmail(nameEt.text.toString())) {
                    toast("邮箱地址无效")
                    return@setOnClickListener
                }
                hideSoftKeyboard(this)
                alertAgreePrivacy{
                    performLogin()
                }
            } else if (type == TYPE_REGISTER) {
                // Same checks and keyboard step as login mode; only the final call differs.
                if (nameEt.text.toString().isEmpty()){
                    toast("账户或密码不得为空")
                    return@setOnClickListener
                }
                if (pwdEt.text.toString().isEmpty()){
                    toast("账户或密码不得为空")
                    return@setOnClickListener
                }
                if(!CommonUtils.isEmail(nameEt.text.toString())) {
                    toast("邮箱地址无效")
                    return@setOnClickListener
                }
                hideSoftKeyboard(this)
                alertAgreePrivacy {
                    performRegister()
                }
            }
        }
        // Runs last in onCreate, yet still before any listener set above can fire.
        regToWx()
    }
}
