/*
 * Shows a product filter form and returns the chosen filter values to the screen that opened it.
 * The "from" extra decides which filter fields are read from the launching intent, and a field's
 * lateinit property being initialized is what marks that filter as present: it makes its row
 * visible, makes reset clear it and makes the filter button return it. Category and brand are
 * picked on other screens and come back through onActivityResult. Properties are fetched through
 * ProductPresenter on first use and shown in a wheel dialog. The presenter is attached in
 * doTimeTask and detached in onDestroy.
 */
package com.symetor.server.activity.order

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView

import com.velvevo.application.base.view.VelveVoEditText
import com.velvevo.application.base.view.wheel.WheelView
import com.velvevo.application.base.view.wheel.listener.OnWheelClickedListener
import com.velvevo.ccb.server.ProBrandBean
import com.velvevo.ccb.server.ProCategoryBean
import com.velvevo.ccb.server.ProPropertyBean
import com.velvevo.ccb.server.ProSupplier
import com.velvevo.ccb.server.ProductBean
import com.velvevo.ccb.server.ProductPresenter
import com.velvevo.ccb.server.ProductView
import com.velvevo.pub.bean.PageDataBean
import com.velvevo.pub.util.finishAndAnimation
import com.velvevo.pub.util.jumpNewPageForResult
import com.symetor.server.R
import com.symetor.server.activity.ProBrandActivity
import com.symetor.server.activity.ProCategoryActivity
import com.symetor.server.base.BaseActivity
import com.symetor.server.util.createWheelDialog
import com.symetor.server.util.initFilterEditText

class ProFilterActivity : BaseActivity(), ProductView {
    /**
     * Holds the "from" extra, which initView matches against caller names to decide which filter
     * extras to read.
     */
    private lateinit var type: String
    private var switchEnabled = true
    /**
     * None of these filter fields has a default value, and isInitialized is checked throughout, so
     * a filter the caller did not pass stays uninitialized and is hidden, skipped on reset and
     * left out of the result.
     */
    internal lateinit var productCondition: String
    private lateinit var productSupplierId: String
    internal lateinit var productSupplierName: String
    private lateinit var productCategoryCode: String
    internal lateinit var productCategoryName: String
    private lateinit var productBrandId: String
    internal lateinit var productBrandName: String
    internal lateinit var productPropertyName: String
    private lateinit var productPropertyId: String
    /**
     * Its callbacks reach this screen only between attachView in doTimeTask and detachView in
     * onDestroy.
     */
    private val productPresenter = ProductPresenter()
    /**
     * Loaded on the first property click and never reloaded for the life of the screen.
     */
    internal lateinit var propertyList: List<ProPropertyBean>
    /**
     * Property names in the same order as propertyList, so a wheel index picks both a name from
     * here and an id from propertyList.
     */
    private lateinit var propertyArray: Array<String>

    /**
     * These ProductView overrides, down to productListSuccess, only forward to the inherited
     * versions; proPropertySuccess is the one ProductView callback this screen acts on.
     */
    override fun proBrandSuccess(pageDataBean: PageDataBean<ProBrandBean>) {
        super.proBrandSuccess(pageDataBean)
    }

    override fun proCategoryFail() {
        super.proCategoryFail()
    }

    override fun proCategorySuccess(list: List<ProCategoryBean>?, parentId: String) {
        super.proCategorySuccess(list, parentId)
    }

    override fun proDetailCountFailure() {
        super.proDetailCountFailure()
    }

    override fun proDetailCountSuccess() {
        super.proDetailCountSuccess()
    }

    override fun proDetailSuccess(productBean: ProductBean) {
        super.proDetailSuccess(productBean)
    }

    override fun proMainOrderInfoSuccess(productBean: ProductBean) {
        super.proMainOrderInfoSuccess(productBean)
    }

    override fun proMainOrderInfoSuccess1(productBean: ProductBean) {
        super.proMainOrderInfoSuccess1(productBean)
    }

    override fun proRecommendListSuccess(list: List<ProductBean>) {
        super.proRecommendListSuccess(list)
    }

    override fun proRecommendSuccess(id: String, resultCode: Int) {
        super.proRecommendSuccess(id, resultCode)
    }

    override fun proSubCustomerSuccess(pageDataBean: PageDataBean<ProSupplier>) {
        super.proSubCustomerSuccess(pageDataBean)
    }

    override fun proSupplierSuccess(pageDataBean: PageDataBean<ProSupplier>) {
        super.proSupplierSuccess(pageDataBean)
    }

    override fun productBatchEditSuccess(distQty: String, unTaxPrice: String, taxPrice1: String, position: Int, flag: Boolean) {
        super.productBatchEditSuccess(distQty, unTaxPrice, taxPrice1, position, flag)
    }

    override fun productListFailure() {
        super.productListFailure()
    }

    override fun productListSuccess(pageDataBean: PageDataBean<ProductBean>) {
        super.productListSuccess(pageDataBean)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pro_filter)
        // toolbar_text is handled in initListener as the reset action, so toolbarStyle must have
        // created the toolbar before that listener is set.
        toolbarStyle(1, "商品筛选", "重置", "", true)
        initView()
        initListener()
    }

    private fun initView() {
        type = intent.getStringExtra("from")
        // Callers outside these three groups set no filter field, so every row stays hidden and
        // the filter button returns an empty intent.
        when (type) {
            "CollectListActivity", "HotPromoteListActivity", "NewProListActivity" -> {
                productCondition = intent.getStringExtra("productCondition")
                productCategoryName = intent.getStringExtra("productCategoryName")
                productCategoryCode = intent.getStringExtra("productCategoryCode")
                productBrandName = intent.getStringExtra("productBrandName")
                productBrandId = intent.getStringExtra("productBrandId")
                productPropertyName = intent.getStringExtra("productPropertyName")
                productPropertyId = intent.getStringExtra("productPropertyId")
            }
            "DirectProListActivity", "SupplierProListActivity" -> {
                productCondition = intent.getStringExtra("productCondition")
                productCategoryName = intent.getStringExtra("productCategoryName")
                productCategoryCode = intent.getStringExtra("productCategoryCode")
                productBrandName = intent.getStringExtra("productBrandName")
                productBrandId = intent.getStringExtra("productBrandId")
                productPropertyName = intent.getStringExtra("productPropertyName")
                productPropertyId = intent.getStringExtra("productPropertyId")
                // Only DirectProListActivity supplies supplier values, so the supplier row stays
                // hidden for SupplierProListActivity.
                if (type == "DirectProListActivity") {
                    productSupplierName = intent.getStringExtra("productSupplierName")
                    productSupplierId = intent.getStringExtra("productSupplierId")
                }
                switchEnabled = intent.getBooleanExtra("switch", true)
            }
            "TypeFragment" -> {
                productCondition = intent.getStringExtra("productCondition")
                productBrandName = intent.getStringExtra("productBrandName")
                productBrandId = intent.getStringExtra("productBrandId")
                productPropertyName = intent.getStringExtra("productPropertyName")
                productPropertyId = intent.getStringExtra("productPropertyId")
            }
        }
        // Only the filters passed in by the caller are shown
        if (this::productCondition.isInitialized) {
            findViewById<RelativeLayout>(R.id.rl_proCondition).visibility = View.VISIBLE
            // Condition is the only row passed true here, and at submit time its value is read
            // back from the text box instead of from the field.
            initFilterEditText(findViewById<VelveVoEditText>(R.id.proCondition).editText, true)
            findViewById<VelveVoEditText>(R.id.proCondition).editText.setText(productCondition)
        }
        if (this::productSupplierName.isInitialized) {
            findViewById<RelativeLayout>(R.id.rl_supplier).visibility = View.VISIBLE
            initFilterEditText(findViewById<VelveVoEditText>(R.id.supplier).editText)
            findViewById<VelveVoEditText>(R.id.supplier).editText.setText(productSupplierName)
            // Clearing the box also blanks the id, so the result never pairs an empty name with
            // the old id.
            findViewById<VelveVoEditText>(R.id.supplier).setClearListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    productSupplierId = ""
                    productSupplierName = ""
                }
            })
        }
        if (this::productCategoryName.isInitialized) {
            findViewById<RelativeLayout>(R.id.rl_proCategory).visibility = View.VISIBLE
            initFilterEditText(findViewById<VelveVoEditText>(R.id.proCategory).editText)
            findViewById<VelveVoEditText>(R.id.proCategory).editText.setText(productCategoryName)
            // The row and its text box both open the category picker with the same request code,
            // so a tap on either is handled by the same onActivityResult branch.
            findViewById<RelativeLayout>(R.id.rl_proCategory).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    jumpNewPageForResult(this@ProFilterActivity, ProCategoryActivity::class.java, null, PFA_REQUEST_CODE_CATEGORY)
                }
            })
            findViewById<VelveVoEditText>(R.id.proCategory).editText.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    jumpNewPageForResult(this@ProFilterActivity, ProCategoryActivity::class.java, null, PFA_REQUEST_CODE_CATEGORY)
                }
            })
            // Blanks the field instead of leaving it uninitialized, so the filter is still
            // returned, with empty values.
            findViewById<VelveVoEditText>(R.id.proCategory).setClearListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    productCategoryCode = ""
                    productCategoryName = ""
                }
            })
        }

        if (this::productBrandName.isInitialized) {
            findViewById<RelativeLayout>(R.id.rl_proBrand).visibility = View.VISIBLE
            initFilterEditText(findViewById<VelveVoEditText>(R.id.proBrand).editText)
            findViewById<VelveVoEditText>(R.id.proBrand).editText.setText(productBrandName)
            // Same pattern as category: both the row and its text box open the brand picker, and
            // the result arrives in onActivityResult.
            findViewById<RelativeLayout>(R.id.rl_proBrand).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    jumpNewPageForResult(this@ProFilterActivity, ProBrandActivity::class.java, null, PFA_REQUEST_CODE_BRAND)
                }
            })
            findViewById<VelveVoEditText>(R.id.proBrand).editText.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    jumpNewPageForResult(this@ProFilterActivity, ProBrandActivity::class.java, null, PFA_REQUEST_CODE_BRAND)
                }
            })
            findViewById<VelveVoEditText>(R.id.proBrand).setClearListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    productBrandId = ""
                    productBrandName = ""
                }
            })
        }
        if (this::productPropertyName.isInitialized) {
            findViewById<RelativeLayout>(R.id.rl_proProperty).visibility = View.VISIBLE
            initFilterEditText(findViewById<VelveVoEditText>(R.id.proProperty).editText)
            findViewById<VelveVoEditText>(R.id.proProperty).editText.setText(productPropertyName)
            // Properties are chosen in a local wheel dialog, not on another screen, so nothing for
            // them comes back through onActivityResult.
            findViewById<RelativeLayout>(R.id.rl_proProperty).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    showPropertyDialog()
                }
            })
            findViewById<VelveVoEditText>(R.id.proProperty).editText.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    showPropertyDialog()
                }
            })
            findViewById<VelveVoEditText>(R.id.proProperty).setClearListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    productPropertyId = ""
                    productPropertyName = ""
                }
            })
        }
    }

    private fun initListener() {
        // Reset sets each present filter to empty strings instead of uninitialized, so its row
        // stays visible and a later filter tap still returns its keys, with empty values.
        findViewById<TextView>(R.id.toolbar_text).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (this@ProFilterActivity::productCondition.isInitialized) {
                    productCondition = ""
                    findViewById<VelveVoEditText>(R.id.proCondition).editText.setText("")
                }
                if (this@ProFilterActivity::productCategoryName.isInitialized) {
                    productCategoryName = ""
                    productCategoryCode = ""
                    findViewById<VelveVoEditText>(R.id.proCategory).editText.setText("")
                }
                if (this@ProFilterActivity::productBrandName.isInitialized) {
                    productBrandName = ""
                    productBrandId = ""
                    findViewById<VelveVoEditText>(R.id.proBrand).editText.setText("")
                }
                if (this@ProFilterActivity::productPropertyName.isInitialized) {
                    productPropertyId = ""
                    productPropertyName = ""
                    findViewById<VelveVoEditText>(R.id.proProperty).editText.setText("")

                }
                if (this@ProFilterActivity::productSupplierName.isInitialized) {
                    productSupplierId = ""
                    productSupplierName = ""
                    findViewById<VelveVoEditText>(R.id.supplier).editText.setText("")
                }
            }
        })

        findViewById<Button>(R.id.filter).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val intent = Intent()
                // Condition is taken from the text box, trimmed, so typing counts; the other
                // filters return the name and id fields set by pickers, clear buttons or reset.
                if (this@ProFilterActivity::productCondition.isInitialized) {
                    intent.putExtra("productCondition", findViewById<VelveVoEditText>(R.id.proCondition).editText.text.toString().trim())
                }
                if (this@ProFilterActivity::productCategoryName.isInitialized) {
                    intent.putExtra("productCategoryName", productCategoryName)
                    intent.putExtra("productCategoryCode", productCategoryCode)
                }
                if (this@ProFilterActivity::productBrandName.isInitialized) {
                    intent.putExtra("productBrandName", productBrandName)
                    intent.putExtra("productBrandId", productBrandId)
                }
                if (this@ProFilterActivity::productPropertyName.isInitialized) {
                    intent.putExtra("productPropertyName", productPropertyName)
                    intent.putExtra("productPropertyId", productPropertyId)
                }
                if (this@ProFilterActivity::productSupplierName.isInitialized) {
                    intent.putExtra("productSupplierName", productSupplierName)
                    intent.putExtra("productSupplierId", productSupplierId)
                }
                setResult(Activity.RESULT_OK, intent)
                // The caller gets RESULT_OK with whatever extras were added above.
                finishAndAnimation(this@ProFilterActivity)
            }
        })
    }

    private fun showPropertyDialog() {
        // On the first call the list is not loaded, so the else branch asks the presenter for it;
        // proPropertySuccess then fills the list and calls back here, which takes this branch.
        if (this::propertyList.isInitialized) {
            // This local shadows the field of the same name, which is why the wheel listener below
            // writes through this@ProFilterActivity.
            var productPropertyName = findViewById<VelveVoEditText>(R.id.proProperty).editText.text.toString().trim()
            var propertyPosition = 0
            // Starts the wheel at the current property. With names ["A", "B", "C"] and "B" in the
            // box the position is 1; an empty box or a name not in the list leaves it at 0.
            if (productPropertyName.isNotEmpty()) {
                for (i in propertyArray.indices) {
                    if (productPropertyName == propertyArray[i]) {
                        propertyPosition = i
                        break
                    }

                }
            }
            createWheelDialog(this, propertyArray, object : OnWheelClickedListener {
                override fun onItemClicked(wheel: WheelView?, itemIndex: Int) {
                    // itemIndex indexes both propertyArray and propertyList, which hold the same
                    // items in the same order.
                    this@ProFilterActivity.productPropertyName = propertyArray[itemIndex]
                    productPropertyId = propertyList[itemIndex].id
                    findViewById<VelveVoEditText>(R.id.proProperty).editText.setText(this@ProFilterActivity.productPropertyName)
                }
            }, propertyPosition)
        } else {
            // Properties not loaded yet; the dialog is shown again from proPropertySuccess
            productPresenter.proProperty("http://appapi.example/select/productPropertyList/")
        }
    }

    override fun doTimeTask() {
        // Must run before the property request in showPropertyDialog, or proPropertySuccess cannot
        // reach this screen.
        productPresenter.attachView(this)
    }

    override fun proPropertySuccess(beanList: List<ProPropertyBean>) {
        // An empty beanList gives an empty list and array, and the dialog is still opened with no
        // items.
        propertyList = beanList
        // Sized to the list and filled with placeholders, then overwritten with names in list
        // order, so position i here is item i of propertyList.
        this@ProFilterActivity.propertyArray = Array(beanList.size, {""})

        for (i in 0..propertyList.size-1) {
            this@ProFilterActivity.propertyArray[i] = propertyList[i].name
        }
        // The list is now initialized, so this opens the wheel instead of sending another request.
        showPropertyDialog()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // resultCode is not checked; any returned intent with data is applied, and a null one (for
        // example when the picker closes without setting a result) changes nothing.
        if (data != null) {
            when (requestCode) {
                //获取商品分类
                PFA_REQUEST_CODE_CATEGORY -> {
                    // Assigning here also initializes the field if the caller never passed it,
                    // which from then on makes the filter count as present for reset and submit.
                    productCategoryName = data.getStringExtra("productCategoryName")
                    productCategoryCode = data.getStringExtra("productCategoryCode")
                    findViewById<VelveVoEditText>(R.id.proCategory).editText.setText(productCategoryName)
                }
                //获取商品品牌
                PFA_REQUEST_CODE_BRAND -> {
                    productBrandName = data.getStringExtra("productBrandName")
                    productBrandId = data.getStringExtra("productBrandId")
                    findViewById<VelveVoEditText>(R.id.proBrand).editText.setText(productBrandName)
                }
                //获取供应商
                PFA_REQUEST_CODE_SUPPLIER -> {
                    // Works like the category and brand branches but for supplier values; the
                    // supplier box has no click handler in initView, so only its clear button
                    // changes it otherwise.
                    productSupplierName = data.getStringExtra("productSupplierName")
                    productSupplierId = data.getStringExtra("productSupplierId")
                    findViewById<VelveVoEditText>(R.id.supplier).editText.setText(productSupplierName)
                }
            }
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        // Called after super.onDestroy so that presenter callbacks stop once the screen is gone.
        productPresenter.detachView()
    }
}
