package com.velvevo.pub

/**
 * 下载进度监听。Every call arrives on the main thread.
 */
interface NetworkProgressListener {
    /**
     * @param currentProgress 0..100
     */
    fun onProgress(currentProgress: Int)

    /**
     * @param progressText read/total bytes, e.g. "512/2048"; by default only the percentage is passed on
     */
    fun onProgress(currentProgress: Int, progressText: String) = onProgress(currentProgress)

    fun onSuccess()

    fun onFail()

    /**
     * 下载到100%时
     */
    fun onFinish() {}
}
