package com.evlara.tiku.common

import net.lingala.zip4j.ZipFile

import java.io.File

/**
 * Reads the local paper packages (zip archives whose password is the paper's sign).
 */
object ZipUtils {

    /**
     * The text of the entry entryName in the zip at path, or null when the file or the entry is
     * missing or cannot be read with sign.
     */
    fun readZipPaper(path: String, entryName: String, sign: String): String? {
        val file = File(path)
        if (!file.exists()) return null
        return try {
            ZipFile(file, sign.toCharArray()).use { zip ->
                val header = zip.getFileHeader(entryName) ?: return null
                zip.getInputStream(header).use { it.readBytes().toString(Charsets.UTF_8) }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
}
