/*
 * Binds Note items into cards showing the author, time, text and source paper. Image notes (view
 * type 1) also get a grid of pictures. The overflow button opens a popup for the note's owner,
 * whose choice is passed to the deleteNote callback. When isMe is set, each card also shows a
 * public or private access badge.
 */
package com.evlara.tiku.ui.adapter

import android.app.Activity
import android.graphics.drawable.ColorDrawable
import android.util.TypedValue
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.ListPopupWindow

import com.evlara.tiku.R
import com.evlara.tiku.common.CommonUtils
import com.evlara.tiku.common.enableVisible
import com.evlara.tiku.common.loadAvatar
import com.evlara.tiku.common.toast
import com.evlara.tiku.model.Note
import com.evlara.tiku.repository.manager.ConfigManager
import com.evlara.tiku.repository.manager.UserManager
import com.evlara.tiku.ui.activity.ExamActivity
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lzy.ninegrid.ImageInfo
import com.lzy.ninegrid.NineGridView
import com.lzy.ninegrid.preview.NineGridViewClickAdapter

/**
 * deleteNote receives the adapter position at click time and the note; isMe controls the access
 * badge.
 */
class NoteAdapter(
    val ctx: Activity,
    data: List<Note>,
    val isMe: Boolean,
    val requireBackground: Boolean = true,
    val deleteNote: (position: Int, note: Note) -> Unit
) : BaseMultiItemQuickAdapter<Note, BaseViewHolder>(data) {
    init {
        // The note's item type picks the layout; only layout 1 contains the nineGrid view.
        addItemType(0, R.layout.item_note_layout)
        addItemType(1, R.layout.item_note_image_layout)
    }
    override fun convert(helper: BaseViewHolder, item: Note) {
        val card: LinearLayout = helper.getView(R.id.item_note_card)
        // When false, the card keeps the layout's own background.
        if(requireBackground) card.background = ctx.getDrawable(R.drawable.bg_note_card_background)
        val content: TextView = helper.getView(R.id.content)
        // Hidden for null or empty content, and text is only assigned when there is some.
        content.enableVisible(!item.content.isNullOrEmpty())
        item.content?.apply {
            if (isNotEmpty()) {
                content.text = item.content
            }
        }
        helper.setText(R.id.name, item.user_name)
        helper.getView<ImageView>(R.id.avatar).loadAvatar(item.user_avatar)
        helper.setText(R.id.createdAt, CommonUtils.getNewChatTime(item.created_at))
        helper.getView<TextView>(R.id.source).apply {
            this.text = String.format("《%s》", item.paper_name)
            setOnClickListener {
                // Opens the exam for the note's paper, limited to the one question the note is on.
                ExamActivity.start(context!!, item.pid, arrayListOf(item.qid))
            }
        }
        helper.getView<ImageView>(R.id.more).apply {
            setOnClickListener {
                val options = arrayListOf("删除")
                // The popup opens only for notes whose uid matches the signed-in user; for other
                // notes the click does nothing.
                if(item.uid != UserManager.fetchUserId()) return@setOnClickListener
                ListPopupWindow(this.context!!).apply {
                    val value = TypedValue()
                    // Resolves the theme colour attribute so the popup background follows the
                    // current theme.
                    ctx.theme.resolveAttribute(R.attr.base_background_second, value, true)
                    this.setBackgroundDrawable(ColorDrawable(value.data))
                    this.setAdapter(ArrayAdapter(ctx, R.layout.item_simple_1, options))
                    // Width is 340 pixels; -2 is WRAP_CONTENT.
                    width = 340
                    height = -2
                    anchorView = it
                    isModal = true
                    // The chosen option is matched by its label text, and the popup is dismissed
                    // after any choice.
                    setOnItemClickListener { _, _, which, _ ->
                        if(options[which] == "转发") {
                            ConfigManager.fetchNoteShareUrl(item.uuid){
                                if(it.isEmpty()) ctx.toast("获取分享链接失败")
                                else CommonUtils.shareUrl(ctx,it)
                            }
                        } else if(options[which] == "删除") {
                            deleteNote.invoke(helper.adapterPosition, item)
                        }
                        dismiss()
                    }
                    show()
                }
            }
        }
        helper.setVisible(R.id.access, isMe)
        if(isMe) helper.getView<TextView>(R.id.access).apply {
            // access 1 gives the public label and shape; any other value shows private.
            text = if(item.access == 1) "公开" else "私有"
            setBackgroundResource(
                if(item.access == 1) R.drawable.bg_shape_access_public
                else R.drawable.bg_shape_access_private
            )
        }
        if(helper.itemViewType == 1) {
            helper.getView<NineGridView>(R.id.nineGrid).let {
                it.setAdapter(object : NineGridViewClickAdapter(it.context, (item.images)
                    .filter { img->img.startsWith("http") }
                    .map { img ->
                        ImageInfo().apply {
                            bigImageUrl = img
                            thumbnailUrl = img
                        }
                    }) {

                })
            }
        }
    }
}
