/*
 * Distinguishes downloaded files as images, videos or anything else.
 */
package com.velvevo.pub

enum class DownloadFileType {
    DOWNLOAD_FILE_OTHER, DOWNLOAD_FILE_IMAGE, DOWNLOAD_FILE_VIDEO
}
