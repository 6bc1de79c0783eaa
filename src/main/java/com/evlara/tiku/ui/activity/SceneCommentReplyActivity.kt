/*
 * Shows one scene comment as a fixed header above a paged list of its replies, and lets the user
 * delete their own replies and post new ones. The comment comes from the intent, but only
 * bindScene stores it in the comment field, and bindScene runs when generateAdapter builds the
 * header. loadData and the toolbar button both read that field, so the adapter has to be generated
 * before either is used. Publishing a reply raises an event that reloads the list with clear set
 * to true.
 */
package com.evlara.tiku.ui.activity

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.evlara.tiku.R
import com.evlara.tiku.common.alertConfirm
import com.evlara.tiku.common.bindImages
import com.evlara.tiku.common.enableVisible
import com.evlara.tiku.common.loadAvatar
import com.evlara.tiku.common.toast
import com.evlara.tiku.common.CommonUtils
import com.evlara.tiku.model.MsgEvent
import com.evlara.tiku.model.SceneComment
import com.evlara.tiku.model.SceneReply
import com.evlara.tiku.repository.manager.SceneManager
import com.evlara.tiku.repository.manager.UserManager
import com.evlara.tiku.ui.adapter.CommQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lzy.ninegrid.NineGridView

@Suppress("MemberVisibilityCanBePrivate")
class SceneCommentReplyActivity : BaseListActivity<SceneReply>() {
    var comment: SceneComment? = null

    /**
     * Fills the header from the intent's comment and also records it in comment; if the extra is
     * missing or is not a SceneComment, the header stays blank and comment stays null.
     */
    private fun bindScene(view: View) {
        (intent?.getSerializableExtra("comment") as? SceneComment)?.run {
            view.findViewById<TextView>(R.id.nickName).text = this.nick_name
            view.findViewById<ImageView>(R.id.avatar).loadAvatar(this.avatar)
            view.findViewById<TextView>(R.id.createAt).text = CommonUtils.getNewChatTime(this.createAt)
            view.findViewById<TextView>(R.id.content).text = this.content
            // The image grid is shown and bound to the payload only for image comments; otherwise
            // it is hidden.
            view.findViewById<NineGridView>(R.id.nineGrid).also {
                it.enableVisible(this.isImage())
                if (this.isImage()) {
                    it.bindImages(payload)
                }
            }
            this@SceneCommentReplyActivity.comment = this
        }
    }

    override fun generateAdapter(): CommQuickAdapter<SceneReply> {
        return object : CommQuickAdapter<SceneReply>(R.layout.item_scene_replay_layout, dataSet) {
            override fun convert(holder: BaseViewHolder, reply: SceneReply) {
                holder.getView<ImageView>(R.id.avatar).loadAvatar(reply.from_avatar)
                holder.setText(R.id.nickName, reply.from_name)
                holder.setText(R.id.createAt, CommonUtils.getNewChatTime(reply.createAt))
                holder.setText(R.id.content, reply.content)
                holder.getView<ImageView>(R.id.delete).also {
                    // The delete icon is visible only on replies written by the current user.
                    it.enableVisible(UserManager.isMe(reply.from_uid))
                }.setOnClickListener {
                    this@SceneCommentReplyActivity.alertConfirm("确定要删除该评论嘛?") {
                        if (it) {
                            SceneManager.deleteSceneReply(reply.uuid) { success ->
                                if (success) {
                                    // adapterPosition counts the header row, so the header-aware
                                    // removal is used rather than the plain index one.
                                    removeSpecialWithHead(holder.adapterPosition)
                                } else {
                                    this@SceneCommentReplyActivity.toast("删除失败，请稍后再试")
                                }
                            }
                        }
                    }
                }
            }
        }.also {
            // Inflated with no parent and bound at once, which also sets the comment field.
            it.addHeaderView(LayoutInflater.from(this).inflate(R.layout.include_scene_reply_ref_layout, null).also { view ->
                bindScene(view)
            })
            // Keeps the header visible alongside the empty view, so the referenced comment still
            // shows when it has no replies.
            it.setHeaderAndEmpty(true)
        }
    }

    override fun generateTitle(): String {
        findViewById<TextView>(R.id.toolBarRight).also {
            it.text = "留言"
        }.setOnClickListener {
            // The new reply targets this comment's uuid and its author's uid.
            PublishSceneActivity.start(this, this.comment!!.uuid, this.comment!!.uid, PublishSceneActivity.TYPE_REPLY)
        }
        return "回复留言"
    }

    override fun loadData(clear: Boolean) {
        // Replies are paged by the comment's uuid, and the same clear flag goes to both the fetch
        // and addData.
        SceneManager.fetchSceneReplyList(clear, comment!!.uuid) {
            addData(clear, it)
        }
    }

    override fun dealEvent(event: MsgEvent<*>) {
        when (event.type) {
            "notify_publish_scene_reply" -> {
                // Reloading with clear set to true lets the newly published reply appear.
                loadData(true)
            }
        }
    }


    companion object {
        fun start(context: Context, comment: SceneComment) {
            // The comment is passed as a Serializable extra under "comment", the key bindScene
            // reads.
            context.startActivity(Intent(context, SceneCommentReplyActivity::class.java).also {
                it.putExtra("comment", comment)
            })
        }
    }
}
