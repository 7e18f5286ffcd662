/*
 * Lists the user's bank cards from the cash-out service and ends the list with a row for adding a
 * new card. doTimeTask attaches both presenters, binds BankRecyclersAdapter to the shared list and
 * sets up pull-to-refresh. Every load goes through loadList, and its result arrives in
 * getCrashBankListSuccess, which rebuilds the list in place and notifies the adapter. A
 * NOTIFY_BANK_LIST message received through receive starts the same reload.
 */
package com.symetor.server.activity.fund

import android.os.Bundle
import androidx.recyclerview.widget.GridLayoutManager
import com.velvevo.ccb.server.BankBean
import com.velvevo.ccb.server.CrashPresenter
import com.velvevo.ccb.server.CrashView
import com.velvevo.pub.util.PUBLIC_IMAGE_LOADER
import com.velvevo.server.FundPresenter
import com.velvevo.server.FundView
import com.symetor.server.R
import com.symetor.server.base.BaseActivity
import kotlinx.android.synthetic.main.activity_bank.*

class BankActivity : BaseActivity(), CrashView, FundView {
    private var crashPresenter = CrashPresenter()
    private var fundPresenter = FundPresenter()
    // The adapter holds this same list, so it must be changed in place and never replaced.
    private var list = ArrayList<BankRecyclerItemEntity>()
    private var bankCardNo = ""
    private var desBankCardNo = ""
    private var bankAppLogo = ""
    private var bankName = ""
    private var cartType = ""
    private lateinit var adapter: BankRecyclersAdapter
    private lateinit var from: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bank)

        // The toolbar title is set only when the screen is opened from MainActivity.
        from = intent.getStringExtra("from")
        when (from) {
            "MainActivity" -> {
                toolbarStyle(0, "银行卡")
            }
        }

        loadList()


    }

    override fun doTimeTask() {
        crashPresenter.attachView(this)
        fundPresenter.attachView(this)

        adapter = BankRecyclersAdapter(this, list, PUBLIC_IMAGE_LOADER, fundPresenter)
        recyclerView.recyclerView.layoutManager = GridLayoutManager(this, 1)
        recyclerView.recyclerView.adapter = adapter
        recyclerView.isEnabled = true
        recyclerView.isShowReturnTop = true
        recyclerView.setOnRefreshListener {
            // Pull-to-refresh reloads with showDialog set to false, while loads from other places
            // use the default of true.
            loadList(false)
        }
        loadList()
    }

    override fun receive(type: String, list: List<String>?, str: String, index: Int, any: Any?) {
        super.receive(type, list, str, index, any)
        when (type) {
            "NOTIFY_BANK_LIST" -> {
                loadList()
            }
        }
    }

    private fun loadList(showDialog: Boolean = true) {

        crashPresenter.crashBankList("https://api.example/cashOut/bankCardList", showDialog)
    }

    override fun getCrashBankListSuccess(bankList: List<BankBean>) {
        // Stops the refresh indicator whether this load came from a pull or from somewhere else.
        if (recyclerView.isRefreshing) {
            recyclerView.isRefreshing = false
        }

        list.clear()
        bankList.forEach {
            list.add(BankRecyclerItemEntity(BANK_VIEW_TYPE_LIST, any = it))
        }

        // The add row is always last and is added even when bankList is empty, so two cards give
        // three rows and no cards give one row.
        list.add(BankRecyclerItemEntity(BANK_VIEW_TYPE_ADD, any = null))
        adapter.notifyDataSetChanged()
    }
}
