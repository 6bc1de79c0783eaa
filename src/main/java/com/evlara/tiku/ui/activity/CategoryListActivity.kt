/*
 * Runs a two-pane screen for choosing categories, with top-level categories on the left and a
 * headed, flattened list of their sub-categories on the right. onCreate loads the stored
 * selection, then fetchCategory hands its result to setupData, setupLeft and setupRight in that
 * order, because the two panes read the lists that setupData fills. Taps on the right toggle ids
 * in the shared selectedIds and adjust the left pane's counts. A scroll listener keeps the pinned
 * title and the left highlight in step with the right list. Save sends selectedIds through
 * UserManager and then stores the returned user locally.
 */
package com.evlara.tiku.ui.activity

import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.evlara.tiku.R
import com.evlara.tiku.common.CommonUtils
import com.evlara.tiku.common.JsonUtil
import com.evlara.tiku.common.alertConfirm
import com.evlara.tiku.common.bindDecoration
import com.evlara.tiku.common.save
import com.evlara.tiku.common.toast
import com.evlara.tiku.model.Category
import com.evlara.tiku.model.User
import com.evlara.tiku.repository.manager.UserManager
import com.evlara.tiku.ui.App
import com.evlara.tiku.ui.fragment.LoginDialogFragment
import com.evlara.tiku.ui.widget.dialog.LoadingDialog
import com.evlara.tiku.ui.widget.scrollchange.ScrollBean
import com.evlara.tiku.ui.widget.scrollchange.ScrollLeftAdapter
import com.evlara.tiku.ui.widget.scrollchange.ScrollRightAdapter

import kotlinx.android.synthetic.main.activity_category_list.*

class CategoryListActivity : BaseActivity() {

    // Top-level categories in server order; index i here matches tPosition[i].
    private val left = mutableListOf<Category>()
    // Flat right-pane rows: each category's header followed by its sub-category items.
    private val right = mutableListOf<ScrollBean>()
    // Index in right of each header, one per entry of left and in the same order.
    private val tPosition = mutableListOf<Int>()
    // Maps a sub-category uuid to its parent category uuid, for counting selections per parent.
    private val hashCMap = mutableMapOf<String, String>()

    private var leftAdapter: ScrollLeftAdapter? = null
    private var rightAdapter: ScrollRightAdapter? = null
    private var rightManager: GridLayoutManager? = null
    // Pinned title height, read on each scroll state change; it stays 0 until the first one.
    private var tHeight: Int = 0
    // Position of the first visible row in right, used to pick the pinned title text.
    private var first: Int = 0

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, CategoryListActivity::class.java))
        }

        /**
         * Lives in the companion, so it outlasts any one screen; onCreate clears and refills it.
         */
        val selectedIds = mutableListOf<String>()
    }

    // A null user does nothing: no toast, no save and the screen stays open.
    private fun refreshLocalUser(it: User?) {
        it?.let {
            App.ctx.save("cnf_user_info", JsonUtil.toJson(it))
            CommonUtils.postSignal("update_user_category")
            toast("设置成功")
            finish()
        }
    }

    // Appends to the existing lists without clearing them. Example: A with children a1 and a2,
    // plus B with child b1, gives right = [A, a1, a2, B, b1] and tPosition = [0, 3].
    private fun setupData(arrayList: List<Category>, hashMap: Map<String, List<Category>>) {
        arrayList.forEach {
            val categoryId = it.uuid
            left.add(it)
            right.add(
                ScrollBean(
                    true,
                    it.content
                )
            )
            // A category with no entry in hashMap gets a header and no items.
            hashMap[categoryId]?.forEach { secondCategory ->
                hashCMap[secondCategory.uuid] = categoryId
                right.add(
                    ScrollBean(
                        ScrollBean.ScrollItemBean(
                            secondCategory.uuid,
                            secondCategory.content,
                            it.content
                        )
                    )
                )
            }
        }
        // Collects the header indexes after the whole list is built, because the rows are only
        // final then.
        right.forEachIndexed { index, scrollBean ->
            if (scrollBean.isHeader) {
                tPosition.add(index)
            }
        }
    }

    private fun setupLeft() {
        if (leftAdapter == null) {
            leftAdapter = ScrollLeftAdapter(R.layout.scroll_left, left)
            recLeft.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
            recLeft.bindDecoration(this)
            recLeft.adapter = leftAdapter
        } else {
            leftAdapter?.notifyDataSetChanged()
        }
        // Handed the list again even on first creation, where the adapter was built with it
        // already.
        leftAdapter?.setNewData(left)
        leftAdapter?.setOnItemChildClickListener { _, view, position ->
            when (view.id) {
                R.id.item -> {
                    leftAdapter?.selectItem(position)
                    // An offset of 0 puts that category's header at the top of the right list.
                    rightManager?.scrollToPositionWithOffset(tPosition[position], 0)
                }
            }
        }

        // Seeds the left counts from the stored selection, adding 1 per selected id under its
        // parent.
        selectedIds.forEach {
            // A selected id missing from hashCMap (a category that fetchCategory no longer
            // returns) is not counted on the left.
            hashCMap[it]?.let { header -> leftAdapter?.update(header, 1, false) }
        }
    }

    private fun setupRight() {
        // A new manager is created on every call, but recRight only gets the first one; a later
        // call would leave rightManager unattached, so the position lookups would read the wrong manager.
        rightManager = GridLayoutManager(this, 1)
        if (rightAdapter == null) {
            rightAdapter = ScrollRightAdapter(R.layout.scroll_right, R.layout.layout_right_title, null)
            // Header rows ignore taps. An item tap toggles its id in selectedIds and adds 1 or
            // subtracts 1 on its parent's left entry.
            rightAdapter?.setOnItemClickListener { adapter, _, position ->
                if (right[position].isHeader.not()) {
                    right[position].t?.id?.let {
                        val header = hashCMap[it] ?: return@let
                        if (selectedIds.contains(it)) {
                            selectedIds.remove(it)
                            leftAdapter?.update(header, -1, true)
                        } else {
                            selectedIds.add(it)
                            leftAdapter?.update(header, 1, true)
                        }
                        adapter?.notifyDataSetChanged()
                    }
                }
            }
            recRight.layoutManager = rightManager
            recRight.addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(
                    outRect: Rect,
                    view: View,
                    parent: RecyclerView,
                    state: RecyclerView.State
                ) {
                    super.getItemOffsets(outRect, view, parent, state)
                    // Leaves 1 px on the left, right and bottom of every right-pane row.
                    outRect.set(1, 0, 1, 1)
                }
            })
            recRight.adapter = rightAdapter
        } else {
            rightAdapter?.notifyDataSetChanged()
        }
        rightAdapter?.setNewData(right)
        // On first setup first is 0, so the title starts as the first category's header text.
        if (right.size > 0 && right[first].isHeader) {
            updateRightTitle(right[first].header)
        }
        recRight.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                tHeight = rightTitle.height
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Only acts when the row just below the top visible one is a header, and only if
                // that row is laid out.
                if (first + 1 < right.size && right[first + 1].isHeader) {
                    val view = rightManager?.findViewByPosition(first + 1)
                    view?.let {
                        // While the row below the top visible one is a header, it pushes the pinned
                        // title up out of view. Example: with tHeight 40 and that header's top at
                        // 25, the title sits at y = -15.
                        if (it.top <= tHeight) {
                            rightTitle.y = (it.top - tHeight).toFloat()
                        } else {
                            rightTitle.y = 0f
                        }
                    }
                }
                // Falls back to 0 when there is no manager and skips -1, which the manager returns
                // when no row is visible.
                val newFirst = rightManager?.findFirstVisibleItemPosition() ?: 0
                if (first != newFirst && newFirst >= 0) {
                    first = newFirst
                    rightTitle.y = 0f
                    // Item rows supply the title from their type field, and header rows from their
                    // header text.
                    updateRightTitle(if (right[first].isHeader) right[first].header else right[first].t!!.type)
                }
                // Highlights the left entry whose text equals the pinned title. If two entries
                // share that text, the later one is selected last.
                left.forEachIndexed { index, categoryTitle ->
                    if (categoryTitle.content == rightTitle.text.toString())
                        leftAdapter!!.selectItem(index)
                }
                rightManager?.let {
                    // Once the final row is visible, the last left entry is selected, replacing
                    // the title-based choice.
                    if (it.findLastVisibleItemPosition() == right.size - 1) {
                        leftAdapter!!.selectItem(left.size - 1)
                    }
                }
            }
        })

    }

    private fun updateRightTitle(title: String) {
        rightTitle.text = title
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_category_list)
        toolTitle.text = "选择专业"
        // Clears ids left over from an earlier screen before loading the stored ones.
        selectedIds.clear()

        selectedIds.addAll(UserManager.fetchCategories().toList())
        toolBarRight.text = "保存"
        toolBarRight.setOnClickListener {
            // Visitors are shown the login dialog instead of saving.
            if (UserManager.isVisitor()) {
                LoginDialogFragment.startShow(supportFragmentManager)
            } else {
                // Passes a copy, so taps made while the request runs do not change what is sent.
                UserManager.updateCategory(selectedIds.toList()) { setRet ->
                    if (!setRet) {
                        toast("服务器繁忙，请稍后再试")
                    } else {
                        // After a successful update, a visitor gets a local placeholder user
                        // carrying the new ids. A signed-in user is fetched again from the server.
                        if (UserManager.isVisitor()) {
                            val user = User()
                            user.uuid = UserManager.VISITOR_ID
                            user.nickName = "未登录"
                            user.category_ids = selectedIds.toList()
                            refreshLocalUser(user)
                        } else {
                            UserManager.fetchUserByUid(UserManager.fetchUserId()) { user ->
                                refreshLocalUser(user)
                            }
                        }
                    }
                }
            }
        }
        UserManager.fetchCategory("-2") { arrayList, hashMap ->
            LoadingDialog.dismissProgress()
            // If either result is null or empty, an alert is shown and the screen closes when it
            // is confirmed.
            if (arrayList.isNullOrEmpty() || hashMap.isNullOrEmpty()) {
                alertConfirm(R.string.network_error) {
                    this@CategoryListActivity.finish()
                }
            } else {
                // The order matters: setupLeft and setupRight read left, right, tPosition and
                // hashCMap as setupData filled them.
                setupData(arrayList, hashMap)
                setupLeft()
                setupRight()
            }
        }
    }
}
