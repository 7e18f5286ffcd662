/*
 * Adds a Glide cache key built from a single timestamp, so images with the same other key parts
 * but different times get separate cache entries.
 */
package com.velvevo.image.glide.signature

import com.bumptech.glide.load.Key

import java.nio.ByteBuffer
import java.security.MessageDigest

/**
 * @Description 签名类
 */
class TimeSignature(private val time: Long) : Key {
    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        // The digest receives the big-endian bytes of time, so only the time value changes the
        // disk cache key.
        messageDigest.update(ByteBuffer.allocate(12).putLong(time).array())
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false
        val signature = other as TimeSignature
        return time == signature.time
    }

    override fun hashCode(): Int {
        // Folds the high 32 bits into the low ones, the same formula Long.hashCode uses, so equal
        // times always give equal hashes.
        return (time xor time.ushr(32)).toInt()
    }
}
