/*
 * Receives upload progress, with a default no-op, and the resulting image URL.
 */
package com.velvevo.oss

interface ImgUploadCallback {

    fun onProgressCallback(progress: Double){

    }

    fun onUploadSuccess(imageUrl: String)
}
