/*
 * Shows a list of users, either those the user follows or those following the user, chosen by the
 * boolean argument that create() stores. The base list fragment calls loadData, which passes the
 * flag to FetchFocusList and hands the results to addData. The adapter fills each row with avatar,
 * nickname and profile. A tap opens the user's profile, and a long press asks whether to unfollow,
 * then removes the row only if the request succeeds.
 */
package com.evlara.tiku.ui.fragment

import android.os.Bundle
import android.text.TextUtils
import android.widget.ImageView
import android.widget.TextView
import com.evlara.tiku.R
import com.evlara.tiku.common.alertConfirm
import com.evlara.tiku.common.loadAvatar
import com.evlara.tiku.common.toast
import com.evlara.tiku.model.User
import com.evlara.tiku.repository.HttpRepository
import com.evlara.tiku.ui.activity.ProfileActivity
import com.evlara.tiku.ui.adapter.CommQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class FocusPageFragment:BaseListFragment<User>() {

    /**
     * The getter reads the arguments on every access, so it falls back to false when no bundle was
     * set.
     */
    private val focusType get() = arguments?.getBoolean("focused")?:false

    override fun generateAdapter(): CommQuickAdapter<User> {
        return object:CommQuickAdapter<User>(R.layout.item_focus_layout,dataSet){
            override fun convert(helper: BaseViewHolder, item: User) {
                helper.getView<ImageView>(R.id.userAvatar).loadAvatar(item.avatar)
                helper.setText(R.id.userNick,item.nickName)
                // A null or empty profile shows a fixed placeholder sentence instead.
                helper.getView<TextView>(R.id.userDesc).text = if(TextUtils.isEmpty(item.profile))"这家伙很懒，什么都没有留下" else item.profile
            }
        }.apply {
            setOnItemClickListener { _, _, position ->
                ProfileActivity.start(context!!,(dataSet[position] as User).uuid)
            }
            // The row index is captured when the user presses, and it is used again after the
            // dialog and the network reply.
            setOnItemLongClickListener { adapter, view, position ->
                context?.alertConfirm("确定要取消关注?"){
                    if(it){
                        HttpRepository.DeleteFocus((dataSet[position] as User).uuid){ s ->
                            if(s){
                                this@FocusPageFragment.removeSpecial(position)
                                context?.toast("取消关注成功")
                            }else{
                                context?.toast("操作失败，请稍后再试")
                            }
                        }
                    }
                }
                // Returning true consumes the long press, so the item click does not also open the
                // profile.
                true
            }
        }
    }

    override fun loadData(refresh: Boolean) {
        // The same refresh flag goes to the request and to addData.
        HttpRepository.FetchFocusList(refresh,focusType){ addData(refresh,it)}
    }

    override fun generateEmptyTxt(): String = if(focusType) "你还没有关注他人哦~" else "还没有人关注你哦，再接再厉~"

    companion object {
        fun create(focused:Boolean):FocusPageFragment{
            val fragment = FocusPageFragment()
            // The flag lives in the arguments bundle because the system restores a fragment's
            // arguments when it recreates the fragment.
            fragment.arguments = Bundle().apply { putBoolean("focused",focused) }
            return fragment
        }
    }
}
