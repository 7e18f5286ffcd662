/*
 * Holds the key that PushMsgReceiver passes to notifyReceivers whenever a push notification is
 * shown.
 */
@file:JvmName("PushMsgReceiverKt")

package com.velvevo.push

const val NOTIFY_PUSH_REFRESH_UNREAD_SIZE = "push_refresh_unread_size"
