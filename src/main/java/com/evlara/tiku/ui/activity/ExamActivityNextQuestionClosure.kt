package com.evlara.tiku.ui.activity

internal class ExamActivityNextQuestionClosure : (Int, Int) -> Unit {
  override fun invoke(p1: Int, p2: Int) {
  }
}
