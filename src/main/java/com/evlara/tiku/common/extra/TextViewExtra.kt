/*
 * Turns a TextView into a consent line whose policy title is colored and clickable, opening an
 * in-app web page.
 */
package com.evlara.tiku.common.extra

import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.evlara.tiku.R
import com.evlara.tiku.ui.activity.H5Activity

fun TextView.configPrivacy() {
    val text = "我已阅读并同意《隐私政策》"
    val spannable = SpannableString(text)
    // The title is four characters long, which is why both spans end at start + 4.
    val start = text.indexOf("隐私政策")
    // The policy title opens the privacy page and is shown in the app color
    val span = object: ClickableSpan() {
        override fun onClick(widget: View) {
            H5Activity.start(context, "https://www.app.example/privacy/index.html")
        }
    }
    // INCLUSIVE_EXCLUSIVE extends the span over text inserted at its start but not at its end.
    spannable.setSpan(span, start, start + 4, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
    spannable.setSpan(ForegroundColorSpan(ContextCompat.getColor(context, R.color.appColor)), start, start + 4, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
    setText(spannable)
    // Without this movement method, taps never reach the ClickableSpan.
    movementMethod = LinkMovementMethod.getInstance()
}
