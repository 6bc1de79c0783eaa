/*
 * Shows another user's profile for the uid passed in the "specialUid" extra: header details, a
 * follow toggle and a tab pager that has one notes page. onCreate reads the uid and stops with a
 * toast if it is empty. Otherwise it loads the user info and builds the tabs. The follow state is
 * kept in focusTxt.tag as "true" or "false". refreshFocus writes that tag, and the click listener
 * reads it to choose between AddFocus and DeleteFocus.
 */
package com.evlara.tiku.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.SparseArray
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import com.evlara.tiku.R
import com.evlara.tiku.common.loadAvatar
import com.evlara.tiku.common.toast
import com.evlara.tiku.repository.HttpRepository
import com.evlara.tiku.ui.fragment.NotePageFragment
import com.bumptech.glide.Glide
import kotlinx.android.synthetic.main.activity_profile.*

class ProfileActivity : BaseActivity() {

    // titles sets the tab count, the adapter count and the offscreen limit, so each new title also
    // needs a matching branch in getItem.
    val titles = arrayListOf<String>(
        "笔记"
    )
    // Caches fragments by page position so that repeated getItem calls reuse one instance.
    val fragments = SparseArray<Fragment>()

    // An empty string means that no uid was passed.
    var uid: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_profile)
        uid = intent.getStringExtra("specialUid") ?: ""
        if (TextUtils.isEmpty(uid)) {
            toast("用户不存在")
            // Returning here leaves the layout shown but loads no data, adds no tabs and attaches
            // no adapter.
            return
        }
        loadUserInfo()

        titles.forEach {
            tabLayout.addTab(
                tabLayout.newTab().setText(it)
            )
        }
        // With the limit equal to the page count, every page stays alive. With one title the limit
        // is 1.
        viewPager.offscreenPageLimit = titles.size
        viewPager.adapter = object : FragmentPagerAdapter(supportFragmentManager) {
            override fun getCount(): Int {
                return titles.size
            }

            override fun getItem(position: Int): Fragment {
                // Only position 0 builds a fragment, a NotePageFragment created with false and
                // this profile's uid. It is built on the first request and then cached.
                if (fragments.get(position) == null) {
                    if (position == 0)
                        fragments.put(
                            position,
                            NotePageFragment.create(false, specialUid = uid)
                        )
                }
                return fragments.get(position)
            }


        }
        // setupWithViewPager rebuilds the tabs from the adapter. This adapter does not override
        // getPageTitle, so the loop below sets the titles again.
        tabLayout.setupWithViewPager(viewPager)
        titles.forEachIndexed { index, s ->
            tabLayout.getTabAt(index)?.setText(s)
        }
    }

    private fun loadUserInfo() {
        if (uid.isEmpty()) return
        HttpRepository.fetchUserByUid(uid = uid) { user ->
            if (user == null) {
                toast("获取用户信息失败")
            } else {
                userName.text = user.nickName
                if (!TextUtils.isEmpty(user.profile))
                    userProfile.text = user.profile
                else
                    userProfile.text = "这家伙很懒，什么都没有留下"
                numNote.text = user.num_note.toString()
                numFocus.text = user.num_focus.toString()
                numDoc.text = user.num_doc.toString()
                userAvatar.loadAvatar(user.avatar)
                Glide.with(this)
                    .load(user.avatar)
                    .into(maskBg)
            }
        }
        // On your own profile the follow button is hidden and the follow check is skipped. The
        // user-info request above has already been sent.
        if (uid == HttpRepository.fetchUserId()) {
            focusTxt.visibility = View.GONE
            return
        }
        // The click listener is attached only after the current follow state has returned, so a
        // tap always acts on a known tag.
        HttpRepository.CheckIfFocused(uid) { isFocused ->
            refreshFocus(isFocused)
            focusTxt.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // The tag is compared as the string "true", as written by refreshFocus.
                    if (focusTxt.tag == "true") {
                        HttpRepository.DeleteFocus(uid) {
                            if (it) {
                                // The UI changes only when the request succeeds. On failure the
                                // tag stays as it was, so the next tap tries the same action
                                // again.
                                refreshFocus(false)
                            } else {
                                toast("操作失败，请稍后再试")
                            }
                        }
                    } else {
                        HttpRepository.AddFocus(uid) {
                            if (it) {
                                refreshFocus(true)
                            } else {
                                toast("操作失败，请稍后再试")
                            }
                        }
                    }
                }
            })
        }
    }

    // Keeps the tag, the label and the background in step, and shows the button in both states.
    fun refreshFocus(isFocused: Boolean) {
        if (isFocused) {
            focusTxt.tag = "true"
            focusTxt.text = "取消关注"
            focusTxt.setBackgroundResource(R.drawable.bg_shape_unfocus)
        } else {
            focusTxt.tag = "false"
            focusTxt.text = "+ 关注"
            focusTxt.setBackgroundResource(R.drawable.bg_shape_focus)
        }
        focusTxt.visibility = View.VISIBLE
    }

    override fun enableTransparencyBar(): Boolean {
        return false
    }

    companion object {
        /**
         * Use this launcher so that the extra key matches the one onCreate reads.
         */
        fun start(context: Context, specialUid: String) {
            val intent = Intent(context, ProfileActivity::class.java)
            intent.putExtra("specialUid", specialUid)
            context.startActivity(intent)
        }
    }
}
