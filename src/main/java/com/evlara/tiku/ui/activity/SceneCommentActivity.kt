/*
 * Lists the comments on one scene passed in through the intent, with deletion, opening a comment's
 * replies, and a toolbar button to publish a new comment. onCreate reads the Scene before the base
 * setup runs. loadData pages comments by the scene's uuid into the shared list, and a publish
 * event reloads it with clear set to true. A successful delete removes the row locally and lowers
 * the scene's comment_count instead of fetching the list again.
 */
package com.evlara.tiku.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import com.evlara.tiku.R
import com.evlara.tiku.common.alertConfirm
import com.evlara.tiku.common.toast
import com.evlara.tiku.model.MsgEvent
import com.evlara.tiku.model.Scene
import com.evlara.tiku.model.SceneComment
import com.evlara.tiku.repository.manager.SceneManager
import com.evlara.tiku.ui.adapter.SceneCommentAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

@Suppress("MemberVisibilityCanBePrivate")
class SceneCommentActivity : BaseListActivity<SceneComment>() {

    var scene: Scene? = null

    override fun generateTitle(): String {
        // With no scene the title falls back to empty brackets, "《》".
        val title = this.scene?.title.orEmpty()
        return "《%s》".format(title)
    }

    override fun enableDecoration(): Boolean {
        return true
    }

    override fun generateAdapter(): BaseQuickAdapter<SceneComment, BaseViewHolder> {
        return object : SceneCommentAdapter(dataSet, { position, comment ->
            alertConfirm("确定要删除嘛?") {
                if (it) {
                    // Only a confirmed dialog reaches the server; a failed delete leaves the row
                    // in place and shows a toast.
                    SceneManager.deleteSceneComment(this.scene!!.uuid, comment.uuid) { success ->
                        if (success) {
                            // The position comes from the adapter callback and this list has no
                            // header, so it is the row's index in the data as it stands.
                            removeSpecial(position)
                            // Only the in-memory Scene held by this activity is decremented;
                            // nothing here sends the new count anywhere else.
                            this.scene?.run {
                                this.comment_count--
                            }
                        } else {
                            toast("操作失败，请稍后再试")
                        }
                    }
                }
            }
        }) {
        }.also {
            // Tapping a row opens that comment's replies, passing the comment object itself.
            it.setOnItemClickListener { _, _, position ->
                val comment = it.getItem(position)!!
                SceneCommentReplyActivity.start(this, comment)
            }
        }
    }

    override fun loadData(clear: Boolean) {
        // Without a scene nothing is requested, so the list stays empty.
        val scene = this.scene ?: return
        SceneManager.fetchSceneCommentList(clear, scene.uuid) {
            addData(clear, it)
        }
    }

    override fun dealEvent(event: MsgEvent<*>) {
        when (event.type) {
            "notify_publish_scene_comment" -> {
                // Reloading with clear set to true lets the newly published comment appear.
                loadData(true)
            }
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate, so any override the base class calls during creation already
        // sees the scene.
        this.scene = intent?.getSerializableExtra("scene") as? Scene
        super.onCreate(savedInstanceState)
        findViewById<TextView>(R.id.toolBarRight).also {
            it.text = "发布"
        }.setOnClickListener {
            if (scene == null) {
                toast("数据错误，请稍后再试...")
            } else {
                PublishSceneActivity.start(this, scene!!.uuid, PublishSceneActivity.TYPE_SCENE)
            }
        }
    }

    companion object {
        /**
         * The Scene travels as a Serializable extra under "scene", the key onCreate reads back.
         */
        fun start(context: Context, scene: Scene) {
            context.startActivity(Intent(context, SceneCommentActivity::class.java).also {
                it.putExtra("scene", scene)
            })
        }
    }
}
