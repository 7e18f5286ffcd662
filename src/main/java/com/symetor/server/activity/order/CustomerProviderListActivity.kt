/*
 * Lets the user pick a provider user from a searchable list and returns the choice to the caller
 * as an activity result. doTimeTask attaches the view to CustomerPresenter, builds the list, then
 * requests a first load with no filter. The presenter answers through ProviderUserListSuccess,
 * which refills the list the adapter shows. The Enter key sends a filtered request and the clear
 * button an unfiltered one. Tapping a row sets RESULT_OK with that row's name and id and closes
 * the screen, and onDestroy detaches the view again.
 */
package com.symetor.server.activity.order

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.velvevo.application.base.view.recycler.decoration.LineLinearLayoutDecoration
import com.velvevo.application.base.view.recycler.adapter.CommonAdapter
import com.velvevo.application.base.view.recycler.base.ViewHolder
import com.velvevo.application.base.view.recycler.wrapper.LoadMoreWrapper
import com.velvevo.ccb.server.CustomerPresenter
import com.velvevo.ccb.server.CustomerView
import com.velvevo.ccb.server.ProviderUserBean
import com.velvevo.pub.util.LogUtil_d
import com.velvevo.pub.util.finishAndAnimation
import com.velvevo.pub.util.hideKeyboard
import com.symetor.server.R
import com.symetor.server.base.BaseActivity
import com.symetor.server.util.changeTextColor
import kotlinx.android.synthetic.main.activity_customer_provider_list.*

class CustomerProviderListActivity : BaseActivity() ,CustomerView {
    // Each success clears the list and refills it in place, so whatever was shown before, earlier
    // pages included, is replaced by the newest response.
    override fun ProviderUserListSuccess(providerUserList: List<ProviderUserBean>) {
        list.clear()
        list.addAll(providerUserList)
        recycler.notifyDataSetChanged()
    }

    private val customerPresenter = CustomerPresenter()
    // This same list object is handed to the adapter in initRecycler, so it has to be changed in
    // place rather than reassigned for the recycler to see new data.
    private val list = ArrayList<ProviderUserBean>()
    // Base page number; load-more asks for the page after it.
    private var pageIndex = 0
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_customer_provider_list)
        toolbarStyle(0, "选择客户经理")

    }

    override fun doTimeTask() {
        // Attached before any request is made, so the presenter's callbacks have a view to reach.
        customerPresenter.attachView(this)
        initRecycler()
        et_search.editText.setOnKeyListener(object : View.OnKeyListener {
            override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {
                //修改回车键功能
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    // Only the ACTION_DOWN of Enter runs a search and consumes the event; the
                    // matching ACTION_UP and every other key return false and pass on to the edit
                    // text.
                    if (event!!.action == KeyEvent.ACTION_DOWN) {
                        LogUtil_d("EditTextUtil", "OnKeyListener")
                        search()
                        return true
                    }
                }
                return false
            }
        })
        // Clearing the search box reloads the list with no search condition.
        et_search.setClearListener {
            customerPresenter.proProviderUser(
                "http://api.example/select/authProviderUsers/"
            )
        }
        customerPresenter.proProviderUser(
            "http://api.example/select/authProviderUsers/"
        )
    }
    private fun initRecycler() {


        val commonAdapter = object : CommonAdapter<ProviderUserBean>(
            this,
            R.layout.recycler_item_customer_provider,
            null,
            list
        ) {
            override fun convert(holder: ViewHolder?, t: ProviderUserBean?, position: Int) {
                holder?.setText(R.id.item_code, t?.code)
                // The search text is read when the row is bound, so the highlight follows whatever
                // the box holds at the moment the row is drawn.
                changeTextColor(holder?.getView<TextView>(R.id.item_name)!!,
                    t?.name!!, et_search.editText.text.toString().trim())

                holder?.setItemOnClickListener(View.OnClickListener {
                    val intent = Intent()
                    // These are the keys the caller reads from the result Intent.
                    intent.putExtra("productSubCustomerName",t?.name)
                    intent.putExtra("productSubCustomerId",t?.id)
                    setResult(Activity.RESULT_OK, intent)
                    finishAndAnimation(this@CustomerProviderListActivity)
                })
            }
        }

        recycler.recyclerView.layoutManager = LinearLayoutManager(this)
        recycler.recyclerView.addItemDecoration(LineLinearLayoutDecoration(16F, 16F))
        recycler.setAdapter(commonAdapter, object : LoadMoreWrapper.OnLoadMoreListener {
            override fun onLoadMoreRequested() {
                // Sends the current search text, so a further page stays within the same filter.
                customerPresenter.proProviderUser(
                    "http://api.example/select/authProviderUsers/",
                    pageIndex + 1, searchCondition = et_search.editText.text.toString().trim()
                )
            }
        })
    }
    private fun search() {
        val searchKey = et_search.editText.text.toString().trim()
        et_search.editText.hideKeyboard()
        customerPresenter.proProviderUser(
            "http://api.example/select/authProviderUsers/",searchCondition = searchKey
        )
    }
    override fun onDestroy() {
        super.onDestroy()
        customerPresenter.detachView()
    }
}
