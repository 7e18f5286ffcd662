/*
 * Reads a code either live through an embedded capture fragment or from an image picked from the
 * gallery, and hands the decoded text back to the caller. Both paths end the same way: they log
 * the text, switch the torch off if isLight is set, set RESULT_OK with the text under
 * BUNDLE_OC_VALUE, and finish. isLight tracks the torch, which return_light clicks toggle. Picking
 * an image first asks for storage permission and then opens the picker. The chosen image comes
 * back through onActivityResult and is decoded in getFilePath.
 */
package com.symetor.server.activity.transport

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.View

import com.velvevo.application.base.view.VelveVoImageState
import com.velvevo.application.zxing.activity.CaptureFragment
import com.velvevo.application.zxing.activity.CodeUtils
import com.velvevo.pub.VelveVoActivity
import com.velvevo.pub.util.LogUtil_d
import com.velvevo.pub.util.PermissionCallback
import com.velvevo.pub.util.checkPermission
import com.velvevo.pub.util.retScreenWidthPx
import com.velvevo.pub.util.showToast
import com.symetor.server.R
import com.symetor.server.base.BaseActivity
import com.symetor.server.util.MapUtil
import com.symetor.server.util.openPhoto
import kotlinx.android.synthetic.main.activity_scan.*

class ScanActivity : BaseActivity(), View.OnClickListener {

    // Mirrors whether the torch is on, so a result can switch it off before the activity closes.
    private var isLight = false
    private var value = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_scan)
        changeStatusBar()
        initView()
        initScan()
    }

    private fun initView() {
        return_light.setOnClickListener(this)
        return_img_select.setOnClickListener(this)
        toolbar_back.setOnClickListener(this)
    }

    private fun initScan() {
        val captureFragment =  CaptureFragment()
        captureFragment.setViewfinderViewOptions(
            Color.BLACK, Color.WHITE, (retScreenWidthPx() * 0.6).toInt(), (retScreenWidthPx() * 0.6).toInt()
        )
        captureFragment.setAnalyzeCallback(object : CodeUtils.AnalyzeCallback {

            override fun onAnalyzeSuccess(mBitmap: Bitmap?, result: String?) {
                // A null result does nothing, so the scanner stays open and keeps scanning.
                if (result != null) {
                    LogUtil_d(this@ScanActivity::class.java.simpleName, result)
                    // Turns the torch off before finishing, so it is not left on after the screen
                    // closes.
                    if (isLight) closeLight()
                    val intent  = Intent()
                    intent.putExtra(BUNDLE_OC_VALUE, result)
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                }
            }

            override fun onAnalyzeFailed() {}
        })

        // Puts the capture fragment into the scan_capture container, and scanning runs from there.
        supportFragmentManager.beginTransaction().replace(R.id.scan_capture, captureFragment).commit()
    }

    override fun onClick(v: View?) {
        when(v?.id) {
            R.id.return_light -> {
                // A checked return_light turns the torch on and an unchecked one turns it off;
                // openLight and closeLight flip the check each time.
                if (return_light.isIsCheck) {
                    openLight()
                }else {
                    closeLight()
                }
            }
            R.id.return_img_select -> {
                //相册选取
                checkPhotoPermission()
            }
            R.id.toolbar_back -> { clickBack() }
        }
    }

    private fun openLight() {
        isLight = true
        // The check is the opposite of the torch state: checked means the torch is off.
        return_light.setCheck(false)
        CodeUtils.isLightEnable(true)
    }

    private fun closeLight() {
        isLight = false
        return_light.setCheck(true)
        CodeUtils.isLightEnable(false)
    }

    private fun checkPhotoPermission() {
        // The picker opens only when permission is granted; a denial shows a toast and nothing
        // else.
        checkPermission(this, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), object : PermissionCallback() {
            override fun onGranted() {
                super.onGranted()
                openPhoto(this@ScanActivity)
            }

            override fun onDenied(result: Int) {
                super.onDenied(result)
                showToast("未授予图片权限")
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A null data Intent is ignored, and of the request codes only 10 is handled.
        if(data != null)
            when(requestCode) {
                10 -> {
                    try {
                        // Any exception from decoding is printed and swallowed, so the activity
                        // stays open.
                        getFilePath(data.data)
                    }catch (e : Exception) {
                        e.printStackTrace()
                    }
                }
            }
    }

    private fun getFilePath(imageUri : Uri?) {
        try {
            // A null imageUri throws here, and the catch below turns that into a toast.
            val uri = MapUtil.uriToFile(imageUri!!, this)
            CodeUtils.analyzeBitmap(uri.path, object : CodeUtils.AnalyzeCallback {
                override fun onAnalyzeSuccess(mBitmap: Bitmap?, result: String?) {
                    if (result != null) {
                        LogUtil_d(this@ScanActivity::class.java.simpleName, result)
                        if (this@ScanActivity.isLight) this@ScanActivity.closeLight()
                        val intent  = Intent()
                        intent.putExtra(BUNDLE_OC_VALUE, result)
                        this@ScanActivity.setResult(Activity.RESULT_OK, intent)
                        finish()
                    }
                }

                // A failed decode is only logged; no result is set and the activity stays open.
                override fun onAnalyzeFailed() {
                    LogUtil_d("onActivityResult", "==============onAnalyzeFailed:")
                }
            })
        }catch (e : Exception) {
            showToast("文件路径不存在！")
        }
    }

}
