/*
 * Shows the user's bank cards in a swipe-refreshable list, marks the card whose number the caller
 * passed in, and hands the tapped card back as the activity result. onCreate stores the passed
 * card number in bankCardNo; doTimeTask attaches the view to CrashPresenter, builds an adapter
 * over the shared list, wires load-more, reload and refresh to loadList, then starts the first
 * load. The presenter reports back through getCrashBankListSuccess, which refills the list and
 * redraws the rows. bankCardNo has to be set before rows bind, or no row shows the check mark.
 */
package com.symetor.server.activity.crash

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText

import androidx.recyclerview.widget.GridLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.velvevo.application.base.view.recycler.adapter.CommonAdapter
import com.velvevo.application.base.view.recycler.base.ViewHolder
import com.velvevo.application.base.view.recycler.decoration.SpaceGridLayoutDecoration
import com.velvevo.application.base.view.recycler.wrapper.LoadMoreWrapper
import com.velvevo.ccb.server.BankBean
import com.velvevo.ccb.server.CrashPresenter
import com.velvevo.ccb.server.CrashView
import com.velvevo.pub.util.PUBLIC_IMAGE_LOADER
import com.symetor.server.R
import com.symetor.server.base.BaseActivity

import kotlinx.android.synthetic.main.activity_crash_bank_list.*

class CrashBankListActivity : BaseActivity(), CrashView {

    //是否点击其他选项
    private var isClickOther = false
    // Reset to 0 inside loadList, and only while isClickOther is set by a pull-to-refresh.
    private var pageIndex = 0
    private var from: String? = null

    private var crashPresenter = CrashPresenter()
    // Same instance the adapter renders; it is cleared and refilled in place, never replaced.
    private val list = ArrayList<BankBean>()

    var bankCardNo = ""//默认选中某行

    // A result replaces the whole list rather than appending to it, and clears isClickOther so
    // later loads do not reset pageIndex.
    override fun getCrashBankListSuccess(bankList: List<BankBean>) {
        isClickOther = false
        list.clear()
        list.addAll(bankList)

        recycler.notifyDataSetChanged()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_crash_bank_list)
        toolbarStyle(0, "选择银行卡")
        initData()
    }

    private fun initData() {
        bankCardNo = intent.getStringExtra(BUNDLE_CRASH_BANK_CODE)
    }

    override fun doTimeTask() {
        // Attached before any request so the presenter's callbacks reach this activity.
        crashPresenter.attachView(this)
        val adapter = object : CommonAdapter<BankBean>(this, R.layout.recycler_item_crash_bank_list, PUBLIC_IMAGE_LOADER, list) {
            override fun convert(holder: ViewHolder?, bankBean: BankBean?, position: Int) {
                val cardNoEdit = holder!!.getView(R.id.crash_main_tv_jd_code) as EditText
                cardNoEdit.setText(bankBean?.desBankCardId)
                holder.initImageData(R.id.crash_list_img_title, bankBean?.bankAppLogo)
                holder.setText(R.id.crash_list_tv_title, bankBean?.bankName)
                // Only cartType "1" is labeled a debit card; any other value, null included, is
                // labeled a credit card.
                if ("1" == bankBean?.cartType) {
                    holder.setText(R.id.crash_list_tv_describe, "借记卡")
                }else{
                    holder.setText(R.id.crash_list_tv_describe, "信用卡")
                }

                // The check mark appears only when the passed-in card number equals the raw
                // bankCardNo of this row, not the masked desBankCardId text shown.
                if (bankCardNo == bankBean?.bankCardNo) {
                    holder.setVisible(R.id.crash_select_default, true)
                } else {
                    holder.setVisible(R.id.crash_select_default, false)
                }

                // Returns the row's fields under the same keys the caller used for the card
                // number; setResult runs before clickBack so the result is in place first.
                holder.setItemOnClickListener(View.OnClickListener {
                    val intent = Intent()
                    intent.putExtra(BUNDLE_CRASH_BANK_CODE, bankBean?.bankCardNo)
                    intent.putExtra(BUNDLE_CRASH_BANK_LOGO, bankBean?.bankAppLogo)
                    intent.putExtra(BUNDLE_CRASH_BANK_NAME, bankBean?.bankName)
                    intent.putExtra(BUNDLE_CRASH_BANK_TYPE, bankBean?.cartType)
                    intent.putExtra(BUNDLE_BANK_CARD_PRO, bankBean?.bankCardPro)
                    setResult(Activity.RESULT_OK, intent)
                    clickBack()
                })
            }
        }
        // One span makes the grid a plain vertical list.
        recycler.recyclerView.layoutManager = GridLayoutManager(this@CrashBankListActivity, 1)
        recycler.recyclerView.addItemDecoration(SpaceGridLayoutDecoration())
        recycler.setAdapter(adapter, object : LoadMoreWrapper.OnLoadMoreListener {
            override fun onLoadMoreRequested() {
                loadList(false)
            }
        })

        //修改加载时背景颜色
        recycler.changeLoadMoreViewBg(R.color.white)
        //当重新加载时调用
        recycler.networkFail.setOnReloadListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Reload after a network failure uses the default showDialog of true, unlike
                // load-more and refresh.
                loadList()
            }
        })
        recycler.isEnabled =true
        recycler.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                // This flag makes loadList reset pageIndex to 0 before it requests.
                isClickOther = true
                loadList(false)
            }
        })
        loadList()
    }

    private fun loadList(showDialog: Boolean = true) {
        if(isClickOther){
            pageIndex = 0
        }
        crashPresenter.crashBankList("https://appapi.example/cashOut/bankCardList",showDialog)
    }
}
