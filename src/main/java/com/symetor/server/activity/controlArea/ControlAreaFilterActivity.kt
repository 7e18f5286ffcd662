/*
 * Filter form that shows only the criteria its caller supplied, lets the user change them, and
 * returns them as a RESULT_OK intent. initView copies intent extras into lateinit fields. Whether
 * each field is initialized then decides if its row is shown, wired to a picker, cleared by the
 * toolbar reset, and written to the result. Brand, sub-customer and area pickers are launched for
 * result with codes 2, DS_REQUEST_CODE_SUBCUSTOMER and 3, and onActivityResult stores their picks
 * back into the fields and edit texts. Dates and status are chosen in place through date and wheel
 * dialogs. Result keys mirror the extras read in initView, so a returned result can be passed back
 * in as the next launch's extras.
 */
package com.symetor.server.activity.controlArea

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.velvevo.application.base.view.wheel.listener.OnWheelClickedListener
import com.velvevo.pub.util.finishAndAnimation
import com.velvevo.pub.util.getCurrentDate
import com.velvevo.pub.util.getLastThreeMonths
import com.velvevo.pub.util.jumpNewPageForResult
import com.symetor.server.R
import com.symetor.server.activity.ProBrandActivity
import com.symetor.server.activity.ProvinceCityActivity
import com.symetor.server.activity.order.SubCustomerListActivity
import com.symetor.server.base.BaseActivity
import com.symetor.server.util.InputClickListener
import com.symetor.server.util.createDatePickerDialog
import com.symetor.server.util.createWheelDialog
import com.symetor.server.util.initFilterEditText
import kotlinx.android.synthetic.main.activity_control_area_filter.*

const val BUNDLE_FA_CODE = "code"
const val BUNDLE_FA_NAME = "name"
const val BUNDLE_FA_TIME_START = "start"
const val BUNDLE_FA_TIME_END = "end"
const val BUNDLE_FA_STATUS = "status"
const val BUNDLE_FA_ORDER_TYPE = "orderType"

const val BUNDLE_PFA_PRO_SUPCUSTOMER_ID = "productSubCustomerId"
const val BUNDLE_PFA_PROSUPCUSTOMER_NAME = "productSubCustomerName"

const val BUNDLE_DSFA_PROV_ORDER_NO = "provOrderNo"
const val BUNDLE_DSFA_SUPPLIER = "supplier"
const val BUNDLE_DSFA_SUPPLIER_NAME = "supplierName"
const val BUNDLE_DSFA_SUB_CUSTOMER = "subCustomer"
const val BUNDLE_DSFA_SUB_CUSTOMER_NAME = "subCustomerName"
const val BUNDLE_DSFA_CODE = "code"

/**
 * DS_REQUEST_CODE_SUBCUSTOMER is the code this class launches the sub-customer picker with and
 * matches on in onActivityResult.
 */
const val DS_REQUEST_CODE_SUBCUSTOMER_PROVIDER = 2
const val DS_REQUEST_CODE_SUBCUSTOMER = 1
const val DS_REQUEST_CODE_SUPPLIER = 0

class ControlAreaFilterActivity : BaseActivity() {
    /**
     * These lateinit fields double as presence flags: isInitialized on each one gates its row, its
     * reset and its entry in the result.
     */
    private lateinit var productBrandId: String
    private lateinit var subCustomerId: String
    private lateinit var subCustomerAreaId: String
    /**
     * The two name fields start as empty strings and are never tested for presence; their rows key
     * off the matching id fields.
     */
    private var subCustomerAreaName = ""
    private var subCustomerName = ""
    private lateinit var productBrandName: String
    private lateinit var start: String
    private lateinit var end: String
    private lateinit var status: String
    /**
     * Built only by initStatus, in the status branch; insertion order is the wheel's item order,
     * so a wheel index maps back through toList()[index].
     */
    private lateinit var statusMap: LinkedHashMap<String, String>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_control_area_filter)
        // The right-hand toolbar text "重置" is the reset button wired in initListener.
        toolbarStyle(1, "筛选", "重置", "", true)
        initView()
        initListener()
    }

    private fun initView(){
        // Keys here are the same ones the submit handler writes to the result intent.
        productBrandName = intent.getStringExtra("productBrandName")
        productBrandId = intent.getStringExtra("productBrandId")
        subCustomerId = intent.getStringExtra("subCustomer")
        subCustomerName = intent.getStringExtra("subCustomerName")
        subCustomerAreaId = intent.getStringExtra("subCustomerAreaId")
        subCustomerAreaName = intent.getStringExtra("subCustomerAreaName")
        start = intent.getStringExtra("start")
        end = intent.getStringExtra("end")
        status = intent.getStringExtra("status")

        // The brand row is made visible and clickable only when the brand field has been
        // initialized.
        if (this::productBrandName.isInitialized) {
            rl_proBrand.visibility = View.VISIBLE
            initFilterEditText(proBrand.editText)
            proBrand.editText.setText(productBrandName)
            rl_proBrand.setOnClickListener {
                // Both the row and its edit text open the brand picker with request code 2,
                // handled in onActivityResult.
                jumpNewPageForResult(this, ProBrandActivity::class.java, null, 2)
            }
            proBrand.editText.setOnClickListener {
                jumpNewPageForResult(this, ProBrandActivity::class.java, null, 2)
            }
            // Clearing blanks both name and id, so submit returns empty strings instead of the
            // previous brand.
            proBrand.setClearListener {
                productBrandName = ""
                productBrandId = ""
            }
        }

        // Sub-customer row follows the same pattern, using DS_REQUEST_CODE_SUBCUSTOMER for its
        // picker.
        if (this::subCustomerId.isInitialized) {
            rl_sub_customer.visibility = View.VISIBLE
            initFilterEditText(sub_customer.editText)
            sub_customer.editText.setText(subCustomerName)
            rl_sub_customer.setOnClickListener {
                jumpNewPageForResult(this, SubCustomerListActivity::class.java, null, DS_REQUEST_CODE_SUBCUSTOMER)
            }
            sub_customer.editText.setOnClickListener {
                jumpNewPageForResult(this, SubCustomerListActivity::class.java, null, DS_REQUEST_CODE_SUBCUSTOMER)
            }
            sub_customer.setClearListener {
                subCustomerId = ""
                subCustomerName = ""
            }
        }

        if (this::subCustomerAreaId.isInitialized) {
            rl_sub_customer_area.visibility = View.VISIBLE
            initFilterEditText(sub_customer_area.editText)
            sub_customer_area.editText.setText(subCustomerAreaName)
            rl_sub_customer_area.setOnClickListener {
                val bundle = Bundle()
                // The area picker receives a tree address and may select all; its result returns
                // under request code 3.
                bundle.putString("provinceCityUrl", "http://appapi.example/tree/area/")
                bundle.putBoolean("isCanSelectAll", true)
                jumpNewPageForResult(this, ProvinceCityActivity::class.java, bundle, 3)
            }

            sub_customer_area.editText.setOnClickListener {
                val bundle = Bundle()
                bundle.putString("provinceCityUrl", "http://appapi.example/tree/area/")
                bundle.putBoolean("isCanSelectAll", true)
                jumpNewPageForResult(this, ProvinceCityActivity::class.java, bundle, 3)
            }
            sub_customer_area.setClearListener {
                subCustomerAreaId = ""
                subCustomerAreaName = ""
            }
            sub_customer_area.editText.setText(subCustomerAreaName)
            rl_sub_customer_area.setOnClickListener {
                val bundle = Bundle()
                bundle.putString("provinceCityUrl", "http://appapi.example/tree/area/")
                bundle.putBoolean("isCanSelectAll", true)
                jumpNewPageForResult(this, ProvinceCityActivity::class.java, bundle, 3)
            }
        }

        // The time row needs both start and end, and reset and submit test the same pair.
        if (this::start.isInitialized && this::end.isInitialized) {
            rl_time.visibility = View.VISIBLE
            order_start_time.text = start
            order_end_time.text = end
            order_start_time.setOnClickListener {
                var timeStr = order_start_time.text.toString()
                if (timeStr.isEmpty()) {
                    // An empty start seeds the picker with getLastThreeMonths(); the end text, or
                    // today when it is empty, goes in as the dialog's fourth argument.
                    timeStr = getLastThreeMonths()
                }
                createDatePickerDialog(this, "开始日期", true, order_end_time.text.toString().ifEmpty { getCurrentDate() }, date = timeStr, dateFormat = "yyyy-MM-dd", clickListener = object: InputClickListener {
                    override fun onClick(msg: String, dialog: Dialog) {
                        order_start_time.text = msg
                        // Choosing a start while end is blank also fills end with today, so the
                        // range returns with both ends set.
                        if (order_end_time.text.toString().isEmpty()) {
                            order_end_time.text = getCurrentDate()
                        }
                    }
                })
            }
            order_end_time.setOnClickListener {
                var timeStr = order_end_time.text.toString()
                val startStr = order_start_time.text.toString()
                var isShow = false
                // isShow is true only once a start date exists; the start text is then the minimum
                // date.
                if (startStr.isNotEmpty()) {
                    isShow = true
                }
                if (timeStr.isEmpty()) {
                    // An empty end seeds the picker with today's date.
                    timeStr = getCurrentDate()
                }
                createDatePickerDialog(this, "结束日期", true, getCurrentDate(), isMin = isShow, minDate = order_start_time.text.toString(), date = timeStr, dateFormat = "yyyy-MM-dd", clickListener =  object: InputClickListener {
                    override fun onClick(msg: String, dialog: Dialog) {
                        order_end_time.text = msg
                    }
                })
            }
        }

        // The row stays hidden when status is "-1", but status is still initialized, so submit
        // returns "-1" unless reset first sets it to "".
        if (this::status.isInitialized && status != "-1") {
            rl_status.visibility = View.VISIBLE
            initStatus()
            // A code missing from statusMap, e.g. "5", yields null and leaves the label blank.
            tv_status.text = statusMap[status]
            rl_status.setOnClickListener {
                // The wheel lists labels in map order and starts on the current label; picking
                // index 2 maps through toList() to ("3", "已通过"), setting both status and the
                // label.
                createWheelDialog(this, statusMap.values.toTypedArray(), OnWheelClickedListener { _, itemIndex ->
                    val entry = statusMap.toList()[itemIndex]
                    status = entry.first
                    tv_status.text = entry.second
                }, statusMap.values.indexOf(tv_status.text))
            }
        }
    }

    private fun initStatus(){
        // Keys are the status codes sent back in the result; "" stands for all.
        statusMap = linkedMapOf("" to "全部", "1" to "待审核", "3" to "已通过", "2" to "已退回")
    }

    private fun initListener() {
        //重置
        toolbar_text.setOnClickListener {
            // Reset touches only the criteria this screen was given, blanking both the fields and
            // their visible text.
            if (this::productBrandName.isInitialized) {
                productBrandName = ""
                productBrandId = ""
                proBrand.editText.setText("")
            }
            if(this::subCustomerId.isInitialized) {
                subCustomerName = ""
                subCustomerId = ""
                sub_customer.editText.setText(subCustomerName)
            }

            if(this::subCustomerAreaId.isInitialized) {
                subCustomerAreaId = ""
                subCustomerAreaName = ""
                sub_customer_area.editText.setText(subCustomerAreaName)
            }

            // Cleared dates are sent as empty strings on the next submit.
            if (this::start.isInitialized && this::end.isInitialized) {
                start = ""
                end = ""
                order_start_time.text = start
                order_end_time.text = end
            }
            // Reset sets status to "" and labels it "全部", matching the first statusMap entry.
            if (this::status.isInitialized) {
                status = ""
                tv_status.text = "全部"
            }
        }

        order_filter.setOnClickListener {
            val intent = Intent()
            if (this::productBrandName.isInitialized) {
                intent.putExtra("productBrandName", productBrandName)
                intent.putExtra("productBrandId", productBrandId)
            }

            if(this::subCustomerId.isInitialized) {
                intent.putExtra("subCustomer", subCustomerId)
                // Names come from the edit texts, not the fields, so a name set only on screen,
                // such as the area picker's, still reaches the result.
                intent.putExtra("subCustomerName", sub_customer.editText.text.toString())
            }

            if(this::subCustomerAreaId.isInitialized) {
                intent.putExtra("subCustomerAreaId", subCustomerAreaId)
                intent.putExtra("subCustomerAreaName", sub_customer_area.editText.text.toString())
            }

            if (this::start.isInitialized && this::end.isInitialized) {
                // Dates come from the text views, because the date dialogs update only the text
                // and never the start and end fields.
                intent.putExtra("start", order_start_time.text.toString())
                intent.putExtra("end", order_end_time.text.toString())
            }
            if (this::status.isInitialized) {
                intent.putExtra("status", status)
            }
            // The result is always RESULT_OK, even when nothing was changed.
            setResult(RESULT_OK, intent)
            finishAndAnimation(this)
        }
    }

    override fun doTimeTask() {

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A null result is skipped; resultCode is not checked, so any returned intent is applied.
        data?.run {
            when (requestCode) {
                DS_REQUEST_CODE_SUBCUSTOMER -> {
                    // The sub-customer picker returns under productSubCustomer* keys, which are
                    // stored into the fields this screen later sends as subCustomer and
                    // subCustomerName.
                    subCustomerName = getStringExtra("productSubCustomerName")
                    subCustomerId = getStringExtra("productSubCustomerId")
                    sub_customer.editText.setText(subCustomerName)
                }
                2 -> {
                    productBrandName = getStringExtra("productBrandName")
                    productBrandId = getStringExtra("productBrandId")
                    proBrand.editText.setText(productBrandName)
                }
                3 -> {
                    val provinceCityName = getStringExtra("provinceCityName")
                    // Only the code is stored in a field; the area name goes to the edit text,
                    // where submit reads it from.
                    subCustomerAreaId = getStringExtra("provinceCityCode")
                    sub_customer_area.editText.setText( provinceCityName)
                }
            }
        }
    }
}
