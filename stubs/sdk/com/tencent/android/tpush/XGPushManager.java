// Stand-in for the Tencent XG push SDK (com.tencent.android.tpush): no push service is reachable,
// so registering answers at once with a token made on this device, and unbinding always succeeds.
package com.tencent.android.tpush;

import android.content.Context;

import java.util.UUID;

public class XGPushManager {
    private static String token;

    public static void registerPush(Context context, String account, XGIOperateCallback callback) {
        synchronized (XGPushManager.class) {
            if (token == null) token = UUID.randomUUID().toString().replace("-", "");
        }
        if (callback != null) callback.onSuccess(token, 0);
    }

    public static void delAccount(Context context, String account, XGIOperateCallback callback) {
        if (callback != null) callback.onSuccess(token, 0);
    }
}
