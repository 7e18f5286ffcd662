// Stand-in for the Tencent XG push SDK (com.tencent.android.tpush): a registration result; the app reads no field of it.
package com.tencent.android.tpush;

public class XGPushRegisterResult {
}
