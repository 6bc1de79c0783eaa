package com.evlara.tiku.ui.fragment;

/**
 * Host of a comment input dialog: gives the dialog the draft text and takes it back.
 */
public interface DialogFragmentDataCallback {
    String getCommentText();

    void setCommentText(String text);
}
