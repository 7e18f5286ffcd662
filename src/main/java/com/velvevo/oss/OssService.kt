/*
 * Uploads bitmaps as JPEG objects into one OSS bucket. initOSSClient must run before beginUpload,
 * because beginUpload reads the lateinit client. Each upload compresses the whole bitmap into a
 * byte array in memory. It then hands the array to the SDK's asynchronous put, whose byte counts
 * become a percentage for progressCallback.
 */
package com.velvevo.oss

import android.app.Activity
import android.graphics.Bitmap
import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.OSS
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult
import com.velvevo.pub.util.LogUtil_d
import java.io.ByteArrayOutputStream

/**
 * 阿里云OSS上传
 * @param callback kept for the caller; progress and success reach it through progressCallback
 */
class OssService(
    private val activity: Activity,
    private val accessKeyId: String,
    private val accessKeySecret: String,
    private val endpoint: String,
    private val bucketName: String,
    private val callback: ImgUploadCallback?
) {
    /**
     * Set by initOSSClient. Calling beginUpload before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var oss: OSS

    /**
     * 上传进度，0..100
     */
    var progressCallback: ProgressCallback? = null

    interface ProgressCallback {
        fun onProgressCallback(progress: Double)
    }

    fun initOSSClient() {
        // Built from the application context, so the client does not hold on to the Activity.
        oss = OSSClient(activity.applicationContext, endpoint, OSSPlainTextAKSKCredentialProvider(accessKeyId, accessKeySecret))
    }

    /**
     * 上传图片(JPEG)到bucket中的path。Asynchronous: progress goes to progressCallback, whose 100.0
     * marks the end of the upload; a failure is only logged.
     */
    fun beginUpload(activity: Activity, path: String, bitmap: Bitmap) {
        val stream = ByteArrayOutputStream()
        // Quality 100 keeps full JPEG quality, and the whole encoded image is held in memory as
        // one array.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream)
        val request = PutObjectRequest(bucketName, path, stream.toByteArray())
        // Percentage of bytes sent so far: for example, 512 of 2048 bytes gives 25.0, and the last
        // report gives 100.0.
        request.setProgressCallback { _, currentSize, totalSize ->
            progressCallback?.onProgressCallback(currentSize * 100.0 / totalSize)
        }
        oss.asyncPutObject(request, object : OSSCompletedCallback<PutObjectRequest, PutObjectResult> {
            override fun onSuccess(request: PutObjectRequest?, result: PutObjectResult?) {
                LogUtil_d("OssService", "上传成功[$path]")
            }

            override fun onFailure(request: PutObjectRequest?, clientException: ClientException?, serviceException: ServiceException?) {
                LogUtil_d("OssService", "上传失败[$path] ${clientException?.message} ${serviceException?.rawMessage}")
            }
        })
    }
}
