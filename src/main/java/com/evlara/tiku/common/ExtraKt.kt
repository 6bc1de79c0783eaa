package com.evlara.tiku.common

import android.app.Activity
import android.content.Context
import android.database.Cursor
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.preference.PreferenceManager
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.evlara.tiku.R
import com.evlara.tiku.model.BaseResp
import com.evlara.tiku.ui.App

import d.f.a.l.i_2
import d.f.a.l.r.c.k_2
import d.f.a.p.e_2
import d.q.a.a_2
import d.q.a.b_2
import d.q.a.g.d_2
import d.q.a.i.h_2

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Collections
import java.util.Date

import l.w

var toa: Toast? = null


/**
 * [判断相应的Activity是否已被销毁]
 */
fun Activity.isActivityEnable(): Boolean = !isDestroyed && !isFinishing

fun Context.resolveColor(attr: Int): Int {
    val typedValue = TypedValue()
    theme.resolveAttribute(attr, typedValue, true)
    return typedValue.data
}

fun Cursor.fetchInt(key: String) = getInt(getColumnIndex(key))

fun Cursor.fetchLong(key: String) = getLong(getColumnIndex(key))

fun Cursor.fetchString(key: String): String = getString(getColumnIndex(key))

/**
 * [显示软键盘]
 * @param anchor [请求显示软键盘的控件]
 */
fun Context.showKeyBoard(anchor: View) {
    (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
        .showSoftInput(anchor, 0)
}

val mainHandler = Handler(Looper.getMainLooper())


fun Context.fetchPrefInt(key: String, defValue: Int): Int {
    return PreferenceManager.getDefaultSharedPreferences(this).getInt(key, defValue)
}

fun Context.saveInt(key: String, value: Int) {
    return PreferenceManager.getDefaultSharedPreferences(this).edit().putInt(key, value)
        .apply()
}


fun Context.fetchPref(key: String, def: String): String {
    return PreferenceManager.getDefaultSharedPreferences(this).getString(key, def) ?: ""
}

fun Context.getSp(key: String, defValue: Boolean = false): Boolean {
    return PreferenceManager.getDefaultSharedPreferences(this).getBoolean(key, defValue)
}


fun Context.saveSp(key: String, value: Boolean) {
    return PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean(key, value)
        .apply()
}


fun Context.save(key: String, value: String) {
    return PreferenceManager.getDefaultSharedPreferences(this).edit().putString(key, value)
        .apply()
}


/**
 * [自定义] [Toast]
 *
 * @param msg [需要弹出的文本]
 */
fun Context.toast(msg: String) {
    //判空
    if (TextUtils.isEmpty(msg)) {
        return
    }
    //保证toa只会创建一次
    if (toa == null) {
        toa = Toast.makeText(this, msg, Toast.LENGTH_SHORT)
    }
    toa?.setText(msg)
    toa?.show()
}


fun RecyclerView.bindDecoration(activity: Activity) {
    val itemDecoration = Decoration()
    val value = TypedValue()
    activity.theme.resolveAttribute(R.attr.dividerBackground, value, true)
    itemDecoration.setColor(value.data)
    addItemDecoration(itemDecoration)


}

fun RecyclerView.calcPosition(): Int {
    val position =
        (layoutManager as LinearLayoutManager).u()
    return position

}


/**
 * [隐藏软键盘]
 * @param activity [当前获得焦点的Activity]
 */
fun Context.hideSoftKeyboard(activity: Activity) {

    val view = activity.currentFocus ?: return

    (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
        .hideSoftInputFromWindow(view.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)

}


/**
 * [自定义AlertDialog]
 *
 * @param msg [提示文本]
 * @param confirm [点击确定之后需要执行的事件]
 */

fun Context.alertConfirm(msg: String, confirm: (Boolean) -> Unit) {
    CircularDialog(this, msg, confirm).show()
}

/**
 * 获取一个链接字符串中的后缀
 *
 * @receiver [源链接]
 * @return [反回一个后缀]
 */
fun String.fetchExtName(): String {
    return if (indexOf('.') > -1) substring(lastIndexOf('.') + 1) else this
}


fun Context.alertPermission(
    msg: String,
    grant: a_2<List<String>> = a_2 {

    },
    vararg permissions: String
) {


    // 权限已全部授予时直接回调
    if (arrayOf(permissions).all { (b_2.a as d_2).a(this, it) }) {
        grant.onAction(Collections.emptyList())
        return
    }

    alertConfirm(msg) {

        if (it) {
            val request = h_2(b_2.b(this))
            val allPermissions = ArrayList<String>()
            for (group in arrayOf(permissions)) {
                request.a(group)
                allPermissions.addAll(group)
            }
            val merged = allPermissions.toTypedArray()
            request.a(merged)
            val runtime = h_2.b.a(request.a).a(merged) as d.q.a.i.a_2
            runtime.c = a_2<List<String>> { granted -> grant.onAction(granted) }
            runtime.start()
        }


    }
}

/**
 * 在网络回调所在线程中直接处理请求结果
 */
fun <T> l.b_2<BaseResp<T>>.dealHttpThread(block: (T?, Int?, String) -> Unit) {
    U(object : l.d_2<BaseResp<T>> {
        override fun onFailure(call: l.b_2<BaseResp<T>>, t: Throwable) {
            t.printStackTrace()
            block.invoke(
                null, 400, "操作失败"
            )
        }

        override fun onResponse(call: l.b_2<BaseResp<T>>, response: w<BaseResp<T>>) {
            try {
                val bean = response.b!!
                block.invoke(bean.data, bean.code, bean.message ?: "")
            } catch (e: Exception) {
                block.invoke(null, 400, "操作失败")
            }
        }


    })


}


/**
 * 切换到主线程处理请求结果
 */
fun <T> l.b_2<BaseResp<T>>.dealHttp(block: (T?, Int?, String) -> Unit) {
    U(object : l.d_2<BaseResp<T>> {
        override fun onFailure(call: l.b_2<BaseResp<T>>, t: Throwable) {
            mainHandler.post {
                t.printStackTrace()
                block.invoke(
                    null, 400, "操作失败"
                )
            }
        }

        override fun onResponse(call: l.b_2<BaseResp<T>>, response: w<BaseResp<T>>) {
            mainHandler.post {
                try {
                    val bean = response.b!!
                    block.invoke(bean.data, bean.code, bean.message ?: "")
                } catch (e: Exception) {
                    block.invoke(null, 400, "操作失败")
                }
            }

        }


    })


}


fun formatDownload(download: Int): String {
    if (download < 1000) return "$download"
    if (download >= 1000 && download < 10000) return "${download / 1000}千+"
    return "${download / 10000}万+"

}


fun Date.formatDate(): Int {
    return SimpleDateFormat("yyyyMMdd").format(Date(System.currentTimeMillis())).toInt()
}

fun Context.selectTime(
    startTime: Calendar = Calendar.getInstance(),
    endTime: Calendar = Calendar.getInstance().apply {
        set(Calendar.DATE, get(Calendar.DATE) + 100000)
    },
    block: (Date) -> Unit
) {
    val options = d.d.a.h_2.a_2(this) { date, v ->
        block.invoke(date)
    }.apply {
        d_4 = booleanArrayOf(true, true, true, true, true, false)
        g = "取消"
        f = "确定"
        n = 18
        m = 20
        h = "时间选择"
        r = true
        q = false
        k = Color.BLACK
        i = Color.BLACK
        j = Color.BLACK
        o = startTime
        p = endTime
        u = "年"
        v = "月"
        w = "日"
        x = "时"
        y = "分"
        z = "秒"
        s = true
    }
    val picker: d.d.a.m.b_2 = d.d.a.h_2(options)
    // 对话框模式直接弹出，否则添加到根布局中显示
    if (picker.c()) {
        picker.r?.show()
    } else if (!picker.d()) {
        picker.p = true
        picker.e.addView(picker.f)
        if (picker.t) {
            picker.d_4.startAnimation(picker.o)
        }
        picker.f.requestFocus()
    }
}

fun ImageView.loadImg(url: String, def: Int) {
    val builder = d.f.a.b_2.e(App.ctx).k()
    builder.G = url
    builder.J = true
    builder.j(R.drawable.default_avatar)
        .f(R.drawable.default_avatar)
        .a(e_2.u(d.f.a.l.r.c.w(def)))
        .x(this)
}

fun ImageView.loadImg(url: Int) {
    val builder = d.f.a.b_2.e(App.ctx).k()
    builder.G = url
    builder.J = true
    val signature: i_2 = d.f.a.q.a_2.a(builder.B)
    builder.a(e_2().o(signature))
        .j(R.drawable.default_avatar)
        .f(R.drawable.default_avatar)
        .a(e_2.u(k_2()))
        .x(this)
}


fun ImageView.loadAvatar(url: String?) {
    val builder = d.f.a.b_2.e(App.ctx).k()
    builder.G = url
    builder.J = true
    builder.j(R.drawable.icon_default_avatar_man)
        .f(R.drawable.icon_default_avatar_man)
        .a(e_2.u(k_2()))
        .x(this)
}
