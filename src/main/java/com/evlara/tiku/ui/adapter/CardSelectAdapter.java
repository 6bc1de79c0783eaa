package com.evlara.tiku.ui.adapter;

import android.view.View;
import android.widget.ImageView;

import com.evlara.tiku.R;
import com.evlara.tiku.model.CardSection;
import com.evlara.tiku.model.WordCard;
import com.evlara.tiku.repository.manager.UserManager;
import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import f.c_2;
import f.f.a.l_2;
import f.f.b.f_2;

import java.util.Arrays;
import java.util.List;

/**
 * Card decks grouped under headers. A delete button appears only on decks the current user wrote.
 */
public final class CardSelectAdapter extends BaseSectionQuickAdapter<CardSection, BaseViewHolder> {
    private final l_2<WordCard, c_2> deleteBlock;

    public CardSelectAdapter(int i, int i2, List<? extends CardSection> list, l_2<? super WordCard, c_2> deleteBlock) {
        super(i, i2, (List<CardSection>) list);
        if (deleteBlock == null) {
            f_2.h("deleteBlock");
            throw null;
        }
        this.deleteBlock = (l_2<WordCard, c_2>) deleteBlock;
    }

    @Override
    public void convert(BaseViewHolder baseViewHolder, CardSection cardSection) {
        if (baseViewHolder == null) {
            f_2.h("helper");
            throw null;
        }
        if (cardSection == null) {
            f_2.h("item");
            throw null;
        }
        baseViewHolder.setText(R.id.title, ((WordCard) cardSection.t).title);
        String format = String.format("共 %d 张", Arrays.copyOf(new Object[]{Integer.valueOf(((WordCard) cardSection.t).count)}, 1));
        f_2.b(format, "java.lang.String.format(format, *args)");
        baseViewHolder.setText(R.id.num, format);
        ImageView view = (ImageView) baseViewHolder.getView(R.id.delete);
        String authorId = ((WordCard) cardSection.t).author_id;
        f_2.b(authorId, "item.t.author_id");
        // Only the card's author may delete it
        boolean isMe = UserManager.INSTANCE.isMe(authorId);
        // 4 is INVISIBLE, not GONE, so the row keeps its layout for other users' decks. The
        // listener is cleared too, so a recycled view cannot delete.
        view.setVisibility(isMe ? 0 : 4);
        view.setOnClickListener(isMe ? new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                WordCard card = (WordCard) cardSection.t;
                f_2.b(card, "item.t");
                deleteBlock.invoke(card);
            }
        } : null);
    }

    @Override
    public void convertHead(BaseViewHolder baseViewHolder, CardSection cardSection) {
        if (baseViewHolder == null) {
            f_2.h("helper");
            throw null;
        }
        if (cardSection == null) {
            f_2.h("item");
            throw null;
        }
        baseViewHolder.setText(R.id.title, cardSection.header);
    }
}
