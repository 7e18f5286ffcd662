/*
 * Wraps an OkHttp response body so that, as the caller reads it, each chunk is also written to a
 * local file or MediaStore entry and progress is posted to the main thread. The constructor picks
 * the destination once from the path, SDK level and file type. source() builds the counting,
 * copying source lazily and reuses it. At end of stream the output is closed and, on Q and later
 * for images and video, the entry is published; closing the source before that deletes the entry.
 * Nothing is saved or finished unless the caller reads the source to its end.
 */
package com.velvevo.network

import android.content.ContentResolver
import android.content.ContentValues
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.ParcelFileDescriptor
import android.provider.MediaStore

import com.velvevo.pub.DownloadFileType
import com.velvevo.pub.NetworkProgressListener
import com.velvevo.pub.util.LogUtil_d
import com.velvevo.pub.util.PUBLIC_APPLICATION

import java.io.File
import java.io.FileOutputStream

import okhttp3.MediaType
import okhttp3.ResponseBody

import okio.Buffer
import okio.BufferedSource
import okio.ForwardingSource
import okio.Okio
import okio.Source

/**
 * @Description 下载事件
 * @param mResponseBody 服务器响应体
 * @param mProgressListener 下载进度回调
 */
class ProgressResponseBody(
    private val mResponseBody: ResponseBody,
    private val mProgressListener: NetworkProgressListener,
    mPath: String,
    private val mFileType: DownloadFileType
) : ResponseBody() {
    /**
     * Cached so repeated source() calls share one buffer; separate buffers would each consume part
     * of the same stream.
     */
    private var bufferedSource: BufferedSource? = null
    /**
     * Null means no bytes are written: the path was empty, or the stream already ended or was
     * closed.
     */
    private var fileOutputStream: FileOutputStream? = null
    private val root = "DCIM"
    /**
     * These three are only assigned on Q and later for image and video types, and are only read
     * under that same condition.
     */
    private lateinit var values: ContentValues
    private lateinit var contentResolver: ContentResolver
    private lateinit var item: Uri

    init {
        // With an empty path no output is opened, but the body still forwards bytes and reports
        // progress.
        if (mPath.isNotEmpty()) {
            val split = mPath.split("/")
            // The name is the last segment, for example "a/b/c.jpg" gives "c.jpg".
            val fileName = split[split.size - 1]
            LogUtil_d(javaClass.simpleName,"[fileName=$fileName]")
            // Before Q the bytes go straight to mPath, whatever the file type.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                val file = File(mPath)
                if (!file.exists()){
                    val parentFile = file.parentFile!!
                    if (!parentFile.exists()) parentFile.mkdirs()
                }
                LogUtil_d(javaClass.simpleName,"[path=$mPath]")
                fileOutputStream = FileOutputStream(file)
            } else {
                // Default folder is DCIM/<package>/ when no DCIM segment is found in mPath.
                var relativePath = "$root/${PUBLIC_APPLICATION.packageName}/"
                if (mFileType == DownloadFileType.DOWNLOAD_FILE_VIDEO || mFileType == DownloadFileType.DOWNLOAD_FILE_IMAGE) {
                    if (mPath.contains(root)) {
                        var reset = false
                        val stringBuilder = StringBuilder()
                        // Keeps the segments from the first exact "DCIM" up to the folder holding
                        // the file. For "/storage/emulated/0/DCIM/Camera/x.jpg" the parts give
                        // "DCIM" + "/" + "Camera", so relativePath is "DCIM/Camera". A path such
                        // as "/x/DCIMX/a.jpg" passes contains() but no segment matches, so the
                        // default stays.
                        split.forEachIndexed { index, s ->
                            if (!reset && s == root) {
                                reset = true
                            }
                            if (reset) {
                                if (index != split.lastIndex)
                                    stringBuilder.append(s)
                                if (index < split.lastIndex - 1)
                                    stringBuilder.append("/")
                            }
                        }
                        if (reset) {
                            relativePath = stringBuilder.toString()
                        }
                        LogUtil_d(javaClass.simpleName,"[path=$relativePath]")
                    }
                }
                when (mFileType) {
                    DownloadFileType.DOWNLOAD_FILE_IMAGE -> {
                        values = ContentValues().apply {
                            put(MediaStore.Images.Media.DISPLAY_NAME, fileName)
                            put(MediaStore.Images.Media.MIME_TYPE, "image/*")
                            put(MediaStore.MediaColumns.RELATIVE_PATH, relativePath)
                            // Marked pending, so other apps do not see the entry until it is
                            // cleared at end of stream.
                            put(MediaStore.MediaColumns.IS_PENDING, 1)
                        }
                        contentResolver = PUBLIC_APPLICATION.contentResolver;
                        // The new row's URI is opened for writing; the AutoCloseOutputStream
                        // closes the descriptor together with the stream.
                        item = contentResolver.insert(
                            MediaStore.Images.Media.getContentUri(
                                MediaStore.VOLUME_EXTERNAL_PRIMARY
                            )!!, values
                        )!!
                        fileOutputStream =
                            ParcelFileDescriptor.AutoCloseOutputStream(
                                contentResolver.openFileDescriptor(
                                    item,
                                    "w",
                                    null
                                )
                            )
                    }
                    DownloadFileType.DOWNLOAD_FILE_VIDEO -> {
                        values = ContentValues().apply {
                            put(MediaStore.Video.Media.DISPLAY_NAME, fileName)
                            put(MediaStore.Video.Media.MIME_TYPE, "video/*")
                            put(MediaStore.MediaColumns.RELATIVE_PATH, relativePath)
                            put(MediaStore.MediaColumns.IS_PENDING, 1)
                        }
                        contentResolver = PUBLIC_APPLICATION.contentResolver;
                        item = contentResolver.insert(
                            MediaStore.Video.Media.getContentUri(
                                MediaStore.VOLUME_EXTERNAL_PRIMARY
                            )!!, values
                        )!!
                        fileOutputStream =
                            ParcelFileDescriptor.AutoCloseOutputStream(
                                contentResolver.openFileDescriptor(
                                    item,
                                    "w",
                                    null
                                )
                            )
                    }

                    // On Q and later, other files go to the app's own external files folder under
                    // just the file name, and the folder in mPath is not used.
                    DownloadFileType.DOWNLOAD_FILE_OTHER -> {
                        val file = File(PUBLIC_APPLICATION.getExternalFilesDir(""), fileName)
                        LogUtil_d(javaClass.simpleName,"[path=${file.absolutePath}]")
                        fileOutputStream = FileOutputStream(file)
                    }
                }
            }
        }
    }


    override fun contentLength(): Long {
        return mResponseBody.contentLength()
    }

    override fun contentType(): MediaType? {
        return mResponseBody.contentType()
    }

    override fun source(): BufferedSource {
        if (bufferedSource == null) {
            bufferedSource = Okio.buffer(mResponseBody.source().source())
        }
        return bufferedSource!!
    }

    private fun Source.source(): Source {

        return object : ForwardingSource(this) {
            var totalBytesRead = 0L
            var finished = false

            /**
             * Each successful read is mirrored into the output and added to the running total
             * before the caller sees it.
             */
            override fun read(sink: Buffer, byteCount: Long): Long {
                val bytesRead = super.read(sink, byteCount)
                totalBytesRead += if (bytesRead != -1L) {
                    fileOutputStream?.let {
                        // Copies only this read's bytes into the file and leaves them in sink for
                        // the reader.
                        sink.copyTo(it, sink.size() - bytesRead, bytesRead)
                    }
                    bytesRead
                } else {
                    // End of stream: the output is flushed and closed, then image and video
                    // entries on Q and later are published.
                    fileOutputStream?.let {
                        it.flush()
                        it.close()
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            if (mFileType == DownloadFileType.DOWNLOAD_FILE_IMAGE || mFileType == DownloadFileType.DOWNLOAD_FILE_VIDEO) {
                                // Cleared so the update only changes IS_PENDING and does not
                                // resend the name, type and path.
                                values.clear()
                                when (mFileType) {
                                    DownloadFileType.DOWNLOAD_FILE_VIDEO ->
                                        values.put(MediaStore.Video.Media.IS_PENDING, 0)
                                    DownloadFileType.DOWNLOAD_FILE_IMAGE ->
                                        values.put(MediaStore.Video.Media.IS_PENDING, 0)
                                    else -> {
                                    }
                                }
                                contentResolver.update(item, values, null, null)
                            }
                        }
                    }
                    // Nulled so later -1 reads skip closing again and close() does not delete a
                    // finished entry.
                    fileOutputStream = null
                    0L
                }
                // The total is captured here, so the posted block sees the count for this read.
                val totalRead = totalBytesRead
                // The flag lets onFinish fire once even if the caller reads -1 more than once.
                val finishNow = bytesRead == -1L && !finished
                if (finishNow) finished = true
                // Callbacks run later on the main thread, one post per read, in the order the
                // reads happened.
                Handler(Looper.getMainLooper()).post {
                    // A length of -1, meaning unknown, skips progress, so only onFinish is
                    // reported.
                    val contentLength = contentLength()
                    // Progress needs a known, non-zero length; integer division truncates, so 2047
                    // of 2048 gives 99 and 100 needs every byte.
                    if (contentLength > 0) {
                        val progress = (totalRead * 100 / contentLength).toInt()
                        mProgressListener.onProgress(progress, (totalRead.toString() + "/" + contentLength))
                    }
                    if (finishNow) {
                        // 下载完成
                        mProgressListener.onFinish()
                    }
                }
                return bytesRead
            }

            /**
             * Closing is the only path that tears down an unfinished download.
             */
            override fun close() {
                try {
                    // An output still open here means end of stream was never read.
                    fileOutputStream?.let {
                        // Cleared before closing so that a later read does not write to or close
                        // the closed stream.
                        fileOutputStream = null
                        it.close()
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q &&
                            (mFileType == DownloadFileType.DOWNLOAD_FILE_IMAGE || mFileType == DownloadFileType.DOWNLOAD_FILE_VIDEO)) {
                            // Only Q-and-later image and video entries are removed; a partial file
                            // written before Q, or of another type, stays on disk.
                            contentResolver.delete(item, null, null)
                        }
                    }
                } finally {
                    // In finally so the delegate source is closed even if closing the output or
                    // deleting the entry throws.
                    super.close()
                }
            }
        }
    }
}
