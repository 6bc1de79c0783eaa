/*
 * Shared helpers for the app's activities: version lookup, status-bar styling, image compression
 * and upload, file, zip and URI handling, event posting, date text and a short sound cue. Almost
 * every function is stateless and works only on its arguments plus the global App.ctx. The one
 * piece of shared state is the wake lock, which acquireWakeLock and releaseWakeLock guard
 * together. Exam papers are loaded in a fixed order of fallbacks: detail already held on the Exam,
 * then the local signed zip, then a background download. Web resource packages follow the same
 * cache-first pattern, checking for a local index.html before starting an asynchronous OkHttp
 * request.
 */
package com.evlara.tiku.common

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Typeface
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.SoundPool
import android.net.Uri
import android.os.Build
import android.os.Build.VERSION.SDK_INT
import android.os.PowerManager
import android.provider.MediaStore
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.util.Base64
import android.util.DisplayMetrics
import android.util.Log
import android.util.TypedValue
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.webkit.MimeTypeMap
import android.widget.Toast

import androidx.core.content.FileProvider

import androidx.core.content.ContextCompat
import com.gyf.immersionbar.ImmersionBar

import com.evlara.tiku.R
import com.evlara.tiku.model.Exam
import com.evlara.tiku.model.MsgEvent
import com.evlara.tiku.model.PaperGroup
import com.evlara.tiku.repository.manager.UserManager
import com.evlara.tiku.ui.App
import com.evlara.tiku.ui.activity.CardActivity

import okhttp3.OkHttpClient
import okhttp3.Request

import org.greenrobot.eventbus.EventBus

import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.BufferedReader
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.nio.charset.Charset
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Collections
import java.util.Date
import java.util.UUID
import java.util.concurrent.TimeUnit
import java.util.regex.Pattern
import java.util.zip.ZipEntry
import java.util.zip.ZipFile
import java.util.zip.ZipInputStream

import top.zibin.luban.Luban

/**
 * A singleton, so the wake lock below is one process-wide instance shared by every caller.
 */
object CommonUtils {

    private var wakeLock: PowerManager.WakeLock? = null

    /**
     * 图片压缩
     */
    private fun compressImage(context: Context, file: File): File {
        // The !! throws if external storage is unavailable. The directory is created on demand so
        // Luban has somewhere to write.
        val cachePath: String = context.getExternalFilesDir(null)!!.absolutePath + "/cache"
        if (!File(cachePath).exists()) {
            File(cachePath).mkdirs()
        }
        // Luban 压缩到 cachePath 目录
        return Luban.with(context).setTargetDir(cachePath).get(file.absolutePath)
    }

    /**
     * 列出版本号
     */
    @JvmStatic
    fun packageCode(context: Context): Long {
        // Stays 0 if the package lookup fails, so callers see 0 rather than an exception.
        var versionCode: Long = 0
        val pm = context.packageManager
        try {
            val pi = pm.getPackageInfo(context.packageName, 0)
            // On P and above longVersionCode is read, because it also carries the major version in
            // its high 32 bits; older platforms only expose the int versionCode.
            versionCode = if (SDK_INT >= Build.VERSION_CODES.P) {
                pi.longVersionCode
            } else {
                pi.versionCode.toLong()
            }
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        return versionCode
    }

    /**
     *列出应用版本名
     */
    @JvmStatic
    fun packageVersionName(context: Context): String {
        val packageManager = context.packageManager
        var packInfo: PackageInfo
        // Fallback returned when this package cannot be found.
        var versionName = "1.0.0"
        try {
            packInfo = packageManager.getPackageInfo(context.packageName, 0)
            versionName = packInfo.versionName
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        return versionName
    }

    /**
     *状态栏字体设置：MIUI
     */
    @SuppressLint("PrivateApi")
    fun MIUISetStatusBarLightMode(activity: Activity, darkmode: Boolean): Boolean {
        // Set to true only after the reflective setExtraFlags call succeeds. Any missing class,
        // field or method jumps to the empty catch and leaves it false, which tells the caller to
        // try the next method.
        var result = false
        if (activity.window != null) {
            val clazz = activity.window.javaClass
            try {
                val layoutParams = Class.forName("android.view.MiuiWindowManager\$LayoutParams")
                val darkModeFlag = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE").getInt(layoutParams)
                val extraFlagField = clazz.getMethod("setExtraFlags", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                if (darkmode) {
                    // setExtraFlags takes (value, mask). Passing the flag in both sets the bit;
                    // passing 0 with the flag as mask clears only that bit.
                    extraFlagField.invoke(activity.window, darkModeFlag, darkModeFlag) //状态栏透明且黑色字体
                } else {
                    extraFlagField.invoke(activity.window, 0, darkModeFlag) //清除黑色字体
                }
                result = true
                // On M and above the platform light-status-bar flag is applied as well, so the
                // icon colour matches on builds that also honour the standard flag.
                if (SDK_INT >= Build.VERSION_CODES.M) {
                    if (darkmode) {
                        activity.window.decorView.systemUiVisibility =
                            View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    } else {
                        activity.window.decorView.systemUiVisibility = 0
                    }
                }
            } catch (e: Exception) {
            }

        }
        return result
    }

    /**
     * 状态栏字体设置：Flyme(魅族）
     */
    fun FlymeSetStatusBarLightMode(window: Window?, dark: Boolean): Boolean {
        var result = false
        if (window != null) {
            try {
                // The flags are changed on the LayoutParams object and then written back through
                // window.attributes. Without that reassignment the window would not pick up the
                // change.
                val lp = window.attributes
                val darkFlag = WindowManager.LayoutParams::class.java
                    .getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON")
                val meizuFlags = WindowManager.LayoutParams::class.java
                    .getDeclaredField("meizuFlags")
                darkFlag.isAccessible = true
                meizuFlags.isAccessible = true
                // The bit is a static field, hence getInt(null). For example, with meizuFlags
                // 0b0100 and bit 0b0001, dark gives 0b0101 and light gives back 0b0100.
                val bit = darkFlag.getInt(null)
                var value = meizuFlags.getInt(lp)
                value = if (dark) {
                    value or bit
                } else {
                    value and bit.inv()
                }
                meizuFlags.setInt(lp, value)
                window.attributes = lp
                result = true
            } catch (e: Exception) {

            }

        }
        return result
    }

    /**
     * 设置状态栏浅色字体
     * @return 设置方式：1 MIUI，2 Flyme，3 系统API，0 其他
     */
    fun StatusBarDarkMode(activity: Activity): Int {
        // Each vendor path is tried in turn. MIUI and Flyme return false on any reflection
        // failure, so control falls through to the platform flags on M+ or to ImmersionBar below.
        var result = 0
        if (MIUISetStatusBarLightMode(activity, false)) {
            result = 1
        } else if (FlymeSetStatusBarLightMode(activity.window, false)) {
            result = 2
        } else if (SDK_INT >= Build.VERSION_CODES.M) {
            activity.window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            result = 3
        } else {
            val immersionBar = ImmersionBar.with(activity)
            immersionBar.statusBarDarkFont(false, 0.5f)
            immersionBar.init()
        }
        return result
    }

    /**
     * 设置状态栏深色字体
     * @return 设置方式：1 MIUI，2 Flyme，3 系统API，0 其他
     */
    fun StatusBarLightMode(activity: Activity): Int {
        // Mirror of StatusBarDarkMode with dark icons requested. The same order applies: vendor
        // reflection first, then platform flags on M+, then ImmersionBar with 0.5 alpha on older
        // versions.
        var result = 0
        if (MIUISetStatusBarLightMode(activity, true)) {
            result = 1
        } else if (FlymeSetStatusBarLightMode(activity.window, true)) {
            result = 2
        } else if (SDK_INT >= Build.VERSION_CODES.M) {
            activity.window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            result = 3
        } else {
            val immersionBar = ImmersionBar.with(activity)
            immersionBar.statusBarDarkFont(true, 0.5f)
            immersionBar.init()
        }
        return result
    }

    /**
     * 保持屏幕常亮
     */
    @Synchronized
    @SuppressLint("InvalidWakeLockTag", "WakelockTimeout")
    fun acquireWakeLock(context: Context) {
        // A repeat call while a lock is held does nothing, so nested acquires need only one
        // releaseWakeLock.
        if (wakeLock != null) return
        val powerManager: PowerManager = context.getSystemService(Context.POWER_SERVICE) as PowerManager
        // Acquired without a timeout, so the screen stays bright until releaseWakeLock is called.
        wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "exam_screen_on")
        wakeLock?.acquire()
    }

    fun asyncUploadFile(context: Context, file: File, block: (url: String) -> Unit) {
        // 是游客模式
        if (UserManager.isVisitor()) {
            // Visitors get an empty string synchronously instead of a URL, and nothing is
            // uploaded; callers must treat "" as no upload.
            block("")
            return
        }

        CosUtils.upload(file) {
            block(it)
        }
    }

    /**
     * 上传图片
     */
    fun asyncUploadImage(context: Context, file: File, block: (url: String) -> Unit) {
        // Compression runs on the calling thread and finishes before the upload starts. Only the
        // compressed copy in the cache directory is uploaded.
        val compressFile = compressImage(context, file)
        asyncUploadFile(context, compressFile, block)
    }

    /**
     *  字符串转base64
     */
    fun base64Encode(value: String): String {
        // With Base64.DEFAULT the output wraps at 76 characters and ends with a newline, so trim
        // it before comparing or embedding in URLs.
        return Base64.encodeToString(value.toByteArray(Charset.forName("UTF-8")), Base64.DEFAULT)
    }

    /**
     *  获取本地路径
     */
    fun buildLocalPath(context: Context, src: String, fileName: String): File {
        // The extension comes from src through fetchExtName, so the file is named
        // "<fileName>.<ext>" inside the app's external "file" directory.
        val extName = src.fetchExtName()
        return buildLocalPath(context.getExternalFilesDir("file")!!.absolutePath, "$fileName.$extName")
    }

    private fun buildLocalPath(parent: String, fileName: String): File {
        return File(parent, fileName)
    }

    /**
     * key值映射真实路径
     */
    fun buildLocalPaperPath(key: String): String {
        // Creating the folder is a side effect of building the path, so the returned path can be
        // written to straight away.
        val folder = File(App.ctx.getExternalFilesDir("paper"), "pzip")
        if (!folder.exists()) {
            folder.mkdirs()
        }
        return File(folder, "$key.zip").absolutePath
    }

    /**
     * 图片批量压缩
     */
    fun compressImages(context: Context, images: List<File>): List<File> {
        // Files are compressed one after another on the calling thread; the result keeps the input
        // order.
        return images.map { image ->
            compressImage(context, image)
        }
    }

    fun dp2px(context: Context, dpValue: Float): Int {
        val scale = context.resources.displayMetrics.density
        // Adding 0.5 rounds to the nearest pixel. For example, 10dp at density 2.75 gives 27.5 +
        // 0.5 = 28.
        return (dpValue * scale + 0.5f).toInt()
    }

    fun fillPaperDetail(exam: Exam, prepareZip: Boolean = true, block: (paperList: Boolean) -> Unit) {
        // Fast path: the Exam already carries its paper groups, so no disk access happens.
        if (exam.detail.isNotEmpty()) {
            block(true)
            return
        }

        // 准备
        val uuid = exam.uuid
        // The exam uuid names the cached zip, giving ".../paper/pzip/<uuid>.zip".
        val localPaperPath: String = buildLocalPaperPath(uuid)

        // 从zip包读取试卷
        val paperGroupList = readLocalPaperGroup(localPaperPath)

        // 当前包中存在试卷
        if (paperGroupList.isNotEmpty()) {
            // Cached on the Exam, so later calls take the fast path above.
            exam.detail = paperGroupList
            block(true)
            return
        }

        // 准备资源包
        if (prepareZip && !TextUtils.isEmpty(exam.prepareZipSource())) {
            // Here the method returns without calling block itself; completion is left to
            // CommonUtilsFillPaperDetailClosure on a new thread.
            val prepareZipThread = Thread(CommonUtilsFillPaperDetailClosure(exam, localPaperPath, block))
            prepareZipThread.start()
            return
        }

        // 否则无可用的试卷
        block(false)
    }

    /**
     *获取link中的参数值
     * @param queryUrl 待查找的链接
     * @param queryKey 待查找的参数名称
     */
    fun getQueryParamName(queryUrl: String, queryKey: String): String? {
        // Returns null both for an empty URL and for a missing key. A present key with an empty
        // value returns "".
        if (queryUrl.isEmpty()) return null

        // 除去? 号， 提取query参数部分
        var queryStr = queryUrl
        // Everything up to and including the first '?' is dropped. For "a?x=1&y=2" with key "y",
        // queryStr becomes "x=1&y=2", and the loop returns "2".
        val tmpIdx: Int = queryStr.indexOf("?")
        if (tmpIdx >= 0) {
            queryStr = queryStr.substring(tmpIdx + 1)
        }
        val queryParams = queryStr.split("&")
        val paramName = queryKey + "="
        for (queryParam in queryParams) {
            // 以查询参数作为前缀
            if (queryParam.indexOf(paramName) == 0) {
                return queryParam.substring(paramName.length)
            }
        }
        return null
    }

    /**
     * 获得屏幕高度
     */
    fun getScreenHeight(context: Context): Int {
        val wm = context
            .getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val outMetrics = DisplayMetrics()
        // Metrics come from the default display through WindowManager, so the height can exclude
        // system bar areas depending on the device.
        wm.defaultDisplay.getMetrics(outMetrics)
        return outMetrics.heightPixels
    }

    /**
     * 获得屏幕宽度
     */
    fun getScreenWidth(context: Context): Int {
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val outMetrics = DisplayMetrics()
        wm.defaultDisplay.getMetrics(outMetrics)
        return outMetrics.widthPixels
    }

    /***
     * 获取主题色
     */
    fun getThemeColor(context: Context, attr: Int): Int {
        val typedValue = TypedValue()
        // The third argument (true) resolves references, so data holds the final colour value
        // rather than a resource reference.
        context.theme.resolveAttribute(attr, typedValue, true)
        return typedValue.data
    }

    /**
     * 设置题号颜色
     */
    fun highLightNum(strs: String, num: Int, onTense: Int, size: Int): SpannableString {
        // Only the first occurrence of num's digits is styled. For "12. question" with num 12,
        // start = 0 and end = 2. The digits must occur in strs, otherwise start is -1.
        val start = strs.indexOf(num.toString())
        val end = start + num.toString().length
        val style = SpannableString(strs)
        style.setSpan(ForegroundColorSpan(onTense), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE) //* 设置字体颜色
        // The true argument makes size a dp value rather than pixels.
        style.setSpan(AbsoluteSizeSpan(size, true), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE) //* 设置字体大小
        style.setSpan(StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)        //* 设置字体样式为粗体
        return style
    }

    /**
     * 安装APK
     */
    fun installApk(context: Context?, apkPath: String?) {
        if (context == null || TextUtils.isEmpty(apkPath)) {
            return
        }
        val file = File(apkPath)
        val intent = Intent(Intent.ACTION_VIEW)
        val uri: Uri
        if (SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, "com.evlara.tiku", file)
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            // NEW_TASK is needed because context may not be an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            uri = Uri.fromFile(file)
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive")
        context.startActivity(intent)
    }

    /**
     * 打开本地文件
     */
    fun openFile(context: Context, file: File, name: String) {
        val intent = Intent(Intent.ACTION_VIEW)
        val uri = FileProvider.getUriForFile(context, "com.evlara.tiku", file)
        val type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(file.name.fetchExtName().lowercase())
        intent.setDataAndType(uri, type ?: "*/*")
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        context.startActivity(Intent.createChooser(intent, name))
    }

    /**
     * 验证邮箱格式
     */
    fun isEmail(strEmail: String): Boolean {
        val strPattern = "^[a-zA-Z0-9][\\w\\.-]*[a-zA-Z0-9]@[a-zA-Z0-9][\\w\\.-]*[a-zA-Z0-9]\\.[a-zA-Z][a-zA-Z\\.]*[a-zA-Z]$"
        return if (TextUtils.isEmpty(strPattern)) {
            false
        } else {
            Regex(strPattern).matches(strEmail)
        }
    }

    fun getActivityFromView(view: View?): Activity? {
        if (null != view) {
            var context = view.context
            // Walks the ContextWrapper chain through baseContext, because a view's context may be
            // a themed wrapper around the Activity. The walk stops, returning null, once a context
            // is not a wrapper.
            while (context is ContextWrapper) {
                if (context is Activity) {
                    return context
                }
                context = context.baseContext
            }
        }
        return null
    }

    /**
     * 获取最近七天日期
     */
    @JvmStatic
    fun getBeforeSevenDay(): IntArray {
        // Index 6 holds today and index 0 six days ago, each as an int in yyyyMMdd form. A fresh
        // Calendar per step keeps each offset relative to now.
        val returnDateT = IntArray(7)
        val sdf = SimpleDateFormat("yyyyMMdd")
        for (i in 0..6) {
            val calendar = Calendar.getInstance()
            calendar.add(Calendar.DATE, -i)
            val date = sdf.format(calendar.time)
            returnDateT[6 - i] = date.toInt()
        }
        return returnDateT
    }

    fun Context.toast(resID: Int) {
        Toast.makeText(this, getString(resID), Toast.LENGTH_SHORT).show()
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    fun transparencyBar(activity: Activity) {
        val window: Window = activity.window
        // The translucent flag is cleared and system-bar drawing enabled so that statusBarColor
        // takes effect; the layout flags then let content extend under the transparent bar.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = Color.TRANSPARENT
    }

    /**
     * 解压文件
     *@param src 源文件
     *@param dest 解压目标文件夹
     */
    fun unzipFile(src: File, dest: File) {
        // Two readers over the same archive are used. ZipInputStream enumerates the entries, and
        // ZipFile supplies each entry's data by name.
        val pathFileInputStream = FileInputStream(src)
        val pathZip = ZipInputStream(pathFileInputStream)
        val zipFile = ZipFile(src)
        // The canonical form resolves ".." and links, so the containment check below compares real
        // locations.
        val destPath = dest.canonicalPath

        // 读取目录, 创建文件/目录
        while (true) {

            // 读取条目, 如果null, 所有条目遍历完, 跳出循环
            val entry: ZipEntry? = pathZip.nextEntry
            if (entry == null) {
                break
            }

            val entryName: String? = entry.name // 获取条目名字

            // 构建文件夹
            val targetFile = File(dest, entryName)
            // 条目路径必须位于解压目标文件夹内
            val targetPath = targetFile.canonicalPath
            // An entry whose resolved path lies outside dest, such as "../x", is skipped.
            // Appending the separator stops a sibling like "<dest>-other" from passing the prefix
            // test.
            if (targetPath != destPath && !targetPath.startsWith(destPath + File.separator)) {
                continue
            }
            // 获取父目录,对应的 File对象
            val targetFileParent = targetFile.parentFile
            // 父目录存在吗?
            if (targetFileParent != null) {
                // 父目录不存在: 创建父目录
                if (!targetFileParent.exists()) {
                    // mkdirs creates every missing level, so archives without directory entries
                    // unpack too.
                    targetFile.parentFile.mkdirs()
                }
            }

            // 文件的创建
            // 没有同名文件
            if (!targetFile.exists()) {
                // 是目录: 创建目录
                if (entry.isDirectory) {
                    targetFile.mkdirs()
                    // 结束本轮循环, 继续下一个条目
                    continue
                }
                // else 不是目录: 创建文件
                targetFile.createNewFile()
            }

            // 写入操作
            // 准备用"输入流"来读取
            val inputStream = zipFile.getInputStream(entry)
            val inputBuffer = BufferedInputStream(inputStream)


            // 准备"输出流", 用于写入"目标文件"
            val targetOutputStream = FileOutputStream(targetFile)
            val targetOutputBuffer = BufferedOutputStream(targetOutputStream)

            // 读取"输入流", 并"写入"到目标文件
            val bufferSize = 4096
            val filyByte = ByteArray(bufferSize)
            while (true) {
                val readLength = inputBuffer.read(filyByte)

                // 读不到任何数据, readLength == -1
                if (readLength == -1) {
                    break
                }
                // else 读到了内容, 进行写操作
                targetOutputBuffer.write(filyByte, 0, readLength)
            }

            // 关闭输出流
            targetOutputBuffer.close()
            // 关闭输入流
            inputBuffer.close()
        }
        pathZip.close()
        zipFile.close()
    }

    /**
     * Uri转File对象文件
     */
    fun uri2Files(context: Context, uris: List<Uri>): List<File> {
        val list = mutableListOf<File>()
        for (uri in uris) {
            val file = uriToFile(context, uri)
            if (file != null) {
                list.add(file)
            }
        }
        return list
    }

    /**
     * Uri转File对象文件
     */
    fun uriToFile(context: Context, uri: Uri): File? {
        // For file URIs the path is percent-decoded (for example %20 becomes a space). MediaStore
        // is queried for an image row with that exact DATA path.
        if ("file" == uri.scheme) {
            var data = uri.encodedPath
            if (data != null) {
                data = Uri.decode(data)
                val cr = context.contentResolver
                val cursor: Cursor = cr.query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    arrayOf(MediaStore.Images.ImageColumns._ID, MediaStore.Images.ImageColumns.DATA),
                    StringBuffer().append("(")
                        .append(MediaStore.Images.ImageColumns.DATA)
                        .append("=")
                        .append("?")
                        .append(")").toString(), arrayOf(data), null
                ) ?: return null
                var imageId = 0
                cursor.moveToFirst()
                // When several rows match, the last row's DATA wins. imageId is only used for the
                // log line below.
                while (!cursor.isAfterLast) {
                    imageId = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID))
                    data = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA))
                    cursor.moveToNext()
                }
                cursor.close()
                if (imageId != 0) {
                    val u = Uri.parse("content://media/external/images/media/$imageId")
                    println("temp uri is :$u")
                }
            }
            // A file URI always yields a File for its decoded path, whether or not MediaStore knew
            // it. Only a null cursor returns null.
            if (data != null) {
                return File(data)
            }
        } else {
            // For content URIs, the DATA column of the first row is used. With no row, null is
            // returned.
            if ("content" == uri.scheme) {
                val proj = arrayOf(MediaStore.Images.Media.DATA)
                val actualimagecursor: Cursor = context.contentResolver.query(uri, proj, null, null, null) ?: return null
                val imgPath: String? = if (actualimagecursor.moveToFirst()) {
                    // getColumnIndexOrThrow throws if the provider has no DATA column.
                    actualimagecursor.getString(actualimagecursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA))
                } else {
                    null
                }
                actualimagecursor.close()
                return File(imgPath ?: return null)
            }
        }

        // Any scheme other than file or content yields null.
        return null
    }

    /**
     * 判断文件是否APK
     */
    fun validateApk(filePath: String): Boolean {
        return try {
            val pm = App.ctx.packageManager
            // Parsing the archive is the check: a file the package manager cannot read gives null
            // info, and any thrown exception counts as false too.
            val info = pm.getPackageArchiveInfo(filePath, PackageManager.GET_ACTIVITIES)
            info != null
        } catch (e: Exception) {
            false
        }
    }

    /**
     * 验证电话是否合法
     */
    fun validatePhone(num: String): Boolean {
        // The whole string must be exactly 11 digits: a leading 1, a two-digit prefix from the
        // allowed ranges, then 8 digits. Spaces, dashes or a country prefix make it fail.
        val p: Pattern = Pattern.compile("^1(3\\d|4[5-9]|5[0-35-9]|6[2567]|7[0-8]|8\\d|9[0-35-9])\\d{8}$")
        return p.matcher(num).matches()
    }

    /**
     * 读取文本文件
     */
    fun readTextFile(file: File): String? {
        // Missing and empty files both return null rather than "".
        if (!file.exists() || file.length() == 0L) {
            return null
        }
        try {
            val inputStream = FileInputStream(file)
            val reader = BufferedReader(InputStreamReader(inputStream, "UTF-8"))
            var content = ""
            while (true) {
                // readLine strips line terminators and lines are joined directly, so "a\nb" comes
                // back as "ab".
                val line = reader.readLine() ?: break
                content += line
            }
            reader.close()
            return content
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
    }

    /**
     * 写入文本文件
     */
    fun writeTextFile(file: File, data: String) {
        try {
            // The file is truncated and rewritten with the writer's default charset. Failures are
            // only printed, so callers cannot tell if the write happened.
            val outputStream = FileOutputStream(file)
            val writer = OutputStreamWriter(outputStream)
            writer.write(data)
            writer.flush()
            writer.close()
            outputStream.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun postEvent(msg: Any) {
        // Posts to the default EventBus instance; only subscribers registered there receive the
        // message.
        EventBus.getDefault().post(msg)
    }

    fun postSignal(signal: String) {
        // A signal-only MsgEvent carrying no payload.
        postEvent(MsgEvent<Any>(signal))
    }

    fun postSignalData(signal: String, data: String) {
        postEvent(MsgEvent(signal, data))
    }

    fun postSignalMap(signal: String, data: Map<String, Any>) {
        postEvent(MsgEvent(signal, data))
    }

    /**
     * 网络请求
     */
    fun prepareResourcePackageWeb(sourceUrl: String, callback: ((file: File?) -> Unit)) {
        // For ".../abc.rpw" the package directory is rpw/abc. replace removes every ".rpw" in the
        // name, not just the suffix.
        val fullName = File(sourceUrl).name
        val packageName = fullName.replace(".rpw", "")
        val path = File(App.ctx.getExternalFilesDir(null), "rpw")
        val packagePath = File(path, packageName)
        if (!packagePath.exists()) {
            packagePath.mkdirs()
        }

        // 是否存在index文件
        val indexFile = File(packagePath, "index.html")
        // A cached package is reported synchronously on the caller's thread; otherwise the
        // download runs asynchronously.
        if (indexFile.exists()) {
            callback(indexFile)
            return
        }

        // The download goes to a randomly named file beside the package directories, so concurrent
        // downloads do not share a temp file.
        val tempFile = File(path, UUID.randomUUID().toString())
        // Each call builds its own OkHttpClient with 30-second connect and read timeouts.
        val clientBuilder = OkHttpClient.Builder()
        clientBuilder.connectTimeout(30L, TimeUnit.SECONDS)
        clientBuilder.readTimeout(30L, TimeUnit.SECONDS)
        val okHttpClient = clientBuilder.build()
        val requestBuilder = Request.Builder()
        requestBuilder.url(sourceUrl.followServer())
        val request: Request = requestBuilder.build()
        val call = okHttpClient.newCall(request)
        // enqueue returns immediately; the response is handled by
        // CommonUtilsPrepareResourcePackageWebClosure with the temp file, target directory and
        // callback.
        call.enqueue(CommonUtilsPrepareResourcePackageWebClosure(tempFile, packagePath, callback))
    }


    /**
     * 分享
     */
    fun shareUrl(context: Context, shareUrl: String) {
        val shareIntent = Intent()
        shareIntent.action = Intent.ACTION_SEND
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareUrl)
        shareIntent.type = "text/plain"
        context.startActivity(Intent.createChooser(shareIntent, "分享"))
    }

    fun sp2px(context: Context, spValue: Float): Int {
        // Unlike dp2px, the result is truncated rather than rounded.
        return (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, spValue, context.resources.displayMetrics)).toInt()
    }

    fun Context.toast(content: String) {
        Toast.makeText(this, content, Toast.LENGTH_SHORT).show()
    }

    fun Activity.requestFullScreen() {
        // 去掉信息栏
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        val lp: WindowManager.LayoutParams = window.attributes
        // Below P only FLAG_FULLSCREEN is applied. On P and above the layout may also extend into
        // a display cutout on the short edges.
        if (SDK_INT >= Build.VERSION_CODES.P) {
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            window.attributes = lp
            window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        }
    }

    /**
     * 启动APP内置App
     */
    @JvmStatic
    fun openItemAction(ctx: Context?, uri: Uri): Boolean {
        val scheme = uri.scheme
        // false means the URI was not handled here, so the caller can fall back to other handling.
        if ("wantizhan" != scheme) {
            return false
        }

        val host = uri.host
        if ("knowledge" == host) { // 打开知识卡片
            val uuid = uri.getQueryParameter("uuid")
            uuid ?: return false
            if (uuid.isEmpty()) {
                return false
            }
            // ctx must be non-null for this host, or !! throws.
            CardActivity.start(ctx!!, uuid)
        }
        // Any other host under this scheme is still reported as handled, even though nothing is
        // opened.
        return true
    }

    // ====================================================================
    // 时间格式化
    // ====================================================================
    fun getHourAndMin(time: Long): String {
        val simpleDateFormat = SimpleDateFormat("HH:mm")
        return simpleDateFormat.format(Date(time))
    }

    fun getTime(time: Long, format: String?): String {
        val simpleDateFormat = SimpleDateFormat(format)
        return simpleDateFormat.format(Date(time))
    }

    /**
     * 今天的日期, 如 20240131
     */
    @JvmStatic
    fun generateYYMMDD(): String {
        // Despite the name, the year has four digits.
        return SimpleDateFormat("yyyyMMdd").format(Date())
    }

    fun simpleFormatDate(time: Long): String {
        return getTime(time, "MM-dd HH:mm")
    }

    private fun computeSign(key: String): String {
        // The key is prefixed before hashing with the md5 extension. readLocalPaperGroup passes
        // the paper name without ".json".
        return "wtz@$key".md5()
    }

    @JvmStatic
    fun deleteDir(path: String?) {
        // The Java File constructor throws on a null path.
        val dir = File(path)
        deleteDirWithFile(dir)
    }

    @JvmStatic
    fun formatVersionName(): String {
        return String.format("当前版本 (%s)", packageVersionName(App.ctx))
    }

    private fun readLocalPaperGroup(path: String): List<PaperGroup> {
        if (path.endsWith(".zip")) {
            val fullName = File(path).name
            val paperName = fullName.replace(".zip", ".json")
            val paperContent = ZipUtils.readZipPaper(path, paperName, computeSign(paperName.replace(".json", "")))
            if (!TextUtils.isEmpty(paperContent)) {
                try {
                    return JsonUtil.toList(paperContent, PaperGroup::class.java)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        return Collections.emptyList()
    }

    fun deleteDirWithFile(dir: File?) {
        // A path that is not an existing directory is ignored, so a plain file passed here is not
        // deleted.
        if (dir == null || !dir.exists() || !dir.isDirectory) return
        // Deletion is depth-first: children go before their directory, because delete only removes
        // empty directories.
        for (file in dir.listFiles()) {
            if (file.isFile)
                file.delete()
            else if (file.isDirectory)
                deleteDirWithFile(file)
        }
        dir.delete()
    }

    fun fetchAppColor(): Int {
        return ContextCompat.getColor(App.ctx, R.color.appColor)
    }

    @SuppressLint("SimpleDateFormat")
    fun computeGreetingText(): String {
        val greet: String

        val text: String = SimpleDateFormat("HH").format(Date())
        // "HH" gives 0–23. The buckets are 0–6, 7–12, 13, 14–18 and 19 onward; for example, hour
        // 13 selects the noon greeting.
        val hour = text.toInt()

        if (hour in 0..6) {
            greet = "凌晨好!"
        } else if (hour in 7..12) {
            greet = "上午好!"
        } else if (hour == 13) {
            greet = "中午好!"
        } else if (hour in 14..18) {
            greet = "下午好!"
        } else if (hour in 19..24) {
            greet = "晚上好!"
        } else {
            greet = "你好"
        }

        return greet
    }

    @JvmStatic
    @SuppressLint("SimpleDateFormat")
    fun getNewChatTime(timesamp: Long): String {
        var timesamp = timesamp
        val result: String

        // 如果是秒为单位，换成毫秒
        if (Math.ceil(Math.log10(timesamp.toDouble())) == 10.0) {
            timesamp *= 1000
        }

        val nowTime = Calendar.getInstance() // 今天
        val sendTime = Calendar.getInstance() // 发送时间
        sendTime.timeInMillis = timesamp

        val hour = sendTime[Calendar.HOUR_OF_DAY]
        var hourPart = ""
        if (hour in 0..5) {
            hourPart = "凌晨"
        } else if (hour in 6..11) {
            hourPart = "早上"
        } else if (hour == 12) {
            hourPart = "中午"
        } else if (hour in 13..17) {
            hourPart = "下午"
        } else if (hour >= 18) {
            hourPart = "晚上"
        }
        // hourPart is placed unquoted in the pattern. Its characters are not ASCII letters, so
        // SimpleDateFormat prints them literally, while HH stays on the 24-hour clock.
        val sdfString1 = "M月d日 ${hourPart}HH:mm"
        val sdfString2 = "yyyy年M月d日 ${hourPart}HH:mm"

        if (nowTime[Calendar.YEAR] == sendTime[Calendar.YEAR]) {
            if (nowTime[Calendar.MONTH] == sendTime[Calendar.MONTH]) {
                // Only a same-month day difference is checked. A message from the 31st viewed on
                // the 1st is in another month, so it shows the dated format rather than
                // "yesterday". Future times give a negative difference and fall to else.
                when (nowTime[Calendar.DAY_OF_MONTH] - sendTime[Calendar.DAY_OF_MONTH]) {
                    0 -> result = getHourAndMin(timesamp)
                    1 -> { //  昨天
                        result = "昨天 " + getHourAndMin(timesamp)
                    }
                    2, 3, 4, 5, 6 -> {
                        // A weekday name is used only inside the same week of the month and not
                        // for Sunday. For example, a Tuesday message viewed on Thursday gives
                        // DAY_OF_WEEK 3, which maps to index 2.
                        result = if (sendTime[Calendar.WEEK_OF_MONTH] == nowTime[Calendar.WEEK_OF_MONTH] && sendTime[Calendar.DAY_OF_WEEK] != Calendar.SUNDAY) {
                            dayNames[sendTime[Calendar.DAY_OF_WEEK] - 1] + getHourAndMin(timesamp)
                        } else {
                            getTime(timesamp, sdfString1)
                        }
                    }
                    else -> {
                        result = getTime(timesamp, sdfString1)
                    }
                }
            } else {
                result = getTime(timesamp, sdfString1)
            }
        } else {
            // Messages from another year also show the year.
            result = getYearTime(timesamp, sdfString2)
        }
        return result
    }

    /**
     * Indexed by DAY_OF_WEEK - 1, because Calendar.SUNDAY is 1.
     */
    private val dayNames = arrayOf("周日", "周一", "周二", "周三", "周四", "周五", "周六")

    fun getYearTime(time: Long, sdfStr: String?): String {
        val sdf = SimpleDateFormat(sdfStr)
        return sdf.format(Date(time))
    }

    private fun playDingListener(): SoundPool.OnLoadCompleteListener =
        SoundPool.OnLoadCompleteListener { soundPool: SoundPool, sampleId: Int, _: Int ->
            soundPool.play(sampleId, 1f, 1f, 1, 0, 1f)
        }

    fun playDing(context: Context?, tense: Boolean) {
        // A new SoundPool with a single stream is built on every call. tense picks the
        // correct-answer sound, and playback starts from the load-complete listener.
        val builder: SoundPool.Builder = SoundPool.Builder().setMaxStreams(1)
        builder.setAudioAttributes(AudioAttributes.Builder().setLegacyStreamType(AudioManager.STREAM_MUSIC).build())
        val soundPool: SoundPool = builder.build()
        soundPool.load(context, if (tense) R.raw.ding_correct else R.raw.ding_wrong_2, 1)
        soundPool.setOnLoadCompleteListener(playDingListener())
    }

    @Synchronized
    fun releaseWakeLock() {
        // The local copy shadows the field so release acts on a non-null lock. Clearing the field
        // lets the next acquireWakeLock create a fresh lock.
        val wakeLock = wakeLock ?: return
        wakeLock.release()
        CommonUtils.wakeLock = null
    }
}
