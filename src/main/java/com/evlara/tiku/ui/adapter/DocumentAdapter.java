/*
 * Binds Document entries into one caller-chosen layout, showing the name, the formatted file size,
 * a marker for files already on the device and, when isMe is set, the creation date. The two flags
 * are fixed at construction and apply to every row.
 */
package com.evlara.tiku.ui.adapter;

import android.text.format.Formatter;
import android.view.View;

import com.evlara.tiku.R;
import com.evlara.tiku.common.FileUtils;
import com.evlara.tiku.common.CommonUtils;
import com.evlara.tiku.model.Document;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import kotlin.jvm.internal.DefaultConstructorMarker;

import java.util.List;

public final class DocumentAdapter extends BaseQuickAdapter<Document, BaseViewHolder> {
    public final boolean requireLocalIcon;
    public final boolean isMe;

    public final boolean getRequireLocalIcon() {
        return this.requireLocalIcon;
    }

    public final boolean isMe() {
        return this.isMe;
    }

    public DocumentAdapter(int layoutResId, List<? extends Document> list, boolean requireLocalIcon, boolean isMe) {
        super(layoutResId, (List<Document>) list);
        this.requireLocalIcon = requireLocalIcon;
        this.isMe = isMe;
    }

    /**
     * The three-argument form fixes isMe to false.
     */
    public DocumentAdapter(int layoutResId, List<? extends Document> list, boolean requireLocalIcon) {
        this(layoutResId, list, requireLocalIcon, false);
    }

    // Default-argument constructor: requireLocalIcon defaults to true, isMe to false
    public DocumentAdapter(int layoutResId, List list, boolean requireLocalIcon, boolean isMe, int defaultsMask, DefaultConstructorMarker marker) {
        // Bit 4 of defaultsMask marks requireLocalIcon as omitted and bit 8 marks isMe. For
        // example, mask 12 ignores both passed values and yields (true, false), while mask 0 keeps
        // them.
        this(layoutResId, list, (defaultsMask & 4) != 0 ? true : requireLocalIcon, (defaultsMask & 8) != 0 ? false : isMe);
    }

    @Override
    public void convert(BaseViewHolder helper, Document item) {
        helper.setText(R.id.name, item.name);
        View itemView = helper.itemView;
        // Android's Formatter picks a size unit such as kB or MB for the current locale.
        helper.setText(R.id.downloadSize, Formatter.formatFileSize(itemView.getContext(), item.file_size));
        View localFlag = helper.getView(R.id.localFlag);
        int visibility;
        // The file-existence check runs on every bind and is skipped entirely when
        // requireLocalIcon is false.
        if (this.requireLocalIcon) {
            FileUtils fileUtils = FileUtils.INSTANCE;
            if (fileUtils.checkDownloadFileExisted(helper.itemView.getContext(), item.file_url, item.name)) {
                visibility = View.VISIBLE;
            } else {
                visibility = View.GONE;
            }
        } else {
            visibility = View.GONE;
        }
        localFlag.setVisibility(visibility);
        // The downloadCount view holds the creation date when isMe is true; otherwise it is set to
        // an empty string.
        helper.setText(R.id.downloadCount, this.isMe ? CommonUtils.getNewChatTime(item.create_at) : "");
    }
}
