/*
 * Login dialog with three actions: tapping the background closes it, the other-ways button opens
 * LoginActivity in TYPE_LOGIN mode, and the WeChat button first requires privacy consent. After
 * consent it checks that WeChat is installed, then sends an auth request. regToWx runs at the end
 * of onViewCreated, so api is set before any click handler dereferences it.
 */
package com.evlara.tiku.ui.fragment

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.fragment.app.FragmentManager
import com.evlara.tiku.R
import com.evlara.tiku.common.alertNotAgreePrivacy
import com.evlara.tiku.common.extra.configPrivacy
import com.evlara.tiku.ui.activity.LoginActivity
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

class LoginDialogFragment : BaseDialogFragment(){

    override fun getLayoutId(): Int {
        return R.layout.fragment_login_dialog_layout
    }

    companion object{
        fun startShow(fMgr: FragmentManager) {
            // The fixed tag is the FragmentManager tag for this dialog.
            LoginDialogFragment().show(fMgr,"LoginDialogFragment")
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.otherWays).setOnClickListener {
            LoginActivity.start(requireActivity(), LoginActivity.TYPE_LOGIN)
            // dismissAllowingStateLoss avoids the exception a plain dismiss throws once the host's
            // state is saved.
            dismissAllowingStateLoss()
        }
        view.findViewById<LinearLayout>(R.id.loginBackground).setOnClickListener {
            dismissAllowingStateLoss()
        }
        view.findViewById<TextView>(R.id.wechat).setOnClickListener {
            alertAgreePrivacy{
                if (!api!!.isWXAppInstalled){
                    Toast.makeText(requireActivity(),"未检测到微信，请先安装微信客户端", Toast.LENGTH_SHORT).show()
                    return@alertAgreePrivacy
                }else{
                    launchWechatLogin()
                }
            }
        }
        requireView().findViewById<TextView>(R.id.agreePrivacy).configPrivacy()
        regToWx()
    }

    /**
     * block only ever receives true. With the box unchecked the user is asked first: agreeing
     * ticks the box and continues, declining does nothing.
     */
    internal fun alertAgreePrivacy(block:(Boolean) -> Unit){
        if (requireView().findViewById<AppCompatCheckBox>(R.id.agreePrivacyCheck).isChecked){
            block(true)
        }else{
            requireActivity().alertNotAgreePrivacy{
                if (it){
                    requireView().findViewById<AppCompatCheckBox>(R.id.agreePrivacyCheck).isChecked = true
                    block(true)
                }
            }
        }
    }

    /**
     * Requests the snsapi_userinfo scope and closes the dialog right after the request is sent.
     */
    internal fun launchWechatLogin(){
        val req = SendAuth.Req()
        req.scope = "snsapi_userinfo"
        req.state = "wechat_sdk_demo_test"
        api!!.sendReq(req)
        dismissAllowingStateLoss()
    }

    /**
     * Stays null until regToWx runs.
     */
    private var api:IWXAPI? = null//微信api实例
    private fun regToWx(){
        // The true argument is the SDK's signature-check flag, and the app is registered under the
        // same id used to create the API.
        api = WXAPIFactory.createWXAPI(requireActivity(), WECHAT_APP_ID,true)
        api!!.registerApp(WECHAT_APP_ID)
    }

    val WECHAT_APP_ID = "YOUR_WECHAT_APP_ID"
}
