/*
 * Binds each Comment to a row: the avatar opens the author's profile, and the row shows the name,
 * a relative time and the text. A delete icon appears only when the comment's uid matches the
 * current user. Tapping it asks for confirmation and then passes the row position to delListener;
 * the adapter does not remove the item itself.
 */
package com.evlara.tiku.ui.adapter

import android.view.View
import android.widget.ImageView
import com.evlara.tiku.R
import com.evlara.tiku.common.CommonUtils
import com.evlara.tiku.common.alertConfirm
import com.evlara.tiku.common.loadAvatar
import com.evlara.tiku.model.Comment
import com.evlara.tiku.repository.HttpRepository
import com.evlara.tiku.ui.activity.ProfileActivity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class CommentAdapter(layoutResId: Int, data: MutableList<Comment>, val delListener: (position: Int) -> Unit): BaseQuickAdapter<Comment, BaseViewHolder>(layoutResId, data) {
	override fun convert(helper: BaseViewHolder, item: Comment) {
		val avatarView = helper.getView<ImageView>(R.id.avatar)
		avatarView.loadAvatar(item.user_avatar)

		avatarView.setOnClickListener {
			ProfileActivity.start(it.context, item.uid);
		}

		helper.setText(R.id.title, item.user_name)
		helper.setText(R.id.createAt, CommonUtils.getNewChatTime(item.created_at))
		helper.setText(R.id.content, item.content)

		val isMe = item.uid == HttpRepository.fetchUserId()
		var commentDel = helper.getView<ImageView>(R.id.commentDel)

		// Visibility is set on every bind because recycled holders keep the previous row's state.
		commentDel!!.visibility = if (isMe) View.VISIBLE else View.GONE
		if (isMe) {
			commentDel.setOnClickListener {
				it.context.alertConfirm("确认删除?") {
					if (it) {
						// adapterPosition is read when the user confirms, not at bind time, so it
						// reflects the row's current place after other rows were added or removed.
						delListener.invoke(helper.adapterPosition)
					}
				}
			}
		}
	}
}
