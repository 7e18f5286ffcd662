/*
 * Shows a withdrawal confirmation screen. On creation it copies the amount, bank name and card
 * number from the launching intent's extras into fields and three text views. Its commit button
 * then returns RESULT_OK with that same intent and moves on to the history screen.
 */
package com.symetor.server.activity.crash

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView

import com.velvevo.pub.util.jumpNewPageAndFinish
import com.symetor.server.R
import com.symetor.server.base.BaseActivity
import com.symetor.server.util.formatMoney

class CrashInfoActivity : BaseActivity() {

    private var bankName: String = ""
    private var bankCardNo: String = ""
    private var amountBalance: String = ""


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_crash_info)
        toolbarStyle(0, "余额提现")
        // Must run after setContentView, because initData looks up views in that layout.
        initData()
        initListeners()
    }

    private fun initListeners() {
        findViewById<Button>(R.id.crash_commit).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The result is set before jumpNewPageAndFinish, so it is already in place if that
                // call finishes this activity.
                setResult(Activity.RESULT_OK, intent)
                jumpNewPageAndFinish(this@CrashInfoActivity, CrashHistoryActivity::class.java)
            }
        })

    }

    /**
     * All three extras are required; a missing one makes `!!` throw NullPointerException.
     */
    private fun initData() {
        //提现金额
        amountBalance = intent.getStringExtra("amountBalance")!!
        bankName = intent.getStringExtra("bankName")!!
        bankCardNo = intent.getStringExtra("bankCardNo")!!

        val tvAmount = findViewById<TextView>(R.id.crash_out_amount)!!
        // Only the displayed text goes through formatMoney; the field keeps the raw string.
        tvAmount.text = formatMoney(this, amountBalance)
        val tvBankName = findViewById<TextView>(R.id.crash_bank)!!
        tvBankName.text = bankName
        val tvBankCode = findViewById<TextView>(R.id.crash_bank_code)!!
        tvBankCode.text = bankCardNo


    }
}
