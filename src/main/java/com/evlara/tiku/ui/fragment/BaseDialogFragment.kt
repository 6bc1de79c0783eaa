/*
 * Base for dialogs docked to the bottom of the screen. Subclasses supply the layout through
 * getLayoutId and a height fraction through maxHeightPercent. onStart then sizes the window to the
 * full screen width, sets the height, removes the margins and padding, and applies a transparent
 * background and an animation. While registered with EventBus, each MsgEvent is passed on the main
 * thread to dealEvent, which subclasses override.
 */
package com.evlara.tiku.ui.fragment

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.evlara.tiku.R
import com.evlara.tiku.common.CommonUtils
import com.evlara.tiku.model.MsgEvent
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

open class BaseDialogFragment : DialogFragment() {
    open fun getLayoutId(): Int {
        return 0
    }

    open fun dealEvent(event: MsgEvent<*>) {

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflates whatever id the subclass returns; the base value is not a usable layout.
        return inflater.inflate(getLayoutId(), container, false)
    }

    @Subscribe(sticky = false, threadMode = ThreadMode.MAIN)
    fun onRecived(event: MsgEvent<*>) {
        dealEvent(event)
    }

    open fun maxHeightPercent(): Float {
        return 1f
    }

    override fun onStart() {
        super.onStart()
        // By onStart the dialog has been created, and the code assumes both the dialog and its
        // window exist.
        val window = dialog!!.window!!
        val layoutParams = window.attributes
        layoutParams.gravity = Gravity.BOTTOM
        layoutParams.width = CommonUtils.getScreenWidth(activity as Context)
        val maxHeightPercent = maxHeightPercent()
        // A value of 0 or less leaves the height unchanged; 0.7 on a 2000 px screen gives 1400 px.
        if (maxHeightPercent > 0) {
            layoutParams.height =
                (CommonUtils.getScreenHeight(activity as Context) * maxHeightPercent).toInt()
        }
        layoutParams.verticalMargin = 0.0f
        layoutParams.horizontalMargin = 0.0f
        window.setWindowAnimations(R.style.BottomToTopAnim)
        // The edited attributes take effect only when assigned back to the window.
        window.attributes = layoutParams
        window.decorView.setPadding(0, 0, 0, 0)
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }
}
