/*
 * Declares the request codes and Bundle keys shared by the order screens, and a filter form that
 * other screens start for a result. The form is filled from the Intent extras. Customer and
 * provider are picked on two list screens whose answers arrive in onActivityResult, and the date
 * range comes from date dialogs. Tapping 筛选 writes every field back under the same keys with
 * RESULT_OK. The picked ids and names are kept in fields because the text boxes show only names.
 * 重置 empties both the fields and the boxes without closing the screen.
 */
package com.symetor.server.activity.order

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView

import com.velvevo.application.base.view.VelveVoEditText
import com.velvevo.pub.util.finishAndAnimation
import com.velvevo.pub.util.getCurrentDate
import com.velvevo.pub.util.getLastThreeMonths
import com.velvevo.pub.util.jumpNewPageForResult
import com.symetor.server.R
import com.symetor.server.base.BaseActivity
import com.symetor.server.util.InputClickListener
import com.symetor.server.util.createDatePickerDialog
import com.symetor.server.util.initFilterEditText

/**
 * 订单筛选界面
 */

/**
 * 供应商 请求码
 */
const val DS_REQUEST_CODE_SUPPLIER = 0

/**
 * 供货客户 请求码
 */
const val DS_REQUEST_CODE_SUBCUSTOMER = 1

/**
 * 供货客户供货商品 请求码
 */
const val DS_REQUEST_CODE_SUBCUSTOMER_PROVIDER = 2

/**
 * IS_FROM
 */
const val BUNDLE_IS_FROM = "isFrom"

//<editor-fold desc="ORDER_LIST_FILTER 订单筛选相关">

/**
 * 客户名称
 */
const val BUNDLE_FA_NAME = "name"

/**
 * 配送编号
 */
const val BUNDLE_FA_CODE = "code"

/**
 * 订单类型
 */
const val BUNDLE_FA_ORDER_TYPE = "orderType"

/**
 * 开始时间
 */
const val BUNDLE_FA_TIME_START = "start"

/**
 * 结束时间
 */
const val BUNDLE_FA_TIME_END = "end"

/**
 * 订单状态
 */
const val BUNDLE_FA_STATUS = "status"

/**
 * 供货人 ID
 */
const val BUNDLE_FA_PROVIDER_USER_ID = "providerUserId"

/**
 * 供货人 姓名
 */
const val BUNDLE_FA_PROVIDER_USER_NAME = "providerUserName"

//</editor-fold>

//<editor-fold desc="ORDER_LIST_ALL_FILTER 全部订单筛选相关">

/**
 * 供应商
 */
const val BUNDLE_DSFA_SUPPLIER = "supplier"

/**
 * 供应商 名称
 */
const val BUNDLE_DSFA_SUPPLIER_NAME = "supplierName"

/**
 * 供货客户
 */
const val BUNDLE_DSFA_SUB_CUSTOMER = "subCustomer"

/**
 * 供货客户 名称
 */
const val BUNDLE_DSFA_SUB_CUSTOMER_NAME = "subCustomerName"

/**
 * 配送编号
 */
const val BUNDLE_DSFA_CODE = "code"

/**
 * 供应商订单编号
 */
const val BUNDLE_DSFA_PROV_ORDER_NO = "provOrderNo"

//</editor-fold>

//<editor-fold desc="ORDER_LIST_ALL_FILTER 全部订单筛选相关">

/**
 * 供货客户
 */
const val BUNDLE_PFA_PRO_SUPCUSTOMER_ID = "productSubCustomerId"

/**
 * 供货客户 名称
 */
const val BUNDLE_PFA_PROSUPCUSTOMER_NAME = "productSubCustomerName"
//</editor-fold>

/**
 * Opened for a result by the order lists (OrderListActivity, MyOrderAllListActivity, MyorderListActivity).
 * It shows the filters they pass under the keys above and returns them under the same keys; the
 * status and the creator name are passed back unchanged, as no row edits them.
 */
class OrderFilterActivity : BaseActivity() {
    private var status = ""
    /**
     * The ids and names below back the two picker rows. The boxes display only the names, so the
     * ids are held here until the result is built.
     */
    private var subCustomerId = ""
    private var subCustomerName = ""
    private var providerUserId = ""
    private var providerUserName = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_order_filter)
        toolbarStyle(1, "订单筛选", "重置", isShadow = true)
        initView()
        initListener()
    }

    private fun initView() {
        // Missing extras become empty strings. Together with the empty fallbacks in the clear
        // listeners, 重置 and onActivityResult, this keeps null out of these five result values.
        status = intent.getStringExtra(BUNDLE_FA_STATUS) ?: ""
        subCustomerId = intent.getStringExtra(BUNDLE_DSFA_SUB_CUSTOMER) ?: ""
        subCustomerName = intent.getStringExtra(BUNDLE_DSFA_SUB_CUSTOMER_NAME) ?: ""
        providerUserId = intent.getStringExtra(BUNDLE_FA_PROVIDER_USER_ID) ?: ""
        providerUserName = intent.getStringExtra(BUNDLE_FA_PROVIDER_USER_NAME) ?: ""

        initFilterEditText(findViewById<VelveVoEditText>(R.id.order_code).editText, true)
        // A null extra leaves the box empty.
        findViewById<VelveVoEditText>(R.id.order_code).editText.setText(intent.getStringExtra(BUNDLE_FA_CODE))
        // Delivery orders (type "0") have no supplier order number, so their lists send none.
        if (intent.getStringExtra(BUNDLE_FA_ORDER_TYPE) == "0") {
            // The hidden box keeps its empty text, so the result still carries an empty
            // provOrderNo for these lists.
            findViewById<RelativeLayout>(R.id.rl_prov_order_no).visibility = View.GONE
        } else {
            initFilterEditText(findViewById<VelveVoEditText>(R.id.prov_order_no).editText, true)
            findViewById<VelveVoEditText>(R.id.prov_order_no).editText.setText(intent.getStringExtra(BUNDLE_DSFA_PROV_ORDER_NO))
        }
        initFilterEditText(findViewById<VelveVoEditText>(R.id.sub_customer).editText)
        // Only the name is shown, and the matching id stays in subCustomerId.
        findViewById<VelveVoEditText>(R.id.sub_customer).editText.setText(subCustomerName)
        initFilterEditText(findViewById<VelveVoEditText>(R.id.provider_user).editText)
        findViewById<VelveVoEditText>(R.id.provider_user).editText.setText(providerUserName)
        // A null extra leaves the date empty, and both date rows are read back as plain text when
        // the result is built.
        findViewById<TextView>(R.id.order_start_time).text = intent.getStringExtra(BUNDLE_FA_TIME_START)
        findViewById<TextView>(R.id.order_end_time).text = intent.getStringExtra(BUNDLE_FA_TIME_END)
    }

    private fun initListener() {
        // The row and its text box open the same picker with no extras. Its reply is matched by
        // DS_REQUEST_CODE_SUBCUSTOMER in onActivityResult.
        val openSubCustomer = View.OnClickListener {
            jumpNewPageForResult(this, SubCustomerListActivity::class.java, null, DS_REQUEST_CODE_SUBCUSTOMER)
        }
        findViewById<RelativeLayout>(R.id.rl_sub_customer).setOnClickListener(openSubCustomer)
        findViewById<VelveVoEditText>(R.id.sub_customer).editText.setOnClickListener(openSubCustomer)
        // Clearing the box also drops the stored id and name, so a cleared row returns empty
        // values instead of the old pick.
        findViewById<VelveVoEditText>(R.id.sub_customer).setClearListener(View.OnClickListener {
            subCustomerId = ""
            subCustomerName = ""
        })
        val openProvider = View.OnClickListener {
            // Works like the customer picker above, but its reply is matched by
            // DS_REQUEST_CODE_SUBCUSTOMER_PROVIDER and fills the provider fields.
            jumpNewPageForResult(this, CustomerProviderListActivity::class.java, null, DS_REQUEST_CODE_SUBCUSTOMER_PROVIDER)
        }
        findViewById<RelativeLayout>(R.id.rl_provider_user).setOnClickListener(openProvider)
        findViewById<VelveVoEditText>(R.id.provider_user).editText.setOnClickListener(openProvider)
        // Clearing drops both the provider id and the name, just as for the customer row.
        findViewById<VelveVoEditText>(R.id.provider_user).setClearListener(View.OnClickListener {
            providerUserId = ""
            providerUserName = ""
        })

        findViewById<TextView>(R.id.order_start_time).setOnClickListener {
            val start = findViewById<TextView>(R.id.order_start_time).text.toString()
            val end = findViewById<TextView>(R.id.order_end_time).text.toString()
            // An empty end is replaced by getCurrentDate(), and an empty start by
            // getLastThreeMonths(), so the dialog always gets two non-empty dates.
            createDatePickerDialog(this, "开始日期", true, if (end.isNotEmpty()) end else getCurrentDate(), false, "",
                if (start.isNotEmpty()) start else getLastThreeMonths(), true, "yyyy-MM-dd", object : InputClickListener {
                    override fun onClick(msg: String, dialog: Dialog) {
                        findViewById<TextView>(R.id.order_start_time).text = msg
                        // A start without an end would not filter, so the end defaults to today.
                        if (findViewById<TextView>(R.id.order_end_time).text.isEmpty())
                            findViewById<TextView>(R.id.order_end_time).text = getCurrentDate()
                    }
                })
        }
        findViewById<TextView>(R.id.order_end_time).setOnClickListener {
            val start = findViewById<TextView>(R.id.order_start_time).text.toString()
            val end = findViewById<TextView>(R.id.order_end_time).text.toString()
            // The end dialog gets start.isNotEmpty() and the start text, and it shows today when
            // no end is set yet.
            createDatePickerDialog(this, "结束日期", true, getCurrentDate(), start.isNotEmpty(), start,
                if (end.isNotEmpty()) end else getCurrentDate(), true, "yyyy-MM-dd", object : InputClickListener {
                    override fun onClick(msg: String, dialog: Dialog) {
                        findViewById<TextView>(R.id.order_end_time).text = msg
                    }
                })
        }

        // 重置: empties every row; nothing is returned until 筛选 is tapped.
        findViewById<TextView>(R.id.toolbar_text).setOnClickListener {
            // status is not reset here, so it is still returned exactly as it was received.
            subCustomerId = ""
            subCustomerName = ""
            providerUserId = ""
            providerUserName = ""
            findViewById<VelveVoEditText>(R.id.order_code).editText.setText("")
            // This also clears the supplier order box even when it is hidden, which keeps the
            // result's provOrderNo empty.
            findViewById<VelveVoEditText>(R.id.prov_order_no).editText.setText("")
            findViewById<VelveVoEditText>(R.id.sub_customer).editText.setText("")
            findViewById<VelveVoEditText>(R.id.provider_user).editText.setText("")
            findViewById<TextView>(R.id.order_start_time).text = ""
            findViewById<TextView>(R.id.order_end_time).text = ""
        }

        findViewById<Button>(R.id.filter).setOnClickListener {
            val result = Intent()
            // The two codes are trimmed, while the dates are sent as displayed and are empty when
            // unset. The result always carries nine extras: code, provOrderNo, start, end, status,
            // subCustomer, subCustomerName, providerUserId and providerUserName. After 重置, every
            // one of them is empty except status.
            result.putExtra(BUNDLE_FA_CODE, findViewById<VelveVoEditText>(R.id.order_code).editText.text.toString().trim())
            result.putExtra(BUNDLE_DSFA_PROV_ORDER_NO, findViewById<VelveVoEditText>(R.id.prov_order_no).editText.text.toString().trim())
            result.putExtra(BUNDLE_FA_TIME_START, findViewById<TextView>(R.id.order_start_time).text.toString())
            result.putExtra(BUNDLE_FA_TIME_END, findViewById<TextView>(R.id.order_end_time).text.toString())
            result.putExtra(BUNDLE_FA_STATUS, status)
            result.putExtra(BUNDLE_DSFA_SUB_CUSTOMER, subCustomerId)
            result.putExtra(BUNDLE_DSFA_SUB_CUSTOMER_NAME, subCustomerName)
            result.putExtra(BUNDLE_FA_PROVIDER_USER_ID, providerUserId)
            result.putExtra(BUNDLE_FA_PROVIDER_USER_NAME, providerUserName)
            setResult(Activity.RESULT_OK, result)
            finishAndAnimation(this)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Without data the fields keep their values. Otherwise the picked id and name are applied
        // whatever the resultCode is.
        if (data == null) return
        // Both pickers answer under the productSubCustomer keys.
        val id = data.getStringExtra(BUNDLE_PFA_PRO_SUPCUSTOMER_ID) ?: ""
        val name = data.getStringExtra(BUNDLE_PFA_PROSUPCUSTOMER_NAME) ?: ""
        // Request codes other than the two picker codes are ignored.
        when (requestCode) {
            DS_REQUEST_CODE_SUBCUSTOMER -> {
                subCustomerId = id
                subCustomerName = name
                findViewById<VelveVoEditText>(R.id.sub_customer).editText.setText(name)
            }
            DS_REQUEST_CODE_SUBCUSTOMER_PROVIDER -> {
                providerUserId = id
                providerUserName = name
                findViewById<VelveVoEditText>(R.id.provider_user).editText.setText(name)
            }
        }
    }
}
