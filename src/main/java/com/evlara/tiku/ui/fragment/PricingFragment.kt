/*
 * Shows three fixed price options in a selectable list, the user's remaining token balance, and a
 * buy button. Tapping buy shows a loading dialog and asks PayOrderManager to create an order. On
 * success it polls the order state once a second through a main-looper Handler until the state
 * reaches 2, then shows a toast and reloads the balance. Every asynchronous callback checks
 * context first, so the work stops once the fragment is detached.
 */
package com.evlara.tiku.ui.fragment

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evlara.tiku.R
import com.evlara.tiku.common.toast
import com.evlara.tiku.model.Pricing
import com.evlara.tiku.repository.manager.PayOrderManager
import com.evlara.tiku.repository.manager.UserManager
import com.evlara.tiku.ui.adapter.PricingAdapter
import com.evlara.tiku.ui.widget.dialog.LoadingDialog

class PricingFragment : BaseFragment() {

    /**
     * Kept as a field so the asynchronous callback in refreshUserInfo can update it; null until
     * onViewCreated runs.
     */
    private var leftTokenTv : TextView?= null

    /**
     * The order of these entries is the row order the adapter shows, so click positions index
     * straight into this list.
     */
    private val pricingSet = listOf(
        Pricing("1", 9.9,700000, "少喝一杯奶茶，可以让自己学无止境", true),
        Pricing("1", 4.9,300000, "少喝一瓶可乐，可以多一些学习的动力", false),
        Pricing("1", 1.0,50000, "少吃一颗棒棒糖，可以加入学霸的行列", false)
    )

    override fun generateLayoutId(): Int {
        return R.layout.fragment_pricing_layout
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        leftTokenTv = view.findViewById(R.id.totalToken)
        val pricingRv = view.findViewById<RecyclerView>(R.id.pricingList)
        pricingRv.layoutManager = LinearLayoutManager(requireActivity())
        val adapter = PricingAdapter(pricingSet)
        // A tap only moves the adapter's selected index to the tapped position.
        adapter.setOnItemClickListener { baseQuickAdapter, view, position ->
            adapter.updateSelectIndex(position)
        }
        pricingRv.adapter = adapter
        val buyBtn = view.findViewById<TextView>(R.id.procure)
        buyBtn.setOnClickListener {
            LoadingDialog.showProgress(requireActivity())
            PayOrderManager.createPayOrder("0000-0000-0000-0000") { order ->
                LoadingDialog.dismissProgress()
                if (order == null) {
                    requireActivity().toast("订单创建失败")
                } else {
                    tryLoopPayOrderState(order.order_id)
                }
            }
        }
        refreshUserInfo()
    }

    private fun refreshUserInfo() {
        val uid = UserManager.fetchUserId()
        UserManager.fetchUserByUid(uid){ user ->
            if (context == null) {
                return@fetchUserByUid
            }
            if (user != null) {
                // The remaining balance is total minus used: 700000 total with 50000 used shows
                // 650000.
                val leftToken = user.token_total - user.token_used
                leftTokenTv?.text = leftToken.toString()
            }
        }
    }

    // Polls the order state every second while it is unknown or still pending
    private fun tryLoopPayOrderState(orderId: String) {
        if (context == null) {
            return
        }
        PayOrderManager.getPayOrderState(orderId) {
            // A state other than null, 1 or 2 falls through both branches and ends polling with no
            // message.
            if (it == null || it.state == 1) {
                // Each pass posts a fresh delayed call, and the context check inside ends the
                // chain once the fragment is detached.
                Handler(Looper.getMainLooper()).postDelayed({
                    if (context == null) {
                        return@postDelayed
                    }
                    tryLoopPayOrderState(orderId)
                }, 1000)
            }else if (it.state == 2) {
                requireActivity().toast("支付完成")
                refreshUserInfo()
            }
        }
    }
}
