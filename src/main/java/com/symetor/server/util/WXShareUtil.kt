/*
 * Sends a mini program card, a web link or an image to WeChat through its open SDK, and can also
 * just open the app. Each share function builds a media object and wraps it in a WXMediaMessage.
 * It then puts the message in a SendMessageToWX.Req with an id from buildTransaction, creates an
 * API instance, registers APP_ID and sends. Image thumbnails are shrunk by generateThumbData until
 * they fit in 32 KB.
 */
package com.symetor.server.util

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build
import com.velvevo.pub.util.LogUtil_d
import com.velvevo.pub.util.PUBLIC_APPLICATION
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import java.io.FileNotFoundException

/**
 * Used to create every API instance and, before each share, to register the app.
 */
const val APP_ID = "YOUR_WX_APP_ID"

private const val MINI_ID = "YOUR_WX_MINI_PROGRAM_ID"

//仅让微信自己打开
fun openWX() {
    WXAPIFactory.createWXAPI(PUBLIC_APPLICATION, APP_ID, false).openWXApp()
}

//分享微信小程序
fun shareWXMiniApp(
    bitmap: Bitmap,
    proName: String,
    productId: String,
    supplierId: String = "",
    isService: Boolean = false
) {
    //填充字段
    val miniObj = WXMiniProgramObject().apply {
        webpageUrl = "http://mall.shop.example"
        miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE
        userName = MINI_ID
        // For example, productId 12 with an empty supplierId gives only ?productId=12. A
        // supplierId adds &supplierId=..., and isService then also appends &service=service.
        // isService has no effect when supplierId is empty.
        path = if (supplierId.isEmpty()) "subPackages/home/goodsDetails?productId=$productId"
        else if (isService) "subPackages/home/goodsDetails?productId=$productId&supplierId=$supplierId&service=service"
        else "subPackages/home/goodsDetails?productId=$productId&supplierId=$supplierId"
        LogUtil_d("MicroMsg.mini.path", path)
    }
    //封装发送的信息
    val msg = WXMediaMessage(miniObj).apply {
        title = proName//小程序消息title/小程序名称
        description = "戴花就戴大红花，订货就上示例商城"//小程序消息desc
        // The cover is forced to 150 by 150 pixels, whatever the source aspect ratio.
        thumbData = Bitmap.createScaledBitmap(bitmap, 150, 150, true).toByteArray(true) // 小程序消息封面图片
    }
    val req = SendMessageToWX.Req().apply {
        transaction = buildTransaction("miniProgram")// 用于唯一标识一个请求（自己定义）
        message = msg
        // Mini program cards are always sent to a chat session, never to the timeline.
        scene = SendMessageToWX.Req.WXSceneSession
    }
    WXAPIFactory.createWXAPI(PUBLIC_APPLICATION, APP_ID, false).run {
        registerApp(APP_ID)
        sendReq(req)
    }
}

fun shareWXUrl(path: String, title: String, description: String, shareTarget: Boolean) {
    val webPage = WXWebpageObject().apply {
        webpageUrl = path
    }
    val msg = WXMediaMessage().apply {
        mediaObject = webPage
        this.title = title                     // 标题
        this.description = description   // 描述
        this.setThumbImage(null)
    }
    val req = SendMessageToWX.Req().apply {
        transaction = buildTransaction("webpage")
        message = msg
        // When shareTarget is true the link goes to a chat session; when false it goes to the
        // timeline.
        scene = if (!shareTarget) SendMessageToWX.Req.WXSceneTimeline else SendMessageToWX.Req.WXSceneSession
    }
    WXAPIFactory.createWXAPI(PUBLIC_APPLICATION, APP_ID, false).run {
        registerApp(APP_ID)
        sendReq(req)
    }
}

@Throws(FileNotFoundException::class)
fun shareWXBitmap(path: String, shareTarget: Boolean) {
    val img = WXImageObject().apply {
        // The full image is passed by path; the bitmap decoded below is used only for the
        // thumbnail.
        imagePath = path
    }
    val msg = WXMediaMessage().apply {
        mediaObject = img
        val bitmap = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val contentResolver = PUBLIC_APPLICATION.contentResolver
            // This return is a non-local return out of shareWXBitmap through the inline apply, so
            // nothing is sent when no content URI is found.
            val imageUri = getImageContentUri(path) ?: return
            contentResolver.openInputStream(imageUri).use { BitmapFactory.decodeStream(it) }
        } else BitmapFactory.decodeFile(path)
        //可生成缩略图并设置
        thumbData = generateThumbData(bitmap)
        // Recycled once the thumbnail bytes exist, since only thumbData stays in the message.
        bitmap.recycle()
    }
    val req = SendMessageToWX.Req().apply {
        transaction = buildTransaction("img")
        message = msg
        scene = if (!shareTarget) SendMessageToWX.Req.WXSceneTimeline else SendMessageToWX.Req.WXSceneSession
    }
    WXAPIFactory.createWXAPI(PUBLIC_APPLICATION, APP_ID, false).run {
        registerApp(APP_ID)
        sendReq(req)
    }
}

//根据bitmap生成缩略图的byte[]数据
private fun generateThumbData(bitmap: Bitmap, factor: Int = 2): ByteArray {
    // Every attempt scales the original bitmap, not the previous result. A 1000 by 800 image
    // becomes 500 by 400 at factor 2, then 333 by 266 at factor 3 if that is still over 32 KB, and
    // so on.
    fun scaleImageFile(bitmap: Bitmap, factor: Int): ByteArray {
        LogUtil_d("generateThumbData", "factor=$factor")
        //按比例压缩图片得到缩略图
        val scaleBitmap = Bitmap.createScaledBitmap(
            bitmap, bitmap.width / factor, bitmap.height / factor,
            true
        )
        val bytes = scaleBitmap.toByteArray(true)
        LogUtil_d("generateThumbData", "count=${bytes.size}")
        //如果图片大小大于32k，调用scaleImageFile(factor + 1)
        return if (bytes.size > 32 * 1024) scaleImageFile(bitmap, factor + 1)
        else bytes
    }
    return scaleImageFile(bitmap, factor)
}

private fun buildTransaction(type: String?): String {
    // Appends the current millisecond count to the type, for example img followed by the digits. A
    // null type yields only the digits, though every caller here passes a literal.
    return if (type == null) System.currentTimeMillis().toString() else type + System.currentTimeMillis()
}
