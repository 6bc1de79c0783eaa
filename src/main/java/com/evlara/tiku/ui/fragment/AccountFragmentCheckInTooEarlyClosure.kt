package com.evlara.tiku.ui.fragment

object AccountFragmentCheckInTooEarlyClosure : (Boolean) -> Unit {
  // The result is ignored
  override fun invoke(result: Boolean) {
  }
}
