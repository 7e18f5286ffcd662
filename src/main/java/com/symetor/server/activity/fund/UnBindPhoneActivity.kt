/*
 * Lets the user confirm unbinding a phone number with a verification code. On create it reads the
 * masked and real numbers from the same extras PhoneActivity fills and shows the masked one. It
 * then starts a 60-second countdown on the resend label, driven by a Handler that reposts itself
 * each second. Resend taps request a new code through FundPresenter, and getCodeSuccess restarts
 * the countdown. The confirm button is enabled only while the code field has text; it sends the
 * trimmed code and, once the dialog is acknowledged, broadcasts NOTIFY_BIND_PHONE and leaves with
 * RESULT_OK.
 */
package com.symetor.server.activity.fund

import android.app.Activity
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.TextView
import com.velvevo.application.base.view.VelveVoEditText
import com.velvevo.pub.util.createMsgDialog
import com.velvevo.pub.util.notifyReceivers
import com.velvevo.server.FundPresenter
import com.velvevo.server.FundView
import com.symetor.server.R
import com.symetor.server.base.BaseActivity

class UnBindPhoneActivity : BaseActivity(), FundView {
    private lateinit var mHandler: Handler
    private var mHandlerWork = false//是否启用
    internal val fundPresenter = FundPresenter()
    private var privacyPhone = ""
    internal var phone = ""
    /**
     * Seconds left before resending is allowed; it counts down from 60 to 0, then is reset to 60
     * for the next run.
     */
    private var countdownSeconds = 60
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_un_bind_phone)
        toolbarStyle(0, "解绑手机号")
        initView()
        initData()
        // Counts the resend button down once per second
        mHandler = object : Handler() {
            override fun handleMessage(msg: Message?) {
                super.handleMessage(msg)
                // A delayed tick can arrive after the activity is destroyed; returning here
                // touches no views and posts nothing, which ends the chain.
                if (isDestroyed)
                    return
                if (mHandlerWork)
                    // Trace from reGetcode: the first tick shows 60 and posts the next, and later
                    // ticks show 59 down to 1. The tick about 60 seconds in finds 0, re-enables
                    // the label and stops reposting.
                    if (countdownSeconds == 0) {
                        findViewById<TextView>(R.id.reCode).isEnabled = true
                        findViewById<TextView>(R.id.reCode).text = "重新发送"
                        countdownSeconds = 60
                        mHandlerWork = false
                    } else {
                        if (countdownSeconds == 60) {
                            findViewById<TextView>(R.id.reCode).setTextColor(Color.parseColor("#FFFFFF"))
                        }
                        findViewById<TextView>(R.id.reCode).text = "(" + countdownSeconds + "s后重新发送)"
                        countdownSeconds--
                        sendEmptyMessageDelayed(0, 1000)
                    }
            }
        }
        // This must run after mHandler is assigned above, because reGetcode posts to the lateinit
        // handler.
        reGetcode()
    }

    private fun reGetcode() {
        findViewById<TextView>(R.id.reCode).isEnabled = false
        mHandlerWork = true
        mHandler.sendEmptyMessage(0)
    }

    private fun resetMsgCode() {
        stopHandler()
        findViewById<TextView>(R.id.reCode).isEnabled = true
        findViewById<TextView>(R.id.reCode).text = "重新发送"
    }

    /**
     * Removing pending tick messages ends the chain, and resetting countdownSeconds makes the next
     * run start from 60.
     */
    private fun stopHandler() {
        mHandlerWork = false
        mHandler.removeMessages(0)
        countdownSeconds = 60
    }

    override fun doTimeTask() {
        super.doTimeTask()
        fundPresenter.attachView(this)
    }

    private fun initView() {
        findViewById<VelveVoEditText>(R.id.code).editText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                findViewById<TextView>(R.id.confirm).isEnabled = findViewById<VelveVoEditText>(R.id.code).editText.text.toString() != ""
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
    }

    private fun initData() {
        privacyPhone = intent.getStringExtra(BUNDLE_PRIVACY_PHONE)
        phone = intent.getStringExtra(BUNDLE_PHONE)
        findViewById<TextView>(R.id.phoneNum).text = privacyPhone
        findViewById<TextView>(R.id.reCode).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // The countdown is not restarted here; it restarts only when getCodeSuccess is
                // called.
                fundPresenter.getCode("http://api.fund.example/distaccount/sendverificationcode", phone, "0")
            }
        })
        findViewById<TextView>(R.id.confirm).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val code = findViewById<VelveVoEditText>(R.id.code).editText.text.toString()
                // The trailing lambda handed to unBindPhone shows the confirmation dialog. Going
                // back through clickBack from that dialog sets RESULT_OK, which PhoneActivity
                // checks under request code 2 so that it closes as well.
                fundPresenter.unBindPhone("http://api.fund.example/distaccount/un/bindphone", phone, code.trim()) {
                    createMsgDialog(this@UnBindPhoneActivity, "温馨提示", "解绑手机号成功", false, confirm = object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            notifyReceivers("NOTIFY_BIND_PHONE")
                            clickBack()
                        }
                    })
                }
            }
        })
    }

    override fun clickBack() {
        setResult(Activity.RESULT_OK)
        super.clickBack()
    }

    override fun getCodeSuccess() {
        super.getCodeSuccess()
        reGetcode()
    }
}
