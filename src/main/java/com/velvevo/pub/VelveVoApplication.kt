/*
 * Sets the global application reference in attachBaseContext, before any onCreate code runs, and
 * installs MultiDex only when the flag is true. It then initializes shared preferences in
 * onCreate.
 */
package com.velvevo.pub

import android.app.Application
import android.content.Context
import androidx.multidex.MultiDex
import com.velvevo.pub.util.PUBLIC_APPLICATION
import com.velvevo.pub.util.PUBLIC_IS_MULTI_DEX
import com.velvevo.pub.util.initSharedPre

abstract class VelveVoApplication : Application() {

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        PUBLIC_APPLICATION = this
        PUBLIC_IS_MULTI_DEX?.let {
            if (it) MultiDex.install(this)
        }
    }

    override fun onCreate() {
        super.onCreate()
        initSharedPre()
    }
}
