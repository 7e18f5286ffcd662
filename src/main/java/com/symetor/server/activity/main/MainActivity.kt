/*
 * Sets up the main screen: it registers for push on a background thread using the stored store id,
 * sets the shared MAIN_ACTIVITY_IS_ACTIVE flag and checks notification permission. It forwards any
 * launch extras to the push message detail, then shows the administrator or salesman fragment
 * based on the stored "admin" value. The back key only finishes the activity on a second press
 * within 2000 ms, and that exit path clears the active flag again.
 */
package com.symetor.server.activity.main

import android.os.Bundle
import android.view.KeyEvent
import com.velvevo.pub.util.getSharedPreString
import com.velvevo.pub.util.putSharedPreBoolean
import com.velvevo.pub.util.showToast
import com.velvevo.push.registerPush
import com.symetor.server.R
import com.symetor.server.activity.MAIN_ACTIVITY_IS_ACTIVE
import com.symetor.server.activity.jumpPushMsgDetail
import com.symetor.server.base.BaseActivity
import com.symetor.server.helper.checkNotificationPermission

class MainActivity : BaseActivity() {
    private var exitTime: Long = 0
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // Push registration runs off the main thread, and an empty store id is passed when none
        // has been saved.
        Thread { registerPush(getSharedPreString("sp_store_id", "")) }.start()
        MAIN_ACTIVITY_IS_ACTIVE = true
        checkNotificationPermission(this, true)

        // 判断是不是来自通知
        if (intent.extras != null) {

            // Any non-null extras bundle is treated as a notification launch and handed over
            // whole.
            jumpPushMsgDetail(this, intent.extras!!)

        }

        // 初始化主页
        val transaction = supportFragmentManager.beginTransaction()
        // Only the exact string "1" selects the administrator view, so a missing key (defaulting
        // to "") gives the salesman view.
        if (getSharedPreString("admin", "") == "1") {
            transaction.replace(com.symetor.touch.R.id.container, MainAdministratorFragment())
        } else {
            transaction.replace(com.symetor.touch.R.id.container, MainSalesmanFragment())
        }
        transaction.commit()
        putSharedPreBoolean("isFromMainOtherActivity", false)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {

        if (keyCode == KeyEvent.KEYCODE_BACK) {

            // 两秒内再按一次返回键才退出
            if (System.currentTimeMillis() - exitTime > 2000) {
                showToast("再按一次退出程序")
                exitTime = System.currentTimeMillis()
            } else {
                MAIN_ACTIVITY_IS_ACTIVE = false
                finish()
            }
            // Returning true consumes the back key so the default back handling never runs.
            return true
        }
        return super.onKeyDown(keyCode, event)
    }
}
