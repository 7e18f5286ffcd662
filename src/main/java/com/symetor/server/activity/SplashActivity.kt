/*
 * Gates app startup through a chain of steps: privacy consent, storage permission, an update
 * check, silent login, then silent store selection before the home screen opens. Presenter
 * callbacks drive each step (updateNothing, loginSuccess or silentLoginFail, then
 * selectDeptSuccess). The launch intent's extras, such as a push bundle from PushActivity, are
 * forwarded to LoginActivity and MainActivity.
 */
package com.symetor.server.activity

import android.Manifest
import android.os.Bundle
import android.os.Handler
import android.view.View

import com.velvevo.business.common.LoginPresenter
import com.velvevo.business.common.LoginView
import com.velvevo.business.common.SelectDeptPresenter
import com.velvevo.business.common.SelectDeptView
import com.velvevo.business.common.UpdatePresenter
import com.velvevo.business.common.UpdateView
import com.velvevo.pub.util.PermissionCallback
import com.velvevo.pub.util.checkPermission
import com.velvevo.pub.util.getSharedPreBoolean
import com.velvevo.pub.util.getSharedPreString
import com.velvevo.pub.util.jumpNewPageAndFinish
import com.velvevo.pub.util.putSharedPreBoolean
import com.symetor.server.R
import com.symetor.server.activity.main.MainActivity
import com.symetor.server.activity.main.MainOtherActivity
import com.symetor.server.base.BaseActivity
import com.symetor.server.util.createMsgDialog1
import com.symetor.server.util.createSecretAnotherDialog
import com.symetor.server.util.createSecretDialog

class SplashActivity : BaseActivity(), UpdateView, LoginView, SelectDeptView {
    /**
     * Counts permission denials across retries and is never reset, so the second denial exits the
     * app.
     */
    var permissionCount = 0
    private val updatePresenter = UpdatePresenter()
    private val loginPresenter = LoginPresenter()
    private val selectDeptPresenter = SelectDeptPresenter()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
    }

    // 启动时间
    override fun doTimeTask() {
        // Presenters must be attached here before any request starts, because their results come
        // back through this activity's view callbacks.
        updatePresenter.attachView(this)
        loginPresenter.attachView(this)
        selectDeptPresenter.attachView(this)

        val userId = getSharedPreString("sp_user_id", "")
        // A saved user id counts as consent; the flag is written so later launches skip the dialog
        // even if the id is cleared.
        if (getSharedPreBoolean(SP_IS_CHECK_SECRET_POLIC, false) || userId.isNotEmpty()) {
            putSharedPreBoolean(SP_IS_CHECK_SECRET_POLIC, true)
            checkPermissions()
        } else {
            checkSecretPolicy()
        }

    }

    /**
     * The first listener opens a second dialog; the second listener saves acceptance and continues
     * to the permission request.
     */
    private fun checkSecretPolicy() {
        createSecretDialog(this,
                View.OnClickListener {
                    checkSecretAnotherPolicy()
                },
                View.OnClickListener {
                    putSharedPreBoolean(SP_IS_CHECK_SECRET_POLIC, true)
                    checkPermissions()
                }
        )
    }

    /**
     * The first listener exits, and the second reopens the first dialog, so the user loops until
     * they accept or leave.
     */
    private fun checkSecretAnotherPolicy() {
        createSecretAnotherDialog(this,
                View.OnClickListener {
                    clickBack()
                },
                View.OnClickListener {
                    checkSecretPolicy()
                }
        )
    }


    private fun checkPermissions() {
        //请求文件读写权限
        checkPermission(this, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), object : PermissionCallback() {
            override fun onDenied(result: Int) {
                super.onDenied(result)
                // Trace: first denial sets the count to 1 and shows the dialog; "继续授权" requests
                // again; a second denial sets it to 2 and calls clickBack.
                permissionCount++
                if (permissionCount == 2) {
                    clickBack()
                    return
                }
                createMsgDialog1(this@SplashActivity, "温馨提示", "如果您拒绝了必要的权限，将无法使用示例商家APP！",
                        click1Content = "退出", click2Content = "继续授权", cancel = View.OnClickListener {
                    clickBack()
                }, confirm = View.OnClickListener {
                    checkPermissions()
                })
            }

            override fun onGranted() {
                super.onGranted()
                // The update check is posted to run 200 ms later on the current thread's looper
                // instead of inside the callback.
                Handler().postDelayed({
                    updatePresenter.checkUpdate("http://appapi.example/user/version/", "ccb_server", 41, "2.2.1")
                }, 200)
            }
        })
    }


    override fun updateNothing() {
        // When no update is needed, startup moves on to silent login; the next step arrives in
        // loginSuccess or silentLoginFail.
        loginPresenter.silentLogin("https://appapi.example/user/login/")
    }

    override fun loginSuccess(store: String?, storeId: String?) {
        // An empty store falls back to the saved store id: none opens StoreActivity to pick one,
        // and a saved id is selected silently. A non-empty store uses storeId, which must then be
        // non-null.
        if (store.isNullOrEmpty()) {
            //获取上次保存的组织ID
            val currentDepId = getSharedPreString("sp_store_id", "")
            //如果组织id为空,跳转选择组织页面
            if (currentDepId.isEmpty()) {
                jumpNewPageAndFinish(this@SplashActivity, StoreActivity::class.java)
            } else {
                //静默选择组织(获取token)
                selectDeptPresenter.silentSelectDept("https://appapi.example/user/selectSupplier/", currentDepId)
            }
        } else {
            selectDeptPresenter.silentSelectDept("https://appapi.example/user/selectSupplier/", storeId!!)
        }
    }

    override fun silentLoginFail() {
        // Extras are forwarded so a pending push bundle survives a trip through login.
        jumpNewPageAndFinish(this@SplashActivity, LoginActivity::class.java, if (intent.extras != null) intent.extras!! else Bundle())
    }

    override fun selectDeptSuccess() {
        //根据门店是否为服务商进入不同首页
        if (getSharedPreString("SP_STORE_IS_SERVICE", "") == "1") {
            jumpNewPageAndFinish(this@SplashActivity, MainActivity::class.java, if (intent.extras != null) intent.extras!! else Bundle())
        } else {
            jumpNewPageAndFinish(this@SplashActivity, MainOtherActivity::class.java)
        }
    }

}
