/*
 * Shows the masked phone number passed in by the caller and starts the unbind flow. Tapping the
 * unbind button asks FundPresenter for a verification code for the unmasked number, then opens
 * UnBindPhoneActivity for a result under request code 2. Both numbers are passed on in the same
 * two extras this page read, and the page closes itself when that child returns RESULT_OK.
 */
package com.symetor.server.activity.fund

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.velvevo.pub.util.jumpNewPageForResult
import com.velvevo.server.FundPresenter
import com.velvevo.server.FundView
import com.symetor.server.R
import com.symetor.server.base.BaseActivity

const val BUNDLE_PHONE = "BUNDLE_PHONE"
const val BUNDLE_PRIVACY_PHONE = "BUNDLE_PRIVACY_PHONE"

class PhoneActivity : BaseActivity(),FundView {
    private val fundPresenter=FundPresenter()
    private var privacyPhone = ""
    private var phone = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_phone)
        toolbarStyle(0, "手机号")
        initData()
    }

    override fun doTimeTask() {
        super.doTimeTask()
        fundPresenter.attachView(this)
    }

    private fun initData() {
        privacyPhone = intent.getStringExtra(BUNDLE_PRIVACY_PHONE)
        phone = intent.getStringExtra(BUNDLE_PHONE)
        var fundPhone=findViewById<TextView>(R.id.fund_phone)
        fundPhone.text = privacyPhone
        findViewById<Button>(R.id.unbind_phone).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // The code request goes out from this page before the next one opens, and
                // UnBindPhoneActivity starts its resend countdown as soon as it is created.
                fundPresenter.getCode("http://api.fund.example/distaccount/sendverificationcode", phone, "0")
                val intent = Bundle()
                intent.putString(BUNDLE_PHONE, phone)
                intent.putString(BUNDLE_PRIVACY_PHONE, privacyPhone)
                jumpNewPageForResult(UnBindPhoneActivity::class.java,intent,2)
            }
        })
    }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Close this page once the unbind page reports back
        if (requestCode == 2 && resultCode == Activity.RESULT_OK){
            finish()
        }
    }
}
