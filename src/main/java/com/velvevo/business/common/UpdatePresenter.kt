/*
 * Checks a server for a newer app version and, when one exists, downloads and installs the APK
 * from an in-app dialog. checkUpdate posts the platform and the current version name. If the
 * returned version string equals the current name, the view's updateNothing is called. Otherwise
 * storage permission is requested, and once it is granted either the view receives the download
 * URL or downloadApk runs here. downloadApk picks a target path, deletes any old file there and
 * shows a dialog whose single button first starts the download and later opens the installer.
 */
package com.velvevo.business.common

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ProgressBar

import androidx.appcompat.app.AlertDialog
import androidx.core.content.FileProvider

import com.velvevo.oss.R
import com.velvevo.http.NetworkCallbackImpl
import com.velvevo.pub.BasePresenter
import com.velvevo.pub.util.PUBLIC_APPLICATION
import com.velvevo.pub.util.PUBLIC_DOWNLOAD_PATH
import com.velvevo.pub.util.PUBLIC_NETWORK_MANAGER
import com.velvevo.pub.util.PermissionCallback
import com.velvevo.pub.util.checkPermission
import com.velvevo.pub.util.retString
import com.velvevo.pub.util.setCustomDialogAttributes
import com.velvevo.pub.util.showToast

import org.json.JSONObject

import java.io.File

class UpdatePresenter : BasePresenter<UpdateView>() {
    /**
     * flag defaults to true, so this class's dialog handles the download unless a caller passes
     * false to hand the URL to the view instead.
     */
    fun checkUpdate(url: String, projectName: String, versionCode: Int, versionName: String, flag: Boolean = true) {
        val hashMap = HashMap<String, String>()
        hashMap["platform"] = "ad"
        hashMap["version"] = versionName
        PUBLIC_NETWORK_MANAGER.post(
            this, url, hashMap,
            object : NetworkCallbackImpl(false, activity) {
                override fun successAny(result: JSONObject) {
                    super.successAny(result)
                    val version = result.optString("version")
                    // Only exact string equality counts as up to date, so any difference,
                    // including an older server version, leads to a download prompt.
                    if (versionName == version) {
                        mvpView.updateNothing()
                    } else {
                        // The permission check needs a non-null activity, so the !! throws if the
                        // presenter has no activity when the response arrives.
                        checkPermission(this@UpdatePresenter.activity!!, arrayOf("android.permission.WRITE_EXTERNAL_STORAGE"), object : PermissionCallback() {
                            override fun onGranted() {
                                super.onGranted()
                                val downloadUrl = result.optString("downloadUrl")//文件地址
                                if (!flag) {
                                    mvpView.downloadApk(downloadUrl)
                                } else {
                                    // The server's version string, not the local name, goes into
                                    // the file name, so the saved file is named after the release
                                    // being fetched.
                                    downloadApk(downloadUrl, projectName, versionCode, version)
                                }
                            }

                            override fun onDenied(result: Int) {
                                super.onDenied(result)
                                showToast(R.string.pub_permission_msg_1)
                            }
                        })
                    }
                }
            })
    }

    fun downloadApk(url: String, projectName: String, versionCode: Int, versionName: String) {
        // Wrapping the name in File and taking name keeps only the last path segment; for example,
        // project app, version 2.1 and code 7 give app_2.1_7.apk.
        val fileName = File("${projectName}_${versionName}_${versionCode}.apk").name
        var path: String
        // On Android 10 and later the app-specific external directory is used, while earlier
        // versions join PUBLIC_DOWNLOAD_PATH and the file name with no separator added.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val externalFilesDir = PUBLIC_APPLICATION.getExternalFilesDir(null)
            // getExternalFilesDir can return null when shared storage is unavailable, and the !!
            // then throws.
            path = externalFilesDir!!.absolutePath + "/" + fileName
        } else {
            path = PUBLIC_DOWNLOAD_PATH + fileName
        }
        val create = AlertDialog.Builder(activity!!).create()
        val window = create.setCustomDialogAttributes()
        window.setGravity(Gravity.CENTER)
        window.setWindowAnimations(R.style.PubDialogStyle_Scale_Alpha)
        val dialogUpdateBinding = LayoutInflater.from(activity).inflate(R.layout.pub_dialog_update, null)
            .apply {
                (findViewById<FrameLayout>(R.id.layout_update)).setBackgroundResource(com.symetor.server.R.drawable.update_bg)
                findViewById<Button>(R.id.button).setBackgroundResource(com.symetor.server.R.drawable.shape_corner_15_solid_e61e10)
            }
        val button = dialogUpdateBinding.findViewById<Button>(R.id.button)
        // Remove any previously downloaded package before a new download
        val file = File(path)
        if (file.exists()) {
            file.delete()
        }
        val progressBar = dialogUpdateBinding.findViewById<ProgressBar>(R.id.progressBar)
        progressBar.progressDrawable =
            PUBLIC_APPLICATION.resources.getDrawable(com.symetor.server.R.drawable.layer_update_progress_bar)
        create.setView(dialogUpdateBinding)
        // Touches outside the dialog do not dismiss it, so it stays up while the download runs.
        create.setCanceledOnTouchOutside(false)
        create.show()
        // The button's label decides the action: the installation text opens the installer, and
        // any other label starts a download.
        button.setOnClickListener {
            when {
                button.text == R.string.pub_installation.retString() -> {
                    val intent = Intent()
                    intent.action = Intent.ACTION_VIEW
                    val data: Uri
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                        data = FileProvider.getUriForFile(activity!!, activity!!.packageName + ".FileProvider", file)
                    } else {
                        data = Uri.fromFile(file)
                    }
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    intent.setDataAndType(data, "application/vnd.android.package-archive")
                    activity!!.startActivity(intent)

                }
                else -> {
                    button.setText(R.string.pub_downloading)
                    // Disabling the button keeps a second tap from starting another download into
                    // the same path.
                    button.isEnabled = false
                    progressBar.visibility = View.VISIBLE
                    PUBLIC_NETWORK_MANAGER.downloadFile(
                        this, url,
                        downloadProgressListener(progressBar), path
                    )
                }
            }
        }
    }
}
