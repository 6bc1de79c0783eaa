/*
 * A settings row that inflates a title and a switch, reads a title, preference key and default
 * value from XML attributes, and sets the switch from getSp. When the user toggles the switch, a
 * row with an empty key does nothing; otherwise it runs the callback set through bindNotify and
 * then passes the new state to saveSp under that key.
 */
package com.evlara.tiku.ui.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import com.evlara.tiku.R
import com.evlara.tiku.common.getSp
import com.evlara.tiku.common.saveSp

class ActionMenu : FrameLayout {
    constructor(context: Context ) : super(context){
        init(context,null)
    }
    constructor(context: Context, attrs: AttributeSet? ) : super(context,attrs){
        init(context,attrs)
    }
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context,attrs, defStyleAttr){
        init(context,attrs)
    }
    private var ACTION_TITLE = ""
    private var ACTION_KEY = ""
    private var ACTION_DEFAULT_VALUE = false
    /**
     * Starts as a no-op, so toggles before bindNotify is called still work.
     */
    private var notifyChange = {}

    /**
     * Replaces any earlier callback; only the latest one is kept.
     */
    fun bindNotify(block:()->Unit){
        this.notifyChange = block
    }


    private fun init(ctx: Context, atts: AttributeSet?){
        // The layout is attached to this view, so findViewById below searches the inflated
        // children.
        LayoutInflater.from(ctx).inflate(R.layout.item_action_menu_layout, this, true)
        val typedArray = ctx.obtainStyledAttributes(atts, R.styleable.ActionMenu)
        // Styleable indices: 2 = title, 1 = preference key, 0 = default switch value
        ACTION_TITLE = typedArray.getString(2)?:""
        ACTION_KEY = typedArray.getString(1)?:""
        ACTION_DEFAULT_VALUE = typedArray.getBoolean(0, false)
        typedArray.recycle()

        val menuTitle = findViewById<TextView>(R.id.title)
        val switch = findViewById<SwitchCompat>(R.id.key)

        menuTitle.text = ACTION_TITLE
        // getSp gets the XML default along with the key.
        switch.isChecked = ctx.getSp(
            ACTION_KEY,
            ACTION_DEFAULT_VALUE
        )
        switch.setOnCheckedChangeListener { buttonView, isChecked ->
            if (TextUtils.isEmpty(ACTION_KEY)) return@setOnCheckedChangeListener
            // The callback runs before saveSp is called with the new value.
            notifyChange()
            ctx.saveSp(ACTION_KEY, isChecked)
        }
    }


}
