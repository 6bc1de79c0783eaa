/*
 * Lets the user clear or set the exam background image, which is kept in the preference
 * "cnf_exam_background_image". Both options in the picker dialog lead to
 * notifyExamImageBackgroundChange. Clearing passes an empty string, while the URL option first
 * collects text through InputDialog. That method saves the value, marks the screen as changed and
 * reloads the preview. On back press, the signal "notify_exam_image_background_change" is posted
 * only if at least one change was saved during this visit.
 */
package com.evlara.tiku.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatTextView
import com.evlara.tiku.R
import com.evlara.tiku.common.CommonUtils
import com.evlara.tiku.common.fetchPref
import com.evlara.tiku.common.save
import com.evlara.tiku.ui.fragment.InputDialog
import com.bumptech.glide.Glide

class ExamSettingActivity : BaseActivity() {

    /**
     * Set to true on any save, even one that writes the same value again. It is read only in
     * onBackPressed.
     */
    var examImageBackgroundChange = false

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, ExamSettingActivity::class.java))
        }
    }

    private fun showImageSelectWindow() {

        val backgroundItems = arrayOf("删除图片背景", "设置网络图片")

        AlertDialog.Builder(this)
            .setTitle("设置背景图片")
            .setItems(backgroundItems) { dialog, which ->
                when (which) {
                    0 -> {
                        notifyExamImageBackgroundChange("")
                    }
                    1 -> {
                        val dialog =
                            InputDialog("请输入图片地址(http|https)") {
                                // The entered text is saved and loaded exactly as typed, with no
                                // check on the URL.
                                notifyExamImageBackgroundChange(it)
                            }
                        dialog.show(supportFragmentManager, "imageUrl")
                    }
                }
            }.show()
    }

    private fun loadExamImageBackground() {
        val image = this@ExamSettingActivity.fetchPref("cnf_exam_background_image", "")
        // An empty stored value means no image, so a placeholder drawable is shown in its place.
        if (image.isEmpty()) {
            findViewById<ImageView>(R.id.image_background).setImageResource(R.drawable.icon_image_background_none)
        } else {
            val imageView = findViewById<ImageView>(R.id.image_background)
            // Glide loads the stored string as given into the same view that it is bound to.
            Glide.with(imageView)
                .load(image)
                .into(imageView)
        }
    }

    fun notifyExamImageBackgroundChange(image: String) {
        examImageBackgroundChange = true
        save("cnf_exam_background_image", image)
        loadExamImageBackground()
    }

    override fun onBackPressed() {
        if (examImageBackgroundChange) {
            // The signal is posted only on this path. Leaving the screen by any other route than
            // back press does not post it.
            CommonUtils.postSignal("notify_exam_image_background_change")
        }
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_exam_setting)

        findViewById<AppCompatTextView>(R.id.toolTitle).text = "设置"
        findViewById<RelativeLayout>(R.id.imageSelect).setOnClickListener {
            showImageSelectWindow()
        }

        // The initial preview comes from the stored preference, so an image saved on an earlier
        // visit shows right away.
        loadExamImageBackground()
    }
}
