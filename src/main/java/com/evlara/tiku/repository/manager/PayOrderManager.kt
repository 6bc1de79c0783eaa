/*
 * Thin wrappers over the payment API that pass the returned PayOrder, or null, straight to the
 * caller and drop the response code and message.
 */
package com.evlara.tiku.repository.manager

import com.evlara.tiku.common.dealHttp
import com.evlara.tiku.model.PayOrder
import com.evlara.tiku.repository.ApiCenter

object PayOrderManager {
    fun createPayOrder(planId: String, block: (PayOrder?) -> Unit) {
        ApiCenter.get().createPayOrder(planId).dealHttp { order, _, _ ->
            block(order)
        }
    }

    fun getPayOrderState(orderId: String, block: (PayOrder?) -> Unit) {
        ApiCenter.get().getPayOrderState(orderId).dealHttp { order, _, _ ->
            block(order)
        }
    }
}
