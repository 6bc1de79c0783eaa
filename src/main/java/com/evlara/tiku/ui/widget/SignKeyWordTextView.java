package com.evlara.tiku.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text view that colours every occurrence of a key word (the sign text) in its text, e.g. the
 * search key in a search result. Set the text first, then the sign text and colour.
 */
public class SignKeyWordTextView extends AppCompatTextView {
    private String signText;
    private int signTextColor = Color.RED;

    public SignKeyWordTextView(Context context) {
        super(context);
    }

    public SignKeyWordTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SignKeyWordTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setSignText(String signText) {
        this.signText = signText;
        sign();
    }

    public void setSignTextColor(int signTextColor) {
        this.signTextColor = signTextColor;
        sign();
    }

    private void sign() {
        CharSequence text = getText();
        if (text == null) {
            return;
        }
        String plain = text.toString();
        SpannableString spannable = new SpannableString(plain);
        if (!TextUtils.isEmpty(signText)) {
            int from = 0;
            int index;
            while ((index = plain.indexOf(signText, from)) >= 0) {
                spannable.setSpan(new ForegroundColorSpan(signTextColor), index, index + signText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                from = index + signText.length();
            }
        }
        setText(spannable);
    }
}
