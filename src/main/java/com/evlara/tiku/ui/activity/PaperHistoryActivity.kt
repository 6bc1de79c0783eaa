/*
 * Shows the logged-in user's paper history as a list. start sends a user who is not logged in to
 * the login screen instead of opening this one. The callback of the single history request hides
 * the loading animation. Only when the list is non-empty and the activity is still alive does it
 * build the adapter, the click handling and a themed divider.
 */
package com.evlara.tiku.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evlara.tiku.R
import com.evlara.tiku.common.Decoration
import com.evlara.tiku.repository.HttpRepository
import com.evlara.tiku.ui.adapter.HomeAdapter
import com.airbnb.lottie.LottieAnimationView

class PaperHistoryActivity : BaseActivity() {

    companion object {

        fun start(context: Context) {
            if (!HttpRepository.userLogined()) {
                LoginActivity.start(context, LoginActivity.TYPE_LOGIN)
                return
            }
            context.startActivity(Intent(context, PaperHistoryActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_paper_history)
        findViewById<TextView>(R.id.toolTitle).text = "历史记录"
        loadHistory()
    }

    private fun loadHistory() {
        HttpRepository.fetchPaperHistories { list ->
            findViewById<LottieAnimationView>(R.id.lottieView).visibility = View.GONE
            findViewById<LottieAnimationView>(R.id.lottieView).cancelAnimation()
            // The animation is already stopped before this check, so an empty result leaves an
            // empty screen with no loader.
            if (list.isEmpty() || isFinishing) {
                return@fetchPaperHistories
            }
            findViewById<RecyclerView>(R.id.history).layoutManager = LinearLayoutManager(this)
            val adapter = HomeAdapter(R.layout.item_home_layout, list)
            adapter.setOnItemClickListener { _, _, position ->
                if (HttpRepository.userLogined()) {
                    ExamActivity.start(this, list[position].uuid)
                } else {
                    LoginActivity.start(this, LoginActivity.TYPE_LOGIN)
                }
            }
            findViewById<RecyclerView>(R.id.history).adapter = adapter
            findViewById<RecyclerView>(R.id.history).addItemDecoration(Decoration().also {
                val typedValue = TypedValue()
                // The divider color comes from the current theme's dividerBackground attribute.
                // References are resolved, so data holds the final color value.
                theme.resolveAttribute(R.attr.dividerBackground, typedValue, true)
                it.setColor(typedValue.data)
            })
        }
    }
}
