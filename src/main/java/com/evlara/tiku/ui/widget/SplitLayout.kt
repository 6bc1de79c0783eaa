package com.evlara.tiku.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

/**
 * Root of an exam page with a summary: the summary web view in its first part, the question list
 * (ChildRecyclerView) in its second, split by the children's layout weights.
 */
class SplitLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs)
