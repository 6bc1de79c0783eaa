/*
 * Keeps the signed-in user's session in app preferences and wraps the user-related server calls
 * around it. The user record is stored as JSON under "cnf_user_info", next to a token, a phone
 * number and an integer check-in day. Every local lookup re-reads and re-parses that preference
 * instead of caching it. A fixed visitor ID stands for "nobody signed in": fetchUserId falls back
 * to it, and isVisitor and userLogined use it to gate many of the network methods. Remote calls go
 * through ApiCenter, and dealHttp passes each result to the caller's callback, either inline or
 * through a dedicated closure object.
 */
package com.evlara.tiku.repository.manager

import android.text.TextUtils
import com.evlara.tiku.common.CommonUtils
import com.evlara.tiku.common.JsonUtil
import com.evlara.tiku.common.dealHttp
import com.evlara.tiku.common.fetchPref
import com.evlara.tiku.common.fetchPrefInt
import com.evlara.tiku.common.formatDate
import com.evlara.tiku.common.save
import com.evlara.tiku.common.saveInt
import com.evlara.tiku.model.Category
import com.evlara.tiku.model.CheckInModel
import com.evlara.tiku.model.User
import com.evlara.tiku.repository.ApiCenter
import com.evlara.tiku.ui.App
import java.util.Date

object UserManager {
    /**
     * Keys for the per-user metadata kept on the server through findUserMeta and saveUserMeta.
     */
    private const val META_SELECT_CARD_ID = "META_SELECT_CARD_ID"
    private const val META_SELECT_SUBJECT_ID = "META_SELECT_SUBJECT_ID"

    /**
     * Sentinel uuid for the visitor. fetchUserId returns it whenever no user record can be read,
     * so isVisitor treats a visitor and an absent user the same way.
     */
    val VISITOR_ID: String = "9999-9999-9999-9999"

    /**
     * 注册
     */
    fun register(name: String, pwd: String, block: (Boolean, String) -> Unit) {
        ApiCenter.get()
            .register(name, pwd)
            .dealHttp(UserManagerRegisterClosure(block))
    }

    /**
     * 忘记密码
     */
    fun forgetPassword(email: String, block: (Boolean, String) -> Unit) {
        ApiCenter.get()
            .forgetPassword(email)
            .dealHttp(UserManagerForgetPasswordClosure(block))
    }

    fun loginThirdParty(
        unionId: String,
        nickName: String,
        avatar: String,
        platform: String,
        block: (User?) -> Unit
    ) {
        ApiCenter.get()
            .loginThirdParty(unionId, nickName, avatar, platform)
            .dealHttp(UserManagerLoginThirdPartyClosure(block))
    }

    /**
     * 登录
     */
    fun login(name: String, pwd: String, block: (User?) -> Unit) {
        ApiCenter.get()
            .login(name, pwd)
            .dealHttp(UserManagerLoginClosure(block))
    }

    /**
     * 刷新用户信息
     */
    fun autoRefreshUserInfo() {
        // This guard also stops visitors, so the visitor ID is never sent to fetchUserByUid from
        // here.
        if (!userLogined()) return
        fetchUserByUid(UserManager.fetchUserId()) { user ->
            if (user != null) {
                // A fetched user replaces the stored record, token and phone. A null result leaves
                // the previous values untouched.
                App.ctx.save("cnf_user_info", JsonUtil.toJson(user))
                App.ctx.save("cnf_user_token", user.token)
                App.ctx.save("cnf_user_phone", user.phone)
            }
        }
    }

    /**
     * 自动初始化访客信息
     */
    fun autoInitVisitor() {
        // fetchLocalUserId returns an empty string when nothing is stored. On a fresh install (no
        // token, local id "") the visitor record is written, but an existing visitor record is not
        // written again.
        if (fetchUserToken().isEmpty() && fetchLocalUserId() != UserManager.VISITOR_ID) {
            UserManager.setupVisitor()
        }
    }

    /**
     * 编辑或者修改了信息，通知打开的fragment
     */
    fun edit(user: User, notify: Boolean = true, block: (User?) -> Unit) {
        // The returned user overwrites the local record only when it is non-null. block is called
        // in either case, so callers receive null on failure.
        ApiCenter.get().edit(user).dealHttp { data, _, _ ->
            if (data != null) {
                App.ctx.save("cnf_user_info", JsonUtil.toJson(data))
                if (notify) {
                    CommonUtils.postSignal("login_state_change")
                }
            }
            block(data)
        }
    }

    /**
     * 存在手机号。返回是否存在
     */
    fun checkPhone(block: (Boolean) -> Unit) {
        // Only the response code matters and the body is ignored. Any code other than 200 reports
        // false.
        ApiCenter.get().checkPhone().dealHttp { _, code, _ ->
            block(code == 200)
        }
    }

    /**
     * 绑定手机号码
     */
    fun bindPhone(phone: String, block: (Boolean, String?) -> Unit) {
        ApiCenter.get().bindPhone(phone).dealHttp { _, code, msg ->
            block(code == 200, msg)
        }
    }

    /**
     * 校验手机号，返回校验结果
     */
    fun validatePhone(phone: String, block: (Boolean, String) -> Unit) {
        ApiCenter.get()
            .validatePhone(phone)
            .dealHttp(UserManagerValidatePhoneClosure(block))
    }

    /**
     * 根据用户Id获取用户信息
     */
    fun fetchUserByUid(uid: String, block: (User?) -> Unit) {
        ApiCenter.get()
            .fetchUserByUid(uid)
            .dealHttp(UserManagerFetchUserByUidClosure(uid, block))
    }

    /**
     * 用户登出
     */
    fun logout(block: () -> Unit) {
        LogManager.uploadLog(
            UserManagerLogoutClosure(block)
        )
    }

    /**
     * 通知服务端登出
     */
    fun logoutServer(block: (Boolean) -> Unit) {
        ApiCenter.get().logout().dealHttp(UserManagerLogoutServerClosure(block))
    }

    /**
     * 更新分类
     */
    fun updateCategory(ids: List<String>, block: (Boolean) -> Unit) {
        // Visitors get success without a request, so their category choice never reaches the
        // server.
        if (isVisitor()) {
            block(true)
            return
        }
        // ids are sent as one comma-joined string, e.g. ["3","7"] becomes "3,7". An empty list
        // sends an empty string.
        ApiCenter.get()
            .updateCategory(fetchUserId(), ids.joinToString(","))
            .dealHttp(UserManagerUpdateCategoryClosure(block))
    }

    fun fetchCategory(id: String, block: (List<Category>, Map<String, List<Category>>) -> Unit) {
        ApiCenter.get()
            .fetchCategory(id, 0)
            .dealHttp(UserManagerFetchCategoryClosure(block))
    }

    fun fetchCheckInDays(block: (List<CheckInModel>) -> Unit) {
        // Both guards answer with an empty list instead of calling the server. The empty-id case
        // arises only when the stored uuid is itself empty, since fetchUserId otherwise falls back
        // to the visitor ID.
        if (isVisitor()) {
            block(arrayListOf())
            return
        }
        val id = fetchUserId()
        if (TextUtils.isEmpty(id)) {
            block(listOf())
            return
        }
        ApiCenter.get()
            .fetchCheckInDays(id)
            .dealHttp(UserManagerFetchCheckInDaysClosure(block))
    }

    fun fetchSelectCategory(block: (List<Category>?) -> Unit) {
        ApiCenter.get()
            .fetchCategory("-2", 1)
            .dealHttp(UserManagerFetchSelectCategoryClosure(block))
    }

    fun checkIn(block: (Boolean, String) -> Unit) {
        val user = fetchUserId()
        // The signed-in check runs first, then the local cache. A check-in already recorded today
        // reports success without another request.
        if (TextUtils.isEmpty(user) || isVisitor()) {
            block(false, "未登陆")
            return
        }
        if (hasCheckInLocal()) {
            block(true, "今日已签到")
            return
        }

        // A null body means the check-in failed, and the server message is passed through. On
        // success the day returned by the server, not the local date, is cached.
        ApiCenter.get().checkIn(user, Date().formatDate()).dealHttp dealHttp@{ data, _, msg ->
            if (data == null) {
                block(false, msg)
                return@dealHttp
            }
            storeCheckInLocal(data.date)
            block(true, msg)
        }
    }

    /**
     * Cheap checks run before the network: visitors get false, a cached check-in for today gets
     * true, and only then is the server asked.
     */
    fun hasCheckIn(block: (Boolean) -> Unit) {
        if (isVisitor()) {
            block(false)
            return
        }
        if (hasCheckInLocal()) {
            block(true)
            return
        }
        val user = fetchUserId()
        if (TextUtils.isEmpty(user)) {
            block(false)
            return
        }
        ApiCenter.get()
            .hasCheckIn(user, Date().formatDate())
            .dealHttp(UserManagerHasCheckInClosure(block))
    }

    /**
     * 是否是当前用户
     */
    fun isMe(uid: String): Boolean {
        // Because fetchUserId falls back to the visitor ID, isMe(VISITOR_ID) is true whenever no
        // user is stored.
        return uid == fetchUserId()
    }

    /**
     * 是否是访客
     */
    fun isVisitor(): Boolean {
        return fetchUserId() == VISITOR_ID
    }

    /**
     * 设置访客信息
     */
    fun setupVisitor() {
        // Only the user record is replaced. The token and phone preferences keep their values.
        val user = User().apply {
            uuid = UserManager.VISITOR_ID
            nickName = "未登录"
        }
        App.ctx.save("cnf_user_info", JsonUtil.toJson(user))
    }

    /**
     * 拉取用户所有元数据
     */
    fun setupUserMeta(block: () -> Unit) {
        ApiCenter.get().findAllUserMeta().dealHttp(UserManagerSetupUserMetaClosure(block))
    }

    // 映射接口======================================================
    /**
     * 该用户是否已登陆
     */
    fun userLogined(): Boolean {
        // fetchUserId is empty only when the stored uuid is an empty string, so this mostly
        // amounts to "not a visitor".
        return fetchUserId().isNotEmpty() && !isVisitor()
    }

    fun fetchSelectSubjectId(block: (String?) -> Unit) {
        // Unlike the word-card methods, subject metadata is read and written without a login
        // check.
        findUserMeta(META_SELECT_SUBJECT_ID, block)
    }

    fun saveSelectSubjectId(subjectId: String, block: (Boolean) -> Unit) {
        saveUserMeta(META_SELECT_SUBJECT_ID, subjectId, block)
    }

    /**
     * 查看当前选择的词卡
     */
    fun fetchSelectWordCardId(block: (String?) -> Unit) {
        if (!userLogined()) {
            // Signed-out callers receive an empty string, not null.
            block("")
            return
        }
        findUserMeta(META_SELECT_CARD_ID, block)
    }

    /**
     * 切换选中的词卡
     */
    fun switchWordCard(cardId: String, block: (Boolean) -> Unit) {
        if (!userLogined()) {
            block(false)
            return
        }
        saveUserMeta(META_SELECT_CARD_ID, cardId, block)
    }

    // 工具函数=================================================
    /**
     * 获取用户头像url
     */
    fun fetchAvatar(): String {
        // Each helper here parses the stored record again and falls back to an empty value when it
        // cannot be read.
        return fetchUser()?.avatar ?: ""
    }

    /**
     * 获取用户配置的考试类型id
     */
    fun fetchCategories(): List<String> {
        return fetchUser()?.category_ids ?: emptyList()
    }

    /**
     * 获取昵称
     */
    fun fetchNickName(): String {
        // Visitors get the sign-in prompt text instead of the placeholder nickname stored by
        // setupVisitor.
        if (isVisitor()) return "登录/注册"
        return fetchUser()?.nickName ?: ""
    }

    /**
     * 获取用户实体
     */
    fun fetchUser(): User? {
        try {
            // Parse failures are printed and turned into null, so callers never see the exception.
            return JsonUtil.toObj(
                App.ctx.fetchPref(
                    "cnf_user_info",
                    ""
                ), User::class.java
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * 获取用户id
     */
    fun fetchUserId(): String {
        try {
            // A missing uuid or a failed parse yields the visitor ID rather than an empty string.
            return JsonUtil.toObj(
                App.ctx.fetchPref(
                    "cnf_user_info",
                    ""
                ), User::class.java
            )?.uuid ?: VISITOR_ID
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return VISITOR_ID
    }

    fun fetchUserPhone(): String {
        // Unlike fetchUserToken, read errors here are swallowed and become an empty string.
        return try {
            App.ctx.fetchPref("cnf_user_phone", "")
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }

    /**
     * 获取本地的用户id
     */
    fun fetchLocalUserId(): String {
        return try {
            // This is the same parse as fetchUserId but with an empty-string fallback. That
            // difference lets autoInitVisitor tell "nothing stored" apart from "visitor stored".
            JsonUtil.toObj(App.ctx.fetchPref("cnf_user_info", ""), User::class.java)?.uuid ?: ""
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }

    fun fetchUserToken(): String {
        return App.ctx.fetchPref("cnf_user_token", "")
    }

    private fun findUserMeta(key: String, block: (String?) -> Unit) {
        ApiCenter.get().findUserMeta(key).dealHttp(UserManagerFindUserMetaClosure(block))
    }

    private fun saveUserMeta(key: String, value: String, block: (Boolean) -> Unit) {
        ApiCenter.get().saveUserMeta(key, value).dealHttp(UserManagerSaveUserMetaClosure(block))
    }

    fun hasCheckInLocal(): Boolean {
        // True only when the cached day equals today's formatDate value. The default 0 means no
        // check-in has been recorded.
        return App.ctx.fetchPrefInt("cnf_user_check_in", 0) == Date().formatDate()
    }

    fun storeCheckInLocal(day: Int) {
        // Overwrites the previous day, so only the latest check-in is remembered.
        App.ctx.saveInt("cnf_user_check_in", day)
    }

}
