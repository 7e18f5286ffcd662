/*
 * Collects a logistics company and one or more tracking numbers for an order, then submits them
 * through the presenter to ship the order. The company comes from a list screen (request code 1).
 * Codes are typed into a fixed field plus rows added on demand, and any field can be filled by a
 * camera scan (request code 2). Rows live in transportViewMap under random UUID keys, and
 * indexFlag records which field a pending scan should fill. On commit, addTransportCode rebuilds
 * the code list and pipe-joined string from every field before confirmation.
 */
package com.symetor.server.activity.transport

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.velvevo.ccb.server.ProductPresenter
import com.velvevo.ccb.server.ProductView
import com.velvevo.pub.util.PermissionCallback
import com.velvevo.pub.util.checkPermission
import com.velvevo.pub.util.finishAndAnimation
import com.velvevo.pub.util.jumpNewPageForResult
import com.velvevo.pub.util.notifyReceivers
import com.velvevo.pub.util.showToast
import com.symetor.server.R
import com.symetor.server.base.BaseActivity

import java.util.ArrayList
import java.util.LinkedHashMap
import java.util.UUID

/**
 * 订单发货
 */
class TransportInfoActivity : BaseActivity(), ProductView {

    internal val productPresenter = ProductPresenter()

    /**
     * Read from the launching intent, defaulting to false; when true, initData asks the presenter
     * for the order's saved delivery info and prefills the company name, logisticsId and code
     * fields from it.
     */
    var isAdoptTransport = false // 是否加载已有的物流信息

    /**
     * Target of the next scan result: empty means the fixed code field, otherwise it is the UUID
     * key of a row in transportViewMap; set just before each scan is launched.
     */
    private var indexFlag = ""
    internal var logisticsId = ""// 物流公司ID
    internal var orderId = ""

    /**
     * Insertion-ordered, so after a deletion rows are re-added in creation order, and codes are
     * joined in that same order.
     */
    val transportViewMap = LinkedHashMap<String, View>()

    var transportCodeList = ArrayList<String>()   //获取到的物流单号集合

    /**
     * Pipe-joined tracking numbers sent to transportConfirm, for example "A1|B2"; rebuilt by
     * addTransportCode on each commit.
     */
    var transportCode = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_order_transport_info)
        toolbarStyle(0, "订单发货")
        initData()
        initListener()
    }

    private fun initData() {
        productPresenter.attachView(this)

        /**获取物流信息**/
        isAdoptTransport = intent.getBooleanExtra("isAdoptTransport", false)
        // The same order id is used both to load saved delivery info and to confirm the shipment.
        orderId = intent.getStringExtra("id")

        if(isAdoptTransport) {
            productPresenter.getTransportInfo("http://appapi.shop.example/order/orderDeliveryInfo/", orderId) { trackNo, logisticsId, logisticsShortName ->
                val transportNameTV = findViewById<TextView>(R.id.return_transport_name)
                transportNameTV.text = logisticsShortName
                // Overwrites the field with the returned id, so a commit without reselecting a
                // company still sends the saved one.
                this.logisticsId = logisticsId
                updateAddTransport(trackNo)
            }
        }
    }

    /**添加当前物流单号**/
    private fun updateAddTransport(trackNo: String) {
        // Example: "A1|B2|B3" puts A1 in the fixed field and creates two rows holding B2 and B3.
        val strArr = trackNo.split("|")
        strArr.forEachIndexed { i, code ->
            if(i == 0) {
                findViewById<EditText>(R.id.return_transport_code_et).setText(code)
            } else {
                // The UUID key ties the row to its delete and scan handlers inside
                // AddTransportAddressView.
                val uuid = UUID.randomUUID().toString()
                val addressView = AddTransportAddressView(uuid, code)
                transportViewMap[uuid] = addressView
                findViewById<LinearLayout>(R.id.container).addView(addressView)
            }
        }
    }

    private fun initListener() {
        findViewById<ImageView>(R.id.address_scan).setOnClickListener {
            // An empty flag routes the scan result to the fixed code field.
            indexFlag = ""
            addressScan()
        }
        findViewById<ImageView>(R.id.address_add).setOnClickListener {
            val uuid = UUID.randomUUID().toString()
            val addressView = AddTransportAddressView(uuid)
            transportViewMap[uuid] = addressView
            findViewById<LinearLayout>(R.id.container).addView(addressView)
        }

        findViewById<RelativeLayout>(R.id.rl_return_transport_name).setOnClickListener {
            // The chosen company's name and id come back through onActivityResult under request
            // code 1.
            jumpNewPageForResult(this, TransportsListActivity::class.java, requestCode = 1)
        }

        findViewById<Button>(R.id.transport_commit).setOnClickListener {
            val transportNameTV = findViewById<TextView>(R.id.return_transport_name)
            val transportName = transportNameTV.text.toString()
            if(transportName.trim().isEmpty()) {
                showToast("请输入物流公司！")
                return@setOnClickListener
            }

            // Must run before the size check, because it rebuilds transportCodeList and
            // transportCode from the current field contents.
            addTransportCode()
            if(transportCodeList.size == 0) {
                showToast("请输入物流单号！")
                return@setOnClickListener
            }

            // On success, broadcasts two refresh notifications, returns RESULT_OK to the caller
            // and closes this screen.
            productPresenter.transportConfirm("http://appapi.shop.example/order/orderCheckout/", orderId, logisticsId, transportCode) {
                showToast("订单发货成功！")
                notifyReceivers("NOTIFY_REFRESH_MAIN_ORDER")
                notifyReceivers("NOTIFY_CHANGE_ORDER_MY_LIST")
                setResult(Activity.RESULT_OK, Intent())  //发常量值到原来的订单页面
                finishAndAnimation(this)
            }

        }
    }

    /**添加物流单号**/
    internal fun addTransportCode() {
        // Both are reset first so repeated commits do not carry over codes from an earlier
        // attempt.
        transportCodeList.clear()
        transportCode = ""

        val codeStr = findViewById<EditText>(R.id.return_transport_code_et).text.toString().trim()
        if(codeStr.isNotEmpty()) {
            transportCodeList.add(codeStr)
            // Example: fixed "A1", rows "B2" and blank gives "A1|", then "A1|B2|"; the blank row
            // is skipped and the trailing pipe is trimmed below to "A1|B2".
            transportCode = "$codeStr|"
        }
        transportViewMap.values.forEach {
            val codeStr =  it.findViewById<EditText>(R.id.transportCodeET).text.toString().trim()
            if(codeStr.isNotEmpty()) {
                transportCodeList.add(codeStr)
                transportCode += "$codeStr|"
            }
        }

        // Each non-empty code appends exactly one trailing pipe, so this removes the final
        // separator; with no codes the string stays empty.
        if(transportCode.contains("|")) {
            transportCode = transportCode.substring(0, transportCode.length - 1)
        }
    }


    /**添加扫描地址**/
    private fun addressScan() {
        // The scan screen opens only after camera permission is granted; a denial only shows a
        // toast.
        checkPermission(this, arrayOf(Manifest.permission.CAMERA), object : PermissionCallback() {
            override fun onGranted() {
                super.onGranted()
                val bundle = Bundle()
                bundle.putBoolean(IS_DIRECT_BACK, true)
                jumpNewPageForResult(this@TransportInfoActivity, ScanActivity::class.java, bundle = bundle, requestCode = 2)
            }

            override fun onDenied(result: Int) {
                super.onDenied(result)
                showToast("未授予相机权限")
            }
        })
    }

    /**添加地址view**/
    private fun AddTransportAddressView(index: String, codeStr: String = ""): View {
        // Inflated without a parent; the caller adds it to the container.
        val addressView = LayoutInflater.from(this).inflate(R.layout.layout_order_return_transport, null)
        val addressSub = addressView.findViewById<ImageView>(R.id.address_sub)
        val addressScan = addressView.findViewById<ImageView>(R.id.address_scan)
        val transportCodeET = addressView.findViewById<EditText>(R.id.transportCodeET)
        transportCodeET.setText(codeStr)

        addressSub.setOnClickListener {
            // Deletion clears the container and re-adds every remaining row in map order;
            // detaching each view from any parent first keeps addView from failing on a view that
            // still has one.
            findViewById<LinearLayout>(R.id.container).removeAllViews()
            transportViewMap.remove(index)
            transportViewMap.values.forEach {
                if (it.parent != null) {
                    (it.parent as ViewGroup).removeView(it)
                }
                findViewById<LinearLayout>(R.id.container).addView(it)
            }
        }

        addressScan.setOnClickListener {
            // A scan started from a row targets that row through its key.
            indexFlag = index
            addressScan()
        }

        return addressView
    }

    //更新扫描的二维码值
    private fun updateScanView(value :String?) {
        // A key no longer in the map, such as a row deleted while scanning, or an empty value
        // leaves every field unchanged.
        val addressView = transportViewMap[indexFlag]
        if(addressView != null && !value.isNullOrEmpty()) {
            addressView.findViewById<EditText>(R.id.transportCodeET).setText(value)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results that carry no Intent are ignored.
        if(data != null) {
            when(requestCode) {
                1 -> {
                    val transportName = data.getStringExtra(BUNDLE_PFA_PRO_TRANSPOET_NAME)
                    this.logisticsId = data.getStringExtra(BUNDLE_PFA_PRO_TRANSPOET_ID)
                    findViewById<TextView>(R.id.return_transport_name).text = transportName
                }
                2 -> {
                    val value = data.getStringExtra("oc_value")
                    if(indexFlag.isEmpty()) {  // 当前页面赋值
                        val mCodeET = findViewById<EditText>(R.id.return_transport_code_et)
                        // Sets the text only when the scanned value differs from what the field
                        // already holds.
                        if(mCodeET.text.toString() != value) {
                            findViewById<EditText>(R.id.return_transport_code_et).setText(value)
                        }
                    } else {
                        updateScanView(value)
                    }
                }
            }
        }
    }
}
