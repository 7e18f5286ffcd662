/*
 * Edits one customer category. It reads the code, name, use status and id from the launching
 * intent and fills the two text fields. Two icons flip the status between "0" and "1". Saving
 * sends the trimmed name, the trimmed code, the current status and the id through the presenter.
 * On success it broadcasts NOTIFY_BALANCE_ACCOUNT, which makes the category list reload from page
 * 1, and then goes back.
 */
package com.symetor.server.activity.customer

import android.os.Bundle
import android.view.View
import com.velvevo.ccb.server.CustomerPresenter
import com.velvevo.ccb.server.CustomerView
import com.velvevo.pub.util.notifyReceivers
import com.symetor.server.R
import com.symetor.server.base.BaseActivity
import com.symetor.server.util.initFilterEditText
import kotlinx.android.synthetic.main.activity_category_edit.*

class CategoryEditActivity : BaseActivity(), CustomerView {

    private lateinit var code: String
    private lateinit var name: String
    private var status: String = ""
    private var categoryId: String = ""
    private var isUseStatus: Boolean = true

    private val customerPresenter = CustomerPresenter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_category_edit)

        toolbarStyle(0, "编辑")


        initData()
        initListeners()
    }

    private fun initData(){
        // The extra keys are the BUNDLE_CATEGORY_* constants, and the list screen's edit click
        // fills them from the tapped row.
        code = intent.getStringExtra(BUNDLE_CATEGORY_CODE)
        name = intent.getStringExtra(BUNDLE_CATEGORY_NAME)
        // Status and id fall back to empty when the extra is absent. An empty status then takes
        // the else branch below.
        status = intent.getStringExtra(BUNDLE_CATEGORY_STATUS) ?: ""
        categoryId = intent.getStringExtra(BUNDLE_CATEGORY_ID) ?: ""

        if (this::code.isInitialized) {
            number3.visibility = View.VISIBLE
            number3.editText.setText(code)
        }

        if (this::name.isInitialized) {
            name3.visibility = View.VISIBLE
            name3.editText.setText(name)
        }

        //"0" 为启用，点击在启用/停用之间切换
        if("0" == status){
            iv_open.visibility = View.VISIBLE
            iv_open.setOnClickListener{
                iv_open.visibility = View.GONE
                iv_stop.visibility = View.VISIBLE
                status = "1"
            }

            iv_stop.setOnClickListener{
                iv_stop.visibility = View.GONE
                iv_open.visibility = View.VISIBLE
                status = "0"
            }
        }else{
            // Any status other than "0", including an empty one, starts with the stop icon. The
            // two listeners match the branch above, so status decides only which icon shows first.
            iv_stop.visibility = View.VISIBLE
            iv_stop.setOnClickListener{
                iv_stop.visibility = View.GONE
                iv_open.visibility = View.VISIBLE
                status = "0"
            }

            iv_open.setOnClickListener{
                iv_open.visibility = View.GONE
                iv_stop.visibility = View.VISIBLE
                status = "1"
            }

        }

    }

    private fun initListeners() {

        customerPresenter.attachView(this)

        initFilterEt(true)

        //保存修改

        btn_save.setOnClickListener {

            // Name and code are trimmed before sending, while status is whatever the icon toggles
            // last set.
            customerPresenter.subCustomerCategoryUpdate("http://api.example/subCustomerCategory/update/",
                    name3.editText.text.toString().trim(), number3.editText.text.toString().trim(),
                    status, categoryId)
        }

    }

    // A successful category update arrives through this CustomerView callback, the same one that
    // reports a successful customer add.
    override fun customerAddSuccess() {
        notifyReceivers("NOTIFY_BALANCE_ACCOUNT")
        clickBack()
    }

    private fun initFilterEt(isEdit:Boolean){
        initFilterEditText(number3.editText, isEdit)
        initFilterEditText(name3.editText, isEdit)
    }

}
