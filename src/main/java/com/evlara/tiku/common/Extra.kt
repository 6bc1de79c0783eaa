/*
 * Small Kotlin extensions used across the app. They read cursor columns by name and find the first
 * fully visible row of a linear list. They also run a permission request that is preceded by the
 * app's own confirm dialog, and open a date-and-time picker dialog that hands back the chosen
 * Date.
 */
package com.evlara.tiku.common

import android.content.Context
import android.database.Cursor
import android.graphics.Color

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bigkoo.pickerview.TimePickerView
import com.yanzhenjie.permission.Action
import com.yanzhenjie.permission.AndPermission

import java.util.Calendar
import java.util.Collections
import java.util.Date

/**
 * The key must name a column of the query, because getColumnIndex gives -1 for an unknown name.
 */
fun Cursor.fetchInt(key: String) = getInt(getColumnIndex(key))

fun Cursor.fetchLong(key: String) = getLong(getColumnIndex(key))

/**
 * The result is typed non-null, so a NULL column value fails here instead of reaching the caller.
 */
fun Cursor.fetchString(key: String): String = getString(getColumnIndex(key))

/**
 * The list must use a LinearLayoutManager or the cast fails; RecyclerView.NO_POSITION (-1) comes
 * back when no row is fully visible.
 */
fun RecyclerView.calcPosition(): Int {
    return (layoutManager as LinearLayoutManager).findFirstCompletelyVisibleItemPosition()

}

/**
 * arrayOf(permissions) wraps the whole vararg array as one element, so the all check below is a
 * single hasPermissions call over every permission.
 */
fun Context.alertPermission(
    msg: String,
    grant: Action<List<String>> = Action {

    },
    vararg permissions: String
) {


    // 权限已全部授予时直接回调
    if (arrayOf(permissions).all { AndPermission.hasPermissions(this, *it) }) {
        // When everything is already granted, grant gets an empty list rather than the permission
        // names, and no dialog is shown.
        grant.onAction(Collections.emptyList())
        return
    }

    alertConfirm(msg) {

        // If the user declines the dialog, nothing is requested; a refusal from the system also
        // leaves grant uncalled, because only onGranted is set.
        if (it) {
            AndPermission.with(this).runtime().permission(*arrayOf(permissions))
                .onGranted { granted -> grant.onAction(granted) }
                .start()
        }


    }
}

/**
 * By default, the range runs from now to 100000 days later; the lenient Calendar rolls that over
 * into a year about 273 years ahead, so past times need an explicit startTime.
 */
fun Context.selectTime(
    startTime: Calendar = Calendar.getInstance(),
    endTime: Calendar = Calendar.getInstance().apply {
        set(Calendar.DATE, get(Calendar.DATE) + 100000)
    },
    block: (Date) -> Unit
) {
    val options = TimePickerView.Builder(this) { date, v ->
        block.invoke(date)
    }.apply {
        // The flags switch on year, month, day, hour and minute, and hide seconds.
        setType(booleanArrayOf(true, true, true, true, true, false))
        setCancelText("取消")
        setSubmitText("确定")
        setContentSize(18)
        setTitleSize(20)
        setTitleText("时间选择")
        setOutSideCancelable(true)
        isCyclic(false)
        setTitleColor(Color.BLACK)
        setSubmitColor(Color.BLACK)
        setCancelColor(Color.BLACK)
        setRangDate(startTime, endTime)
        setLabel("年", "月", "日", "时", "分", "秒")
        isDialog(true)
    }
    // Building the picker after all setters is what applies them.
    val picker = options.build()
    // 对话框模式直接弹出，否则添加到根布局中显示
    picker.show()
}
