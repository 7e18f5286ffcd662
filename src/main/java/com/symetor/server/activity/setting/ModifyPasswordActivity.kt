/*
 * Lets the user change the login password or a second password, in a mode read from the
 * BUNDLE_PFA_PWD_TYPE extra. The value "login" picks the toolbar title, the endpoint passed to
 * modifyPwd and what follows success; any other value takes the other branch in all three places.
 * The Enter key on the confirmation field and the button both run modify, which hands the trimmed
 * inputs to LoginPresenter, and success comes back through the LoginView callback
 * modifyPwdSuccess.
 */
package com.symetor.server.activity.setting

import android.app.Activity
import android.os.Bundle
import android.view.KeyEvent
import android.widget.Button

import com.velvevo.application.base.view.VelveVoEditText
import com.velvevo.business.common.LoginPresenter
import com.velvevo.business.common.LoginView
import com.velvevo.pub.util.LogUtil_d
import com.velvevo.pub.util.finishAndAnimation
import com.velvevo.pub.util.hideKeyboard
import com.velvevo.pub.util.showToast
import com.symetor.server.R
import com.symetor.server.base.BaseActivity

class ModifyPasswordActivity : BaseActivity(), LoginView {

    /**
     * Empty until onCreate reads the extra; anything but "login", such as "crash" from the
     * settings screen, selects the non-login branch.
     */
    private var type = ""
    private val mLoginPresenter = LoginPresenter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_modify_password)
        type = intent.getStringExtra(BUNDLE_PFA_PWD_TYPE)
        toolbarStyle(0, if ("login" == type) "修改登录密码" else "修改提现密码", "", "", true)
        mLoginPresenter.attachView(this)
        findViewById<VelveVoEditText>(R.id.password_modify).editText.setOnKeyListener { view, keyCode, keyEvent ->
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                // Only the key-down of Enter submits and is consumed; the key-up returns false, so
                // one press sends one request, not two.
                if (keyEvent!!.action == KeyEvent.ACTION_DOWN) {
                    LogUtil_d("EditTextUtil", "OnKeyListener")
                    modify()
                    true
                } else {
                    false
                }
            } else {
                false
            }
        }
        findViewById<Button>(R.id.pwd_modify).setOnClickListener {
            modify()
        }
    }

    private fun modify() {
        // Inputs are trimmed, so " abc " is sent as "abc"; nothing here compares the new and
        // confirmation values, and all three go to the presenter.
        val oldPwd = findViewById<VelveVoEditText>(R.id.password_old).editText.text.toString().trim()
        val newPwd = findViewById<VelveVoEditText>(R.id.password_new).editText.text.toString().trim()
        val confirmPwd = findViewById<VelveVoEditText>(R.id.password_modify).editText.text.toString().trim()
        findViewById<VelveVoEditText>(R.id.password_old).editText.hideKeyboard()
        findViewById<VelveVoEditText>(R.id.password_new).editText.hideKeyboard()
        findViewById<VelveVoEditText>(R.id.password_modify).editText.hideKeyboard()
        if ("login" == type) {
            mLoginPresenter.modifyPwd("https://appapi.example/user/updatePassword/", oldPwd, newPwd, confirmPwd)
        } else {
            mLoginPresenter.modifyPwd("https://appapi.example/user/updateCashOutPwd/", oldPwd, newPwd, confirmPwd)
        }
    }

    override fun modifyPwdSuccess() {
        super.modifyPwdSuccess()
        // In login mode the user is logged out. Otherwise RESULT_OK goes back to the caller, and
        // the settings screen then closes itself.
        if ("login" == type) {
            showToast("密码修改成功，请重新登录！")
            mLoginPresenter.logout("http://appapi.example/user/logOut/", false)
        } else {
            showToast("密码修改成功！")
            setResult(Activity.RESULT_OK)
            finishAndAnimation()
        }

    }
}
