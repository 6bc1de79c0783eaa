package com.evlara.tiku.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import com.evlara.tiku.R
import com.evlara.tiku.common.TimeMemory
import com.evlara.tiku.common.CommonUtils
import com.evlara.tiku.common.alertConfirm
import com.evlara.tiku.common.selectTime
import com.evlara.tiku.common.toast
import com.evlara.tiku.model.MsgEvent
import com.evlara.tiku.model.TodoBean
import com.evlara.tiku.repository.HttpRepository
import org.greenrobot.eventbus.EventBus
import java.util.Calendar
import java.util.Date
import java.util.UUID

class TodoCreateActivity : BaseActivity() {

    // 任务
    var mTodo: TodoBean? = null

    // 推荐任务入口
    fun recommendTask(view: View) {
        // Only TextView sources are used; their text replaces the task text, which also fires the
        // text watcher and so copies it into mTodo.title.
        if (view is TextView) {
            findViewById<EditText>(R.id.etTask).apply {
                setText("${view.text}")
                setSelection("${view.text}".length)
            }
        }
    }

    // 选择日期
    private fun chooseTime(isStart: Boolean) {
        if(mTodo == null) {
            toast("初始化异常")
            return
        }
        // An end time needs a start time because the saved start becomes the end picker's lower
        // bound.
        if (!isStart && mTodo!!.startTime == 0L){
            toast("请先选择开始时间")
            return
        }

        // The start picker begins at now; the end picker begins at the saved start, so an end
        // earlier than the start cannot be picked.
        val startCanlendar = Calendar.getInstance().apply {
            if (!isStart) {
                time = Date(mTodo!!.startTime)
            }
        }
        // The upper bound is today plus 100000 days; Calendar rolls the excess days over into
        // later months and years.
        val endCalendar = Calendar.getInstance().apply {
            set(Calendar.DATE, get(Calendar.DATE) + 100000)
        }

        selectTime(startCanlendar, endCalendar) {
            if (isStart && mTodo != null) {
                mTodo!!.startTime = it.time
            } else if (!isStart && mTodo != null) {
                mTodo!!.endTime = it.time
            }
            // Redraws both time labels and rewrites the task text from mTodo.
            refreshView()
        }
    }

    private fun fetchType(): Int = intent.getIntExtra("type", TYPE_CREATE)

    private fun refreshView() {
        mTodo?.apply {
            // Setting this text fires the text watcher, which writes the same title back into
            // mTodo and moves the cursor to the end.
            findViewById<EditText>(R.id.etTask).setText(title)

            // 开始时间
            val startTime = startTime
            findViewById<TextView>(R.id.startTimeDesc).apply {
                if (startTime == 0L) {
                    text = "请选择时间"
                } else {
                    text = CommonUtils.getNewChatTime(mTodo?.startTime ?: 0)
                }
            }

            // 结束时间
            if (this.endTime == 0L) {
                findViewById<TextView>(R.id.endTimeDesc).text = "请选择时间"
            } else {
                findViewById<TextView>(R.id.endTimeDesc).text =
                    CommonUtils.getNewChatTime(mTodo?.endTime ?: 0)
            }
        }
    }

    // 保存
    private fun saveTodo() {

        mTodo?.apply {
            // A zero time counts as never chosen, matching the placeholder that refreshView shows
            // for zero.
            if (startTime == 0L || endTime == 0L) {
                toast("请先设置时间")
                return
            }

            // The title is checked on the field itself, so blank input is rejected even if
            // mTodo.title holds older text.
            if (findViewById<EditText>(R.id.etTask).text.toString().isEmpty()) {
                toast("请填写任务描述内容")
                return
            }

            // These fields are set only on create, so an edited item keeps its original date, uuid
            // and repeat.
            if (fetchType() == TYPE_CREATE) {
                date = "${TimeMemory.getYYMMDD()}"
                uuid = UUID.randomUUID().toString()
                repeat = 0
            }

            title = findViewById<EditText>(R.id.etTask).text.toString()
            lastModify = System.currentTimeMillis()

            // On a false result the screen stays open with the user's edits, and no event or
            // result is sent.
            if (HttpRepository.createTodo(this)) {
                EventBus.getDefault().post(MsgEvent<Any>("notify_task_update"))
                setResult(Activity.RESULT_OK)
                finish()
            } else {
                toast("任务创建失败")
            }

        }
    }

    /**
     * For TYPE_CREATE starts this holds the empty default from start.
     */
    fun fetchUuid(): String = intent.getStringExtra("uuid")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_todo_create)
        findViewById<AppCompatTextView>(R.id.toolTitle).text = "添加任务"
        findViewById<TextView>(R.id.toolBarRight).apply {
            // Only the label differs between create and edit; both call saveTodo.
            text = if (fetchType() == TYPE_CREATE) "添加" else "保存"
            visibility = View.VISIBLE
            setOnClickListener { saveTodo() }
        }

        findViewById<RelativeLayout>(R.id.startTimeGroup).setOnClickListener { chooseTime(true) }
        findViewById<RelativeLayout>(R.id.endTimeGroup).setOnClickListener { chooseTime(false) }

        // In edit mode a missing item ends the screen before the watcher and refreshView are set
        // up.
        if (fetchType() == TYPE_CREATE) {
            mTodo = TodoBean()
        } else {
            mTodo = HttpRepository.fetchSpecialTodo(fetchUuid())
            if (mTodo == null) {
                toast("任务不存在")
                finish()
                return
            }
            findViewById<TextView>(R.id.deleteTask).apply {
                visibility = View.VISIBLE
                setOnClickListener {
                    // Deletes only after the user confirms, then notifies and returns RESULT_OK
                    // the same way a save does.
                    this@TodoCreateActivity.alertConfirm("确认取消任务?") {
                        if (it) {
                            HttpRepository.deleteTodo(fetchUuid())
                            EventBus.getDefault().post(MsgEvent<Any>("notify_task_update"))
                            setResult(Activity.RESULT_OK)
                            finish()
                        }
                    }
                }
            }
        }

        findViewById<EditText>(R.id.etTask).apply {
            addTextChangedListener(object : TextWatcher {

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }

                // Each edit copies the text into mTodo.title and keeps the cursor at the end.
                override fun afterTextChanged(s: Editable?) {
                    mTodo?.apply {
                        title = s?.toString()
                    }
                    setSelection("$s".length)
                }
            })
        }
        refreshView()
    }

    companion object {
        // 新增
        const val TYPE_CREATE = 1

        // 编辑
        const val TYPE_EDIT = 2
        fun start(ctx: Activity, type: Int = TYPE_CREATE, uuid: String = "") {
            val intent = Intent(ctx, TodoCreateActivity::class.java)
            intent.putExtra("type", type)
            intent.putExtra("uuid", uuid)
            ctx.startActivityForResult(intent, CODE_REQ)
        }

        /**
         * It shares the value 1 with TYPE_CREATE, but one is a request code and the other an
         * intent extra, so they never meet.
         */
        const val CODE_REQ = 1
    }
}
