package com.evlara.tiku.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.CheckBox
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evlara.tiku.R
import com.evlara.tiku.common.CommonUtils
import com.evlara.tiku.model.MsgEvent
import com.evlara.tiku.model.TodoBean
import com.evlara.tiku.repository.HttpRepository
import com.evlara.tiku.ui.adapter.CommQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import org.greenrobot.eventbus.EventBus

class TodoActivity : BaseActivity() {

    /**
     * The adapter is given this same list, so clearing or adding here changes what it shows; a
     * notifyDataSetChanged call must follow each change.
     */
    @JvmField
    val todoSet = mutableListOf<TodoBean>()

    companion object {
        fun start(ctx: Context) {
            val intent = Intent(ctx, TodoActivity::class.java)
            ctx.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_todo)
        // 标题
        findViewById<AppCompatTextView>(R.id.toolTitle).text = "今日任务"
        // 初始化
        findViewById<ImageView>(R.id.createTodo).setOnClickListener {
            TodoCreateActivity.start(this)
        }
        var todoAdapter: CommQuickAdapter<TodoBean>? = null
        findViewById<RecyclerView>(R.id.taskList).apply {
            layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            // 适配器
            todoAdapter = object : CommQuickAdapter<TodoBean>(
                R.layout.item_todo_layout, todoSet
            ) {
                override fun convert(holder: BaseViewHolder, bean: TodoBean) {
                    holder.let {
                        it.setText(R.id.taskTitle, bean.title)
                        it.setText(
                            R.id.taskTime,
                            "${CommonUtils.simpleFormatDate(bean.startTime)} ~ ${
                                CommonUtils.simpleFormatDate(
                                    bean.endTime
                                )
                            }"
                        )
                        it.getView<CheckBox>(R.id.checkTask) // 多选框
                            .apply {
                                // Recycled rows keep the previous item's listener, so it is
                                // cleared before isChecked is set; otherwise setting the state
                                // would fire it and flip the result of whichever item last used
                                // this view.
                                this.setOnCheckedChangeListener(null)
                                isChecked = bean.hasComplete()
                                // Flips the item's result between 0 and 1 from hasComplete(), e.g.
                                // a completed item becomes 0, then saves it and notifies
                                // listeners.
                                setOnCheckedChangeListener { _, _ ->
                                    bean.result = if (bean.hasComplete()) 0 else 1
                                    HttpRepository.createTodo(bean)
                                    EventBus.getDefault().post(MsgEvent<Any>("notify_task_update"))
                                }
                            }
                    }
                }
            }.apply {
                setOnItemClickListener { _, _, position ->
                    TodoCreateActivity.start(
                        this@TodoActivity,
                        TodoCreateActivity.TYPE_EDIT,
                        todoSet[position].uuid
                    )
                }
            }
            adapter = todoAdapter
        }

        loadTask()
    }

    private fun loadTask() {
        // Emptying and notifying first clears the screen before the fetch; the callback only
        // appends, so a reload does not duplicate items.
        todoSet.clear()
        findViewById<RecyclerView>(R.id.taskList).adapter?.notifyDataSetChanged()

        HttpRepository.fetchTodayTodoList { list ->
            todoSet.addAll(list)
            findViewById<RecyclerView>(R.id.taskList).adapter?.notifyDataSetChanged()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == TodoCreateActivity.CODE_REQ && resultCode == Activity.RESULT_OK) {
            loadTask()
        }
    }
}
