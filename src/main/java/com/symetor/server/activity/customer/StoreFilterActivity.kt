/*
 * Edits a set of store filters (name, supplier, area, store category, date range, member level)
 * and returns them to the caller in a result intent. Initial values arrive as intent extras, and
 * each section is shown and made clickable only when its lateinit field has been initialized.
 * Supplier and area are chosen on other screens and come back through `onActivityResult`. Store
 * categories are fetched on the first tap and then picked from a wheel, as is the member level.
 * The toolbar action clears every initialized field, and the filter button sends the current
 * values back with RESULT_OK before closing.
 */
package com.symetor.server.activity.customer

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView

import com.velvevo.application.base.view.VelveVoEditText
import com.velvevo.application.base.view.wheel.WheelView
import com.velvevo.application.base.view.wheel.listener.OnWheelClickedListener
import com.velvevo.ccb.server.CustomerBean
import com.velvevo.ccb.server.CustomerPresenter
import com.velvevo.ccb.server.CustomerView
import com.velvevo.pub.util.finishAndAnimation
import com.velvevo.pub.util.getCurrentDate
import com.velvevo.pub.util.getLastThreeMonths
import com.velvevo.pub.util.jumpNewPageForResult
import com.symetor.server.R
import com.symetor.server.activity.ProvinceCityActivity
import com.symetor.server.activity.order.CustomerProviderListActivity
import com.symetor.server.base.BaseActivity
import com.symetor.server.util.InputClickListener
import com.symetor.server.util.createDatePickerDialog
import com.symetor.server.util.createWheelDialog
import com.symetor.server.util.initFilterEditText

/**
 * These keys hold the same strings this activity reads and writes as extras, for example
 * "productSubCustomerId" for the supplier id.
 */
const val BUNDLE_FA_PROVIDER_USER_ID: String = "productSubCustomerId"
const val BUNDLE_FA_AREA_ID: String = "subCustomerAreaId"
const val BUNDLE_FA_NAME: String = "name"
const val BUNDLE_FA_TIME_START: String = "start"
const val BUNDLE_FA_TIME_END: String = "end"


const val BUNDLE_PFA_CATEGORY_ID: String = "subCustomerCategoryId" //客户分类ID
const val BUNDLE_PFA_PROSUPCUSTOMER_NAME: String = "productSubCustomerName"
const val BUNDLE_PFA_CATEGORY: String = "subCustomerCategory"
const val BUNDLE_PFA_AREA_NAME: String = "subCustomerAreaName"
const val BUNDLE_PFA_MEMBER_LEVEL: String = "memberLevel"

const val BUNDLE_PFA_IS_SELECT_ALL: String = "isCanSelectAll"

/**
 * Implements `CustomerView` so the presenter can deliver the category list to
 * `CatetorySelectSuccess`.
 */
class StoreFilterActivity: BaseActivity(),CustomerView{

    private lateinit var from : String
    private var nameId: String? = null
    private lateinit var subCustomerCategoryId: String
    /**
     * 门店分类名称
     */
    private var customerCategory = ""
    /**
     * Each lateinit filter field doubles as an "is this section used" flag: `isInitialized`
     * decides whether its view is filled and wired, cleared on reset and written into the result.
     */
    private lateinit var start: String
    private lateinit var end: String
    private lateinit var providerUserId: String
    private var providerUserName = ""
    private lateinit var subCustomerAreaId: String
    private var subCustomerAreaName: String = ""
    private lateinit var memberLevel: String

    private val customerPresenter = CustomerPresenter()

    //  将所有的分类存起来
    private lateinit var subCategoryList: List<CustomerBean>

    /**
     * Holds the category names in the same order as `subCategoryList`, so a wheel index selects
     * both the label and the id.
     */
    private lateinit var subCategoryArray : Array<String>
    private  lateinit var name : String
    /**
     * Maps level codes to labels; being a LinkedHashMap, its entries keep insertion order, which
     * the member wheel's index depends on.
     */
    private lateinit var memberMap: LinkedHashMap<String, String>



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_store_filter)


        toolbarStyle(1, "筛选", "重置", "", true)
        initView()
        initListener()
    }

    private fun initView() {

        customerPresenter.attachView(this)
        // The extras use the same keys the filter button writes, so the caller can send back the
        // previous result to prefill this screen.
        from = intent.getStringExtra("from")
        name = intent.getStringExtra("name")
        subCustomerCategoryId = intent.getStringExtra("subCustomerCategoryId")
        customerCategory = intent.getStringExtra("subCustomerCategory")
        start = intent.getStringExtra("start")
        end = intent.getStringExtra("end")
        providerUserId = intent.getStringExtra("productSubCustomerId")
        providerUserName = intent.getStringExtra("providerUserName")
        subCustomerAreaId = intent.getStringExtra("subCustomerAreaId")
        subCustomerAreaName = intent.getStringExtra("subCustomerAreaName")
        memberLevel = intent.getStringExtra("memberLevel")

        // The name field is tracked only for reset and result; its text is read from the edit box
        // when filtering.
        if (this::name.isInitialized) {
            findViewById<VelveVoEditText>(R.id.store_name).editText.setText(name)
        }
        // 供应商
        if (this::providerUserId.isInitialized) {
            findViewById<TextView>(R.id.store_provider).text = providerUserName

            findViewById<RelativeLayout>(R.id.rl_store_customer_provider).setOnClickListener ( object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Request code 2 matches the supplier branch in `onActivityResult`.
                    jumpNewPageForResult(this@StoreFilterActivity, CustomerProviderListActivity::class.java, null,2)
                }
            })

        }
        // 地址
        if (this::subCustomerAreaId.isInitialized) {
            findViewById<TextView>(R.id.store_address).text = subCustomerAreaName

            findViewById<RelativeLayout>(R.id.rl_store_customer_address).setOnClickListener ( object : View.OnClickListener {
                override fun onClick(v: View?) {
                    val bundle = Bundle()
                    // Request code 3 matches the area branch; the picker is passed
                    // "isCanSelectAll" as true.
                    bundle.putString("provinceCityUrl", "http://api.shop-filter.example/tree/area/")
                    bundle.putBoolean("isCanSelectAll",true)
                    jumpNewPageForResult(this@StoreFilterActivity, ProvinceCityActivity::class.java, bundle,3)
                }
            })

        }

        // 门店分类
        if (this::subCustomerCategoryId.isInitialized) {
            findViewById<TextView>(R.id.store_cate).text = customerCategory

            // The row and its label both open the same category wheel.
            findViewById<RelativeLayout>(R.id.rl_store_cate).setOnClickListener ( object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // 先去请求所有的门店分类列表
                    showCategoryDialog()
                }
            })
            findViewById<TextView>(R.id.store_cate).setOnClickListener ( object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // 先去请求所有的门店分类列表
                    showCategoryDialog()
                }
            })
        }
        if (this::start.isInitialized && this::end.isInitialized) {
            findViewById<TextView>(R.id.order_start_time).text = start
            findViewById<TextView>(R.id.order_end_time).text = end


            findViewById<TextView>(R.id.order_start_time).setOnClickListener {
                // With no start date yet, the wheel opens on the date from `getLastThreeMonths`,
                // and its upper limit is the chosen end date or today.
                var editStartTime = findViewById<TextView>(R.id.order_start_time).text.toString()
                if (editStartTime.isEmpty()){
                    editStartTime = getLastThreeMonths()
                }

                val end = findViewById<TextView>(R.id.order_end_time).text.toString()
                createDatePickerDialog(this,"开始日期",true,if (end.isNotEmpty()) end else getCurrentDate(),
                    false,"",editStartTime,false,"yyyy-MM-dd",object : InputClickListener {
                        override fun onClick(msg: String, dialog: Dialog) {
                            findViewById<TextView>(R.id.order_start_time).text = msg
                            // Picking only a start date fills the end with today, so the range is
                            // never half set.
                            if (findViewById<TextView>(R.id.order_end_time).text.toString().isEmpty())
                                findViewById<TextView>(R.id.order_end_time).text = getCurrentDate()
                        }
                    })
            }




            findViewById<TextView>(R.id.order_end_time).setOnClickListener {
                val editStarTime = findViewById<TextView>(R.id.order_start_time).text.toString()
                val editEndTime = findViewById<TextView>(R.id.order_end_time).text.toString()

                // The start text is passed as a lower limit, together with a flag that is true
                // only when a start date is set.
                val isEditStarTime = editStarTime.isNotEmpty()

                createDatePickerDialog(this,"结束日期",true,getCurrentDate(),
                    isEditStarTime,findViewById<TextView>(R.id.order_start_time).text.toString(),if (editEndTime.isNotEmpty()) editEndTime else getCurrentDate(),false,"yyyy-MM-dd",object : InputClickListener {
                        override fun onClick(msg: String, dialog: Dialog) {
                            findViewById<TextView>(R.id.order_end_time).text = msg
                        }
                    })

            }

            // The member level section is set up only inside the date range block, so it also
            // depends on both dates being initialized.
            if (this::memberLevel.isInitialized){
                initStatus()
                // A level code missing from the map looks up null, which leaves the label empty.
                findViewById<TextView>(R.id.store_member_status).text = memberMap[memberLevel]
                findViewById<RelativeLayout>(R.id.rl_store_member_status_rl).setOnClickListener ( object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        createWheelDialog(this@StoreFilterActivity,memberMap.values.toTypedArray(), object : OnWheelClickedListener {
                            override fun onItemClicked(wheel: WheelView?, index: Int) {
                                // `toList()` keeps the map's order, so index 1 gives the pair
                                // ("2", "PLUS会员") to match the second label shown.
                                memberLevel = memberMap.toList()[index].first
                                    findViewById<TextView>(R.id.store_member_status).text =memberMap.toList()[index].second
                            }
                        },memberMap.values.indexOf( findViewById<TextView>(R.id.store_member_status).text))
                    }
                })
            }

        }


    }
    /**
     * Builds the two member levels in the order the wheel shows them.
     */
    private fun initStatus() {
        memberMap = LinkedHashMap<String, String>()
        memberMap.put("1", "普通会员")
        memberMap.put("2", "PLUS会员")
    }
    private fun showCategoryDialog() {

        // Categories are loaded once; until `subCategoryList` is set, a tap only starts the
        // request, and `CatetorySelectSuccess` opens the wheel when the list arrives.
        if (this::subCategoryList.isInitialized){
            if (subCategoryList.isEmpty()) return

            // 找出当选中的是所有中的哪个index
            val text = findViewById<TextView>(R.id.store_cate).text.toString().trim()

            // The wheel starts on the label that matches the current text, or on index 0 when
            // nothing matches or the text is empty.
            var index = 0
            if (text.isNotEmpty()) {
                for ((i, str) in subCategoryArray.withIndex()) {
                    if (text == str) {
                        index = i
                        break
                    }
                }
            }

            createWheelDialog(this, subCategoryArray, object : OnWheelClickedListener {
                override fun onItemClicked(wheel: WheelView?, index: Int) {
                    val pass = subCategoryArray[index]
                    // The id comes from the list at the same index as the chosen name.
                    subCustomerCategoryId = subCategoryList[index].id
                    customerCategory = pass
                    findViewById<TextView>(R.id.store_cate).text = pass
                }
            }, index)
        }else {
            customerPresenter.subCustomerCategory("http://api.shop-filter.example/select/subCustomerCategoryList/")
        }

    }


    private fun initListener() {
        // The toolbar text acts as reset: it blanks each initialized field and its view but leaves
        // uninitialized sections alone.
        findViewById<TextView>(R.id.toolbar_text).setOnClickListener ( object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (this@StoreFilterActivity::name.isInitialized) {
                    name = ""
                    findViewById<VelveVoEditText>(R.id.store_name).editText.setText("")
                }
                // 供应商
                if (this@StoreFilterActivity::providerUserId.isInitialized) {
                    providerUserId = ""
                    providerUserName = ""
                    findViewById<TextView>(R.id.store_provider).text = providerUserName


                }
                // 地址
                if (this@StoreFilterActivity::subCustomerAreaId.isInitialized) {
                    subCustomerAreaId = ""
                    subCustomerAreaName = ""
                    findViewById<TextView>(R.id.store_address).text = subCustomerAreaName
                }

                // 门店分类
                if (this@StoreFilterActivity::subCustomerCategoryId.isInitialized) {
                    subCustomerCategoryId=""
                    customerCategory = ""
                    findViewById<TextView>(R.id.store_cate).text = ""
                }

                if (this@StoreFilterActivity::start.isInitialized && this@StoreFilterActivity::end.isInitialized) {
                    start = ""
                    end = ""
                    findViewById<TextView>(R.id.order_start_time).text = start

                    findViewById<TextView>(R.id.order_end_time).text = end

                }
                if (this@StoreFilterActivity::memberLevel.isInitialized) {
                    memberLevel = ""
                    findViewById<TextView>(R.id.store_member_status).text =""
                }
            }
        })
        // Builds the result from views and fields; keys are written only for initialized sections,
        // so the caller sees absent keys for sections that were never set up.
        findViewById<Button>(R.id.order_filter).setOnClickListener ( object : View.OnClickListener {
            override fun onClick(v: View?) {
                val intent = Intent()
                if (this@StoreFilterActivity::name.isInitialized)
                    // Uses what is typed in the edit box now, not the `name` field.
                    intent.putExtra("name",findViewById<VelveVoEditText>(R.id.store_name).editText.text.toString())
                if (this@StoreFilterActivity::start.isInitialized && this@StoreFilterActivity::end.isInitialized) {
                    intent.putExtra("start", findViewById<TextView>(R.id.order_start_time).text.toString())
                    intent.putExtra("end", findViewById<TextView>(R.id.order_end_time).text.toString())
                }
                if (this@StoreFilterActivity::providerUserId.isInitialized){
                    intent.putExtra("productSubCustomerId",providerUserId)
                    intent.putExtra("providerUserName",providerUserName)
                }

                if (this@StoreFilterActivity::subCustomerAreaId.isInitialized) {
                    intent.putExtra("subCustomerAreaId", subCustomerAreaId)
                    // The area name is read from the label, because the area result updates only
                    // the label and the id.
                    intent.putExtra("subCustomerAreaName", findViewById<TextView>(R.id.store_address).text.toString())
                }

                if (this@StoreFilterActivity::subCustomerCategoryId.isInitialized) {
                    intent.putExtra("subCustomerCategoryId", subCustomerCategoryId)
                    intent.putExtra("subCustomerCategory", customerCategory)
                }

                if (this@StoreFilterActivity::memberLevel.isInitialized){
                    intent.putExtra("memberLevel",memberLevel)
                }

                // `finishAndAnimation` closes the screen after the result is set.
                setResult(Activity.RESULT_OK, intent)
                finishAndAnimation()


            }
        })
    }

    /**
     * Stores the list, builds the parallel name array, then opens the wheel unless the list is
     * empty.
     */
    override fun CatetorySelectSuccess(categoryList: List<CustomerBean>) {
        subCategoryList = categoryList
        // 使用kotlin给数组赋值
        subCategoryArray = Array(subCategoryList.size) { "" }
        for (i in 0 until subCategoryList.size) {
            subCategoryArray[i] = subCategoryList[i].name
        }
        if (!subCategoryList.isEmpty() && subCategoryList.size > 0) showCategoryDialog()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // A result without data is ignored, leaving the fields unchanged.
        if (data != null) {
            when(requestCode){
                // Codes 0 and 1 restore the name and the category from a result; 2 and 3 come from
                // the supplier and area screens started here.
                0->{
                    name = data.getStringExtra("name")
                    findViewById<VelveVoEditText>(R.id.store_name).editText.setText(name)
                }
                1 -> {
                    subCustomerCategoryId = data.getStringExtra("subCustomerCategoryId")
                    customerCategory = data.getStringExtra("subCustomerCategory")

                    findViewById<TextView>(R.id.store_cate).text = customerCategory
                }
                2->{
                    providerUserName = data.getStringExtra("productSubCustomerName")
                    providerUserId = data.getStringExtra("productSubCustomerId")
                    findViewById<TextView>(R.id.store_provider).text = providerUserName
                }
                3->{
                    // The area name is not stored in `subCustomerAreaName`; it goes only to the
                    // label, from which the filter button reads it.
                    val stringExtra = data.getStringExtra("provinceCityName")
                    subCustomerAreaId = data.getStringExtra("provinceCityCode")
                    findViewById<TextView>(R.id.store_address).text = stringExtra
                }

            }
        }
    }

    /**
     * Sets up the name edit box through `initFilterEditText` with the flag true.
     */
    override fun doTimeTask() {

        initFilterEditText(findViewById<VelveVoEditText>(R.id.store_name).editText,true)

    }
}
