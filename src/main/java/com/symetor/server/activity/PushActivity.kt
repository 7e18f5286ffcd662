/*
 * Turns a push deep link into an in-app navigation, then closes itself. It reads the "id" and
 * "shareStyle" query parameters into a Bundle. When getActivitySize() is 0 it starts
 * SplashActivity with that bundle, and when MAIN_ACTIVITY_IS_ACTIVE is set it passes the bundle to
 * jumpPushMsgDetail. Otherwise the push is dropped.
 */
package com.symetor.server.activity

import android.content.Intent
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.velvevo.pub.util.getActivitySize

class PushActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing intent URI makes the !! throw before anything is routed.
        intent.data!!.apply {
            this.getQueryParameter("id").run id@{
                this@apply.getQueryParameter("shareStyle").run type@{
                    val bundle = Bundle().apply {
                        putString(BUNDLE_PUSH_MESSAGE_ID, this@id)
                        putString(BUNDLE_PUSH_MESSAGE_TYPE, this@type)
                    }
                    //未开启APP
                    if (getActivitySize() == 0) {
                        Intent(this@PushActivity, SplashActivity::class.java).run {
                            putExtras(bundle)
                            startActivity(this)
                        }
                        //已打开app
                    } else if (MAIN_ACTIVITY_IS_ACTIVE) {
                        jumpPushMsgDetail(this@PushActivity, bundle)
                    }
                }
            }

        }
        // finish runs on every path, so this activity never stays on the back stack.
        finish()
    }
}
