/*
 * Base activity. In onCreate it adds each page to the shared activityStack and registers it as a
 * notification receiver, and onDestroy undoes both. A main-looper handler runs doTimeTask once,
 * TIME_TASK_DELAY ms after onCreate. onDestroy removes that task, so it never runs on a destroyed
 * page. The class also answers permission requests started by checkPermission through
 * permissionCallback. It offers helpers that recolour, clear or hide the status bar.
 */
package com.velvevo.pub

import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.WindowManager
import androidx.annotation.ColorInt
import androidx.appcompat.app.AppCompatActivity
import com.velvevo.pub.util.PERMISSION_REQUEST_CODE
import com.velvevo.pub.util.PermissionCallback
import com.velvevo.pub.util.Receiver
import com.velvevo.pub.util.activityStack
import com.velvevo.pub.util.finishAndAnimation
import com.velvevo.pub.util.registerReceivers
import com.velvevo.pub.util.removeReceivers

/**
 * doTimeTask runs this long after onCreate.
 */
private const val TIME_TASK_DELAY = 200L

/**
 * Activity基类：加入页面栈、注册为通知接收者，并在onCreate之后延迟执行doTimeTask
 */
abstract class VelveVoActivity : AppCompatActivity(), Receiver {

    /**
     * checkPermission leaves its callback here until onRequestPermissionsResult answers it.
     */
    internal var permissionCallback: PermissionCallback? = null

    /**
     * Main looper, so doTimeTask always runs on the UI thread.
     */
    private val timeHandler = Handler(Looper.getMainLooper())
    /**
     * A single Runnable kept in a field, so removeCallbacks in onDestroy cancels exactly the task
     * posted in onCreate.
     */
    private val timeTask = Runnable { doTimeTask() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activityStack.add(this)
        registerReceivers(this)
        // Posted, so a subclass's onCreate (content view included) has finished when it runs.
        timeHandler.postDelayed(timeTask, TIME_TASK_DELAY)
    }

    /**
     * 延迟任务：onCreate之后执行一次，用于初始化数据、请求网络等
     */
    open fun doTimeTask() {}

    /**
     * 返回（toolbar返回键）
     */
    open fun clickBack() {
        finishAndAnimation(this)
    }

    /**
     * Both receive forms are empty here, so a subclass overrides only the form it needs;
     * notifyReceivers calls both.
     */
    override fun receive(type: String, o: Any?) {}

    override fun receive(type: String, list: List<String>?, str: String, index: Int, any: Any?) {}

    /**
     * 浅色状态栏：状态栏为color，图标为深色(Android 6.0及以上)
     */
    fun changeLightBar(@ColorInt color: Int = Color.WHITE) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = color
            // OR keeps the system UI flags already set and adds the light-status bit, which draws
            // the icons dark; that bit needs API 23.
            window.decorView.systemUiVisibility = window.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
    }

    /**
     * 状态栏为color，图标为浅色
     */
    fun changeStatusBar(@ColorInt color: Int = Color.BLACK) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = color
            // AND with the inverted bit clears only the light-status flag, so the icons turn light
            // and every other flag stays.
            window.decorView.systemUiVisibility = window.decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
        }
    }

    /**
     * 透明状态栏，内容延伸到状态栏下
     */
    fun changeTransparent() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = Color.TRANSPARENT
            // These layout flags let content draw under the transparent bar; views that must stay
            // clear of it need their own top padding.
            window.decorView.systemUiVisibility = window.decorView.systemUiVisibility or
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        }
    }

    /**
     * 全屏，隐藏状态栏
     */
    fun changeFullscreen() {
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
    }

    /**
     * Answers the callback that checkPermission left: onGranted when every permission was
     * granted, else onDenied with the number refused.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Other request codes belong to other callers and are left to super.
        if (requestCode != PERMISSION_REQUEST_CODE) return
        val callback = permissionCallback ?: return
        // Cleared before the callback runs, so each request is answered at most once. A new
        // checkPermission made inside the callback is also not wiped.
        permissionCallback = null
        val refused = grantResults.count { it != PackageManager.PERMISSION_GRANTED }
        // An empty grantResults, as for a cancelled request, counts as denied with 0 refused. With
        // 3 permissions of which 1 is refused, the result is onDenied(1).
        if (grantResults.isNotEmpty() && refused == 0) callback.onGranted() else callback.onDenied(refused)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels doTimeTask if the page closes before the delay has passed.
        timeHandler.removeCallbacks(timeTask)
        removeReceivers(this)
        activityStack.remove(this)
    }
}
