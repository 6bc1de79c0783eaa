/*
 * A stateless singleton usable wherever a () -> Unit callback is expected.
 */
package com.evlara.tiku.ui.fragment

/**
 * 同步日志：空操作
 */
object HomeFragmentSyncLogClosure : () -> Unit {
    override fun invoke() {
    }
}
