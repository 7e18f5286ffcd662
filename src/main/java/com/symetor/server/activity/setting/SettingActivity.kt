/*
 * Settings screen that ties each row to an action. Two rows open ModifyPasswordActivity in "login"
 * or "crash" mode, one clears cached files, one opens the privacy page in a web view, and a button
 * logs out through LoginPresenter. Cache clearing first asks for external-storage write
 * permission, then runs on VelveVoAsyncTask, deleting the download directory tree and the image
 * loader's disk cache before showing a toast. Only the "crash" launch passes request code 1, which
 * onActivityResult answers by closing this screen.
 */
package com.symetor.server.activity.setting

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.RelativeLayout

import com.velvevo.application.base.task.VelveVoAsyncTask
import com.velvevo.business.common.LoginPresenter
import com.velvevo.business.common.LoginView
import com.velvevo.pub.util.PUBLIC_DOWNLOAD_PATH
import com.velvevo.pub.util.PUBLIC_IMAGE_LOADER
import com.velvevo.pub.util.PermissionCallback
import com.velvevo.pub.util.checkPermission
import com.velvevo.pub.util.jumpNewPageForResult
import com.velvevo.pub.util.showToast
import com.symetor.server.R
import com.symetor.server.activity.gotoWebviewActivity
import com.symetor.server.base.BaseActivity

import java.io.File

class SettingActivity : BaseActivity(), LoginView {

    private val mLoginPresenter = LoginPresenter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting)
        toolbarStyle(0, "设置", "", "", true)
        mLoginPresenter.attachView(this)
        findViewById<RelativeLayout>(R.id.rl_password).setOnClickListener {
            val bundle = Bundle()
            bundle.putString(BUNDLE_PFA_PWD_TYPE, "login")
            jumpNewPageForResult(ModifyPasswordActivity::class.java, bundle)
        }
        findViewById<RelativeLayout>(R.id.rl_crash_password).setOnClickListener {
            val bundle = Bundle()
            bundle.putString(BUNDLE_PFA_PWD_TYPE, "crash")
            // Request code 1 is the only code onActivityResult reacts to, so when the page opened
            // here returns, this screen finishes too.
            jumpNewPageForResult(ModifyPasswordActivity::class.java, bundle, 1)
        }

        findViewById<RelativeLayout>(R.id.rl_clear_cache).setOnClickListener {
            // Deleting needs write access to external storage; on denial only a toast appears and
            // nothing is removed.
            checkPermission(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), object : PermissionCallback() {
                override fun onGranted() {
                    super.onGranted()
                    VelveVoAsyncTask(object : VelveVoAsyncTask.Task<Any, Any, Any> {
                        // Runs as the task's background work. The download directory is deleted
                        // only if it exists, while the image disk cache is cleared on every run.
                        // deleteDir's result is not checked, so the completion toast appears even
                        // after a partial delete.
                        override fun doInBackground(vararg params: Any) {
                            val dir = File(PUBLIC_DOWNLOAD_PATH)
                            if (dir.exists()) {
                                // Removes the directory itself as well, not just its contents.
                                deleteDir(dir)
                            }
                            PUBLIC_IMAGE_LOADER.clearDiskCache(this@SettingActivity)
                        }

                        override fun onPostExecute(result: Any) {
                            showToast("缓存清除完成")
                        }
                    }).execute()
                }

                override fun onDenied(result: Int) {
                    super.onDenied(result)
                    showToast("未授予读写权限")
                }
            })
        }
        findViewById<RelativeLayout>(R.id.rl_secret_polic).setOnClickListener {
            gotoWebviewActivity(this, "http://mall.example/privacy/privacy.html")
        }
        findViewById<Button>(R.id.btn_logout).setOnClickListener {
            mLoginPresenter.logout("http://appapi.example/user/logOut/")
        }
    }

    // Recursively deletes a file or a directory tree; stops at the first failure.
    private fun deleteDir(dir: File): Boolean {
        if (dir.isDirectory) {
            for (name in dir.list()) {
                val success = deleteDir(File(dir, name))
                if (!success) {
                    return false
                }
            }
        }
        return dir.delete()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // resultCode is not checked, so leaving that page in any way, even with back, also closes
        // settings.
        if (requestCode == 1) {
            finish()
        }
    }
}
