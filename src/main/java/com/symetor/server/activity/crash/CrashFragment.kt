/*
 * Shows a paged list of withdrawal records, chosen by the "sendType" argument. With "0" the date
 * bar is hidden and the query carries no dates; with "1" a start/end date bar filters the query.
 * The fragment registers with CrashPresenter on attach, builds the list and date pickers once the
 * activity exists, then asks the presenter for a page. getCrashHistoryListSuccess merges each
 * returned page into the shared list that the adapter reads, while pageIndex and isClickOther
 * decide whether the next request continues paging or restarts at page one.
 */
package com.symetor.server.activity.crash

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.velvevo.application.base.view.recycler.VelveVoRecyclerView
import com.velvevo.application.base.view.recycler.adapter.CommonAdapter
import com.velvevo.application.base.view.recycler.base.ViewHolder
import com.velvevo.application.base.view.recycler.decoration.SpaceGridLayoutDecoration
import com.velvevo.ccb.server.BalanceInfoBean
import com.velvevo.ccb.server.BankBean
import com.velvevo.ccb.server.CrashBean
import com.velvevo.ccb.server.CrashPresenter
import com.velvevo.ccb.server.CrashView
import com.velvevo.ccb.server.PageDatasBean
import com.velvevo.pub.VelveVoFragment
import com.velvevo.pub.bean.PageDataBean
import com.velvevo.pub.util.getCurrentDate
import com.velvevo.pub.util.getLastThreeMonths
import com.velvevo.pub.util.parseDateString
import com.symetor.server.R
import com.symetor.server.util.InputClickListener
import com.symetor.server.util.createDatePickerDialog
import com.symetor.server.util.formatMoney
import android.app.Dialog
import kotlinx.android.synthetic.main.fragment_crash_out.*

class CrashFragment : VelveVoFragment(),CrashView {
    // Last page number received; loadData always requests pageIndex + 1, so 0 means the next
    // request fetches page 1.
    private var pageIndex: Int = 0
    private val crashPresenter = CrashPresenter()
    // Backing data for the adapter: replaced on page 1, appended to on later pages, and each
    // bean's isClick flag marks the one expanded row.
    val list = ArrayList<CrashBean>()
    // Copied from the "sendType" argument in onActivityCreated; reading it before then throws
    // because it is lateinit.
    private lateinit var status:String
    // Set by refresh and date changes so the next loadData restarts at page 1; cleared only when a
    // page arrives, so a failed restart is retried from page 1 too.
    var isClickOther = false
    // Stay empty when status is "0", so that query carries no date range.
    private var begDate = ""
    private var endDate = ""
    private var ids: String? = null
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The presenter needs this view before the first loadData, which runs from
        // onActivityCreated.
        crashPresenter.attachView(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_crash_out, null)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Both !! throw if the fragment was added without a "sendType" string argument.
        status = arguments!!.getString("sendType")!!
        if ("0" == status) {
            time_cl.visibility = View.GONE
        } else {
            time_cl.visibility = View.VISIBLE
        }
        initRecyclerView()
    }

    // Left to the CrashView default; this screen only acts on history pages.
    override fun getCrashListSuccess(pageDataBean: PageDatasBean<CrashBean>) {
        super.getCrashListSuccess(pageDataBean)
    }

    override fun getCrashHistoryListSuccess(pageDataBean: PageDataBean<CrashBean>) {
        isClickOther = false
        pageIndex = pageDataBean.pageIndex
        // Page 1 replaces the list, e.g. after a refresh; later pages append, so with 10 rows and
        // a 10-row page 2, positions 10 to 19 are inserted.
        if (pageIndex == 1) {
            list.clear()
            list.addAll(pageDataBean.list)
            recycler.notifyDataSetChanged(pageDataBean.totalPage, pageIndex)
        } else {
            val positionStart = list.size
            list.addAll(pageDataBean.list)
            recycler.notifyItemRangeInserted(
                pageDataBean.totalPage, pageIndex, positionStart,
                pageDataBean.list.size
            )
        }
    }

    override fun getCrashDistaccountSyccess(balanceInfo: BalanceInfoBean){
        super.getCrashDistaccountSyccess(balanceInfo)
    }

    override fun getCrashOutSuccess() {
        super.getCrashOutSuccess()
    }

    override fun getCrashBankListSuccess(list: List<BankBean>) {
        super.getCrashBankListSuccess(list)
    }

    private fun initRecyclerView() {
        //列表填充适配器
        val mAtyAdapter = object : CommonAdapter<CrashBean>(mActivity, R.layout.recycler_item_history_crash, null, list) {

            // t!! throws on a null bean, while a null holder turns every setter call into a no-op.
            override fun convert(holder: ViewHolder?, t: CrashBean?, position: Int) {
                holder?.setText(R.id.crash_amount, formatMoney(mActivity, t!!.amount))
                holder?.setText(R.id.crash_creat_time, t?.createTime)
                // Any status other than "0" or "1" shows the failure text.
                if ("0" == t?.status) {
                    holder?.setText(R.id.crash_status, "进行中")
                } else if ("1" == t?.status) {
                    holder?.setText(R.id.crash_status, "已提现")
                } else {
                    holder?.setText(R.id.crash_status, "提现失败")
                }
                // Only the expanded row shows the applicant and bank details.
                if (t!!.isClick) {
                    holder?.setVisible(R.id.crash_contact_ll, true)
                    holder?.setText(R.id.crash_apply_contact, t.createName)
                    holder?.setText(R.id.crash_tobank_name, t.toBankName)
                    holder?.setText(R.id.crash_tobank_no, t.toBankNo)
                } else {
                    holder?.setVisible(R.id.crash_contact_ll, false)
                }
                // Tapping the expanded row collapses it; tapping another row collapses all rows
                // and then expands that one, so at most one row is open. The last row is scrolled
                // into view so its details are not cut off at the bottom.
                holder?.setOnClickListener(R.id.crash_line, View.OnClickListener {
                    if (t.isClick) {
                        t.isClick = false
                        requireView().findViewById<VelveVoRecyclerView>(R.id.recycler).updateData()
                    } else {
                        for (bean in list) {
                            bean.isClick = false
                        }
                        t.isClick = true
                        if (position == list.size - 1) {
                            requireView().findViewById<VelveVoRecyclerView>(R.id.recycler).recyclerView.smoothScrollToPosition(position)
                        }
                        requireView().findViewById<VelveVoRecyclerView>(R.id.recycler).updateData()
                    }
                })
            }
        }
        //设置适配器 显示分栏行数
        requireView().findViewById<VelveVoRecyclerView>(R.id.recycler).recyclerView.layoutManager = androidx.recyclerview.widget.GridLayoutManager(mActivity, 1)
        //设置分栏样式
        requireView().findViewById<VelveVoRecyclerView>(R.id.recycler).recyclerView.addItemDecoration(SpaceGridLayoutDecoration())
        // The load-more callback fetches the next page without a dialog, since isClickOther stays
        // false while paging.
        requireView().findViewById<VelveVoRecyclerView>(R.id.recycler).setAdapter(mAtyAdapter) {
            //加载更多点击事件
            loadData(false)
        }
        //点击网络异常按钮事件
        requireView().findViewById<VelveVoRecyclerView>(R.id.recycler).networkFail.setOnReloadListener {
            // Retries with a dialog; unless isClickOther is still set, pageIndex is unchanged, so
            // the same next page is requested again.
            loadData()
        }
        requireView().findViewById<VelveVoRecyclerView>(R.id.recycler).isEnabled = true
        //点击刷新事件
        requireView().findViewById<VelveVoRecyclerView>(R.id.recycler).setOnRefreshListener {
            // Makes loadData reset pageIndex and fetch page 1.
            isClickOther = true
            loadData(false)
        }
        requireView().findViewById<VelveVoRecyclerView>(R.id.recycler).changeLoadMoreViewBg(R.color.white)
        // The date fields must be filled before loadData, which parses them when status is "1".
        initDate()
        loadData()
    }

    // Fills the end field with today and the start field with three months earlier, in the
    // yyyy.MM.dd form that loadData parses.
    private fun initDate() {
        //设置选日期
        crash_time_end.text = getCurrentDate("yyyy.MM.dd")
        crash_time_end.setOnClickListener {
            createDatePickerDialog(mActivity, "结束日期", true, getCurrentDate(),
                    true, crash_time_start.text.toString(),
                    crash_time_end.text.toString(), clickListener = object : InputClickListener {
                override fun onClick(msg: String, dialog: Dialog) {
                    // Picking the date already shown does nothing; a new date restarts paging from
                    // page 1.
                    if (crash_time_end.text != msg) {
                        crash_time_end.text = msg
                        isClickOther = true
                        loadData()
                    }
                }
            })
        }
        crash_time_start.text = getLastThreeMonths("yyyy.MM.dd")
        crash_time_start.setOnClickListener {
            createDatePickerDialog(mActivity, "开始日期", true
                    , crash_time_end.text.toString(), date = crash_time_start.text.toString(), clickListener = object : InputClickListener {
                override fun onClick(msg: String, dialog: Dialog) {
                    if (crash_time_start.text != msg) {
                        crash_time_start.text = msg
                        isClickOther = true
                        loadData()
                    }
                }
            })
        }
    }

    // Resets to page 1 when isClickOther is set, and converts the yyyy.MM.dd field text to
    // yyyy-MM-dd only for status "1"; status "0" sends the empty date strings.
    private fun loadData( isShowDialog:Boolean = true) {
        if (isClickOther) pageIndex = 0
        if ("1"==status) {
            begDate = parseDateString(crash_time_start.text.toString(), "yyyy-MM-dd")
            endDate = parseDateString(crash_time_end.text.toString(), "yyyy-MM-dd")
        }
        // isShowDialog defaults to true; load-more and pull-to-refresh pass false.
        crashPresenter.getCrashHistoryList("https://appapi.scb.example/cashOut/cashOutList", pageIndex + 1, begDate = begDate, endDate = endDate, status = status, isShowDialog = isShowDialog)
    }
}
