package com.velvevo.oss

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import com.velvevo.pub.util.LogUtil_d

/**
 * @param imageUri 图片路径
 * @param activity 上下文
 *
 * @param accessKeyId AccessKeyId:AccessKeyId是阿里云上申请的
 * @param accessKeySecret 阿里云上获取的key值
 * @param ossEndpoint 指的是地域节点，这是阿里云上面配置的节点
 * @param ossBucketName  bucket名称
 * @param ossImgUrl  bucket地址
 * @param uploadPath bucket目录
 * @param callback 回调
 */
fun upLoadOssUtil(imageUri: Uri,
                  activity: Activity,
                  accessKeyId: String,
                  accessKeySecret: String,
                  ossEndpoint: String,
                  ossBucketName: String,
                  ossImgUrl: String,
                  uploadPath: String,
                  callback: ImgUploadCallback? = null) {
    // This returns as soon as the thread starts; decoding and upload both happen off the calling
    // thread.
    var thread = Thread(Runnable {
        run {
            val build = OssService(activity, accessKeyId, accessKeySecret, ossEndpoint, ossBucketName, callback)
            //初始化数据
            build.initOSSClient()
            //开始上传压缩后的图片
            build.beginUpload(activity, uploadPath, compressBitmap(imageUri, activity))
            //拼接最后图片返回地址 bucket地址 + bucket目录 = 最后的地址
            var imageUrl = ossImgUrl + "/" + uploadPath
            LogUtil_d("upLoadOssUtil", "imageUrl:" + imageUrl)
            build.progressCallback = object : OssService.ProgressCallback {
                override fun onProgressCallback(progress: Double) {
                    callback?.onProgressCallback(progress)
                    // Success is reported only when progress equals exactly 100.0.
                    if (progress == 100.0) {
                        callback?.onUploadSuccess(imageUrl)
                    }
                }
            }
        }
    });
    //开启线程
    thread.start()
}

/**
 * inSampleSize 2 halves both width and height, so a 4000x3000 image decodes as 2000x1500, a
 * quarter of the pixels.
 */
fun compressBitmap(imageUri: Uri, activity: Activity): Bitmap {
    //压缩图片大小
    //BitmapFactory.Options设定了一系列的判定条件
    val options = BitmapFactory.Options()
    //设置一个值,表示将待解码图池缩小的比例,比如8就是1/8
    //1:未缩小 2:宽和高都为原来的1/2
    options.inSampleSize = 2
    //表示一个像素占用的字节数
    options.inPreferredConfig = Bitmap.Config.ARGB_8888
    //这个Bitmap就是我们压缩后的按照上面条件压缩后的图片
    return activity.contentResolver.openInputStream(imageUri).use { BitmapFactory.decodeStream(it, null, options) }
}
