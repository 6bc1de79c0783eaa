/*
 * Shows a centered dialog that describes a local file (name, path, size and extension) and lets a
 * signed-in user upload it with a category, an amount and an access choice. A tap on the upload
 * button runs its checks in order: a category other than the first spinner entry, a logged-in
 * user, and a size of at most 2 MB. It then disables the button, shows LoadingDialog and passes
 * the file to FileUtils.uploadFile, where an empty URL in the callback means failure. With a URL
 * it builds a Document for HttpRepository.uploadFile, whose result either dismisses the dialog or
 * re-enables the button. The spinner listener and the click handler share the local categoryType
 * set up in onViewCreated.
 */
package com.evlara.tiku.ui.fragment

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.format.Formatter
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import com.evlara.tiku.R
import com.evlara.tiku.common.FileUtils
import com.evlara.tiku.common.loadAvatar
import com.evlara.tiku.common.toast
import com.evlara.tiku.model.Document
import com.evlara.tiku.repository.HttpRepository
import com.evlara.tiku.ui.widget.dialog.LoadingDialog

import de.hdodenhof.circleimageview.CircleImageView

import java.io.File

// The default gives the no-argument constructor the system recreates the dialog with; without a
// file it closes at once.
class UploadDialogFragment(val file: File? = null) : DialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_upload_layout, container, false)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A null file dismisses at once, so none of the setup below runs without a file.
        val file = this.file ?: return dismiss()

        // Holds the spinner position for the click handler to read later; it starts at 0, the
        // placeholder entry, so upload stays blocked until another entry is picked.
        var categoryType = 0
        //ui
        run {
            var the_user = HttpRepository.fetchUser()
            if (the_user != null) {
                var avatar = requireView().findViewById<CircleImageView>(R.id.user_avatar)
                avatar.loadAvatar(the_user!!.avatar)
            }

            var fileName = requireView().findViewById<TextView>(R.id.fileName)
            fileName.text = file.name

            var filePath = requireView().findViewById<TextView>(R.id.filePath)
            filePath.text = file.absolutePath

            var fileSize = requireView().findViewById<TextView>(R.id.fileSize)
            val size = Formatter.formatFileSize(context, file.length())
            fileSize.text = String.format("大小: %s", size)

            val fnameIndex = file.name.lastIndexOf(".")
            // Takes the text after the last dot, so "notes.v2.pdf" gives "pdf"; with no dot,
            // lastIndexOf returns -1 and substring(0) shows the whole name.
            val fileType = file.name.substring(fnameIndex + 1)

            var fileFormat = requireView().findViewById<TextView>(R.id.fileFormat)
            fileFormat.text = String.format("格式: %s", fileType)

            var categories = arrayOf(
                "未选择",
                "政治",
                "英语",
                "数学"
            )

            var categorySpinner = requireView().findViewById<Spinner>(R.id.category)
            var adapter = ArrayAdapter(
                requireContext(), R.layout.simple_list_item_cs, categories
            )
            categorySpinner.adapter = adapter
            categorySpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    // The position is later stored unchanged as the document's subject, so the
                    // three real entries become 1, 2 and 3.
                    categoryType = position
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {
                }

            }

            var upload = requireView().findViewById<TextView>(R.id.upload)
            upload.setOnClickListener { view ->
                if (categoryType == 0) {
                    context?.toast("未选择分类")
                    return@setOnClickListener
                }
                if (!HttpRepository.userLogined()) {
                    context?.toast("请先登陆")
                    return@setOnClickListener
                }
                // The limit is 1024 * 1024 * 2 = 2,097,152 bytes; a file of exactly that size
                // passes.
                if (file.length() > 1024 * 1024 * 2) {
                    context?.toast("上传文件不得大于2MB")
                    return@setOnClickListener
                }
                var jifen = requireView().findViewById<EditText>(R.id.jifen)
                var _jifen = jifen.text.toString()
                // An empty field is sent as an amount of 0.
                if (_jifen.length == 0) {
                    _jifen = "0"
                }
                // Disabling the button before the asynchronous upload stops repeated taps from
                // starting a second upload; each failure path turns it back on.
                upload.isEnabled = false
                LoadingDialog.showProgress(context)
                FileUtils.uploadFile(requireContext(), file) { url ->

                    run {
                        // This callback reports failure with an empty URL, not null.
                        if (url.length == 0) {
                            //失败了
                            LoadingDialog.dismissProgress()
                            context?.toast("文件上传失败")
                            run {
                                requireView().findViewById<TextView>(R.id.upload).isEnabled = true
                            }
                            return@uploadFile
                        }

                        //添加到数据库
                        val f = Document()
                        f.name = file.name
                        f.file_url = url
                        f.file_type = "1"
                        f.file_size = file.length()

                        f.subject = categoryType
                        f.uid = HttpRepository.fetchUserId()
                        f.amount = _jifen.toInt()
                        val docAccess =
                            requireView().findViewById<androidx.appcompat.widget.SwitchCompat>(R.id.docAccess)
                        f.access = if (docAccess.isChecked) 1 else 2
                        // This second stage records the stored file's URL; the dialog closes only
                        // if this step also succeeds.
                        HttpRepository.uploadFile(f) { success ->
                            LoadingDialog.dismissProgress()
                            if (success) {
                                context?.toast("上传成功")
                                dismiss()
                            } else {
                                requireView().findViewById<TextView>(R.id.upload).isEnabled = true
                                context?.toast("上传失败")
                            }
                        }
                    }
                }
            }

            requireView().findViewById<ImageView>(R.id.close).setOnClickListener {
                dismiss()
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Sizing is done here because the dialog's window exists by onStart; the width is 90% of
        // the screen, so a 1080 px wide display gives 972 px.
        val window = requireDialog().window!!
        val params = window.attributes
        params.gravity = Gravity.CENTER
        val displayMetrics = resources.displayMetrics
        params.width = (displayMetrics.widthPixels * 0.9f).toInt()
        params.windowAnimations =
            R.style.BottomDialogAnimationCenter
        window.attributes = params
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // With cancel turned off, neither the back button nor a touch outside closes the dialog;
        // only the close icon or a successful upload does.
        isCancelable = false //不点击外部区域消失
    }
}
