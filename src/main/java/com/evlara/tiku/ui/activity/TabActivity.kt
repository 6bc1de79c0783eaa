/*
 * Hosts the three-tab main screen and routes any deep link it was launched with. onCreate sets up
 * the navigation bar with titles, normal and selected icons, and the home, knowledge and account
 * fragments, with swiping between tabs turned off. It then calls parseIntent, which acts only on
 * URIs with the wantizhan scheme. The knowledge host goes to CommonUtils.openItemAction, and the
 * open_app host opens a web page or an exam screen depending on its item_type query. dealEvent
 * reveals a piracy notice, and back press sends the task to the background instead of finishing.
 */
package com.evlara.tiku.ui.activity

import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.evlara.tiku.R
import com.evlara.tiku.common.CommonUtils
import com.evlara.tiku.model.MsgEvent
import com.evlara.tiku.ui.fragment.AccountFragment
import com.evlara.tiku.ui.fragment.HomeFragment
import com.evlara.tiku.ui.fragment.KnowledgeFragment
import com.evlara.tiku.ui.widget.nav.view.EasyNavigationBar

/**
 * @file TabActivity.kt
 * @brief 主页面
 */
class TabActivity : BaseActivity() {
    /**
     * Only the "notify_piracy" type is handled; every other event type is ignored, and the base
     * handler is not called here.
     */
    override fun dealEvent(event: MsgEvent<*>) {
        when (event.type) {
            "notify_piracy" -> {
                val msg = event.data.toString()
                if (msg.isEmpty()) return
                // Literal backslash-n sequences in the message become real line breaks, so "a\\nb"
                // shows on two lines.
                findViewById<TextView>(R.id.piracy).text = msg.replace("\\n", "\n")
                findViewById<TextView>(R.id.piracy).visibility = View.VISIBLE
            }
        }
    }

    private fun parseIntent() {
        // With no data or a different scheme, the screen stays as it is and nothing is opened.
        val uri = intent.data ?: return
        if (uri.scheme != "wantizhan") return
        when (uri.host) {
            "knowledge" ->
                CommonUtils.openItemAction(this, uri)

            "open_app" ->
                when(uri.getQueryParameter("item_type")) {
                    "openWeb" -> {
                        // A missing parameter falls back to an empty string, so the target screen
                        // still opens.
                        val sourceUrl = uri.getQueryParameter("source_url") ?: ""
                        H5Activity.start(this, sourceUrl)
                    }

                    "openExam" -> {
                        val uuid = uri.getQueryParameter("uuid") ?: ""
                        ExamActivity.start(this, uuid)
                    }
                }
        }
    }

    override fun onBackPressed() {
        // Passing true moves the task back even if this is not its root activity, so the tabs stay
        // alive when the user returns.
        moveTaskToBack(true)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tab)
        findViewById<EasyNavigationBar>(R.id.navigationBar)
            .titleItems(arrayOf(getString(R.string.tab_home), getString(R.string.tab_knowledge), getString(R.string.tab_personal)))
            .normalIconItems(intArrayOf(R.drawable.icon_home, R.drawable.icon_home_card, R.drawable.icon_home_personal))
            .selectIconItems(intArrayOf(R.drawable.icon_home_sel, R.drawable.icon_home_card_sel, R.drawable.icon_home_personal_sel))
            .fragmentList(arrayListOf(HomeFragment(), KnowledgeFragment(), AccountFragment()))
            .fragmentManager(supportFragmentManager)
            .canScroll(false)
            .build()

        // Runs after the navigation bar is built, so a deep-linked screen opens on top of the
        // tabs.
        parseIntent()
    }
}
