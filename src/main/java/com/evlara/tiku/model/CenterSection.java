/*
 * Describes one entry of a sectioned list: a header, a paper or an article, chosen by type and
 * reported to the multi-type adapter through getItemType. Other fields carry a paper type, a
 * category id, an attached HomeItem and a separate item_type value that getItemType does not read.
 */
package com.evlara.tiku.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * 首页中间部分一行的部分
 */
public final class CenterSection implements MultiItemEntity {
    public static final Companion Companion = new Companion(null);
    /**
     * These are the three values of type, and getItemType returns type unchanged, so they are the
     * view types an adapter receives.
     */
    public static final int TYPE_HEAD = 0;
    public static final int TYPE_PAPER = 1;
    public static final int TYPE_ARTICLE = 2;

    public final int getType() {
        return this.type;
    }


    public final int getPaperType() {
        return this.paperType;
    }

    public final void setPaperType(int paperType) {
        this.paperType = paperType;
    }

    public final String getHeader() {

        return this.header;
    }

    public final void setHeader(String header) {
        // checkNotNullParameter throws when header is null, so the field keeps a non-null value
        // after its "" default.
        Intrinsics.checkNotNullParameter(header, "<set-?>");
        this.header = header;

    }

    public final String getCategoryId() {
        return this.categoryId;
    }

    public final void setCategoryId(String categoryId) {

        // A null categoryId is rejected here the same way, keeping the "" default replaced only by
        // real strings.
        Intrinsics.checkNotNullParameter(categoryId, "<set-?>");
        this.categoryId = categoryId;

    }

    public final HomeItem getData() {
        return this.data;
    }

    public final void setData(HomeItem data) {

        // Unlike the string setters, this accepts null, so getData may return null.
        this.data = data;

    }

    public final int getItem_type() {
        return this.item_type;
    }

    public final void setItem_type(int item_type) {

        this.item_type = item_type;

    }

    @Override
    public int getItemType() {
        // This reads type, not item_type, so setting item_type alone leaves the chosen layout
        // unchanged.
        return this.type;
    }

    public int type;
    public int paperType;
    public String header = "";

    public String categoryId = "";
    public HomeItem data;
    public int item_type;

    /**
     * Holds no state; the second constructor ignores its marker argument and delegates to the
     * first.
     */
    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    public final void setType(int type) {

        this.type = type;

    }
}
