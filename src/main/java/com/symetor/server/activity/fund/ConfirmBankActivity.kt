/*
 * Collects a bank card's phone number and SMS code, then runs a two-step card binding through
 * FundPresenter. initData reads the card details from the launching intent and sets up field
 * watchers, and initListener wires the two buttons. get_code calls bindBankCart; when
 * getTypeSuccess is then invoked, it starts a one-second Handler countdown on get_code and stores
 * tranceNum, which the agree click sends to confirmBindBankCart. The Handler, mHandlerWork and
 * countdownSeconds are shared state, and stopHandler must run before a new countdown starts.
 */
package com.symetor.server.activity.fund

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import com.velvevo.pub.util.createMsgDialog
import com.velvevo.pub.util.notifyReceivers
import com.velvevo.server.BankBean
import com.velvevo.server.FundPresenter
import com.velvevo.server.FundView
import com.symetor.server.R
import com.symetor.server.base.BaseActivity
import kotlinx.android.synthetic.main.activity_confirm_bank.*

class ConfirmBankActivity : BaseActivity(), FundView {

    // Posts message 0 to itself each second while the countdown runs; it is assigned in onCreate
    // after initData and initListener.
    private lateinit var mHandler: Handler

    // Gates the countdown, so a tick already queued when this turns false changes nothing.
    private var mHandlerWork: Boolean=false

    internal val fundPresenter = FundPresenter()

    private var bankName = ""

    private var cartType = ""

    internal var cardNo = ""

    private var legalName = ""

    internal var tranceNum = ""

    private var transDate = ""

    // Seconds left on the resend label; it goes back to 60 whenever the countdown ends or is
    // stopped.
    private var countdownSeconds = 60

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_confirm_bank)
        toolbarStyle(0, "填写银行卡信息")
        initData()
        initListener()
        mHandler = @SuppressLint("HandlerLeak")
        object : Handler() {
            override fun handleMessage(msg: Message?) {
                super.handleMessage(msg)
                // Drops ticks that arrive after the activity is destroyed, since the message loop
                // outlives it.
                if (isDestroyed) return
                if (mHandlerWork) {
                    // Each tick shows countdownSeconds, then decrements it and posts the next tick
                    // one second later. Starting at 60, the labels run from 60s down to 1s, and the
                    // tick at 0 re-enables the button after about 60 seconds.
                    when {
                        countdownSeconds == 0 -> {
                            get_code.isEnabled = true
                            get_code.text = "重新发送"
                            countdownSeconds = 60
                            mHandlerWork = false
                        }
                        else -> {
                            // Only the first tick of a run sets the button text to white.
                            if (countdownSeconds == 60)
                                get_code.setTextColor(Color.parseColor("#FFFFFF"))
                            get_code.text = "(" + countdownSeconds + "s后重新发送)"
                            countdownSeconds--
                            sendEmptyMessageDelayed(0, 1000)
                        }
                    }
                }
            }
        }
    }

    private fun initData() {
        fundPresenter.attachView(this)
        // Each of these extras is required: a missing one throws on the not-null assertion.
        bankName = intent.getStringExtra("bankName")!!
        cartType = intent.getStringExtra("cardType")!!
        cardNo = intent.getStringExtra("bankCardNo")!!
        legalName = intent.getStringExtra("leagal_name")!!
        bank_name.text = bankName
        // A card type of "1" shows the debit label; any other value, including an empty one, shows
        // the credit label.
        cart_type.text = if (cartType == "1") "借记卡" else "信用卡"
        phone.editText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // The code can only be requested once a phone number has been typed.
                get_code.isEnabled = phone.editText.text.toString() != ""
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s != null) {
                    // Rewrites the field with the same characters and puts the cursor after the
                    // inserted text. Pasting 3 characters at position 2 leaves it at 5. The nested
                    // setText reports before as the old, non-zero length, so it does not rewrite
                    // again.
                    if (s.isNotEmpty() && before <= 0) {
                        val sb = StringBuilder()
                        val str = s.toString()
                        for (i in 0..str.lastIndex)
                            sb.append(str[i])
                        phone.editText.setText(sb.toString())
                        phone.editText.setSelection(start + count)
                    }
                }
            }
        })
        code.editText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // The confirm button stays disabled until a code has been entered.
                agree.isEnabled = code.editText.text.toString() != ""
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s != null) {
                    if (s.isNotEmpty() && before <= 0) {
                        val sb = StringBuilder()
                        val str = s.toString()
                        for (i in 0..str.lastIndex)
                            sb.append(str[i])
                        code.editText.setText(sb.toString())
                        code.editText.setSelection(start + count)
                    }
                }
            }
        })
    }

    private fun initListener() {
        get_code.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Sends the card number, the legal name and the trimmed phone and num fields. The
                // countdown does not start here but in getTypeSuccess.
                fundPresenter.bindBankCart(
                    "https://api.shop.example/distaccount/bindbankcard",
                    cardNo,
                    phone.editText.text.toString().trim(),
                    legalName,
                    num.editText.text.toString().trim()
                )
            }
        })
        agree.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // tranceNum is whatever the last getTypeSuccess stored, and stays empty if none
                // arrived.
                fundPresenter.confirmBindBankCart(
                    "https://api.shop.example/distaccount/confirmBindBankCard",
                    cardNo,
                    tranceNum,
                    phone.editText.text.toString().trim(),
                    code.editText.text.toString().trim()
                ){
                    // On success the dialog's button broadcasts NOTIFY_BANK_LIST and then leaves
                    // with an OK result.
                    createMsgDialog(this@ConfirmBankActivity, "温馨提示", "添加银行卡成功", false, null, object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            notifyReceivers("NOTIFY_BANK_LIST")
                            clickBack()
                        }
                    })
                }
                // Runs right after confirmBindBankCart is called, without waiting for the trailing
                // lambda, so the code button is usable again at once.
                resetMsgCode()
            }
        })
    }

    internal fun resetMsgCode() {
        stopHandler()
        get_code.isEnabled=true
        get_code.text="获取验证码"
    }

    /***
     * 停止定时
     */
    private fun stopHandler() {
        mHandlerWork = false
        // Removing message 0 cancels the pending tick. Clearing mHandlerWork as well covers a tick
        // that is already being handled.
        mHandler.removeMessages(0)
        countdownSeconds = 60
    }

    override fun clickBack() {
        // -1 is Activity.RESULT_OK, which the caller sees after clickBack.
        setResult(-1)
        super.clickBack()
    }

    override fun getTypeSuccess(bankBean: BankBean) {
        super.getTypeSuccess(bankBean)
        // Stopping first clears any pending tick, so a repeat success cannot run two countdowns in
        // parallel.
        stopHandler()
        get_code.isEnabled = false
        mHandlerWork = true
        // Posting with no delay shows the 60s label at once.
        mHandler.sendEmptyMessage(0)
        tranceNum = bankBean.tranceNum.orEmpty()
        transDate = bankBean.transDate.orEmpty()
    }
}
