package com.evlara.tiku.ui.fragment

object AccountFragmentOnViewCreatedClosure10x1 : (Boolean) -> Unit {
  // The result is ignored
  override fun invoke(result: Boolean) {
  }
}
