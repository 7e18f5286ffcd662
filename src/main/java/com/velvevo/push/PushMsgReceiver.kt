/*
 * Receives XG push SDK events as an XGPushBaseReceiver subclass. Every override logs its event
 * under the class's simple name. Only the notification-shown event does more: it broadcasts
 * NOTIFY_PUSH_REFRESH_UNREAD_SIZE through notifyReceivers, so listeners can refresh an unread
 * count as a notification arrives.
 */
package com.velvevo.push

import android.content.Context
import com.velvevo.pub.util.LogUtil_d
import com.velvevo.pub.util.notifyReceivers
import com.tencent.android.tpush.XGPushBaseReceiver
import com.tencent.android.tpush.XGPushClickedResult
import com.tencent.android.tpush.XGPushRegisterResult
import com.tencent.android.tpush.XGPushShowedResult
import com.tencent.android.tpush.XGPushTextMessage

/**
 * <pre>
 *     desc  : 消息推送监听
 * </pre>
 */
class PushMsgReceiver : XGPushBaseReceiver() {

    override fun onNotifactionClickedResult(context: Context?, message: XGPushClickedResult?) {
        javaClass.simpleName.LogUtil_d( "通知被点击[$message]")
    }

    override fun onUnregisterResult(context: Context?, errorCode: Int) {
        javaClass.simpleName.LogUtil_d( "反注册结果=$errorCode")
    }

    override fun onSetTagResult(context: Context?, errorCode: Int, tagName: String?) {
        javaClass.simpleName.LogUtil_d( "设置标签[errorCode=$errorCode tag=$tagName]")
    }

    override fun onDeleteTagResult(context: Context?, errorCode: Int, tagName: String?) {
        javaClass.simpleName.LogUtil_d( "删除标签[errorCode=$errorCode tag=$tagName]")
    }

    override fun onNotifactionShowedResult(context: Context?, msg: XGPushShowedResult?) {
        javaClass.simpleName.LogUtil_d( "通知被展示[$msg]")
        // Only this event broadcasts; clicks, text messages and tag or register results never
        // trigger a refresh.
        notifyReceivers(NOTIFY_PUSH_REFRESH_UNREAD_SIZE)
    }

    /**
     * The message body is never read or forwarded; it is only logged.
     */
    override fun onTextMessage(context: Context?, msg: XGPushTextMessage?) {
        javaClass.simpleName.LogUtil_d( "收到消息")
    }

    override fun onRegisterResult(context: Context?, errorCode: Int, message: XGPushRegisterResult?) {
        javaClass.simpleName.LogUtil_d( "注册结果=$message")
    }

}
