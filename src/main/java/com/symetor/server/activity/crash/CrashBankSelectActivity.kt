/*
 * Runs the withdrawal screen, where the user enters an amount and picks a bank card, then submits
 * the withdrawal through CrashPresenter. The available balance and minimum withdrawal amount come
 * first from the launching Intent, and are refreshed from the server only when the screen is
 * opened from BankActivity. That caller also supplies the card, while other callers leave the user
 * to pick one in CrashBankListActivity, whose result arrives in onActivityResult. Every change to
 * the amount or the bank name runs changeCommitBg, which recolours the submit button and decides
 * whether a click may submit. A successful submit broadcasts "change_crash" and replaces this
 * screen with CrashInfoActivity.
 */
package com.symetor.server.activity.crash

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.velvevo.ccb.server.CrashBean
import com.velvevo.ccb.server.CrashPresenter
import com.velvevo.ccb.server.CrashView
import com.velvevo.ccb.server.PageDatasBean
import com.velvevo.pub.util.PUBLIC_IMAGE_LOADER
import com.velvevo.pub.util.getCurrentDate
import com.velvevo.pub.util.getLastThreeMonths
import com.velvevo.pub.util.jumpNewPageAndFinish
import com.velvevo.pub.util.jumpNewPageForResult
import com.velvevo.pub.util.notifyReceivers
import com.velvevo.pub.util.parseDateString
import com.symetor.server.R
import com.symetor.server.base.BaseActivity
import com.symetor.server.view.BankCardTextWatcher
import com.symetor.server.view.DecimalInputTextWatcher

import kotlinx.android.synthetic.main.activity_crash_bank_select.*

import java.math.BigDecimal
import java.text.DecimalFormat

/**
 * Acts as the CrashView for its own CrashPresenter, which calls back into getCrashListSuccess and
 * getCrashOutSuccess.
 */
class CrashBankSelectActivity : BaseActivity(), CrashView {

    private var crashPresenter = CrashPresenter()

    /**
     * Zero-based, so loadList asks for page 1 while this stays 0.
     */
    private var pageIndex: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_crash_bank_select)
        toolbarStyle(0, "提现")
        initData()
        initListeners()
        // This is read after the listeners are bound, so only the BankActivity path hides the
        // change-card button, prefills the card from the Intent and fetches a fresh balance.
        from = intent.getStringExtra("from")
        if (from == "BankActivity") {
            bank_change.visibility = View.GONE
            initBank()
            loadList()
        }
    }

    /**
     * Queries the balance with a date range from three months ago to today. Each date is produced
     * in yyyy.MM.dd form and converted to yyyy-MM-dd by parseDateString.
     */
    private fun loadList(isShowDialog: Boolean = true) {
        crashPresenter.getCrashList(
            "https://api.example/cashOut/queryBalance",
            pageIndex + 1,
            begDate = parseDateString(getLastThreeMonths("yyyy.MM.dd"), "yyyy-MM-dd"),
            endDate = parseDateString(getCurrentDate("yyyy.MM.dd"), "yyyy-MM-dd"),
            isShowDialog = isShowDialog
        )
    }

    override fun getCrashListSuccess(pageDataBean: PageDatasBean<CrashBean>) {
        isClickOther = false
        if (pageDataBean.balanceInfo != null && pageDataBean.balanceInfo.amountBalance != null) {
            // A present but empty balance string is shown as "0.00". If balanceInfo or its
            // amountBalance is null, the values taken from the Intent stay in place.
            amountBalance = if (pageDataBean.balanceInfo.amountBalance.isNotEmpty()) {
                pageDataBean.balanceInfo.amountBalance
            } else "0.00"
            minCashOutBalance = pageDataBean.balanceInfo.minCashOutBalance
            crash_out.hint = "最小提现金额$minCashOutBalance" + "元"
            crash_out_show.text = amountBalance
        }
    }

    private var isClickOther = false
    private var amountBalance = ""
    private var minCashOutBalance = ""
    /**
     * Copies the card chosen by the caller out of the Intent. The masked desBankCardId is what
     * appears in bank_code, while bankCardNo is kept for the submit request.
     */
    private fun initBank() {
        bankCardNo = intent.getStringExtra("bankCardNo")
        desBankCardId = intent.getStringExtra("desBankCardId")
        bankAppLogo = intent.getStringExtra("bankAppLogo")
        bankName = intent.getStringExtra("bankName")
        cartType = intent.getStringExtra("cartType")
        bankCardPro = intent.getStringExtra("bankCardPro")
        // With no card number, the placeholder layout stays visible so the user can tap it to pick
        // a card.
        if (bankCardNo.isNotEmpty()) {
            constraintLayout1.visibility = View.GONE
            constraintLayout2.visibility = View.VISIBLE
            bank_code.setText(desBankCardId)
            bank_name.text = bankName
            bank_type.text = if (cartType == "1") "借记卡" else "信用卡"
            PUBLIC_IMAGE_LOADER.showImage(this, bank_img, bankAppLogo)
        }
    }

    private fun initData() {
        crashPresenter.attachView(this)
        amountBalance = intent.getStringExtra("amountBalance")
        minCashOutBalance = intent.getStringExtra("minCashOutBalance")
        crash_out_show.text = amountBalance
        BankCardTextWatcher.bind(bank_code, 24)
        crash_out.addTextChangedListener(DecimalInputTextWatcher(crash_out, 6, 2))
        // The button starts gray because no amount has been typed and changeCommitBg has not run
        // yet.
        crash_commit.setBackgroundResource(R.drawable.shape_corner3_solid_gray)
        crash_out.hint = "最小提现金额$minCashOutBalance" + "元"
    }

    private lateinit var from: String
    private var bankCardNo = ""
    private var bankAppLogo = ""
    private var bankName = ""
    private var cartType = ""
    private var desBankCardId = ""
    private var bankCardPro = ""

    private fun initListeners() {
        crash_out_select_all.setOnClickListener(object : View.OnClickListener {

            override fun onClick(v: View?) {
                // Copies the shown balance into the amount field only when it is positive, then
                // moves the cursor to the end of the field.
                if (crash_out_show.text.toString().trim().isNotEmpty() && (crash_out_show.text.toString().trim().toDouble() > 0)) {
                    crash_out.setText(crash_out_show.text.toString().trim())
                    crash_out.setSelection(crash_out.text.toString().trim().length)
                }
            }
        })

        crash_commit.setOnClickListener(object : View.OnClickListener {

            override fun onClick(v: View?) {
                // changeCommitBg is checked again at click time, so a gray button never sends a
                // request.
                if (changeCommitBg()) {
                    crashPresenter.commitCrashOut(
                        "https://api.example/cashOut/withdraw",
                        bankCardNo.replace(" ", ""),
                        crash_out.text.toString().trim(),
                        bankCardPro,
                        bankName
                    )
                }
            }
        })

        constraintLayout1.setOnClickListener(object : View.OnClickListener {

            override fun onClick(v: View?) {
                val bundle = Bundle()
                // An empty card number means no card is selected yet. bank_change passes the
                // current card instead.
                bundle.putString("bankCardNo", "")
                jumpNewPageForResult(this@CrashBankSelectActivity, CrashBankListActivity::class.java, bundle, 1)
            }
        })

        bank_change.setOnClickListener(object : View.OnClickListener {

            override fun onClick(v: View?) {
                val bundle = Bundle()
                bundle.putString("bankCardNo", bankCardNo)
                jumpNewPageForResult(this@CrashBankSelectActivity, CrashBankListActivity::class.java, bundle, 1)
            }
        })
        // Setting bank_name after a card is picked fires this watcher, so the button state follows
        // the card choice as well as the amount.
        bank_name.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                changeCommitBg()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        crash_out.addTextChangedListener (object :TextWatcher{
            override fun afterTextChanged(s: Editable?) {
                // A lone "." becomes "0.". The setText call re-enters this watcher with "0.",
                // which then reaches changeCommitBg.
                if (crash_out.text.length>0 && crash_out.text.toString()=="."){
                    crash_out.setText("0.")
                    crash_out.setSelection(crash_out.text.toString().length)
                    return
                }
                changeCommitBg()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
    }

    /**
     * Returns true only when a card is selected, an amount is entered and the amount is at most
     * the balance. For example, with balance "100.00", an input of 150 shows the error and a gray
     * button and returns false. With a card selected, an input of 50 turns the button red and
     * returns true. The minimum withdrawal amount appears only in the hint and is not checked
     * here.
     */
    private fun changeCommitBg(): Boolean {
        //判断余额是否不为空
        if (amountBalance.isNotEmpty()) {
            //判断输入的金额和可用余额比较
            if (crash_out.text.toString().trim().isNotEmpty() && (crash_out.text.toString().trim().toDouble() > amountBalance.toDouble())) {
                showBalance(false)
            } else showBalance(true)
        } else showBalance(true)
        //判断选择的银行卡
        if (bankCardNo.isNotEmpty()) {
            //判断输入
            if (crash_out.text.toString().trim().isNotEmpty()) {
                //判断输入的金额和可用余额比较
                if (amountBalance.isNotEmpty() && (crash_out.text.toString().trim().toDouble() <= amountBalance.toDouble())) {
                    crash_commit.setBackgroundResource(R.drawable.shape_corner3_solid_red)
                    return true
                } else {
                    crash_commit.setBackgroundResource(R.drawable.shape_corner3_solid_gray)
                    return false
                }
            }
        }
        crash_commit.setBackgroundResource(R.drawable.shape_corner3_solid_gray)
        return false
    }

    /**
     * Switches between the over-balance error and the balance row, so exactly one of the two is
     * visible.
     */
    private fun showBalance(isShow: Boolean) {
        if (isShow) {
            crash_out_error.visibility = View.GONE
            crash_out_balance_cl.visibility = View.VISIBLE
        } else {
            crash_out_error.visibility = View.VISIBLE
            crash_out_balance_cl.visibility = View.GONE
        }
    }

    /**
     * The amount comes from the input field as it stands after the request, formatted with two
     * decimals, so "12.5" is passed on as "12.50".
     */
    override fun getCrashOutSuccess() {
        notifyReceivers("change_crash")
        val bundle = Bundle()
        var decimalForamt = DecimalFormat("0.00")
        var bigDecimal = BigDecimal(crash_out.text.toString().trim())
        bundle.putString("amountBalance", decimalForamt.format(bigDecimal))
        bundle.putString("bankName", bankName)
        bundle.putString("bankCardNo", bankCardNo)
        jumpNewPageAndFinish(this, CrashInfoActivity::class.java, bundle)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A picker closed without a result delivers null data, and the current card is kept.
        if (data == null) {
            return
        }
        // Request code 1 is used by both card pickers, the placeholder layout and bank_change.
        if (requestCode == 1) {
            bankCardNo = data.getStringExtra("bankCardNo")
            bankAppLogo = data.getStringExtra("bankAppLogo")
            bankName = data.getStringExtra("bankName")
            cartType = data.getStringExtra("cartType")
            bankCardPro = data.getStringExtra("bankCardPro")
            if (bankCardNo.isNotEmpty()) {
                constraintLayout1.visibility = View.GONE
                constraintLayout2.visibility = View.VISIBLE
                // On this path bank_code shows the raw bankCardNo from the picker, and
                // desBankCardId is not updated.
                bank_code.setText(bankCardNo)
                bank_name.text = bankName
                bank_type.text = if (cartType == "1") "借记卡" else "信用卡"
                PUBLIC_IMAGE_LOADER.showImage(this, bank_img, bankAppLogo)
            }
        }
    }
}
