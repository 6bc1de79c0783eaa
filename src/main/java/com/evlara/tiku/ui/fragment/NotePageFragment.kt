/*
 * Shows one page of notes in a pull-to-refresh, load-more list, configured by the arguments bundle
 * that create builds. Every load goes through loadNoteList, which picks the search or listing
 * request, and each result ends in handlerNote, which replaces or appends to dataSet, the list
 * shared with NoteAdapter. Bus messages in dealEvent trigger reloads or adjust one note's comment
 * count in place. Item clicks open the editor for one's own notes and a web view otherwise, and
 * deletes ask for confirmation before calling ExamManager.
 */
package com.evlara.tiku.ui.fragment

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import androidx.core.content.ContextCompat

import com.evlara.tiku.R
import com.evlara.tiku.common.ISearch
import com.evlara.tiku.common.alertConfirm
import com.evlara.tiku.model.MsgEvent
import com.evlara.tiku.model.Note
import com.evlara.tiku.repository.manager.ExamManager
import com.evlara.tiku.ui.adapter.NoteAdapter
import com.evlara.tiku.repository.manager.UserManager
import com.evlara.tiku.ui.activity.EditActivity
import com.evlara.tiku.ui.activity.H5Activity

import kotlin.math.max

class NotePageFragment: BaseFragment(), ISearch {

    companion object {
        /**
         * Stores requireBackground under the key "yellowBackground", which requireBackground()
         * reads. For example, create(true) yields isMe true, isHot and isSearch false, an empty
         * specialUid and the background on.
         */
        fun create(isMe: Boolean, isHot: Boolean = false, isSearch: Boolean = false,
                           specialUid: String = "", requireBackground: Boolean = true
        ): Fragment {
            return NotePageFragment().apply {
                arguments = Bundle().apply {
                    putBoolean("isMe", isMe)
                    putBoolean("isHot", isHot)
                    putBoolean("isSearch", isSearch)
                    putString("specialUid", specialUid)
                    putBoolean("yellowBackground", requireBackground)
                }
            }
        }
    }

    /**
     * Null until onViewCreated builds it, which is why the event and result handlers call it with
     * ?.
     */
    var noteAdapter: NoteAdapter? = null
    /**
     * Search term sent with search requests; it changes only through startSearch and reset.
     */
    var keyWord: String = ""

    /**
     * The adapter holds this same instance, so it is changed in place and followed by a notify
     * call instead of being reassigned.
     */
    var dataSet = mutableListOf<Note>()

    override fun dealEvent(msgEvent: MsgEvent<*>) {
        super.dealEvent(msgEvent)
        when(msgEvent.type) {
            "update_note_list" -> {
                loadNoteList(true)
            }
            "login_state_change" -> {
                // Only the own-notes list depends on who is logged in, so other pages ignore this
                // event.
                if(arguments?.getBoolean("isMe") == true) {
                    loadNoteList(true)
                }
            }
            "comment_new" -> {
                // The event data is compared with each note's uuid; when no note matches,
                // indexOfFirst gives -1 and nothing changes.
                msgEvent.data.let { uuid->
                    val index = dataSet.indexOfFirst { it.uuid == uuid }
                    if(index > -1) {
                        dataSet[index].comment_num++
                        noteAdapter?.notifyItemChanged(index)
                    }
                }
            }
            "comment_delete" -> {
                msgEvent.data.let { uuid->
                    val index = dataSet.indexOfFirst { it.uuid == uuid }
                    if(index > -1) {
                        // The count is clamped at zero, so a note at 0 stays at 0 instead of
                        // becoming -1.
                        dataSet[index].comment_num = max(0, dataSet[index].comment_num - 1)
                        noteAdapter?.notifyItemChanged(index)
                    }
                }
            }
        }
    }

    override fun generateLayoutId(): Int {
        return R.layout.item_note_single_layout
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        if(requireBackground()) {
            requireView().findViewById<LinearLayout>(R.id.note_container).setBackgroundColor(
                ContextCompat.getColor(requireActivity(), R.color.note_background))
        }
        requireView().findViewById<RecyclerView>(R.id.noteRcv).apply {
            layoutManager = LinearLayoutManager(requireContext())
            // The lambda gets the row position and note, but only the note is used; it asks for
            // confirmation before deleting.
            noteAdapter = NoteAdapter(this@NotePageFragment.context as Activity, dataSet, arguments?.getBoolean("isMe")?: false, requireBackground()) { position, note ->
                this@NotePageFragment.context?.alertConfirm(
                    "确认删除该笔记?"
                ) { confirmed ->
                    if(confirmed) {
                        ExamManager.deleteNote(note.uuid) { success ->
                            if(success) {
                                // Removes by uuid rather than the position captured when the delete
                                // was asked for, as the list may have changed while the request was
                                // pending.
                                dataSet.removeAll { it.uuid == note.uuid }
                                // The whole list is redrawn because the removed row's index is not
                                // tracked.
                                noteAdapter?.notifyDataSetChanged()
                            }
                        }
                    }
                }
            }.apply {
                // One's own list, or a note whose uid is the current user's, opens the editor by
                // qid and pid; any other note opens the web view by uuid.
                setOnItemClickListener { _, _, position ->
                    if(arguments?.getBoolean("isMe") == true || dataSet[position].uid == UserManager.fetchUserId()) {
                        EditActivity.start(requireContext(), dataSet[position].qid, dataSet[position].pid)
                    } else {
                        H5Activity.start(requireContext(), dataSet[position].uuid, H5Activity.TYPE_NOTE)
                    }
                }
                emptyView = LayoutInflater.from(activity).inflate(R.layout.include_empty_layout, null)
                // Scrolling to the end fetches the next page with refresh false, which appends in
                // handlerNote.
                setOnLoadMoreListener({
                    loadNoteList(false)
                }, requireView().findViewById(R.id.noteRcv))
            }
            adapter = noteAdapter
        }

        loadNoteList(true)
        // Search pages disable pull-to-refresh; they reload only when startSearch gets a new
        // keyword.
        if(isSearch()) {
            requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout).isEnabled = false
        } else {
            requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout).setOnRefreshListener {
                loadNoteList(true)
            }
        }
    }

    override fun startSearch(keyWord: String) {
        // Repeating the current keyword sends no request.
        if(this.keyWord == keyWord) {
            return
        }
        this.keyWord = keyWord
        loadNoteList(true)
    }

    override fun reset() {
        keyWord = ""
        // Clears the list through the refresh path without any request: dataSet is emptied, the
        // spinner stops and the adapter is notified.
        handlerNote(true, listOf())
    }

    private fun handlerNote(refresh: Boolean, lists: List<Note>) {
        // Results can arrive after the fragment is detached or its view is destroyed; returning
        // early avoids touching a view that no longer exists.
        context?: return
        view?.findViewById<SwipeRefreshLayout>(R.id.refreshLayout)?: return
        // Refresh replaces and load-more appends: with 20 notes shown, a refresh returning 10
        // leaves 10, and a load-more returning 10 leaves 30.
        if (refresh) {
            dataSet.clear()
        }
        if(refresh) requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout).isRefreshing = false
        dataSet.addAll(lists)
        if(!refresh) {
            // An empty page ends paging; any other page lets the adapter ask for another load.
            if(lists.isEmpty()) {
                noteAdapter?.loadMoreEnd()
            } else {
                noteAdapter?.loadMoreComplete()
            }
        }
        noteAdapter?.notifyDataSetChanged()
    }

    private fun isSearch(): Boolean {
        return arguments?.getBoolean("isSearch") == true
    }

    private fun loadNoteList(refresh: Boolean) {
        if(context == null) return
        if(isSearch()) {
            // A search ignores isMe, isHot and specialUid, and the same refresh flag picks replace
            // or append when the result arrives.
            ExamManager.searchNote(refresh, keyWord) {
                handlerNote(refresh, it)
            }
            return
        }
        // Own notes and the public feed are exclusive: the public feed asks for public notes
        // only (access 1), one's own list for private ones too (access 0).
        ExamManager.fetchNoteList(refresh, arguments?.getBoolean("isMe") == true,
            if (arguments?.getBoolean("isMe") == true) 0 else 1, arguments?.getBoolean("isHot") == true,
            arguments?.getString("specialUid")?: ""
        ) {
            handlerNote(refresh, it)
        }
    }

    private fun requireBackground(): Boolean {
        // Bundle.getBoolean returns false for a missing key, so this is true only when the stored
        // value is true or there is no bundle at all.
        return arguments?.getBoolean("yellowBackground") != false
    }
}
