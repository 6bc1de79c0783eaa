/*
 * Top-level Kotlin extensions used across the app: a Retrofit wrapper that turns every outcome
 * into one (data, code, message) callback, confirm and privacy dialogs built on CircularDialog, a
 * shared Toast, Glide image loaders, SharedPreferences helpers and small string and file
 * utilities. Two top-level values are shared state: mainHandler, which dealHttp uses to reach the
 * main thread, and toast, which the toast helpers reuse. save() connects the preference helpers to
 * the network path: for the keys in AUTO_SAVED_KEY_SET it also calls the API through
 * dealHttpThread.
 */
package com.evlara.tiku.common

import android.app.Activity
import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import android.preference.PreferenceManager
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.TextUtils
import android.text.style.ClickableSpan
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.Toast

import androidx.annotation.AttrRes
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions

import com.evlara.tiku.R
import com.evlara.tiku.model.BaseResp
import com.evlara.tiku.model.CardReview
import com.evlara.tiku.repository.ApiCenter
import com.evlara.tiku.repository.manager.UserManager
import com.evlara.tiku.ui.App
import com.evlara.tiku.ui.activity.H5Activity
import com.evlara.tiku.ui.activity.LoginActivity
import com.evlara.tiku.ui.widget.dialog.CircularDialog
import com.chad.library.adapter.base.BaseViewHolder
import com.lzy.ninegrid.ImageInfo
import com.lzy.ninegrid.NineGridView
import com.lzy.ninegrid.preview.NineGridViewClickAdapter

import okhttp3.HttpUrl

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import java.io.File
import java.security.MessageDigest
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID

/**
 * The log type codes are the plain integers 1, 2 and 3; nothing in this file reads them.
 */
const val TikuLogTypeDuration = 1
const val TikuLogTypeNote = 2
const val TikuLogTypeArticle = 3

/**
 * This is true only while the activity is neither finishing nor destroyed.
 */
fun Activity.isActivityEnable() = !isDestroyed && !isFinishing

/**
 * The cast throws if no layout manager is set or if it is not a LinearLayoutManager; the result is
 * RecyclerView.NO_POSITION when no item is fully visible.
 */
fun RecyclerView.currentPos() = (this.layoutManager as LinearLayoutManager).findFirstCompletelyVisibleItemPosition()

/**
 * Both outcomes are posted to mainHandler, so block always runs on the main thread. A transport
 * failure and a missing body are reported the same way, as (null, 400, fixed message). Otherwise
 * block gets the body's own code and data, not the HTTP status.
 */
fun <T> Call<BaseResp<T>>.dealHttp(block: (T?, code: Int, message: String) -> Unit) {
    enqueue(object : Callback<BaseResp<T>> {
        override fun onFailure(call: Call<BaseResp<T>>, t: Throwable) {
            mainHandler.post {
                t.printStackTrace()
                block.invoke(null, 400, "操作失败")
            }
        }

        override fun onResponse(
            call: Call<BaseResp<T>>,
            response: Response<BaseResp<T>>
        ) {
            mainHandler.post {
                try {
                    // body() is null for unsuccessful HTTP responses, so the !! throws here and
                    // control falls into the catch below.
                    val resp = response.body()!!
                    // A null message becomes "", which keeps the callback parameter non-null.
                    block.invoke(resp.data, resp.code, resp.message ?: "")
                } catch (e: Exception) {
                    block.invoke(null, 400, "操作失败")
                }
            }
        }
    })
}

/**
 * This mirrors dealHttp but calls block directly inside Retrofit's callbacks, without posting
 * through mainHandler, so block runs on Retrofit's callback executor.
 */
fun <T> Call<BaseResp<T>>.dealHttpThread(block: (T?, code: Int, message: String) -> Unit) {
    enqueue(object : Callback<BaseResp<T>> {
        override fun onFailure(call: Call<BaseResp<T>>, e: Throwable) {
            e.printStackTrace()
            block.invoke(null, 400, "操作失败")
        }

        override fun onResponse(
            call: Call<BaseResp<T>>,
            response: Response<BaseResp<T>>
        ) {
            try {
                val resp = response.body()!!
                block.invoke(resp.data, resp.code, resp.message ?: "")
            } catch (e: Exception) {
                block.invoke(null, 400, "操作失败")
            }
        }
    })
}

/**
 * Any exception from building or showing the dialog is printed and swallowed; in that case no
 * dialog appears and confirm is never called.
 */
fun Context.alertConfirm(msg: String, submit: String, confirm: (Boolean) -> Unit) {
    try {
        CircularDialog(this, msg, confirm).bindSubmitStr(submit).show()
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

fun Context.alertConfirm(msg: String, confirm: (Boolean) -> Unit) {
    try {
        CircularDialog(this, msg, confirm).show()
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

fun Context.alertConfirm(@StringRes msgId: Int, confirm: (Boolean) -> Unit) {
    try {
        CircularDialog(this, getString(msgId), confirm).show()
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

/**
 * Confirming opens the login screen with TYPE_LOGIN, and declining only shows a toast.
 */
fun Context.alertConfirmRequireLogin() {
    alertConfirm(getString(R.string.require_login)) {
        if (it) {
            LoginActivity.start(this, LoginActivity.TYPE_LOGIN)
        } else {
            this.toast("登录后再试哦~")
        }
    }
}

/**
 * The width is the smaller of 400dp and 90% of the screen: on a 1080px screen at density 3, 400dp
 * is 1200px and 90% is 972px, so 972 is used. Unlike alertConfirm, this call is not wrapped in
 * try/catch.
 */
fun Context.alertPrivacy(confirm: (Boolean) -> Unit) {
    CircularDialog(this, "", confirm).bindSpannableStr(
        formatPrivacy(getString(R.string.app_privacy))
    ).bindHeight(220f).bindSpecialWidth(
        minOf(
            CommonUtils.dp2px(this, 400f),
            (CommonUtils.getScreenWidth(this) * 0.9).toInt()
        )
    ).bindGravity(Gravity.LEFT).bindCancelStr("退出").bindSubmitStr("同意").show()
}

/**
 * This dialog differs from alertPrivacy only in its string resource and its cancel label.
 */
fun Context.alertNotAgreePrivacy(confirm: (Boolean) -> Unit) {
    CircularDialog(this, "", confirm).bindSpannableStr(
        formatPrivacy(getString(R.string.app_login_privacy))
    ).bindHeight(220f).bindSpecialWidth(
        minOf(
            CommonUtils.dp2px(this, 400f),
            (CommonUtils.getScreenWidth(this) * 0.9).toInt()
        )
    ).bindGravity(Gravity.LEFT).bindCancelStr("取消").bindSubmitStr("同意").show()
}

fun Context.alertNoSaveExamData(confirm: (Boolean) -> Unit) {
    CircularDialog(this, getString(R.string.exam_visitor_warning), confirm).bindHeight(220f).bindGravity(Gravity.LEFT).show()
}

fun Context.toast(@StringRes msgId: Int) {
    this.toast(getString(msgId))
}

/**
 * One process-wide Toast is created on first use from App.ctx rather than from the receiver. It is
 * then reused, so a new message replaces the text on screen instead of queueing another toast.
 * Empty messages are ignored.
 */
var toast: Toast? = null
fun Context.toast(msg: String) {
    if (TextUtils.isEmpty(msg)) return
    if (toast == null) {
        toast = Toast.makeText(App.ctx, msg, Toast.LENGTH_SHORT)
    }
    toast?.setText(msg)
    toast?.show()
}

/**
 * With a null root, the layout params of the inflated root element are not applied.
 */
fun Context.inflate(@LayoutRes layoutId: Int): View =
    LayoutInflater.from(this).inflate(layoutId, null)

/**
 * The receiver only supplies the system service, and the window token comes from the activity's
 * focused view. Nothing happens when no view has focus.
 */
fun Context.hideSoftKeyboard(activity: Activity) {
    activity.currentFocus?.let {
        val inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(it.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
    }
}

/**
 * The resolveAttribute result is ignored, so an attribute that does not resolve yields
 * TypedValue's default data of 0.
 */
fun Context.resolveColor(@AttrRes attrId: Int): Int {
    val value = TypedValue()
    theme.resolveAttribute(attrId, value, true)
    return value.data
}

val mainHandler = Handler(Looper.getMainLooper())

fun Context.showKeyBoard(anchor: View) {
    val inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    inputMethodManager.showSoftInput(anchor, 0)
}

/**
 * The clickable span covers the text strictly between the first 《 and the first 》. In "ab《cd》",
 * startIndex is 3 and endIndex is 5, so "cd" is linked. With no 》, endIndex is -1 and no span is
 * set. Clicking the span opens the fixed privacy page in H5Activity.
 */
fun Context.formatPrivacy(str: String): SpannableString {
    val privacyMessage = SpannableString(str)
    val startIndex = str.indexOf("《") + 1
    val endIndex = str.indexOf("》")
    if (endIndex > startIndex) {
        privacyMessage.setSpan(
            object : ClickableSpan() {
                override fun onClick(widget: View) {
                    H5Activity.start(
                        this@formatPrivacy,
                        "https://www.quizapp.example/privacy/index.html"
                    )
                }

                override fun updateDrawState(ds: TextPaint) {
                    // The super call runs first so its default styling is kept, and only the color
                    // is then overridden with appColor.
                    super.updateDrawState(ds)
                    ds.color = ContextCompat.getColor(this@formatPrivacy, R.color.appColor)
                }
            }, startIndex, endIndex,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
    }
    return privacyMessage
}

fun ImageView.loadAvatar(image: String?) {
    // The static host prefix is rewritten to the files host before loading. A null image lets
    // Glide fall back to the default avatar, which is then drawn circle-cropped.
    Glide.with(App.ctx).load(image?.replace("https://static.quizapp.example", "https://files.quizapp.example"))
        .placeholder(R.drawable.default_avatar)
        .error(R.drawable.default_avatar)
        .apply(RequestOptions.bitmapTransform(CircleCrop()))
        .into(this)
}

/**
 * This hashes the string's UTF-8 bytes and turns each byte to text through ByteToHex before
 * lowercasing.
 */
fun String.md5(): String = MessageDigest.getInstance("MD5").digest(toByteArray()).hex().lowercase(
    Locale.getDefault()
)

fun ByteArray.hex(): String = joinToString(separator = "", transform = ByteToHex)

/**
 * Only the part from the last dot onward is dropped: "a.tar.gz" gives "a.tar", and ".bashrc" gives
 * "".
 */
fun File.nameNoDot(): String {
    val dotIndex = this.name.lastIndexOf(".")
    var name = this.name
    if (dotIndex > -1) {
        name = name.substring(0, dotIndex)
    }
    return name
}

/**
 * A string with no dot is returned unchanged; otherwise the text after the last dot is returned,
 * so "photo.v2.jpg" gives "jpg".
 */
fun String.fetchExtName(): String {
    var path = this
    if (path.indexOf('.') > -1) {
        path = path.substring(path.lastIndexOf('.') + 1)
    }
    return path
}

fun RecyclerView.bindDecoration(activity: Activity) {
    val itemDecoration = Decoration()
    val typedValue = TypedValue()
    // The divider color is read from the dividerBackground attribute of the activity's theme, so
    // it follows that theme.
    activity.theme.resolveAttribute(R.attr.dividerBackground, typedValue, true)
    itemDecoration.setColor(typedValue.data)
    addItemDecoration(itemDecoration)
}

fun NineGridView.bindImages(urls: List<String>) {
    val imageInfo: MutableList<ImageInfo> = mutableListOf()
    // The prefix check keeps both http and https URLs; anything else is silently dropped.
    val imageUrl = urls.filter { it.startsWith("http") }.toList()
    imageUrl.forEach {
        imageInfo.add(ImageInfo().apply {
            val url = it.replace("https://static.quizapp.example", "https://files.quizapp.example")
            setBigImageUrl(url)
            // The same rewritten URL serves as both thumbnail and full image.
            thumbnailUrl = url
        })
    }
    adapter = object : NineGridViewClickAdapter(context, imageInfo) {}
}

fun Context.getSp(key: String, default: Boolean = false): Boolean =
    PreferenceManager.getDefaultSharedPreferences(this).getBoolean(key, default)

fun Context.saveSp(key: String, value: Boolean) {
    PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean(key, value).apply()
}

/**
 * This returns true until saveShowPrivacy writes false under the same key.
 */
fun Context.requireShowPrivacy(): Boolean = getSp("cnf_has_show_privacy", true)

fun Context.saveShowPrivacy() {
    saveSp("cnf_has_show_privacy", false)
}

fun View.enableVisible(visible: Boolean) {
    // GONE removes the view from layout, unlike INVISIBLE.
    visibility = if (visible) View.VISIBLE else View.GONE
}

fun Date.formatDate(): Int {
    // The yyyyMMdd digits parsed as an Int compare in calendar order for four-digit years and stay
    // below Int.MAX_VALUE.
    val formatDate = SimpleDateFormat("yyyyMMdd").format(this)
    return formatDate.toInt()
}

/**
 * Resource images are circle-cropped, with the default avatar used as both placeholder and error
 * image.
 */
fun ImageView.loadImg(resId: Int) {
    // A resource load is signed with the app version and the night-mode bits (Glide does this for
    // resource ids), so cached drawables are refreshed after an update or a theme switch.
    Glide.with(App.ctx).load(resId)
        .placeholder(R.drawable.default_avatar)
        .error(R.drawable.default_avatar)
        .apply(RequestOptions.bitmapTransform(CircleCrop()))
        .into(this)
}

fun ImageView.loadImg(url: String, radius: Int) {
    // Unlike loadAvatar, this URL is not host-rewritten; radius is in pixels for RoundedCorners.
    Glide.with(App.ctx).load(url)
        .placeholder(R.drawable.default_avatar)
        .error(R.drawable.default_avatar)
        .apply(RequestOptions.bitmapTransform(RoundedCorners(radius)))
        .into(this)
}

fun ImageView.loadImgWithHolder(url: String, holder: Int) {
    // The holder drawable is shown both while loading and on failure.
    Glide.with(App.ctx).load(url.replace("https://static.quizapp.example", "https://files.quizapp.example"))
        .placeholder(holder)
        .error(holder)
        .into(this)
}

fun BaseViewHolder.loadImg(layoutId: Int, url: String) {
    // layoutId is the view id looked up inside the holder.
    getView<ImageView>(layoutId).loadImgWithHolder(url, R.drawable.icon_place_2)
}

/**
 * Division truncates: 999 gives "999", 2500 gives "2千+", and 25000 gives "2万+". Negative input
 * takes the first branch.
 */
fun formatDownload(input: Int): String {
    return when {
        input < 1000 -> {
            input.toString()
        }

        input < 10000 -> {
            "${input / 1000}千+"
        }

        else -> {
            "${input / 10000}万+"
        }
    }
}

/**
 * save() mirrors these keys to the server when a user is logged in.
 */
val AUTO_SAVED_KEY_SET = setOf(
    "cnf_subject_level_1",
    "cnf_subject_level_2",
    "cnf_knowledge_select"
)

fun Context.fetchPref(key: String, def: String) =
    PreferenceManager.getDefaultSharedPreferences(this).getString(key, def) ?: ""

fun Context.fetchPrefBoolean(key: String, default: Boolean): Boolean =
    PreferenceManager.getDefaultSharedPreferences(this).getBoolean(key, default)

fun Context.fetchPrefInt(key: String, default: Int): Int =
    PreferenceManager.getDefaultSharedPreferences(this).getInt(key, default)

fun Context.save(key: String, value: String) {
    // The local write comes first and is applied asynchronously. The upload that follows is
    // fire-and-forget: its callback ignores the result, so a failed request leaves only the local
    // value.
    PreferenceManager.getDefaultSharedPreferences(this).edit().putString(key, value).apply()
    if (AUTO_SAVED_KEY_SET.contains(key) && UserManager.userLogined()) {
        ApiCenter.get().saveUserMeta(key, value).dealHttpThread { _, _, _ -> }
    }
}

fun Context.saveBoolean(key: String, value: Boolean) {
    PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean(key, value).apply()
}

fun Context.saveInt(key: String, value: Int) {
    PreferenceManager.getDefaultSharedPreferences(this).edit().putInt(key, value).apply()
}

fun CardReview.buildId() {
    // The id is deterministic: the same uid, cardId and sectionId always hash to the same uuid.
    uuid = "$uid-${cardId}-$sectionId".md5()
}

/**
 * The backend setting: with the system property tiku.server set (e.g. http://127.0.0.1:8123), a URL
 * goes to that server keeping its path and query; unset, the URL keeps its own host.
 */
fun String.followServer(): String {
    // A missing, empty or unparsable property makes parse return null, so the URL comes back
    // unchanged; the same happens when the URL itself cannot be parsed.
    val server = HttpUrl.parse(System.getProperty("tiku.server", "")) ?: return this
    val url = HttpUrl.parse(this) ?: return this
    // Scheme, host and port all come from the server. HttpUrl.port() returns the scheme's default
    // when no port is written, so a server given without a port sends requests to port 80 or 443
    // regardless of the original URL's port.
    return url.newBuilder().scheme(server.scheme()).host(server.host()).port(server.port()).build().toString()
}
