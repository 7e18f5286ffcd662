package com.velvevo.pub.util

/**
 * 通知接收者。VelveVoActivity与VelveVoFragment注册自身，notifyReceivers发出的每条通知两个receive都会收到
 */
interface Receiver {
    fun receive(type: String, o: Any?) {}

    fun receive(type: String, list: List<String>?, str: String, index: Int, any: Any?)
}

private val mReceivers = ArrayList<Receiver>()

fun registerReceivers(receiver: Receiver) {
    if (!mReceivers.contains(receiver)) mReceivers.add(receiver)
}

fun removeReceivers(receiver: Receiver) {
    mReceivers.remove(receiver)
}

/**
 * 通知所有已注册的接收者，按注册顺序
 */
fun notifyReceivers(type: String, list: List<String>? = null, str: String = "", index: Int = 0, any: Any? = null) {
    // A copy, because a receiver may close its page, and so unregister, while it is notified.
    ArrayList(mReceivers).forEach {
        it.receive(type, any)
        it.receive(type, list, str, index, any)
    }
}
