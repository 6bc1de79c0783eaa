/*
 * Shows word card decks in a sectioned list. Header rows show a title. Item rows show the deck's
 * title and card count, plus a delete button for decks whose author_id matches the current user.
 * Tapping delete hands that WordCard to the deleteBlock callback.
 */
package com.evlara.tiku.ui.adapter;

import android.view.View;
import android.widget.ImageView;

import com.evlara.tiku.R;
import com.evlara.tiku.model.CardSection;
import com.evlara.tiku.model.WordCard;
import com.evlara.tiku.repository.manager.UserManager;
import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import java.util.Arrays;
import java.util.List;

public final class CardSelectAdapter extends BaseSectionQuickAdapter<CardSection, BaseViewHolder> {
    /**
     * Receives the WordCard whose delete button was tapped.
     */
    private final Function1<WordCard, Unit> deleteBlock;

    public CardSelectAdapter(int layoutResId, int sectionHeadResId, List<? extends CardSection> list, Function1<? super WordCard, Unit> deleteBlock) {
        // The wildcard list is cast unchecked for the section adapter base.
        super(layoutResId, sectionHeadResId, (List<CardSection>) list);
        if (deleteBlock == null) {
            Intrinsics.checkNotNullParameter(deleteBlock, "deleteBlock");
            throw null;
        }
        this.deleteBlock = (Function1<WordCard, Unit>) deleteBlock;
    }

    @Override
    public void convert(BaseViewHolder baseViewHolder, CardSection cardSection) {
        if (baseViewHolder == null) {
            Intrinsics.checkNotNullParameter(baseViewHolder, "helper");
            throw null;
        }
        if (cardSection == null) {
            Intrinsics.checkNotNullParameter(cardSection, "item");
            throw null;
        }
        // Each item section's t is cast to WordCard, so every non-header section must wrap one.
        baseViewHolder.setText(R.id.title, ((WordCard) cardSection.t).title);
        String format = String.format("共 %d 张", Arrays.copyOf(new Object[]{Integer.valueOf(((WordCard) cardSection.t).count)}, 1));
        Intrinsics.checkNotNullExpressionValue(format, "java.lang.String.format(format, *args)");
        baseViewHolder.setText(R.id.num, format);
        ImageView view = (ImageView) baseViewHolder.getView(R.id.delete);
        String authorId = ((WordCard) cardSection.t).author_id;
        Intrinsics.checkNotNullExpressionValue(authorId, "item.t.author_id");
        // Only the card's author may delete it
        boolean isMe = UserManager.INSTANCE.isMe(authorId);
        // INVISIBLE, not GONE, so the row keeps its layout for other users' decks. The
        // listener is cleared too, so a recycled view cannot delete.
        view.setVisibility(isMe ? View.VISIBLE : View.INVISIBLE);
        // The listener captures this bind's section, so a tap deletes the deck shown at that
        // moment.
        view.setOnClickListener(isMe ? new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                WordCard card = (WordCard) cardSection.t;
                Intrinsics.checkNotNullExpressionValue(card, "item.t");
                deleteBlock.invoke(card);
            }
        } : null);
    }

    @Override
    public void convertHead(BaseViewHolder baseViewHolder, CardSection cardSection) {
        if (baseViewHolder == null) {
            Intrinsics.checkNotNullParameter(baseViewHolder, "helper");
            throw null;
        }
        if (cardSection == null) {
            Intrinsics.checkNotNullParameter(cardSection, "item");
            throw null;
        }
        baseViewHolder.setText(R.id.title, cardSection.header);
    }
}
