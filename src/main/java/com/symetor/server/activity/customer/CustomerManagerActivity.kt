/*
 * Screen for adding a customer staff record, or viewing and editing an existing one when an "id"
 * extra is passed. Taps on the customer, role and sub-customer rows first ask the presenter for
 * their lists. The presenter's success callbacks cache each list with a matching name array, then
 * call the show method again to open a wheel picker. Picks are stored as ids (customerId,
 * ccbRoleId, ccbDataAuthType, ccbDataAuthString), which the commit button sends. After a
 * successful save the screen broadcasts a notice and closes.
 */
package com.symetor.server.activity.customer

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.velvevo.application.base.view.wheel.listener.OnWheelClickedListener
import com.velvevo.ccb.server.CcbRolesBean
import com.velvevo.ccb.server.CustomerBean
import com.velvevo.ccb.server.CustomerPresenter
import com.velvevo.ccb.server.CustomerUserBean
import com.velvevo.ccb.server.CustomerView
import com.velvevo.ccb.server.SubCustomerBean
import com.velvevo.pub.util.notifyReceivers
import com.velvevo.pub.util.showToast
import com.symetor.server.R
import com.symetor.server.base.BaseActivity
import com.symetor.server.util.createWheelDialog
import com.symetor.server.util.initFilterEditText
import kotlinx.android.synthetic.main.activity_customer_manager.*

class CustomerManagerActivity : BaseActivity(), CustomerView {

    // Attached in initViews and detached in onDestroy; results come back through the CustomerView
    // callbacks below.
    private val customerPresenter = CustomerPresenter()

    // The list and the array share indexes: wheel index i shows customerArray[i] and picks
    // customersList[i].id. Null means not fetched yet.
    private var customersList: List<CustomerUserBean>? = null
    private var customerArray: Array<String>? = null

    // Built the same way as the customer pair, but rebuilt on every row tap for the current
    // customerId.
    private var suppliersList: List<SubCustomerBean>? = null
    private var supplierArray: Array<String>? = null

    // Fetched once on the first tap, then reused for every later tap.
    private var ccbRolesList: List<CcbRolesBean>? = null
    private var ccbRolesArray: Array<String>? = null

    // Maps the auth type code sent to the server to its display label. LinkedHashMap keeps
    // insertion order, so wheel index i matches both values and toList()[i].
    private var supplierMaps: LinkedHashMap<String, String>? = null

    // ccbDataAuthType is a key of supplierMaps; ccbDataAuthString holds the chosen sub-customer id
    // and is cleared whenever type "1" is left or the customer changes.
    private var ccbDataAuthType = ""
    private var ccbDataAuthString = ""

    // Both stay empty until a picker selection or the detail callback fills them.
    private var customerId = ""
    private var ccbRoleId = ""
    // Id of the record being viewed/edited; empty when adding a new one
    private var id = ""

    // Switches between read-only view and edit mode for an existing record.
    private var isEdit = false

    override fun doTimeTask() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_customer_manager)
        // This title applies to add mode; upDateToolBar replaces it when an id is present.
        toolbarStyle(1, "新增客户人员",  "编辑")
        initViews()
        initData()
        initListeners()
        toolbar_text.visibility = View.GONE
    }

    private fun initViews() {
        customerPresenter.attachView(this)
        // In add mode both inputs stay editable; for an existing record upDateToolBar later
        // disables them.
        initFilterEditText(sub_customer_mobile_phone.editText!!, true)
        initFilterEditText(sub_customer_name.editText!!, true)
    }

    private fun initData() {
        id = intent.getStringExtra("id")
        if (!TextUtils.isEmpty(id)) {
            toolbar_text.visibility = View.VISIBLE
            customer_commit.text = "保存"
            // isEdit is still false here, so an existing record opens read-only.
            upDateToolBar()
            customerPresenter.customerManagerDetail("https://appapi.scb.example/customerManager/userDetail/", id)
        } else {
            toolbar_text.visibility = View.GONE
        }
        // Fills supplierMaps, which the permission dialog and the detail callback dereference with
        // !!.
        initSuppliers()
    }

    private fun initListeners() {
        customer_name.setOnClickListener {
            showCustomerDialog()
        }
        customer_commit.setOnClickListener {
            var title = sub_customer_name.editText!!.text.toString()
            // An empty id means add and a non-empty one means update. Name and phone come from the
            // inputs; the other values are the ids chosen in the pickers.
            customerPresenter.proCustomerUserCommit("https://appapi.scb.example/customerManager/addUser/", id, customerId, title,
                    sub_customer_mobile_phone.editText!!.text.toString(), ccbRoleId, ccbDataAuthType, ccbDataAuthString)
        }
        data_permission.setOnClickListener {
            showSupplierPermissionDialog()
        }
        my_customer_supplier.setOnClickListener {
            showSuppliersDialog(false)
        }
        user_permission.setOnClickListener {
            showCcbRolesDialog()
        }
        // Cancel only flips the mode. Values edited while in edit mode are not restored.
        toolbar_text.setOnClickListener {
            if (isEdit) {
                isEdit = false
            } else {
                isEdit = true
            }
            upDateToolBar()
        }
    }

    private fun upDateToolBar() {
        if (isEdit) {
            toolbar_text.text = "取消"
            toolbar_title.text = "客户人员编辑"
            customer_commit.visibility = View.VISIBLE
            // Sets whether the inputs accept input, shows or hides the required-field markers and
            // arrows, and enables or disables the picker rows.
            initFilterEt(true)
        } else {
            toolbar_text.text = "编辑"
            toolbar_title.text = "客户人员查看"
            customer_commit.visibility = View.GONE
            initFilterEt(false)
        }
    }

    private fun initFilterEt(isEdit: Boolean) {
        initFilterEditText(sub_customer_name.editText!!, isEdit)
        initFilterEditText(sub_customer_mobile_phone.editText!!, isEdit)
        var flag = View.VISIBLE
        if (!isEdit) {
            flag = View.GONE
        }
        customer_name_flag.visibility = flag
        sub_customer_name_flag.visibility = flag
        sub_customer_mobile_phone_flag.visibility = flag
        user_permission_flag.visibility = flag
        suppliers_flag.visibility = flag
        data_permission_flag.visibility = flag
        user_permission_arrow.visibility = flag
        data_permission_arrow.visibility = flag
        my_customer_supplier_arrow.visibility = flag
        customer_name.setEnabled(isEdit)
        user_permission.setEnabled(isEdit)
        data_permission.setEnabled(isEdit)
        my_customer_supplier.setEnabled(isEdit)
    }

    private fun showCustomerDialog() {
        // The first tap fetches the list. CustomerSelectSuccess then calls this method again with
        // the list set. An empty result is cached, so later taps only show the toast and do not
        // fetch again.
        if (customersList != null) {
            if (customersList!!.size == 0) {
                showToast("暂无相关客户信息！")
                return
            }

            // Preselects the current choice. If the shown name equals customerArray[2], the wheel
            // opens at 2. With no text or no match it opens at 0.
            val text = customer_name.text.toString().trim()
            val length = text.length
            var index = 0
            if (length > 0) {
                for (i in customerArray!!.indices) {
                    if (text == customerArray!![i]) {
                        index = i
                        break
                    }
                }
            }

            // Sub-customers belong to a customer, so changing the customer clears the sub-customer
            // name and id.
            createWheelDialog(this, customerArray!!, OnWheelClickedListener { wheel, itemIndex ->
                val customer = customerArray!![itemIndex]
                customerId = customersList!!.get(itemIndex).id
                customer_name.text = customer
                my_customer_supplier.text = ""
                ccbDataAuthString = ""
            }, index)
        } else {
            customerPresenter.proCustomerSelect("https://appapi.scb.example/select/customers/", customerId)
        }
    }

    private fun showSupplierPermissionDialog() {

        // The starting index comes from indexOf on the current label. Before a type is chosen
        // there is no matching label, so -1 is passed as it is.
        createWheelDialog(this, supplierMaps!!.values.toTypedArray(), OnWheelClickedListener { wheel, itemIndex ->
            val supplier = supplierMaps!!.toList()[itemIndex]
            ccbDataAuthType = supplier.first
            data_permission.text = supplier.second
            // Only type "1" ("specified units") shows the sub-customer row. Any other type hides
            // the row and clears the chosen sub-customer.
            if (ccbDataAuthType == "1") {
                supplier_devider.visibility = View.VISIBLE
                ll_my_customer_supplier.visibility = View.VISIBLE
            } else {
                supplier_devider.visibility = View.GONE
                ll_my_customer_supplier.visibility = View.GONE
                my_customer_supplier.text = ""
                ccbDataAuthString = ""
            }
        },
        supplierMaps!!.values.indexOf(data_permission.text.toString()))

    }

    private fun showCcbRolesDialog() {
        // Same lazy pattern as customers, but with no toast for an empty list.
        if (ccbRolesList != null) {

            val text = user_permission.text.toString().trim()
            val length = text.length
            var index = 0
            if (length > 0) {
                for (i in ccbRolesArray!!.indices) {
                    if (text == ccbRolesArray!![i]) {
                        index = i
                        break
                    }
                }
            }

            createWheelDialog(this, ccbRolesArray!!, OnWheelClickedListener { wheel, itemIndex ->
                val ccbRoles = ccbRolesArray!![itemIndex]
                ccbRoleId = ccbRolesList!!.get(itemIndex).id
                user_permission.text = ccbRoles
            },  index)

        } else {
            customerPresenter.proCcbRoles("https://appapi.scb.example/select/ccbRoles/")
        }
    }

    // Row clicks pass false, so they always go to the fetch branch. Only SubCustomerListSuccess
    // passes true, which opens the wheel with fresh data for the current customer.
    private fun showSuppliersDialog(isShow: Boolean) {
        if (suppliersList != null && isShow) {

            val text = my_customer_supplier.text.toString().trim()
            val length = text.length
            var index = 0
            if (length > 0) {
                for (i in supplierArray!!.indices) {
                    if (text == supplierArray!![i]) {
                        index = i
                        break
                    }
                }
            }

            createWheelDialog(this, supplierArray!!, OnWheelClickedListener { wheel, itemIndex ->
                val supplier = supplierArray!![itemIndex]
                ccbDataAuthString = suppliersList!!.get(itemIndex).id
                my_customer_supplier.text = supplier
            },  index)
        } else {
            // Sub-customers are requested per customer, so a customer must be chosen first.
            if (customerId.length == 0) {
                showToast("请先选择所属客户")
            } else {
                customerPresenter.proSubCustomerList("https://appapi.scb.example/select/subcustomerList/", customerId)
            }
        }
    }

    private fun initSuppliers() {
        if (supplierMaps == null) {
            supplierMaps = LinkedHashMap<String, String>()
            supplierMaps!!.put("0", "全部")
            supplierMaps!!.put("1", "指定订货单位")
        }
    }

    override fun CustomerSelectSuccess(customerList: List<CustomerUserBean>) {
        customersList = customerList
        // Builds the name array with the same indexes as customersList so the wheel labels line up
        // with the ids.
        customerArray = Array(customerList.size) { "" }
        for (i in customersList!!.indices) {
            customerArray!![i] = customersList!![i].name
        }
        // Calls back into the picker, which now finds the list set and opens the wheel.
        showCustomerDialog()
    }

    override fun CcbRolesListSuccess(ccbRolesList: List<CcbRolesBean>) {
        this.ccbRolesList = ccbRolesList
        ccbRolesArray = Array(this.ccbRolesList!!.size) { "" }
        for (i in this.ccbRolesList!!.indices) {
            ccbRolesArray!![i] = this.ccbRolesList!![i].name
        }
        showCcbRolesDialog()
    }

    override fun SubCustomerListSuccess(providerUserList: List<SubCustomerBean>) {
        suppliersList = providerUserList
        supplierArray = Array(providerUserList.size) { "" }
        for (i in suppliersList!!.indices) {
            supplierArray!![i] = suppliersList!![i].name
        }
        // true makes the method open the dialog instead of fetching again.
        showSuppliersDialog(true)
    }

    override fun customerManagerDetailSuccess(customerBean: CustomerBean) {
        customerId = customerBean.customerId
        ccbRoleId = customerBean.roleId
        customer_name.text = customerBean.customerName
        sub_customer_name.editText!!.setText(customerBean.name)
        sub_customer_mobile_phone.editText!!.setText(customerBean.mobilePhone)
        user_permission.text = customerBean.roleName

        ccbDataAuthType = customerBean.dataAuthType
        // Looks up the label by type code: "0" gives the "all" label and "1" the specified-units
        // label. Any other code leaves the text null.
        data_permission.text = supplierMaps!!.get(ccbDataAuthType)
        if (ccbDataAuthType == "1") {
            supplier_devider.visibility = View.VISIBLE
            ll_my_customer_supplier.visibility = View.VISIBLE
            // The stored sub-customer id is loaded only for type "1". Otherwise ccbDataAuthString
            // keeps its current value.
            ccbDataAuthString = customerBean.dataAuthString
            my_customer_supplier.text = customerBean.subName
        } else {
            supplier_devider.visibility = View.GONE
            ll_my_customer_supplier.visibility = View.GONE
            my_customer_supplier.text = ""
        }

        // INVISIBLE hides the two input icons but keeps their layout space, so the fields do not
        // shift.
        sub_customer_name.imageView!!.visibility = View.INVISIBLE
        sub_customer_mobile_phone.imageView!!.visibility = View.INVISIBLE

    }

    override fun customerManagerAddSuccess() {
        // Broadcasts under this key so that listening screens can refresh, then closes this
        // screen.
        notifyReceivers("NOTIFY_CUSTOMER_MANAGER")
        clickBack()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaching stops the presenter from calling back into a destroyed screen.
        customerPresenter.detachView()
    }
}
