/*
 * Lets a user bind a phone number by requesting an SMS verification code, running a 60-second
 * resend countdown and then submitting the number and code through FundPresenter. A send-code
 * click calls getCode. The presenter's getCodeSuccess callback then disables the send button and
 * starts a handler loop driven by the shared countdownSeconds and mHandlerWork fields. A confirm
 * click calls bindPhone, whose callback shows a dialog that broadcasts NOTIFY_BIND_PHONE and
 * closes the screen. Text watchers on both inputs enable their buttons only while the field is
 * non-empty.
 */
package com.symetor.server.activity.fund

import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.TextView

import com.velvevo.application.base.view.VelveVoEditText
import com.velvevo.pub.util.createMsgDialog
import com.velvevo.pub.util.notifyReceivers
import com.velvevo.server.BankBean
import com.velvevo.server.FundPresenter
import com.velvevo.server.FundView
import com.velvevo.server.MemberBean
import com.velvevo.server.StatusBean
import com.symetor.server.R
import com.symetor.server.base.BaseActivity

class BindPhoneActivity : BaseActivity() , FundView {
    val fundPresenter : FundPresenter =  FundPresenter()
    /**
     * Seconds left in the current countdown; it is decremented once per tick and set back to 60
     * when a countdown ends or is stopped.
     */
    private var countdownSeconds = 60
    /**
     * This and the next two callbacks only delegate to the inherited implementation and add no
     * behaviour of their own.
     */
    override fun fundSuccess(memberBean: MemberBean) {
        super.fundSuccess(memberBean)
    }

    override fun getStatusSuccess(statusBean: StatusBean) {
        super.getStatusSuccess(statusBean)
    }

    override fun getTypeSuccess(bankBean: BankBean) {
        super.getTypeSuccess(bankBean)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bind_phone)
        toolbarStyle(0, "绑定手机号", "", "", true, false, false, 0)
        initView()
        initListener()
        // The countdown runs on this handler: each tick shows the remaining seconds, decrements
        // countdownSeconds and reposts itself after 1000 ms. Starting at 60, the label reads 60s
        // down to 1s. The button is re-enabled on the tick that finds 0, about 60 s after start.
        mHandler = object : Handler() {
            override fun handleMessage(msg: Message?) {
                super.handleMessage(msg)
                // A delayed tick can still arrive after destruction, so it returns before touching
                // any view.
                if(isDestroyed){
                    return
                }
                // 如果正在计时
                if (mHandlerWork) {
                    // 当60秒都减少完了
                    if (countdownSeconds == 0) {
                        val phone_code = findViewById <TextView>(R.id.send_phone_code)
                        phone_code.isEnabled = true

                        val phone_code1 = findViewById <TextView>(R.id.send_phone_code)
                        phone_code1.text = "重新发送"
                        // Resetting countdownSeconds here lets the next countdown start at 60
                        // again, which also re-applies the white colour.
                        countdownSeconds = 60
                        mHandlerWork = false
                    } else {
                        // 计时开始时设置文字颜色
                        if (countdownSeconds == 60) {
                            val phone_code = findViewById <TextView>(R.id.send_phone_code)
                            phone_code.setTextColor(Color.parseColor("#FFFFFF"))
                        }
                        val phone_code = findViewById <TextView>(R.id.send_phone_code)
                        phone_code.text = "(" + countdownSeconds + "s后重新发送)"
                        countdownSeconds--
                        sendEmptyMessageDelayed(0, 1000)
                    }
                }
            }
        }
    }
    /**
     * Gates the tick loop: a tick that arrives while this is false does nothing and posts no
     * follow-up, which ends the chain.
     */
    private var mHandlerWork = false
    private fun initListener() {
        findViewById <TextView>(R.id.send_phone_code).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                val phone_num = findViewById <VelveVoEditText>(R.id.phone_num)
                val phone_num1 = phone_num.editText
                val p = phone_num1.text.toString().trim()
                // The countdown does not start here; it starts only when the presenter calls
                // getCodeSuccess.
                fundPresenter.getCode("https://api.example/distaccount/sendverificationcode",p,"1")
            }
        })
        findViewById <Button>(R.id.phone_certain).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                val phone_num = findViewById <VelveVoEditText>(R.id.phone_num)
                val phone_num1 = phone_num.editText
                val p = phone_num1.text.toString().trim()
                val phone_code = findViewById <VelveVoEditText>(R.id.phone_code)
                val phone_code1 = phone_code.editText
                // 验证码
                val code = phone_code1.text.toString().trim()
                // The trailing lambda builds a dialog whose button first broadcasts
                // NOTIFY_BIND_PHONE and then leaves the screen through clickBack.
                fundPresenter.bindPhone("https://api.example/distaccount/bindphone",p,code){
                    createMsgDialog(this@BindPhoneActivity,"温馨提示","绑定手机号成功",false,null,View.OnClickListener {
                        notifyReceivers("NOTIFY_BIND_PHONE")
                        this@BindPhoneActivity.clickBack()
                    })

                }
                // This runs as soon as bindPhone returns, without waiting for the lambda, so the
                // send button is unlocked and relabelled even while a countdown is still running.
                resetMsgCode()
            }
        })
    }
    /**
     * Assigned in onCreate; stopHandler and getCodeSuccess dereference it, so reaching them
     * earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var mHandler : Handler

    private fun initView() {
        val editText = findViewById <VelveVoEditText>(R.id.phone_num)
        editText.editText.addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(s: Editable?) {
                val phone_code = findViewById <TextView>(R.id.send_phone_code)
                val phone_num = findViewById <VelveVoEditText>(R.id.phone_num)
                val phone_num1 = phone_num.editText
                // The raw text is checked, not a trimmed copy, so a single space also enables the
                // send button.
                phone_code.isEnabled = phone_num1.text.toString() != ""
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s != null && s!!.length != 0) {
                    val e_old = s.toString()
                    // A before of 0 means characters were only inserted. The rebuilt string equals
                    // s, and setText replaces the whole old text, so the nested callback sees
                    // before equal to the old length. That length is above 0, which stops the
                    // recursion.
                    if (before <= 0) {
                        val e_new = StringBuilder()
                        for ( i in e_old.indices) {
                            e_new.append(e_old.toCharArray()[i])
                        }
                        val phone_num = findViewById <VelveVoEditText>(R.id.phone_num)
                        phone_num.editText.setText(e_new.toString())
                        val edittext = findViewById <VelveVoEditText>(R.id.phone_num)
                        // setText resets the caret, so it is moved back to after the typed text.
                        edittext.editText.setSelection(start + count)
                    }
                }
            }
        })
        val phone_code = findViewById <VelveVoEditText>(R.id.phone_code)
        phone_code.editText.addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(s: Editable?) {
                val phone_certain = findViewById <Button>(R.id.phone_certain)
                val phone_code = findViewById <VelveVoEditText>(R.id.phone_code)
                val phone_code1 = phone_code.editText
                // The confirm button is gated only on the code field; an empty phone field does
                // not disable it.
                phone_certain.isEnabled = phone_code1.text.toString() != ""
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s != null && s.isNotEmpty()) {
                    val e_old = s.toString()
                    // This applies the same insertion-only rewrite and caret restore as the phone
                    // field, with the same recursion stop.
                    if (before <= 0) {
                        val e_new = StringBuilder()
                        for (i in e_old.indices) {
                            e_new.append(e_old.toCharArray()[i])
                        }
                        val phone_code = findViewById <VelveVoEditText>(R.id.phone_code)
                        phone_code.editText.setText(e_new.toString())
                        val phone_code1 = findViewById <VelveVoEditText>(R.id.phone_code)
                        phone_code1.editText.setSelection(start + count)
                    }
                }
            }
        })
    }

    override fun doTimeTask() {
        // Attaches this activity as the presenter's view before the base class's task runs.
        fundPresenter.attachView(this)
        super.doTimeTask()
    }

    /**
     * Stops any countdown and returns the send button to its initial enabled state and label.
     */
    fun resetMsgCode() {
        stopHandler()
        val send_phone_code = findViewById<TextView>(R.id.send_phone_code)
        send_phone_code.isEnabled = true
        val phone_code1 = findViewById <TextView>(R.id.send_phone_code)
        phone_code1.text = "获取验证码"
    }
    private fun stopHandler() {
        // Clearing the flag and removing queued what=0 messages together means no stray tick can
        // resume the loop. The reset to 60 means a countdown stopped at, say, 23 starts again from
        // 60.
        mHandlerWork = false
        mHandler.removeMessages(0)
        countdownSeconds = 60
    }

    override fun getCodeSuccess() {
        super.getCodeSuccess()
        // Stopping first means a second success during a countdown restarts at 60 on a single tick
        // chain instead of running two chains that each decrement countdownSeconds every second.
        stopHandler()
        // 设置验证码按钮不可用
        val send_phone_code = findViewById<TextView>(R.id.send_phone_code)
        send_phone_code.isEnabled = false
        // 开始计时
        mHandlerWork = true
        // The first tick is immediate, so the label shows 60s at once rather than one second
        // later.
        mHandler.sendEmptyMessage(0)
    }

}
