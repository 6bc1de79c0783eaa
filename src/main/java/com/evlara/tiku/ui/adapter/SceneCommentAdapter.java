/*
 * Shows scene comments in two layouts, type 0 for text and type 1 adding an image grid, chosen per
 * item by its item type. Each row binds the nickname, comment count, avatar, content and a
 * formatted time. The user's own comments get a delete icon that passes the row position and the
 * comment to the delete callback supplied by the host.
 */
package com.evlara.tiku.ui.adapter;

import android.view.View;
import android.widget.ImageView;

import com.evlara.tiku.R;
import com.evlara.tiku.common.BaseExtraKt;
import com.evlara.tiku.common.CommonUtils;
import com.evlara.tiku.model.SceneComment;
import com.evlara.tiku.repository.manager.UserManager;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lzy.ninegrid.NineGridView;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

import java.util.Arrays;
import java.util.List;

public class SceneCommentAdapter extends BaseMultiItemQuickAdapter<SceneComment, BaseViewHolder> {

    /**
     * Called with the adapter position at click time and the comment; this adapter removes nothing
     * itself.
     */
    private final Function2<Integer, SceneComment, Unit> delete;

    public SceneCommentAdapter(List<SceneComment> list, Function2<? super Integer, ? super SceneComment, Unit> delete) {
        super(list);
        this.delete = (Function2<Integer, SceneComment, Unit>) delete;
        // Type 1 rows need a nineGrid view, because convert looks it up only for that type.
        addItemType(0, R.layout.item_scene_comment_layout);
        addItemType(1, R.layout.item_scene_comment_image_layout);
    }

    public final Function2<Integer, SceneComment, Unit> getDelete() {
        return delete;
    }

    @Override
    public void convert(final BaseViewHolder baseViewHolder, final SceneComment sceneComment) {
        baseViewHolder.setText(R.id.nick, sceneComment.getNick_name());
        // For example, comment_num 5 gives 5评论.
        String format = String.format("%d评论", Arrays.copyOf(new Object[]{Integer.valueOf(sceneComment.getComment_num())}, 1));
        Intrinsics.checkNotNullExpressionValue(format, "java.lang.String.format(format, *args)");
        baseViewHolder.setText(R.id.commentNum, format);
        ImageView imageView = (ImageView) baseViewHolder.getView(R.id.avatar);
        BaseExtraKt.loadAvatar(imageView, sceneComment.getAvatar());
        // avatar clicks are consumed without any action
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
            }
        });
        baseViewHolder.setText(R.id.content, sceneComment.getContent());
        baseViewHolder.setText(R.id.createAt, CommonUtils.INSTANCE.getNewChatTime(sceneComment.getCreateAt()));
        ImageView deleteIcon = (ImageView) baseViewHolder.getView(R.id.delete);
        // The delete icon is visible and clickable only when UserManager.isMe accepts the
        // comment's uid.
        boolean isMe = UserManager.INSTANCE.isMe(sceneComment.getUid());
        BaseExtraKt.enableVisible(deleteIcon, isMe);
        if (isMe) {
            deleteIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    // The position is read at click time, so it still matches the row after
                    // earlier removals.
                    SceneCommentAdapter.this.getDelete().invoke(Integer.valueOf(baseViewHolder.getAdapterPosition()), sceneComment);
                }
            });
        }
        // Images are bound from payload only for type 1 rows.
        if (baseViewHolder.getItemViewType() == 1) {
            NineGridView nineGridView = (NineGridView) baseViewHolder.getView(R.id.nineGrid);
            BaseExtraKt.bindImages(nineGridView, sceneComment.getPayload());
        }
    }
}
