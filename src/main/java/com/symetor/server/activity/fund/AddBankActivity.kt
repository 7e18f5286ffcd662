/*
 * Collects a bank card number to bind, spaces it in groups of four as it is typed, and shows the
 * legal name taken from the fund service. doTimeTask attaches the presenter and requests the
 * account data, and fundSuccess fills in the legal name from the reply. On submit, the spaces are
 * removed from the number and the presenter is asked for the card's bank and type. Those values,
 * the number and the name then go to ConfirmBankActivity under request code 1. A RESULT_OK reply
 * from that screen closes this one.
 */
package com.symetor.server.activity.fund

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import com.velvevo.pub.util.jumpNewPageForResult
import com.velvevo.server.FundPresenter
import com.velvevo.server.FundView
import com.velvevo.server.MemberBean
import com.symetor.server.R
import com.symetor.server.base.BaseActivity
import com.symetor.server.util.createHintDialog
import kotlinx.android.synthetic.main.activity_add_bank.*

class AddBankActivity : BaseActivity(), FundView {


    var fundPresenter = FundPresenter()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_bank)
        toolbarStyle(0, "添加银行卡")

        initData()
        initListener()


    }



    override fun doTimeTask() {
        fundPresenter.attachView(this)
        // The reply comes back through fundSuccess, which is the only place leagalName is set.
        fundPresenter.distaccountList("https://api.example/distaccount/list")
        super.doTimeTask()
    }

    private fun initListener() {


        bank_help.setOnClickListener {
            createHintDialog(this, null, "为保障资金账户安全，只能绑定企业法人的银行卡")
        }


        submit.setOnClickListener {
            // The spaces added by the formatter are removed before the lookup, so "1234 5678 9" is
            // sent as "123456789".
            fundPresenter.getBankType("https://api.example/distaccount/getbanktype", bank_card_edit.editText.text.toString().trim().replace(" ",""), true, { item ->

                val b = Bundle()
                b.putString(BUNDLE_BANK_NAME, item.bankName)
                b.putString(BUNDLE_CART_TYPE, item.cartType)
                b.putString(BUNDLE_BANK_NO, bank_card_edit.editText.text.toString().trim().replace(" ",""))
                b.putString(BUNDLE_LEGAL_NAME, legal_name.text.toString().trim())

                jumpNewPageForResult(this, ConfirmBankActivity::class.java, b, 1)
            }
            )
        }
    }

    // Holds the last legal name received in fundSuccess, and stays empty if none has come.
    private var leagalName = ""
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1) {
            // Whatever the confirm screen returns, the name field is set back to the last value
            // from fundSuccess.
            legal_name.text = leagalName
            if (resultCode == Activity.RESULT_OK) {
                finish()
            }
        }
    }


    private fun initData() {

        bank_card_edit.editText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Tests the raw text, so a field that holds only a space still enables submit.
                submit.isEnabled = (bank_card_edit.editText.text.toString() != "")
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Deletions and replacements (before > 0) are skipped. This also stops the setText
                // below from formatting again, because setText replaces the whole non-empty text.
                if (s == null || s.isEmpty() || before > 0) {
                    return
                }
                // Group the card number in blocks of four separated by spaces
                val original = s.toString()
                val sb = StringBuilder()
                for (i in 0..original.lastIndex) {
                    // A space goes before every fifth character unless one is already there:
                    // typing "12345" gives "1234 5", and "1234 56789" gives "1234 5678 9".
                    if (i != 0 && (i + 1) % 5 == 0 && original[i] != ' ') sb.append(" ")
                    sb.append(original[i])
                }
                bank_card_edit.editText.setText(sb.toString())
                // Puts the cursor after the last character once the text has been replaced.
                bank_card_edit.editText.setSelection(sb.toString().length)
            }


        })

    }

    override fun fundSuccess(memberBean: MemberBean) {
        // An empty legalName leaves the current field and leaveled value unchanged.
        if (memberBean.legalName.length > 0) {
            leagalName=memberBean.legalName
            legal_name.text = leagalName
        }
        super.fundSuccess(memberBean)
    }

}
