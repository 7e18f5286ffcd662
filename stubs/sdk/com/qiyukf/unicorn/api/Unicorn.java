// Stand-in for the Qiyu customer-service SDK (com.qiyukf.unicorn.api): there is no chat service, so the
// user info is only kept until logout and opening the service screen starts nothing.
package com.qiyukf.unicorn.api;

import android.content.Context;

public class Unicorn {
    private static YSFUserInfo userInfo;

    public static boolean setUserInfo(YSFUserInfo info) {
        userInfo = info;
        return true;
    }

    public static void openServiceActivity(Context context, String title, ConsultSource source) { }

    public static void logout() {
        userInfo = null;
    }
}
