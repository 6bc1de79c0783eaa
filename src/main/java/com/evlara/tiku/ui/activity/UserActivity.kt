/*
 * Shows and edits the current user's basic profile. loadUserInfo fills the nickname, profile text
 * and avatar from the user returned by UserManager.fetchUser. The nickname and profile rows open
 * an InputDialog, whose entered text is written into that user and sent through updateUserInfo.
 * updateUserInfo shows a loading dialog, submits the change with UserManager.edit and reloads the
 * views when it succeeds. A "notify_phone_bind" event looks the user up again by id and saves the
 * phone number under "cnf_user_phone". The avatar row has no action, and the password row opens
 * the reset screen.
 */
package com.evlara.tiku.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.RelativeLayout
import android.widget.TextView

import com.evlara.tiku.R
import com.evlara.tiku.common.loadAvatar
import com.evlara.tiku.common.save
import com.evlara.tiku.common.toast
import com.evlara.tiku.model.MsgEvent
import com.evlara.tiku.model.User
import com.evlara.tiku.repository.manager.UserManager
import com.evlara.tiku.ui.App
import com.evlara.tiku.ui.fragment.InputDialog
import com.evlara.tiku.ui.widget.dialog.LoadingDialog

import de.hdodenhof.circleimageview.CircleImageView

/**
 * @file UserActivity.kt
 * @brief 用户信息设置页面
 */
class UserActivity : BaseActivity() {
    override fun dealEvent(event: MsgEvent<*>) {
        // Base event handling runs first, then this page's own event types.
        super.dealEvent(event)
        when (event.type) {

            "notify_phone_bind" -> {
                // Looks the user up by the stored id; a null result saves nothing.
                UserManager.fetchUserByUid(UserManager.fetchUserId()) { user ->
                    user?.let {
                        App.ctx.save("cnf_user_phone", it.phone)
                    }
                }
            }
        }
    }

    /**
     * @fun 加载用户信息
     */
    private fun loadUserInfo() {
        // With no user, the views keep their layout defaults.
        val user = UserManager.fetchUser() ?: return
        findViewById<TextView>(R.id.nickName).text = user.nickName
        findViewById<TextView>(R.id.profile).text = user.profile
        findViewById<CircleImageView>(R.id.avatar).loadAvatar(user.avatar)
    }

    /**
     * @param user 用户信息
     * @fun 更新用户信息
     */
    fun updateUserInfo(user: User) {
        // The progress dialog is dismissed in the callback on both outcomes, with 200 passed to
        // dismissProgress.
        LoadingDialog.showProgress(this)
        UserManager.edit(user) { response ->
            LoadingDialog.dismissProgress(200)
            // A null response counts as failure; the views are not reloaded, so they keep showing
            // the old values.
            if (response == null) {
                toast("用户信息更新失败")
                return@edit
            }
            loadUserInfo()
            toast("用户信息更新成功")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user)
        findViewById<TextView>(R.id.toolTitle).text = "基本资料"

        loadUserInfo()

        // 昵称
        findViewById<RelativeLayout>(R.id.nickNameGroup).setOnClickListener {
            // The user is read when the row is tapped, before the dialog opens, so the callback
            // edits that object; with no user, the entered text is dropped.
            val user = UserManager.fetchUser()
            InputDialog("请输入新昵称") {
                user ?: return@InputDialog
                user.nickName = it
                updateUserInfo(user)
            }.show(supportFragmentManager, "user")
        }

        // 简介
        findViewById<RelativeLayout>(R.id.profileGroup).setOnClickListener {
            val user = UserManager.fetchUser()
            InputDialog("请输入个人简介") {
                user ?: return@InputDialog
                user.profile = it
                updateUserInfo(user)
            }.show(supportFragmentManager, "profile")
        }

        // 头像
        findViewById<RelativeLayout>(R.id.avatarGroup).setOnClickListener {

        }

        findViewById<RelativeLayout>(R.id.forgetPassword).setOnClickListener {
            ForgetPasswordActivity.start(this)
        }
    }

    companion object {
        /**
         * Starts the page with a plain intent that carries no extras.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, UserActivity::class.java))
        }

        const val REQUEST_CODE_CHOOSE = 1
    }
}
