/*
 * Runs card-history upload and sync requests in a foreground IntentService. Callers use
 * syncKnowledgeHistory or uploadKnowledgeHistory, which build an action intent and start the
 * service with startForegroundService on Android 8 and later. onCreate therefore posts the
 * foreground notification at once. onHandleIntent then sends each intent, one at a time on the
 * IntentService worker thread, to CardReviewManager according to its action. Every
 * showNotification call reuses one notification id, so each call replaces the text of that single
 * notification.
 */
package com.evlara.tiku.ui.service

import android.app.IntentService
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build
import com.evlara.tiku.R
import com.evlara.tiku.common.CommonUtils
import com.evlara.tiku.repository.manager.CardReviewManager
import com.evlara.tiku.repository.manager.UserManager
import kotlin.math.ceil

/**
 * 用户历史数据服务
 */
class SyncService : IntentService("SyncService") {


    /**
     * Creates the channel when needed, truncates the title and text, shrinks the large icon on
     * older releases, and then moves the service to the foreground with the result.
     */
    private fun showNotification(context: Context, message: String?) {
        val channelId = NOTIFICATION_CHANNEL_ID
        val channelName = NOTIFICATION_CHANNEL_NAME
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //如果大于安卓8，那么开始创建对应的一个渠道
            val channel = NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT)
            // Registering a channel whose id already exists creates no second channel, so
            // repeating this on every call adds nothing.
            notificationManager.createNotificationChannel(channel)
        }

        //标题和内容限长 5120 个字符
        val MAX_CHARSEQUENCE_LENGTH = 1024 * 5
        // The title and the text are each cut to 5120 characters. A null message stays null, and
        // the notification then shows no text.
        var contentTitle: CharSequence? = context.getString(R.string.app_name)
        if (contentTitle != null && contentTitle.length > MAX_CHARSEQUENCE_LENGTH) {
            contentTitle = contentTitle.subSequence(0, MAX_CHARSEQUENCE_LENGTH)
        }
        var contentText: CharSequence? = message
        if (message != null && message.length > MAX_CHARSEQUENCE_LENGTH) {
            contentText = message.subSequence(0, MAX_CHARSEQUENCE_LENGTH)
        }

        //获取图标
        var largeIcon: Bitmap? = BitmapFactory.decodeResource(context.resources, R.mipmap.ic_launcher)
        // Only releases before Android 8.1 shrink the bitmap here, and only when it exceeds either
        // limit.
        if (largeIcon != null && Build.VERSION.SDK_INT < Build.VERSION_CODES.O_MR1) {
            val resources = context.resources
            //最大Large图标宽度
            val maxWidth = resources.getDimensionPixelSize(R.dimen.compat_notification_large_icon_max_width)
            //最大Large图标高度
            val maxHeight = resources.getDimensionPixelSize(R.dimen.compat_notification_large_icon_max_height)
            if (largeIcon.width > maxWidth || largeIcon.height > maxHeight) {
                // The smaller ratio keeps the aspect ratio, and max(1, ...) avoids division by
                // zero. Example: a 200x100 icon with 64x64 limits gives min(0.32, 0.64) = 0.32, so
                // the new bitmap is 64x32, with ceil rounding up.
                val scaleDownFactor = (maxWidth.toDouble() / java.lang.Math.max(1, largeIcon.width))
                    .coerceAtMost(maxHeight.toDouble() / java.lang.Math.max(1, largeIcon.height))
                largeIcon = Bitmap.createScaledBitmap(
                    largeIcon,
                    ceil(largeIcon.width * scaleDownFactor).toInt(),
                    ceil(largeIcon.height * scaleDownFactor).toInt(),
                    true
                )
            }
        }

        //设置图标
        val builder: Notification.Builder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            Notification.Builder(context, channelId)
        else
            Notification.Builder(context)
        builder.setWhen(System.currentTimeMillis())
            .setShowWhen(true)
            .setContentTitle(contentTitle)
            .setContentText(contentText)
            .setLargeIcon(largeIcon)
            .setSmallIcon(R.mipmap.ic_launcher)

        // Using the same NOTIFICATION_ID each time updates the existing notification instead of
        // adding a new one.
        startForeground(
            NOTIFICATION_ID,
            builder.build()
        )
    }

    /**
     * Calls startForeground immediately, because a service started through startForegroundService
     * must do so soon after it starts.
     */
    override fun onCreate() {
        super.onCreate()

        showNotification(this, "数据同步")
    }

    override fun onHandleIntent(intent: Intent?) {
        // A null intent is ignored, and so is any action other than the two handled here.
        if (intent == null) return

        when (intent.action) {
            ACTION_UPLOAD_KNOWLEDGE_HISTORY -> handleUploadKnowledgeHistory()
            ACTION_SYNC_KNOWLEDGE_HISTORY -> handleSyncKnowledgeHistory(intent)
        }
    }

    /**
     * 处理同步知识历史记录
     */
    private fun handleSyncKnowledgeHistory(intent: Intent) {
        // A missing card id or a logged-out user ends the handler before the notification text
        // changes.
        val id = intent.getStringExtra(EXTRA_ID) ?: return
        if (!UserManager.userLogined()) return

        showNotification(this, "同步卡片数据")
        CardReviewManager.syncKnowledgeHistory(id) {
            // Only a successful sync posts the completion signal; a failed sync posts nothing.
            if (it) CommonUtils.postSignal("notify_card_sync_complete")
        }
    }

    /**
     * 处理上传知识历史记录
     */
    private fun handleUploadKnowledgeHistory() {
        // Each message delivered by the callback becomes the new notification text.
        CardReviewManager.uploadKnowledgeHistory {
            showNotification(this, it)
        }
    }

    companion object {

        private const val NOTIFICATION_CHANNEL_ID = "sync_service"
        private const val NOTIFICATION_CHANNEL_NAME = "日志同步"
        private const val NOTIFICATION_ID = 1

        private const val ACTION_SYNC_KNOWLEDGE_HISTORY = "action_sync_knowledge_history"

        private const val ACTION_UPLOAD_KNOWLEDGE_HISTORY = "action_upload_knowledge_history"

        private const val EXTRA_ID = "extra_id"

        fun syncKnowledgeHistory(context: Context, cardId: String) {
            Intent(context, SyncService::class.java).run {
                action = ACTION_SYNC_KNOWLEDGE_HISTORY
                putExtra(EXTRA_ID, cardId)
                openService(context, this)
            }
        }

        fun uploadKnowledgeHistory(context: Context) {
            Intent(context, SyncService::class.java).run {
                action = ACTION_UPLOAD_KNOWLEDGE_HISTORY
                openService(context, this)
            }
        }

        /**
         * Android 8 and later use startForegroundService, which is what obliges onCreate to call
         * startForeground. Earlier releases use plain startService.
         */
        private fun openService(context: Context, intent: Intent) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(intent)
            } else {
                context.startService(intent)
            }
        }
    }
}
