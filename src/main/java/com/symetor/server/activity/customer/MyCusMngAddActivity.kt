/*
 * Shows a form for adding one person of the own organization, or, when an id arrives in the
 * intent, loads that person's details and shows them read-only until the toolbar toggle switches
 * to edit mode. The activity is the CustomerView of a CustomerPresenter: it sends requests for
 * details, roles, suppliers and saving, and the presenter calls back into the *Success methods,
 * which fill fields or reopen the picker that asked for data. Each wheel-dialog pick writes a
 * label into a TextView and a code or id into a field, and the commit button sends those fields
 * together with the trimmed text inputs. The presenter is attached before any request and detached
 * in onDestroy.
 */
package com.symetor.server.activity.customer

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.velvevo.application.base.view.wheel.WheelView
import com.velvevo.application.base.view.wheel.listener.OnWheelClickedListener
import com.velvevo.ccb.server.CustomerBean
import com.velvevo.ccb.server.CustomerPresenter
import com.velvevo.ccb.server.CustomerView
import com.velvevo.ccb.server.FunctionBean
import com.velvevo.ccb.server.SupplierBean
import com.velvevo.pub.util.notifyReceivers
import com.symetor.server.R
import com.symetor.server.base.BaseActivity
import com.symetor.server.util.createWheelDialog
import com.symetor.server.util.initFilterEditText
import com.symetor.server.view.MyEditText

/**
 * Describe:新增本单位人员
 */
class MyCusMngAddActivity : BaseActivity(), CustomerView {
    /**
     * View/edit toggle for an existing person; it starts false, so a loaded person is first shown
     * read-only, and each tap on toolbar_text flips it.
     */
    private var isEdit: Boolean = false
    /**
     * Maps supplier data-permission codes ("0", "1") to labels; the LinkedHashMap keeps insertion
     * order, so a wheel index equals the position of the matching entry in toList().
     */
    private lateinit var supplierMaps: LinkedHashMap<String, String>
    /**
     * Maps order-unit permission codes ("1", "2") to labels, in the same ordered way as
     * supplierMaps.
     */
    private lateinit var orderMaps: LinkedHashMap<String, String>
    /**
     * Role list from the presenter; its uninitialized state is the signal to fetch it on the first
     * tap.
     */
    private lateinit var functionsList: List<FunctionBean>
    private lateinit var suppliersList: List<SupplierBean>
    /**
     * Holds the names of suppliersList at the same indexes, so a picked index selects both the
     * label and the id.
     */
    private lateinit var supplierArray: Array<String>
    private lateinit var functionArray: Array<String>
    private var subCustomerDataAuthType: String = ""
    private var scbDataAuthType = ""
    /**
     * Id of the chosen supplier; it is only picked when scbDataAuthType is "1".
     */
    private var scbDataAuthString = ""
    /**
     * Sent as "0" when in use and "1" when disabled; upDateStatusIv keeps it in step with
     * isUseStatus.
     */
    private var useStatus: String = "0"
    private var isUseStatus: Boolean = true
    private var scbRoleId: String = ""
    private var customerId: String = ""
    private var admin: String = ""
    private val customerPresenter: CustomerPresenter = CustomerPresenter()

    /**
     * The order matters: initViews attaches the presenter before initData may start the detail
     * request, so the callback has a view to reach.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_customer_add)
        toolbarStyle(1, "新增本单位人员", "编辑", "", false)
        initViews()
        initData()
        initListeners()
    }

    private fun initData() {
        // A non-empty id means an existing person is opened, and the screen switches to view mode
        // with a save button.
        customerId = intent.getStringExtra("id")
        admin = intent.getStringExtra("admin")
        if (!TextUtils.isEmpty(customerId)) {
            // isEdit is still false here, so this shows the status row and makes the inputs
            // read-only, undoing the initFilterEt(true) from initViews.
            upDateToolBar()
            findViewById<Button>(R.id.customer_commit).text = "保存"
            customerPresenter.myCusMngDetail("http://api.sample.example/user/detail/", customerId)
        } else {
            // A new person is always edited, so the edit/cancel toggle is hidden.
            findViewById<TextView>(R.id.toolbar_text).visibility = View.GONE
        }
    }

    private fun initViews() {
        customerPresenter.attachView(this)
        // Starts editable, which suits a new person; initData makes it read-only again for an
        // existing one.
        initFilterEt(true)
    }

    /**
     * Sets the toolbar texts, the commit button and the input state from isEdit. For example,
     * false gives the title 本单位人员查看, the toggle text 编辑, a hidden commit button and read-only
     * inputs.
     */
    private fun upDateToolBar() {
        findViewById<RelativeLayout>(R.id.ll_my_customer_status).visibility = View.VISIBLE
        findViewById<TextView>(R.id.status_divider).visibility = View.VISIBLE
        if (isEdit) {
            findViewById<TextView>(R.id.toolbar_text).text = "取消"
            findViewById<TextView>(R.id.toolbar_title).text = "本单位人员编辑"
            findViewById<Button>(R.id.customer_commit).visibility = View.VISIBLE
            initFilterEt(true)

        } else {
            findViewById<TextView>(R.id.toolbar_text).text = "编辑"
            findViewById<TextView>(R.id.toolbar_title).text = "本单位人员查看"
            findViewById<Button>(R.id.customer_commit).visibility = View.GONE
            initFilterEt(false)
        }
    }

    private fun initListeners() {
        // The same add request is used for a new person and for an edit; customerId from the
        // intent travels with it, along with the codes and ids kept by the pickers.
        findViewById<Button>(R.id.customer_commit).setOnClickListener {
            val customerName = findViewById<MyEditText>(R.id.my_customer_username).editText.text.toString().trim()
            val mobilePhone = findViewById<MyEditText>(R.id.my_customer_mobile_phone).editText.text.toString().trim()
            val telePhone = findViewById<MyEditText>(R.id.my_customer_telephone).editText.text.toString().trim()
            val customerEmail = findViewById<MyEditText>(R.id.my_customer_email).editText.text.toString().trim()
            val department = findViewById<MyEditText>(R.id.my_customer_department).editText.text.toString().trim()
            val duty = findViewById<MyEditText>(R.id.my_customer_duty).editText.text.toString().trim()
            val station = findViewById<MyEditText>(R.id.my_customer_station).editText.text.toString().trim()
            val description = findViewById<MyEditText>(R.id.my_customer_description).editText.text.toString().trim()
            val urlManage = "http://api.sample.example/user/add/"
            customerPresenter.myCusMngAdd(urlManage, customerId, customerName, mobilePhone,
                    telePhone, customerEmail, department, duty,
                    station, scbRoleId,
                    scbDataAuthType, scbDataAuthString,
                    subCustomerDataAuthType, description,
                    useStatus)
        }

        findViewById<TextView>(R.id.my_customer_function_permission).setOnClickListener {
            showFunctionsDialog()
        }
        // 供应商权限
        findViewById<TextView>(R.id.my_customer_supplier_permission).setOnClickListener {
            showSupplierPermissionDialog()
        }
        // 订货单位
        findViewById<TextView>(R.id.my_customer_order_permission).setOnClickListener {
            showOrderPermissionDialog()
        }
        findViewById<RelativeLayout>(R.id.ll_my_customer_supplier).setOnClickListener {
            showSuppliersDialog()
        }
        // Flips between view and edit mode; only reachable for an existing person, since the
        // toggle is hidden otherwise.
        findViewById<TextView>(R.id.toolbar_text).setOnClickListener {
            isEdit = !isEdit
            upDateToolBar()
        }
        // Flips the in-use state; the icon is only shown in edit mode (see initFilterEt).
        findViewById<ImageView>(R.id.customer_state_iv).setOnClickListener {
            isUseStatus = !isUseStatus
            upDateStatusIv()
        }
    }

    /**
     * Maps are built lazily, so initSuppliers must run before supplierMaps is read.
     */
    private fun showSupplierPermissionDialog() {
        initSuppliers()
        createWheelDialog(this, supplierMaps.values.toTypedArray(), object : OnWheelClickedListener {
            override fun onItemClicked(wheelView: WheelView?, itemIndex: Int) {
                // Converts the wheel index back to its code/label pair; for example, index 1 gives
                // ("1", "指定供货单位").
                val dataAuthType = supplierMaps.toList()[itemIndex]
                scbDataAuthType = dataAuthType.first
                findViewById<TextView>(R.id.my_customer_supplier_permission).text = dataAuthType.second
                // Shows or hides the supplier row at once, based on the code just picked.
                updateDataAuthType()
            }

        }, supplierMaps.values.indexOf(findViewById<TextView>(R.id.my_customer_supplier_permission).text.toString()))
    }

    /**
     * Only code "1" shows the supplier row. Any other code hides it and empties the shown supplier
     * name.
     */
    private fun updateDataAuthType() {
        if (scbDataAuthType == "1") {
            findViewById<TextView>(R.id.supplier_devider).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.ll_my_customer_supplier).visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.supplier_devider).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.ll_my_customer_supplier).visibility = View.GONE
            findViewById<TextView>(R.id.my_customer_supplier).text = ""
        }
    }

    /**
     * Loads lazily. The first tap only requests the role list, and FunctionListSuccess calls this
     * method again, which then takes the branch that opens the dialog.
     */
    private fun showFunctionsDialog() {
        if (this::functionsList.isInitialized) {
            val selected = findViewById<TextView>(R.id.my_customer_function_permission).text.toString().trim()
            // 默认选中与当前文字相同的一项
            var index = 0
            // The wheel starts on the entry whose name equals the shown role, or on 0 when there
            // is no match or no text.
            if (selected.isNotEmpty()) {
                for (i in functionArray.indices) {
                    if (selected == functionArray[i]) {
                        index = i
                        break
                    }
                }
            }
            createWheelDialog(this, functionArray, object : OnWheelClickedListener {
                override fun onItemClicked(wheelView: WheelView?, itemIndex: Int) {
                    val name = functionArray[itemIndex]
                    // functionArray and functionsList share indexes, so the same index gives the
                    // role id.
                    scbRoleId = functionsList[itemIndex].id
                    findViewById<TextView>(R.id.my_customer_function_permission).text = name
                }
            }, index)

        } else {
            // 获取角色列表
            customerPresenter.proFunction("http://api.sample.example/select/scbRoles/")
        }
    }

    /**
     * Works like showFunctionsDialog: a supplier list request on first use, and the dialog after
     * SupplierrListSuccess calls back.
     */
    private fun showSuppliersDialog() {
        if (this::suppliersList.isInitialized) {
            val selected = findViewById<TextView>(R.id.my_customer_supplier).text.toString().trim()
            var index = 0
            if (selected.isNotEmpty()) {
                for (i in supplierArray.indices) {
                    if (selected == supplierArray[i]) {
                        index = i
                        break
                    }
                }
            }
            createWheelDialog(this, supplierArray, object : OnWheelClickedListener {
                override fun onItemClicked(wheelView: WheelView?, itemIndex: Int) {
                    val name = supplierArray[itemIndex]
                    scbDataAuthString = suppliersList[itemIndex].id
                    findViewById<TextView>(R.id.my_customer_supplier).text = name
                }
            }, index)
        } else {
            customerPresenter.proSupplier("http://api.sample.example/supplier/list/")
        }
    }

    private fun showOrderPermissionDialog() {
        initOrders()
        createWheelDialog(this, orderMaps.values.toTypedArray(), object : OnWheelClickedListener {
            override fun onItemClicked(wheelView: WheelView?, itemIndex: Int) {
                val type = orderMaps.toList()[itemIndex]
                subCustomerDataAuthType = type.first
                findViewById<TextView>(R.id.my_customer_order_permission).text = type.second
            }

        }, orderMaps.values.indexOf(findViewById<TextView>(R.id.my_customer_order_permission).text.toString()))
    }

    /**
     * After a save, registered receivers get the "NOTIFY_BALANCE_ACCOUNT" broadcast, then the
     * screen calls clickBack.
     */
    override fun myCusMngAddSuccess() {
        notifyReceivers("NOTIFY_BALANCE_ACCOUNT")
        clickBack()
    }

    /**
     * Fills suppliersList and the name array at the same indexes, then reopens the supplier dialog
     * that triggered the request.
     */
    override fun SupplierrListSuccess(providerUserList: List<SupplierBean>) {
        this.suppliersList = providerUserList
        supplierArray = Array(suppliersList.size, { "" })
        for (i in suppliersList.indices) {
            supplierArray[i] = suppliersList[i].name
        }
        showSuppliersDialog()
    }

    /**
     * Fills the role list and the name array at matching indexes, then reopens the role dialog
     * that asked for them.
     */
    override fun FunctionListSuccess(functionList: List<FunctionBean>) {
        this.functionsList = functionList
        this.functionArray = Array(functionsList.size, { "" })
        for (i in functionsList.indices) {
            this.functionArray[i] = functionsList[i].name
        }
        showFunctionsDialog()
    }

    /**
     * The isInitialized check builds the map once; later calls reuse it.
     */
    private fun initSuppliers() {
        if (!this::supplierMaps.isInitialized) {
            supplierMaps = LinkedHashMap()
            supplierMaps.put("0", "本供应商的全部供货单位")
            supplierMaps.put("1", "指定供货单位")
        }
    }

    private fun initOrders() {
        if (!this::orderMaps.isInitialized) {
            orderMaps = LinkedHashMap()
            orderMaps.put("1", "全部")
            orderMaps.put("2", "本人分管的订货单位")
        }
    }

    /**
     * The maps are built first because the code-to-label lookups below read them, and lateinit
     * maps throw if read uninitialized.
     */
    override fun myCusMngDetailSuccess(customerBean: CustomerBean) {
        initSuppliers()
        initOrders()
        findViewById<MyEditText>(R.id.my_customer_username).editText.setText(customerBean.name)
        findViewById<MyEditText>(R.id.my_customer_mobile_phone).editText.setText(customerBean.mobilePhone)
        findViewById<MyEditText>(R.id.my_customer_telephone).editText.setText(customerBean.telephone)
        findViewById<MyEditText>(R.id.my_customer_email).editText.setText(customerBean.email)
        findViewById<MyEditText>(R.id.my_customer_department).editText.setText(customerBean.department)
        findViewById<MyEditText>(R.id.my_customer_duty).editText.setText(customerBean.title)
        findViewById<MyEditText>(R.id.my_customer_station).editText.setText(customerBean.position)
        findViewById<TextView>(R.id.my_customer_function_permission).text = customerBean.roleName
        findViewById<TextView>(R.id.my_customer_supplier).text = customerBean.subName
        scbRoleId = customerBean.roleId
        scbDataAuthType = customerBean.dataAuthType
        // An empty code leaves the permission label as it is; a code is looked up in supplierMaps
        // to get its label.
        if (scbDataAuthType.length > 0) {
            findViewById<TextView>(R.id.my_customer_supplier_permission).text = supplierMaps[scbDataAuthType]
        }
        // Applies the loaded code to the supplier row's visibility before the supplier id is
        // stored.
        updateDataAuthType()
        scbDataAuthString = customerBean.dataAuthString
        subCustomerDataAuthType = customerBean.subCustomerDataAuthType
        if (subCustomerDataAuthType.length > 0) {
            findViewById<TextView>(R.id.my_customer_order_permission).text = orderMaps[subCustomerDataAuthType]
        }
        findViewById<MyEditText>(R.id.my_customer_description).editText.setText(customerBean.description)
        useStatus = customerBean.useStatus
        // Any value other than "0" counts as disabled. For example, "1" gives false, and
        // upDateStatusIv then rewrites useStatus to "1".
        isUseStatus = "0".equals(useStatus)
        upDateStatusIv()
        // Hides each input's image for a loaded person; INVISIBLE keeps the space those views take
        // in the layout.
        initFilterIv(false)
    }

    /**
     * Writes the icon, the status label and useStatus from isUseStatus, so useStatus ends up as
     * either "0" or "1".
     */
    private fun upDateStatusIv() {
        if (isUseStatus) {
            findViewById<ImageView>(R.id.customer_state_iv).setImageResource(R.mipmap.customer_user_state_open)
            useStatus = "0"
            findViewById<TextView>(R.id.customer_state).text = "在用"
        } else {
            findViewById<ImageView>(R.id.customer_state_iv).setImageResource(R.mipmap.customer_user_state_close)
            useStatus = "1"
            findViewById<TextView>(R.id.customer_state).text = "停用"
        }
    }

    /**
     * Applies one mode to all inputs: the required/arrow markers show only when editing, and the
     * picker TextViews are disabled otherwise, so their click listeners do not fire.
     */
    private fun initFilterEt(isEdit: Boolean) {
        initFilterEditText(findViewById<MyEditText>(R.id.my_customer_username).editText, isEdit)
        initFilterEditText(findViewById<MyEditText>(R.id.my_customer_mobile_phone).editText, isEdit)
        initFilterEditText(findViewById<MyEditText>(R.id.my_customer_telephone).editText, isEdit)
        initFilterEditText(findViewById<MyEditText>(R.id.my_customer_email).editText, isEdit)
        initFilterEditText(findViewById<MyEditText>(R.id.my_customer_department).editText, isEdit)
        initFilterEditText(findViewById<MyEditText>(R.id.my_customer_duty).editText, isEdit)
        initFilterEditText(findViewById<MyEditText>(R.id.my_customer_station).editText, isEdit)
        initFilterEditText(findViewById<MyEditText>(R.id.my_customer_description).editText, isEdit)
        val flag = if (isEdit) {
            View.VISIBLE
        } else {
            View.GONE
        }
        findViewById<TextView>(R.id.my_customer_username_flag).visibility = flag
        findViewById<TextView>(R.id.my_customer_mobile_phone_flag).visibility = flag
        findViewById<TextView>(R.id.function_flag).visibility = flag
        findViewById<ImageView>(R.id.function_permission_arrow).visibility = flag
        findViewById<TextView>(R.id.supplier_data_flag).visibility = flag
        findViewById<ImageView>(R.id.supplier_data_permission_arrow).visibility = flag
        findViewById<TextView>(R.id.supplier_data_flag).visibility = flag
        findViewById<ImageView>(R.id.supplier_data_permission_arrow).visibility = flag
        findViewById<TextView>(R.id.supplier_flag).visibility = flag
        findViewById<ImageView>(R.id.my_customer_supplier_arrow).visibility = flag
        findViewById<TextView>(R.id.order_flag).visibility = flag
        findViewById<ImageView>(R.id.order_permission_arrow).visibility = flag
        findViewById<TextView>(R.id.my_customer_function_permission).setEnabled(isEdit)
        findViewById<TextView>(R.id.my_customer_supplier_permission).setEnabled(isEdit)
        findViewById<TextView>(R.id.my_customer_supplier).setEnabled(isEdit)
        findViewById<TextView>(R.id.my_customer_order_permission).setEnabled(isEdit)
        // In edit mode the status shows as a tappable icon; in view mode it shows as a text label
        // instead.
        if (isEdit) {
            findViewById<ImageView>(R.id.customer_state_iv).visibility = View.VISIBLE
            findViewById<TextView>(R.id.customer_state).visibility = View.GONE
        } else {
            findViewById<ImageView>(R.id.customer_state_iv).visibility = View.GONE
            findViewById<TextView>(R.id.customer_state).visibility = View.VISIBLE
        }
    }

    /**
     * Only called with false in this activity, which hides the images of all eight inputs.
     */
    private fun initFilterIv(isShow: Boolean) {
        val mode: Int = if (isShow) View.VISIBLE else View.INVISIBLE
        findViewById<MyEditText>(R.id.my_customer_username).imageView.visibility = mode
        findViewById<MyEditText>(R.id.my_customer_mobile_phone).imageView.visibility = mode
        findViewById<MyEditText>(R.id.my_customer_telephone).imageView.visibility = mode
        findViewById<MyEditText>(R.id.my_customer_email).imageView.visibility = mode
        findViewById<MyEditText>(R.id.my_customer_department).imageView.visibility = mode
        findViewById<MyEditText>(R.id.my_customer_duty).imageView.visibility = mode
        findViewById<MyEditText>(R.id.my_customer_station).imageView.visibility = mode
        findViewById<MyEditText>(R.id.my_customer_description).imageView.visibility = mode
    }

    override fun doTimeTask() {
    }
    override fun onDestroy() {
        super.onDestroy()
        // Pairs with attachView in initViews, so late presenter callbacks no longer reach the
        // destroyed activity.
        customerPresenter.detachView()
    }
}
