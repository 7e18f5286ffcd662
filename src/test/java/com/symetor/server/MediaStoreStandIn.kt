package com.symetor.server

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.provider.MediaStore
import java.io.File

/**
 * Stands in for the device's media store (authority "media"), installed by AppDriver: each inserted image or
 * video gets a file in a temporary folder, written through openFile; nothing is found by a query.
 */
class MediaStoreStandIn : ContentProvider() {
    private val dir = File(System.getProperty("java.io.tmpdir"), "media-store-" + System.nanoTime()).apply { mkdirs() }

    override fun onCreate() = true

    override fun insert(uri: Uri, values: ContentValues?): Uri {
        val item = ContentUris.withAppendedId(uri, saved.size + 1L)
        saved[item] = File(dir, values!!.getAsString(MediaStore.MediaColumns.DISPLAY_NAME))
        return item
    }

    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor =
        ParcelFileDescriptor.open(saved[uri]!!, ParcelFileDescriptor.parseMode(mode))

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?) = 1

    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?, sortOrder: String?): Cursor? = null

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?) = 0

    override fun getType(uri: Uri): String? = null

    companion object {
        /** The media saved since the app started, by the uri the media store gave them. */
        val saved = LinkedHashMap<Uri, File>()
    }
}
