// Stand-in for the Tencent XG push SDK (com.tencent.android.tpush): a shown notification; the app reads no field of it.
package com.tencent.android.tpush;

public class XGPushShowedResult {
}
