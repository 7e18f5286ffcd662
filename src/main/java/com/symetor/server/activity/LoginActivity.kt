/*
 * Runs the login screen, which has a password mode and an SMS-code mode and sends each attempt
 * through LoginPresenter. Which mode is used depends on which input group is visible, and onClick
 * switches between them. A successful SMS-code request starts a 60-second countdown on the send
 * button, driven by a Handler that posts itself once a second while mHandlerWork is true. After
 * login, the account either goes to the store picker or has its store selected silently. The next
 * screen is then chosen from a saved preference flag.
 */
package com.symetor.server.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.KeyEvent
import android.view.View
import android.widget.TextView

import com.velvevo.business.common.LoginPresenter
import com.velvevo.business.common.LoginView
import com.velvevo.business.common.SelectDeptPresenter
import com.velvevo.business.common.SelectDeptView
import com.velvevo.pub.util.LogUtil_d
import com.velvevo.pub.util.clearAllActivity
import com.velvevo.pub.util.getSharedPreString
import com.velvevo.pub.util.hideKeyboard
import com.velvevo.pub.util.jumpNewPageAndFinish
import com.velvevo.pub.util.jumpNewPageForResult
import com.velvevo.pub.util.putSharedPreString
import com.velvevo.pub.util.showToast
import com.symetor.server.R
import com.symetor.server.activity.main.MainActivity
import com.symetor.server.activity.main.MainOtherActivity
import com.symetor.server.base.BaseActivity
import kotlinx.android.synthetic.main.activity_login.*

/**
 * 登录
 * @property loginPresenter LoginPresenter
 * @property selectDeptPresenter SelectDeptPresenter
 * @property mHandlerWork Boolean
 * @property mMsgCountDown Int
 * @property mMsgHandler Handler
 */
class LoginActivity : BaseActivity(), LoginView, SelectDeptView, View.OnClickListener {

    private val loginPresenter = LoginPresenter()
    private val selectDeptPresenter = SelectDeptPresenter()
    // Gate for the countdown loop: the handler does nothing while this is false, so clearing it
    // stops the loop even if a message is already queued.
    private var mHandlerWork: Boolean = false
    // Seconds left on the resend button, counted down from 60 by the handler and reset to 60
    // whenever the countdown ends or is stopped.
    private var mMsgCountDown = 60   //倒计时的秒数
    private lateinit var mMsgHandler: Handler

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        // 短信验证码倒计时
        mMsgHandler = object : Handler() {
            // One tick per message. Starting at 60 it shows 60s and posts the next tick after 1000
            // ms. At 1 it shows 1s and moves to 0. The tick at 0 re-enables the button and resets
            // the state without posting again, so the button stays disabled for about 60 seconds.
            override fun handleMessage(msg: Message?) {
                super.handleMessage(msg)
                // Ticks that arrive after the screen is gone would touch views of a dead activity,
                // so they are dropped.
                if (isDestroyed) {
                    return
                }
                if (mHandlerWork) {
                    if (mMsgCountDown == 0) {
                        msg_code.setTextColor(Color.parseColor("#E61E10"))
                        msg_code.isEnabled = true
                        msg_code.text = "重新发送"
                        mMsgCountDown = 60
                        mHandlerWork = false
                        return
                    }
                    if (mMsgCountDown == 60) {
                        msg_code.setTextColor(Color.parseColor("#999999"))
                    }
                    msg_code.text = "(${mMsgCountDown}s后重新发送)"
                    mMsgCountDown--
                    sendEmptyMessageDelayed(0, 1000L)
                }
            }
        }
    }

    override fun doTimeTask() {
        loginPresenter.attachView(this)
        selectDeptPresenter.attachView(this)

        // The same saved key fills both the user-name field and the phone field, so both modes
        // open with the last saved id.
        et_user.editText.setText(getSharedPreString("sp_user_id", ""))
        et_phone.editText.setText(getSharedPreString("sp_user_id", ""))
        et_pwd.editText.setText(getSharedPreString("sp_user_pwd", ""))

        // 绑定
        et_pwd.editText.setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_ENTER && event!!.action == KeyEvent.ACTION_DOWN) {
                // Only the ACTION_DOWN of Enter triggers login, so one key press does not fire two
                // requests. Returning true consumes the key.
                LogUtil_d("EditTextUtil", "OnKeyListener")
                login()
                true
            } else false
        }

        login_type_default.setOnClickListener(this)
        login_type_msg.setOnClickListener(this)
        msg_code.setOnClickListener(this)

        login.setOnClickListener {
            login()
        }

        // Clearing the password field also erases the saved password, so it is not filled in again
        // next time.
        et_pwd.setClearListener(View.OnClickListener { putSharedPreString("sp_user_pwd", "") })
    }

    // Reads and checks the fields of the visible mode, stopping with a toast at the first empty
    // one. The presenter receives login type 1 for password and 2 for SMS code.
    private fun login() {
        var user = ""
        var words = ""
        var loginType = ""

        if (login_way_pwd.visibility == View.VISIBLE) {  // 密码登录
            user = et_user.editText.text.toString().trim()
            words = et_pwd.editText.text.toString().trim()
            et_user.editText.hideKeyboard()
            et_pwd.editText.hideKeyboard()

            when {
                user.isEmpty() -> {
                    showToast("请输入用户名/手机号！")
                    return
                }
                words.isEmpty() -> {
                    showToast("请输入密码！")
                    return
                }
                else -> loginType = "1"
            }
        } else {           // 验证码登录
            user = et_phone.editText.text.toString().trim()
            words = et_msg.editText.text.toString().trim()
            et_phone.editText.hideKeyboard()
            et_msg.editText.hideKeyboard()

            when {
                user.isEmpty() -> {
                    showToast("请输入手机号！")
                    return
                }
                words.isEmpty() -> {
                    showToast("请输入短信验证码！")
                    return
                }
                else -> {
                    // Stops any running countdown and restores the send button before the code is
                    // submitted.
                    resetMsgCode()
                    loginType = "2"
                }
            }
        }
        loginPresenter.login("https://api.shop.example/user/login/", user, words, loginType, true)
    }


    private fun resetMsgCode() {
        stopHandler()
        msg_code.isEnabled = true
        msg_code.setTextColor(Color.parseColor("#E61E10"))
        msg_code.text = "获取验证码"
    }

    /**
     * 停止计时器
     */
    private fun stopHandler() {
        mHandlerWork = false
        // Drops a tick that is already queued so it cannot run after the stop.
        mMsgHandler.removeMessages(0)
        mMsgCountDown = 60
    }


    // The two mode tabs swap styles and visibility, and that visibility decides which branch
    // login() takes. The send-code button asks for a code only when a phone number is entered.
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.login_type_default -> {
                changeTextStyle(login_type_default, login_type_msg)
                login_way_msg.visibility = View.GONE
                login_way_pwd.visibility = View.VISIBLE
            }
            R.id.login_type_msg -> {
                changeTextStyle(login_type_msg, login_type_default)
                login_way_pwd.visibility = View.GONE
                login_way_msg.visibility = View.VISIBLE
            }
            R.id.msg_code -> {
                val mobile = et_phone.editText.text.toString().trim()
                when (mobile) {
                    "" -> showToast("请输入手机号！")
                    else -> {
                        loginPresenter.getMsgCode("https://api.shop.example/user/sendPhoneCode/", mobile)
                    }
                }
            }
        }

    }

    // Makes the chosen tab bold and larger, and the other tab plain and smaller.
    private fun changeTextStyle(clickText: TextView, other: TextView) {
        clickText.setTextColor(Color.parseColor("#333333"))
        clickText.typeface = Typeface.DEFAULT_BOLD
        clickText.textSize = 16f
        other.setTextColor(Color.parseColor("#999999"))
        other.typeface = Typeface.DEFAULT
        other.textSize = 14f
    }


    // Disables the button before the first tick so it cannot be tapped again while the countdown
    // runs.
    override fun getMsgCodeSuccess() {
        msg_code.isEnabled = false
        mHandlerWork = true
        mMsgHandler.sendEmptyMessage(0)
    }

    // An empty or missing store name opens the store picker for a result. Otherwise the given
    // store id is selected without asking the user.
    override fun loginSuccess(store: String?, storeId: String?) {
        if (store == null || store.isEmpty()) {
            // 选择门店
            jumpNewPageForResult(this, StoreActivity::class.java, intent.extras ?: Bundle(), REQUESTCODE)
        } else {
            // 获取门店id 然后进行静默选择
            selectDeptPresenter.silentSelectDept("https://api.shop.example/user/selectSupplier/", storeId!!)
        }
    }

    override fun silentLoginFail() {
        super.silentLoginFail()
        login.text = "登录"
        login.isEnabled = true
    }

    // A saved store flag equal to 1 leads to MainActivity, which receives this screen's extras.
    // Any other value leads to MainOtherActivity.
    override fun selectDeptSuccess() {
        if ("1" == getSharedPreString("SP_STORE_IS_SERVICE", "")) {
            jumpNewPageAndFinish(this, MainActivity::class.java, intent.extras ?: Bundle())
        } else {
            jumpNewPageAndFinish(this, MainOtherActivity::class.java)
        }
    }

    // On any return from the store picker, the login button gets its label back and is enabled
    // again. This screen closes only when the picker reports RESULT_OK.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUESTCODE) {
            login.text = "登录"
            login.isEnabled = true
            if (resultCode == Activity.RESULT_OK) {
                finish()
            }
        }
    }

    // Back from this screen clears all activities rather than returning to an earlier screen.
    override fun clickBack() {
        clearAllActivity()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaches both presenters so their later callbacks no longer reach this destroyed view.
        loginPresenter.detachView()
        selectDeptPresenter.detachView()
    }

    // Request code that pairs the store-picker launch in loginSuccess with the check in
    // onActivityResult.
    private val REQUESTCODE = 0x01


}
