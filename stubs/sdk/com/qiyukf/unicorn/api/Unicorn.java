// Stand-in for the Qiyu customer-service SDK (com.qiyukf.unicorn.api): there is no chat service, so the
// user info is only kept until logout, and opening the service screen shows a plain dialog with the
// title and the chat user in place of the chat.
package com.qiyukf.unicorn.api;

import android.app.AlertDialog;
import android.content.Context;

public class Unicorn {
    private static YSFUserInfo userInfo;

    public static boolean setUserInfo(YSFUserInfo info) {
        userInfo = info;
        return true;
    }

    public static void openServiceActivity(Context context, String title, ConsultSource source) {
        new AlertDialog.Builder(context).setTitle(title)
                .setMessage("客服会话：" + (userInfo == null ? "未设置用户" : userInfo.userId)).show();
    }

    public static void logout() {
        userInfo = null;
    }
}
