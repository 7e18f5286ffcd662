/*
 * Shows a paged, date-filtered list of balance changes along with the withdrawable amount, and
 * starts a withdrawal. The activity attaches itself as the view of both presenters. doTimeTask
 * builds the recycler and requests the first page, and getCrashListSuccess receives each page
 * together with the balance info. Pull-to-refresh, a changed date and a "change_crash" message all
 * set isClickOther, so loadList restarts at page one. The commit button checks the agreement
 * status first, then passes the smaller of the two balances to the bank selection page.
 */
package com.symetor.server.activity.crash

import android.app.Dialog
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.velvevo.application.base.view.recycler.adapter.CommonAdapter
import com.velvevo.application.base.view.recycler.base.ViewHolder
import com.velvevo.application.base.view.recycler.decoration.LineLinearLayoutDecoration
import com.velvevo.application.base.view.recycler.wrapper.LoadMoreWrapper
import com.velvevo.ccb.server.CrashBean
import com.velvevo.ccb.server.CrashPresenter
import com.velvevo.ccb.server.CrashView
import com.velvevo.ccb.server.PageDatasBean
import com.velvevo.pub.util.getCurrentDate
import com.velvevo.pub.util.getLastThreeMonths
import com.velvevo.pub.util.jumpNewPage
import com.velvevo.pub.util.parseDateString
import com.velvevo.server.FundPresenter
import com.velvevo.server.FundView
import com.symetor.server.R
import com.symetor.server.base.BaseActivity
import com.symetor.server.util.InputClickListener
import com.symetor.server.util.createDatePickerDialog
import com.symetor.server.util.formatMoney
import kotlinx.android.synthetic.main.activity_crash_out.*

class CrashOutActivity : BaseActivity(), CrashView,FundView {

    // When true, the next loadList resets pageIndex to 0 so that page 1 is requested; each
    // successful response clears it again.
    private var isClickOther = false

    // Last page number reported by the server; loadList asks for pageIndex + 1.
    private var pageIndex = 0

    private var crashPresenter: CrashPresenter = CrashPresenter()
    private var fundPresenter:FundPresenter=FundPresenter()

    private val list = ArrayList<CrashBean>()

    // Balances kept as strings from the latest response; they stay empty until balance info
    // arrives and become "0.00" when the server sends empty values.
    private var amountBalance=""
    private var accountBalance=""
    private var minCashOutBalance=""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_crash_out)
        initData()
        initListeners()
    }

    // Both presenters are attached before any list request, so their callbacks reach this
    // activity.
    private fun initData() {
        crashPresenter.attachView(this)
        fundPresenter.attachView(this)
        changeTransparent()
    }

    // The recycler setup and the first load happen here rather than in onCreate.
    override fun doTimeTask() {
        initDate()
    }

    private fun initDate() {
        // The adapter reads the shared list directly, so getCrashListSuccess changes that list
        // before notifying the recycler.
        val commonAdapter = object : CommonAdapter<CrashBean>(this, R.layout.recycler_item_crash, null, list) {
            override fun convert(holder: ViewHolder?, t: CrashBean?, position: Int) {
                holder?.setText(R.id.crash_amount_tv, t!!.categoryName)
                // A changeDirection of "1" shows a green amount with "+"; any other value,
                // including empty, shows a red amount with "-".
                if (t!!.changeDirection.isNotEmpty()&&"1"==t!!.changeDirection){
                    holder?.setTextColorRes(R.id.crash_amount,R.color.green)
                    holder?.setText(R.id.crash_amount,"+"+formatMoney(this@CrashOutActivity,t.changeAmount))
                }else{
                    holder?.setTextColorRes(R.id.crash_amount,R.color.red)
                    holder?.setText(R.id.crash_amount,"-"+formatMoney(this@CrashOutActivity,t.changeAmount))
                }
                holder?.setText(R.id.crash_last_amount, formatMoney(this@CrashOutActivity,t.balance))
                holder?.setText(R.id.crash_creat_time, t.createTime)
            }
        }
        recycler.getRecyclerView().layoutManager = LinearLayoutManager(this)
        recycler.getRecyclerView().addItemDecoration(LineLinearLayoutDecoration(8f, 8f))
        // Load-more continues from the current pageIndex without resetting and without a progress
        // dialog.
        recycler.setAdapter(commonAdapter, LoadMoreWrapper.OnLoadMoreListener {
            loadList(false)
        })
        recycler.changeLoadMoreViewBg(R.color.white)
        recycler.networkFail.setOnReloadListener {
            loadList()
        }
        recycler.isEnabled = true
        // Pull-to-refresh goes back to page 1 but loads without a dialog.
        recycler.setOnRefreshListener{
            isClickOther = true
            loadList(false)
        }
        loadList(true)
    }

    private fun initListeners() {
        top_back.setOnClickListener {
            clickBack()
        }
        crash_history.setOnClickListener {
            jumpNewPage(CrashHistoryActivity::class.java)
        }
        crash_commit.setOnClickListener {
            // The withdrawal continues only when agreementStatus is "1" and the withdrawable
            // amount parses to more than zero.
            fundPresenter.checkStatus("http://api.example/cashOut/checkstatus"){
                if(it.agreementStatus=="1"){
                    // the balance is empty until the first list response arrives
                    if (amountBalance.isNotEmpty() && amountBalance.toDouble()>0){
                        // Passes the smaller balance on; for example, amountBalance "500" and
                        // accountBalance "300" sends "300".
                        val currentBalance=if (amountBalance.toDouble()>accountBalance.toDouble()){
                            accountBalance
                        }else{
                            amountBalance
                        }
                        val bundle=Bundle()
                        bundle.putString(BUNDLE_PFA_PRO_AMOUNT_BALANCE, currentBalance)
                        bundle.putString(BUNDLE_PFA_PRO_MIN_AMOUNT_BALANCE, if (minCashOutBalance != null) minCashOutBalance else "100")
                        bundle.putString("from", ACTIVITY_FROM_CRASHOUT)
                        jumpNewPage(CrashBankSelectActivity::class.java, bundle)
                    }
                }
            }
        }
        // The end date defaults to today and the start date to getLastThreeMonths; both are
        // displayed as yyyy.MM.dd.
        crash_time_end.text = getCurrentDate("yyyy.MM.dd")
        crash_time_end.setOnClickListener {
            createDatePickerDialog(this, "结束日期", true, getCurrentDate(),
                true, crash_time_start.text.toString(),crash_time_end.text.toString(),false,"yyyy.MM.dd",object :InputClickListener{
                override fun onClick(msg: String, dialog: Dialog) {
                    // Choosing the date already shown does nothing; a different date reloads from
                    // page 1.
                    if (crash_time_end.text != msg) {
                        crash_time_end.text = msg
                        isClickOther = true
                        loadList()
                    }
                }
            })
        }
        crash_time_start.text = getLastThreeMonths("yyyy.MM.dd")
        crash_time_start.setOnClickListener {
            createDatePickerDialog(this, "开始日期", true, crash_time_end.text.toString(),
                false, "", crash_time_start.text.toString(),false,"yyyy.MM.dd",object :InputClickListener{
                override fun onClick(msg: String, dialog: Dialog) {
                    if (crash_time_start.text != msg) {
                        crash_time_start.text = msg
                        isClickOther = true
                        loadList()
                    }
                }
            })
        }
    }

    // Dates are displayed as yyyy.MM.dd but sent as yyyy-MM-dd; the request is for pageIndex + 1,
    // which is page 1 after a reset and the next page otherwise.
    private fun loadList(isShowDialog:Boolean = true) {
        if (isClickOther) {
            pageIndex = 0
        }
        crashPresenter.getCrashList("http://api.example/cashOut/queryBalance", pageIndex + 1,begDate = parseDateString(crash_time_start.text.toString(),"yyyy-MM-dd"),
            endDate = parseDateString(crash_time_end.text.toString(),"yyyy-MM-dd"), isShowDialog = isShowDialog)
    }

    override fun getCrashListSuccess(pageDataBean: PageDatasBean<CrashBean>) {
        // Clearing the flag here lets later load-more calls keep paging from the returned index.
        isClickOther = false
        if (pageDataBean.balanceInfo != null&&pageDataBean.balanceInfo.amountBalance!=null) {
            val count = pageDataBean.balanceInfo.amountBalance
            // The commit button is red only when amountBalance parses to above 0, and gray
            // otherwise, including when it is empty.
            if (count.isNotEmpty() && count.toDouble() > 0) {
                crash_commit.setBackgroundResource(R.drawable.shape_corner3_solid_red)
            } else {
                crash_commit.setBackgroundResource(R.drawable.shape_corner3_solid_gray)
            }
            amountBalance=if(pageDataBean.balanceInfo.amountBalance.isNotEmpty()) pageDataBean.balanceInfo.amountBalance else "0.00"
            accountBalance=if(pageDataBean.balanceInfo.accountBalance.isNotEmpty()) pageDataBean.balanceInfo.accountBalance else "0.00"
            minCashOutBalance=pageDataBean.balanceInfo.minCashOutBalance
            crash_out_amount.text = formatMoney(this,amountBalance)
        }
        // The server's page index decides the update: page 1 replaces the list, while a later page
        // is appended and only the range starting at the old size is notified.
        pageIndex = pageDataBean.pageIndex
        if (pageIndex == 1) {
            list.clear()
            list.addAll(pageDataBean.list)
            recycler.notifyDataSetChanged(pageDataBean.totalPage, pageIndex)
        } else {
            val size = list.size
            list.addAll(pageDataBean.list)
            recycler.notifyItemRangeInserted(pageDataBean.totalPage, pageIndex, size, pageDataBean.list.size)
        }
    }

    override fun receive(type: String, list: List<String>?, orderQty: String, index: Int, any: Any?) {
        super.receive(type, list, orderQty, index, any)
        // A "change_crash" message reloads from page 1 with a dialog.
        when (type) {
            "change_crash" -> {
                isClickOther = true
                loadList()
            }
        }
    }
}
