/*
 * Shows one sub-customer's receiving addresses in a recycler list and lets the user add, edit or
 * delete them. The sub-customer id arrives as an intent extra. The activity attaches itself to an
 * AddressPresenter, asks it for the list, and receives the answers through the AddressView
 * callbacks. addressListSuccess refills the list that the adapter was built over and then redraws.
 * A confirmed delete, a pull-to-refresh and a NOTIFY_CHANGE_ADDRESS_LIST event each request the
 * list again instead of editing rows locally.
 */
package com.symetor.server.activity.address

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import com.velvevo.application.base.view.recycler.VelveVoRecyclerView
import com.velvevo.application.base.view.recycler.adapter.CommonAdapter
import com.velvevo.application.base.view.recycler.base.ViewHolder
import com.velvevo.application.base.view.recycler.decoration.LineLinearLayoutDecoration
import com.velvevo.ccb.server.AddressBean
import com.velvevo.ccb.server.AddressPresenter
import com.velvevo.ccb.server.AddressView
import com.velvevo.pub.util.createMsgDialog
import com.velvevo.pub.util.jumpNewPage
import com.symetor.server.R
import com.symetor.server.base.BaseActivity

class AddressListActivity : BaseActivity(), AddressView {

    private val addressPresenter: AddressPresenter = AddressPresenter()

    /**
     * The adapter is constructed over this same object, so it is cleared and refilled in place
     * rather than reassigned.
     */
    val list = ArrayList<AddressBean>()

    /**
     * Once set to true, this is never set back to false here, so every later loadList resets
     * pageIndex.
     */
    private var isClickOther: Boolean = false
    private var pageIndex: Int = 0

    var subCustomerId = ""
    /**
     * Compared with each row's id to decide which row shows the selected marker.
     */
    var receiveAddressId = ""
    var orderId: String = ""
    override fun addressInfoSuccess(addressBean: AddressBean) {
        super.addressInfoSuccess(addressBean)
    }

    override fun addressSaveSuccess() {
        super.addressSaveSuccess()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_address_list)

        toolbarStyle(
            0,
            title = "收货地址"
        )
        initData()
        initListeners()
    }

    private fun initListeners() {
        val address_add = findViewById<Button>(R.id.add_address)
        // Sends an empty address id together with the current subCustomerId; the edit click does
        // the reverse.
        address_add.setOnClickListener {
            val bundle = Bundle()
            bundle.putString(BUNDLE_ADDRESS_ADDRESS_ID, "")
            bundle.putString(BUNDLE_ADDRESS_SUBCUSTOMER_ID, subCustomerId)
            jumpNewPage(
                context = this,
                clazz = AddressEditAddActivity::class.java,
                bundle = bundle
            )
        }
    }

    private fun initData() {
        // Attached before the first load below, so its answer reaches addressListSuccess.
        addressPresenter.attachView(this)
        // This is read before initRecycler because that method's first loadList sends it.
        subCustomerId = intent.getStringExtra("subCustomerId")

        initRecycler()
    }

    private fun initRecycler() {
        val adapter = object : CommonAdapter<AddressBean>(this, R.layout.recycler_item_address, null, list) {
            override fun convert(holder: ViewHolder?, t: AddressBean?, position: Int) {
                holder?.setText(R.id.address_contact, t?.receiver)
                holder?.setText(R.id.address_tel, t?.receiveMobilePhone)
                holder?.setText(R.id.address_name, t?.fullAddress)
                holder?.setText(R.id.address_other_tel, t?.receiveTelePhone)
                var address_default_img = holder?.getView<ImageView?>(R.id.address_select_default)

                // isDefault is compared as the string "0". That value takes one setInvisible call
                // on the default badge, and every other value, null included, takes the other.
                if ("0" == t?.isDefault) {
                    holder?.setInvisible(R.id.address_default_img, false)
                } else {
                    holder?.setInvisible(R.id.address_default_img, true)
                }

                // Rows are hidden with GONE rather than INVISIBLE, so rows that are not selected
                // keep no empty space for the marker.
                if (receiveAddressId == t?.id) {
                    address_default_img?.visibility = View.VISIBLE
                } else {
                    address_default_img?.visibility = View.GONE
                }

                holder?.setOnClickListener(R.id.address_edit_img, View.OnClickListener {
                    val bundle = Bundle()
                    bundle.putString(BUNDLE_ADDRESS_ADDRESS_ID, t?.id)
                    bundle.putString(BUNDLE_ADDRESS_SUBCUSTOMER_ID, "")
                    // The flag is true only for the row whose id equals receiveAddressId.
                    bundle.putBoolean(BUNDLE_ADDRESS_IS_SELECT, receiveAddressId == t?.id)

                    jumpNewPage(
                        context = this@AddressListActivity,
                        clazz = AddressEditAddActivity::class.java,
                        bundle = bundle
                    )
                })

                // Deletion runs only from the dialog's confirm button, and returning true
                // consumes the long press.
                holder?.setItemOnLongClickListener(View.OnLongClickListener {
                    createMsgDialog(
                        context = this@AddressListActivity,
                        title = "温馨提示",
                        content = "地址删除后将无法恢复,是否确认删除?",
                        confirm = View.OnClickListener {
                            // The !! makes a null id throw at the moment the delete is confirmed.
                            addressPresenter.addressDelet(
                                url = "https://appapi.store.example/receiveAddress/delete/",
                                id = t?.id!!
                            )
                        }
                    )
                    return@OnLongClickListener true
                })
            }
        }
        findViewById<VelveVoRecyclerView>(R.id.recycler).apply {
            this.recyclerView.layoutManager = LinearLayoutManager(this@AddressListActivity)
            findViewById<VelveVoRecyclerView>(R.id.recycler).recyclerView.addItemDecoration(
                //创建item直接的间隔
                LineLinearLayoutDecoration(0f, 0f)
            )
            setAdapter(adapter) {
                loadList()
            }
            networkFail.setOnReloadListener {
            }
            findViewById<VelveVoRecyclerView>(R.id.recycler).isEnabled = true
            // A refresh reloads without the progress dialog; setting isClickOther first sends the
            // reload from page zero.
            setOnRefreshListener {
                isClickOther = true
                loadList(false)
            }
        }

        loadList()
    }

    private fun returnOrderDetail(orderId: String) {
        val intent = Intent()
        intent.putExtra("id", orderId)
        // The result is set before clickBack, so it is already in place if that call closes the
        // page.
        setResult(Activity.RESULT_OK, intent)
        clickBack()
    }

    /**
     * 加载地址列表
     */
    private fun loadList(isShowDialog: Boolean = true) {
        // pageIndex is only ever assigned 0, so pageSize below is always 0 + 1 = 1.
        if (isClickOther) {
            pageIndex = 0
        }

        addressPresenter.getAddressList(
            url = "https://appapi.store.example/receiveAddress/list",
            subCustomerId = subCustomerId,
            pageSize = pageIndex + 1,
            isShowDialog = isShowDialog
        )
    }

    override fun doTimeTask() {
        // This attaches the presenter to this view again, so later answers still reach these
        // callbacks.
        addressPresenter.attachView(this)
    }

    override fun addressListSuccess(addressList: List<AddressBean>) {
        // The fetched page replaces the whole list rather than being appended to it.
        list.clear()
        list.addAll(addressList)
        pageIndex = 0
        findViewById<VelveVoRecyclerView>(R.id.recycler).apply {
            notifyDataSetChanged()
        }
    }

    /**
     * After a delete, the list is reloaded silently instead of the row being removed locally.
     */
    override fun addressDeletSuccess() {
        isClickOther = true
        loadList(false)
    }

    override fun receive(type: String, list: List<String>?, orderQty: String, index: Int, any: Any?) {
        super.receive(type, list, orderQty, index, any)

        when (type) {
            // Other event types get only the super handling.
            NOTIFY_CHANGE_ADDRESS_LIST -> {
                isClickOther = true
                loadList()
            }
        }

    }
}
