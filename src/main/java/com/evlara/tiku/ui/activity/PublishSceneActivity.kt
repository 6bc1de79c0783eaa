/*
 * Composes and sends either a comment on a scene or a reply to an existing comment, chosen by the
 * "type" extra. The start overloads turn visitors away with a login prompt, and otherwise pack
 * uuid, type and toUid into the intent that the fetch helpers read back. Tapping the toolbar
 * button disables it and calls sendScene, which shows a loading dialog. For a scene comment,
 * images are compressed and uploaded one at a time before publishing; a reply is published at
 * once. Each publish callback dismisses the dialog first, then either re-enables the button and
 * toasts on a null result, or posts a signal and finishes.
 */
package com.evlara.tiku.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.evlara.tiku.R
import com.evlara.tiku.common.CommonUtils
import com.evlara.tiku.common.CosUtils
import com.evlara.tiku.common.alertConfirm
import com.evlara.tiku.common.alertConfirmRequireLogin
import com.evlara.tiku.common.showKeyBoard
import com.evlara.tiku.common.toast
import com.evlara.tiku.model.SceneComment
import com.evlara.tiku.model.SceneReply
import com.evlara.tiku.repository.manager.SceneManager
import com.evlara.tiku.repository.manager.UserManager
import com.evlara.tiku.ui.widget.dialog.LoadingDialog
import java.io.File
import java.util.Collections

class PublishSceneActivity : BaseActivity() {

    /**
     * Files uploaded before a scene comment is sent; when the list is empty, compressImage hands
     * back an empty list and no upload runs.
     */
    var images = listOf<File>()

    companion object {
        const val TYPE_SCENE = 1
        const val TYPE_REPLY = 2

        // Scene comments have no recipient, so this overload sends an empty toUid.
        fun start(context: Context, uuid: String, type: Int) = start(context, uuid, "", type)

        fun start(context: Context, uuid: String, toUid: String, type: Int) {
            // Visitors get a login prompt and the activity is never started.
            if (UserManager.isVisitor()) {
                context.alertConfirmRequireLogin()
                return
            }
            val intent = Intent(context, PublishSceneActivity::class.java).apply {
                putExtra("uuid", uuid)
                putExtra("type", type)
                putExtra("toUid", toUid)
            }
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_publish_scene)
        findViewById<TextView>(R.id.toolTitle).text = "发布留言"
        findViewById<TextView>(R.id.toolBarRight).apply {
            text = "留言"
            setOnClickListener {
                // Disabled so a second tap cannot send twice; it is re-enabled only on empty text
                // or a failed publish.
                findViewById<TextView>(R.id.toolBarRight).isEnabled = false
                sendScene()
            }
        }
        // A missing uuid extra reads as "" in fetchUuId, so this also covers it; the early return
        // skips keyboard and picture setup behind the alert.
        if (fetchUuId().isEmpty()) {
            alertConfirm("场景数据不正确，请退出") {
                finish()
            }
            return
        }
        when (fetchType()) {
            TYPE_SCENE -> {
                findViewById<ImageView>(R.id.addPicture).setOnClickListener {
                }
            }
            TYPE_REPLY -> {
                findViewById<ImageView>(R.id.addPicture).visibility = View.GONE
            }
        }
        findViewById<EditText>(R.id.sceneText).requestFocus()
        showKeyBoard(findViewById(R.id.sceneText))
    }

    /**
     * Without a type extra the screen behaves as a scene comment.
     */
    private fun fetchType() = intent.getIntExtra("type", TYPE_SCENE)
    private fun fetchUuId() = intent.getStringExtra("uuid") ?: ""
    private fun fetchToUid() = intent.getStringExtra("toUid") ?: ""

    private fun compressImage(images: List<File>, block: (List<File>) -> Unit) {
        // Calls block synchronously, so uploadImages continues on the same call.
        block(if (images.isEmpty()) Collections.emptyList() else CommonUtils.compressImages(this, images))
    }

    private fun uploadImages(context: Context, images: List<File>, block: (List<String>) -> Unit) {
        compressImage(images) { files ->
            val result = mutableListOf<String>()
            // Uploads one file at a time: each upload callback appends its URL and recurses with
            // index + 1, so URLs keep file order. With two files: upload 0, add, upload 1, add,
            // index 2 >= 2, block runs. With no files, block runs at once with an empty list.
            fun rec(files: List<File>, index: Int, result: MutableList<String>, block: () -> Unit) {
                if (index >= files.size) {
                    block()
                    return
                }
                val file = files[index]
                CosUtils.upload(file) { url ->
                    result.add(url)
                    rec(files, index + 1, result, block)
                }
            }
            rec(files, 0, result) {
                block(result)
            }
        }
    }

    private fun sendScene() {
        val text = findViewById<EditText>(R.id.sceneText).text.toString()
        // The click handler disabled the button, so it must be re-enabled here or the user could
        // not retry.
        if (text.isEmpty()) {
            findViewById<TextView>(R.id.toolBarRight).isEnabled = true
            toast("发布内容不多为空")
            return
        }
        LoadingDialog.showProgress(this)
        val publishScene = { paths: List<String> ->
            publishScene(text, paths) {
                LoadingDialog.dismissProgress()
            }
        }
        // Only scene comments go through the image upload; replies skip it.
        if (fetchType() == TYPE_SCENE) {
            uploadImages(this, images) { imagePaths ->
                publishScene(imagePaths)
            }
        } else {
            publishSceneReply(text) {
                LoadingDialog.dismissProgress()
            }
        }
    }

    private fun publishScene(text: String, imagePaths: List<String>, block: () -> Unit) {
        SceneManager.publishSceneComment(
            SceneComment(
                content = text,
                scene_id = fetchUuId(),
                uid = UserManager.fetchUserId(),
            ).apply {
                // mode and payload are set only when there are images; otherwise SceneComment
                // keeps its own defaults.
                if (imagePaths.isNotEmpty()) {
                    mode = 1
                    payload = imagePaths
                }
            }
        ) {
            // Runs before the result check, so the loading dialog is dismissed on success and
            // failure alike.
            block()
            // A null result is treated as failure, and the user stays on the screen to retry.
            if (it == null) {
                findViewById<TextView>(R.id.toolBarRight).isEnabled = true
                toast("发布失败，请稍后再试")
                return@publishSceneComment
            }
            CommonUtils.postSignal("notify_publish_scene_comment")
            finish()
        }
    }

    /**
     * The uuid extra is sent as comment_id here, and toUid names the user being replied to.
     */
    private fun publishSceneReply(text: String, block: () -> Unit) {
        SceneManager.publishSceneReply(
            SceneReply(
                from_uid = UserManager.fetchUserId(),
                content = text,
                comment_id = fetchUuId(),
                to_uid = fetchToUid(),
            )
        ) {
            block()
            if (it == null) {
                findViewById<TextView>(R.id.toolBarRight).isEnabled = true
                toast("发布失败，请稍后再试")
                return@publishSceneReply
            }
            CommonUtils.postSignal("notify_publish_scene_reply")
            finish()
        }
    }
}
