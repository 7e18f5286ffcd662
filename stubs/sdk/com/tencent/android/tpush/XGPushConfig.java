// Stand-in for the Tencent XG push SDK (com.tencent.android.tpush): settings of the push service and
// its vendor channels; with no push service there is nothing to apply them to.
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushConfig {
    public static void enableDebug(Context context, boolean debug) { }

    public static void enableOtherPush(Context context, boolean enable) { }

    public static void setHuaweiDebug(boolean debug) { }

    public static void setMiPushAppId(Context context, String appId) { }

    public static void setMiPushAppKey(Context context, String appKey) { }

    public static void setMzPushAppId(Context context, String appId) { }

    public static void setMzPushAppKey(Context context, String appKey) { }
}
