/*
 * Configures Glide for the whole app: verbose logging only when PUBLIC_IS_LOG is set, and a disk
 * cache in external cache storage.
 */
package com.velvevo.image.glide

import android.content.Context
import android.util.Log
import com.velvevo.pub.util.PUBLIC_IS_LOG
import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.load.engine.cache.ExternalPreferredCacheDiskCacheFactory
import com.bumptech.glide.module.AppGlideModule

/**
 * Glide全局配置module
 */
@GlideModule
class LibraryGlideModule : AppGlideModule() {

    override fun applyOptions(context: Context, builder: GlideBuilder) {
        if (PUBLIC_IS_LOG) {
            builder.setLogLevel(Log.VERBOSE)
        }
        // The size is in bytes, so 104857600 is 100 × 1024 × 1024, or 100 MiB.
        builder
            .setDiskCache(
                ExternalPreferredCacheDiskCacheFactory(
                    context,
                    104857600
                )
            )
    }

    /**
     * Returning false stops Glide from scanning the manifest for extra module entries.
     */
    override fun isManifestParsingEnabled(): Boolean = false
}
