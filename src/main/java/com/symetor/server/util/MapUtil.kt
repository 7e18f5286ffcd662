package com.symetor.server.util

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import java.io.File

object MapUtil {

    /**
     * A file:// uri is its own file. Any other uri (e.g. content:// from the gallery) is copied
     * into the cache folder, since callers need a path; each call writes a new file there.
     */
    fun uriToFile(uri: Uri, context: Context): File {
        if (ContentResolver.SCHEME_FILE == uri.scheme) {
            return File(uri.path!!)
        }
        val file = File(context.cacheDir, "uri_" + System.currentTimeMillis())
        context.contentResolver.openInputStream(uri)!!.use { input ->
            file.outputStream().use { input.copyTo(it) }
        }
        return file
    }
}
