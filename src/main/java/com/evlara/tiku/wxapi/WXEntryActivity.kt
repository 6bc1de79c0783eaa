/*
 * Takes WeChat's authorization result, runs two WeChat HTTP requests in turn on a worker thread,
 * and posts the outcome to the main thread, where all toasts and the login call happen. Every
 * failure ends in the same failure toast: a non-auth or non-OK response, an exception while
 * fetching, a profile without unionid, or a null user from loginThirdParty.
 */
package com.evlara.tiku.wxapi

import android.app.Activity
import android.os.Bundle
import com.evlara.tiku.common.CommonUtils
import com.evlara.tiku.common.followServer
import com.evlara.tiku.common.mainHandler
import com.evlara.tiku.common.toast
import com.evlara.tiku.model.WXAccessTokenBean
import com.evlara.tiku.model.WechatUserInfo
import com.evlara.tiku.repository.manager.UserManager
import com.evlara.tiku.ui.App
import com.google.gson.Gson
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import okhttp3.OkHttpClient
import okhttp3.Request
import kotlin.concurrent.thread

/**
 * WeChat hands the answer to the SendAuth request of LoginActivity and LoginDialogFragment to this
 * screen. The code is traded for an access token, the token for the user's profile, and the
 * profile logs the user in through UserManager.loginThirdParty.
 */
class WXEntryActivity : Activity(), IWXAPIEventHandler {

    companion object {
        const val APP_ID = "YOUR_WECHAT_APP_ID"
        const val APP_SECRET = "YOUR_WECHAT_APP_SECRET"
        const val URL_ACCESS_TOKEN =
            "https://api.weixin.qq.com/sns/oauth2/access_token?appid=%s&secret=%s&code=%s&grant_type=authorization_code"
        const val URL_USER_INFO = "https://api.weixin.qq.com/sns/userinfo?access_token=%s&openid=%s"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        WXAPIFactory.createWXAPI(this, APP_ID, true).handleIntent(intent, this)
        // The answer is handled on App.ctx, so this screen closes at once.
        finish()
    }

    /**
     * Only responses are handled; requests that WeChat sends to the app are ignored.
     */
    override fun onReq(req: BaseReq?) {
    }

    override fun onResp(resp: BaseResp?) {
        // A cancelled or denied login comes back with a non-OK errCode and takes the failure path.
        if (resp is SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            loginByCode(resp.code)
        } else {
            App.ctx.toast("微信登录失败")
        }
    }

    private fun loginByCode(code: String) {
        // fetch blocks on execute(), so both requests run off the main thread.
        thread {
            // Any exception from either request, such as a missing body or JSON that fails to
            // parse, turns into a null info here.
            val info = try {
                val token = fetch(String.format(URL_ACCESS_TOKEN, APP_ID, APP_SECRET, code), WXAccessTokenBean::class.java)
                // The profile request needs the access_token and openid from the first answer, so
                // the two calls must run one after the other.
                fetch(String.format(URL_USER_INFO, token.access_token, token.openid), WechatUserInfo::class.java)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
            mainHandler.post {
                if (info?.unionid == null) {
                    App.ctx.toast("微信登录失败")
                    return@post
                }
                // A missing nickname or avatar URL is passed as an empty string.
                UserManager.loginThirdParty(info.unionid, info.nickname ?: "", info.headimgurl ?: "", "wechat") { user ->
                    if (user == null) {
                        App.ctx.toast("微信登录失败")
                        return@loginThirdParty
                    }
                    App.ctx.toast("登陆成功")
                    // Other screens learn of the new login through the login_state_change signal.
                    CommonUtils.postSignal("login_state_change")
                }
            }
        }
    }

    private fun <T> fetch(url: String, cls: Class<T>): T {
        val call = OkHttpClient().newCall(Request.Builder().url(url.followServer()).build())
        // Gson maps the answer's JSON fields onto cls by name.
        return Gson().fromJson(call.execute().body()!!.string(), cls)
    }
}
