package com.velvevo.application.zxing.activity

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.MultiFormatReader
import com.google.zxing.ReaderException
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import java.io.File
import java.io.FileNotFoundException
import java.io.IOException

object CodeUtils {

    interface AnalyzeCallback {
        fun onAnalyzeSuccess(mBitmap: Bitmap?, result: String?)

        fun onAnalyzeFailed()
    }

    /**
     * The torch belongs to the camera, which CaptureFragment only stands in for, so the state is
     * only kept.
     */
    private var isLight = false

    fun isLightEnable(isEnable: Boolean) {
        isLight = isEnable
    }

    /**
     * Decodes a QR code or barcode from an image file. An image that holds no readable code ends
     * in onAnalyzeFailed; a file that is missing or is no image throws an IOException.
     */
    fun analyzeBitmap(path: String?, analyzeCallback: AnalyzeCallback) {
        // Read as bytes, so no file descriptor is handed to the decoder.
        val bytes = File(path ?: throw FileNotFoundException()).readBytes()
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        BitmapFactory.decodeByteArray(bytes, 0, bytes.size, options)
        // Large photos are read at a reduced size, e.g. 4000 px wide read at 1/5, about 800 px,
        // which keeps the decoding quick and is still enough to read a code.
        options.inSampleSize = (maxOf(options.outWidth, options.outHeight) / 800).coerceAtLeast(1)
        options.inJustDecodeBounds = false
        val bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size, options) ?: throw IOException("Not an image: $path")

        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        val source = RGBLuminanceSource(bitmap.width, bitmap.height, pixels)
        val hints = mapOf(DecodeHintType.TRY_HARDER to true, DecodeHintType.CHARACTER_SET to "UTF-8")
        try {
            val result = MultiFormatReader().decode(BinaryBitmap(HybridBinarizer(source)), hints)
            analyzeCallback.onAnalyzeSuccess(bitmap, result.text)
        } catch (e: ReaderException) {
            analyzeCallback.onAnalyzeFailed()
        }
    }
}
