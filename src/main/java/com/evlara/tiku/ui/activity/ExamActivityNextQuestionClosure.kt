/*
 * A position and question-index callback whose body does nothing.
 */
package com.evlara.tiku.ui.activity

internal class ExamActivityNextQuestionClosure : (Int, Int) -> Unit {
  override fun invoke(position: Int, questionIndex: Int) {
  }
}
