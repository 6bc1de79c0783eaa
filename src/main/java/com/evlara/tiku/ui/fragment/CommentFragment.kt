/*
 * Shows a bottom sheet that lists, pages, adds and deletes the comments of one note, identified by
 * uuid. create packs the uuid into the arguments and shows the sheet. onViewCreated checks the
 * uuid, then wires the adapter's delete callback, load-more and the submit button, and loads the
 * first page. dataSet is the list the adapter renders; every server callback mutates it and then
 * sends the matching notify call. A successful create or delete posts a MsgEvent with the note
 * uuid on the default EventBus, so subscribers learn that the comment set changed. onStart sizes
 * the sheet once the dialog exists.
 */
package com.evlara.tiku.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evlara.tiku.R
import com.evlara.tiku.common.toast
import com.evlara.tiku.model.Comment
import com.evlara.tiku.model.MsgEvent
import com.evlara.tiku.repository.HttpRepository
import com.evlara.tiku.ui.adapter.CommentAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import org.greenrobot.eventbus.EventBus

class CommentFragment : BottomSheetDialogFragment() {

    var uuid = ""
    /**
     * The same instance is passed to CommentAdapter, so it is changed in place and each change is
     * followed by a notify call.
     */
    var dataSet: MutableList<Comment> = arrayListOf()
    var commentAdapter: CommentAdapter? = null

    companion object {
        /**
         * Shows the sheet right away with the tag "comment" and returns nothing.
         */
        fun create(uuid: String, manager: FragmentManager) {
            val commentFragment = CommentFragment()
            val bundle = Bundle()
            bundle.putString("uuid", uuid)
            commentFragment.arguments = bundle
            commentFragment.show(manager, "comment")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // ADJUST_PAN pans the window so the focused comment box stays above the soft keyboard
        // instead of resizing the layout.
        dialog?.window?.setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
        )
        return inflater.inflate(R.layout.fragment_comment_layout, container)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A missing or empty uuid closes the sheet and shows a "server busy" toast, because no
        // list could be fetched without it.
        uuid = arguments?.getString("uuid") ?: ""
        if (uuid.isEmpty()) {
            dismiss()
            context?.toast("服务器繁忙，请稍后再试")
            return
        }

        val rcv = requireView().findViewById<RecyclerView>(R.id.rcv)
        rcv.layoutManager = LinearLayoutManager(rcv.context)

        // The callback gets an adapter position and deletes the comment at that row; negative
        // positions are ignored.
        commentAdapter = CommentAdapter(R.layout.item_comment_group_layout, dataSet, { position -> 
            if(position < 0)return@CommentAdapter
            // The local list changes only after the server reports success; a failure just shows a
            // toast.
            val commentUuid = dataSet[position].uuid
            HttpRepository.DeleteComment(commentUuid){ scuess ->
                if(scuess){
                    // The row is found again by uuid, as the list may have changed meanwhile.
                    val index = dataSet.indexOfFirst { it.uuid == commentUuid }
                    if(index > -1) dataSet.removeAt(index)
                    // A list that has become empty gets a full refresh; otherwise only the removed
                    // row is notified.
                    if(dataSet.isEmpty()){
                        commentAdapter?.notifyDataSetChanged()
                    }else if(index > -1){
                        commentAdapter?.notifyItemRemoved(index)
                    }
                    // The event carries the note uuid, not the deleted comment's uuid.
                    EventBus.getDefault().post(MsgEvent("comment_delete", uuid))
                }else{
                    rcv.context.toast("操作失败，请稍后再试")
                }
            }

        })

        commentAdapter!!.setOnLoadMoreListener(object : BaseQuickAdapter.RequestLoadMoreListener {
            override fun onLoadMoreRequested() {
                loadComment(false)
            }
        }, requireView().findViewById(R.id.rcv))
        rcv.adapter = commentAdapter

        val submit = requireView().findViewById<TextView>(R.id.submit)
        submit.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View) {
                val edit = requireView().findViewById<EditText>(R.id.editComment)
                val contentText = edit.text.toString()
                // Only completely empty text is rejected; text made only of whitespace is still
                // sent.
                if(contentText.isEmpty()){
                    context?.toast("内容不得为空")
                    return
                }
                val commentNew = Comment()
                // The new comment carries the current user id and the note uuid, and an empty
                // parent_id.
                commentNew.uid = HttpRepository.fetchUserId()
                commentNew.content = contentText
                commentNew.note_id = uuid
                commentNew.parent_id = ""

                HttpRepository.CreateComment(commentNew) {
                    if(it == null){
                        context?.toast("评论创建失败")
                    }else{
                        edit.setText("")
                        // An empty list is reloaded from the server. Otherwise the returned
                        // comment is put at the top and the list scrolls to it, with no re-fetch.
                        if(dataSet.isEmpty()){
                            loadComment(true)
                        }else{
                            dataSet.add(0, it)
                            commentAdapter?.notifyItemInserted(0)
                            rcv.scrollToPosition(0)
                        }
                        EventBus.getDefault().post(MsgEvent("comment_new", uuid))
                    }
                }
            }

        })

        // The first page always loads as a refresh, and that fills dataSet.
        loadComment(refresh = true)
    }

    /**
     * On refresh the list is cleared, then replaced with the batch. On load-more the batch is
     * appended, and an empty batch ends paging. For example, if page 3 returns 0 items, the
     * adapter gets loadMoreComplete and then loadMoreEnd, so no further page is requested.
     */
    private fun loadComment(refresh: Boolean) {
        HttpRepository.FetchNoteCommentList(uuid, refresh) {
            if (refresh) dataSet.clear()
            dataSet.addAll(it)
            if (!refresh) {
                commentAdapter?.loadMoreComplete()
                if (it.isEmpty()) commentAdapter?.loadMoreEnd()
            }
            commentAdapter?.notifyDataSetChanged()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()
        // Bottom sheet takes 80% of the screen height
        val dialog = this.dialog as BottomSheetDialog
        // By onStart the dialog and its Material sheet container exist. Setting their height to
        // 0.8 of the screen height turns a 2000 px screen into a 1600 px sheet.
        val bottomSheet = dialog.findViewById<View>(R.id.design_bottom_sheet)
        val lp = bottomSheet!!.layoutParams
        lp.height = (activity!!.resources.displayMetrics.heightPixels * 0.8).toInt()
    }

}
