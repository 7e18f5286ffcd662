/*
 * Lets the user add a delivery address or edit an existing one, depending on whether the "id"
 * extra is non-empty. onCreate reads the id, then initData attaches the activity to an
 * AddressPresenter and, when editing, asks it for the address detail; the presenter answers
 * through the AddressView callbacks overridden here. addressInfoSuccess fills the form and records
 * isDefault and receiveRegionId, which the save button sends along with the form text to the
 * update or add endpoint. The region comes from ProvinceCityActivity under request code 2, and a
 * successful save or delete broadcasts "change_address_list" and then calls clickBack.
 */
package com.symetor.server.activity.address

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.velvevo.ccb.server.AddressBean
import com.velvevo.ccb.server.AddressPresenter
import com.velvevo.ccb.server.AddressView
import com.velvevo.pub.util.jumpNewPageForResult
import com.velvevo.pub.util.notifyReceivers
import com.velvevo.pub.util.showToast
import com.symetor.server.R
import com.symetor.server.activity.ProvinceCityActivity
import com.symetor.server.base.BaseActivity
import com.symetor.server.util.initFilterEditText
import com.symetor.server.view.MyEditText

/**
 * 收货地址的添加、编辑
 */
class AddressEditAddActivity : BaseActivity(), AddressView {

    private val addressPresenter = AddressPresenter()
    /**
     * The address id from the intent. Empty means add mode and non-empty means edit mode, which
     * chooses the toolbar title, the save endpoint and whether delete is offered.
     */
    var id = ""
    /**
     * Read from the intent and passed unchanged to the save call.
     */
    var subCustomerId = ""
    /**
     * Read from the intent; when it is true in edit mode, the delete button is hidden.
     */
    private var isSelect = false
    /**
     * Toggled between "0" and "1" by updateAddressSet and overwritten by the loaded address.
     */
    var isDefault = "0"  //是否为默认地址 1是 0否
    /**
     * Set from the loaded address or from the region picker result, and sent as-is on save; it
     * stays empty if neither happens.
     */
    var receiveRegionId = ""  //区域id

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_address_edit_add)
        // The id must be read before the title is set and before initData runs, because both
        // branch on it.
        id = intent.getStringExtra("id")
        toolbarStyle(0, if (id.isNotEmpty()) "编辑收货地址" else "新增收货地址")

        initData()
        initListeners()
    }

    override fun doTimeTask() {
        addressPresenter.attachView(this)

        // The same filter with the same flag is applied to the receiver, mobile and telephone
        // fields, but not to the detailed address field.
        initFilterEditText(findViewById<MyEditText>(R.id.address_receiver).editText, true)
        initFilterEditText(findViewById<MyEditText>(R.id.address_mobile_phone).editText, true)
        initFilterEditText(findViewById<MyEditText>(R.id.address_telephone).editText, true)
    }

    /**
     * 初始化数据
     */
    private fun initData() {
        // Attached before the detail load below, so its answer reaches addressInfoSuccess.
        addressPresenter.attachView(this)
        subCustomerId = intent.getStringExtra("subCustomerId")
        isSelect = intent.getBooleanExtra("isSelect", false)
        // Edit mode loads the existing address; add mode hides delete.
        if (id.isNotEmpty()) {
            //编辑收货地址
            if (isSelect) {
                findViewById<TextView>(R.id.address_delet).visibility = View.GONE
            }
            loadAddressInfo()
        } else {
            findViewById<TextView>(R.id.address_delet).visibility = View.GONE
        }
    }

    /**
     * 初始化监听器
     */
    private fun initListeners() {
        // The clear icon is visible only while the detail field has focus and holds text; losing
        // focus always hides it.
        findViewById<EditText>(R.id.order_address_info_et).onFocusChangeListener = object : View.OnFocusChangeListener {
            override fun onFocusChange(view: View, hasFocus: Boolean) {
                if (hasFocus) {
                    if (TextUtils.isEmpty(findViewById<EditText>(R.id.order_address_info_et).getText())) {
                        findViewById<ImageView>(R.id.address_clear).visibility = View.INVISIBLE
                    } else {
                        findViewById<ImageView>(R.id.address_clear).visibility = View.VISIBLE
                    }
                } else {
                    findViewById<ImageView>(R.id.address_clear).visibility = View.INVISIBLE
                }
            }
        }

        findViewById<EditText>(R.id.order_address_info_et).setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(textView: TextView?, actionId: Int, keyEvent: KeyEvent?): Boolean {
                // Returning true for an Enter key event consumes it, so Enter never inserts a line
                // break. An action with no key event compares null with the key code and returns
                // false.
                return keyEvent?.getKeyCode() == KeyEvent.KEYCODE_ENTER  //监听回车事件，使文本不换行
            }
        })

        findViewById<EditText>(R.id.order_address_info_et).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(editable: Editable) {
                //TextUtils.isEmpty(str)来等价替换 str == null || str.length == 0
                if (TextUtils.isEmpty(findViewById<EditText>(R.id.order_address_info_et).getText().toString())) {
                    findViewById<ImageView>(R.id.address_clear).visibility = View.INVISIBLE
                } else {
                    findViewById<ImageView>(R.id.address_clear).visibility = View.VISIBLE
                }
                // More than one line drops the right alignment, while a single line stays
                // right-aligned and vertically centred.
                if (findViewById<EditText>(R.id.order_address_info_et).lineCount > 1) {
                    findViewById<EditText>(R.id.order_address_info_et).gravity = Gravity.CENTER_VERTICAL
                } else {
                    findViewById<EditText>(R.id.order_address_info_et).gravity = Gravity.CENTER_VERTICAL or Gravity.RIGHT
                }
            }
        })

        //清空
        findViewById<ImageView>(R.id.address_clear).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                findViewById<EditText>(R.id.order_address_info_et).setText("")
            }
        })

        findViewById<ImageView>(R.id.default_address_set_iv).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // In edit mode an address that is already the default cannot be switched off here.
                // Otherwise the flag only toggles locally and reaches the server on save.
                if (id.isNotEmpty() && "1" == isDefault) {
                    showToast("必须拥有默认地址")
                } else {
                    updateAddressSet()
                }
            }
        })

        findViewById<TextView>(R.id.address_delet).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // The result of the delete request arrives through addressDeletSuccess.
                addressPresenter.addressDelet("http://appapi.example/receiveAddress/delete/", id)
            }
        })

        findViewById<Button>(R.id.add_address).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                //跳转对应的接口
                val url = if (id.isNotEmpty()) "http://appapi.example/receiveAddress/update/" else "http://appapi.example/receiveAddress/add/"
                addressPresenter.addressAddOrEdit(
                        url,
                        id,
                        subCustomerId,
                        findViewById<MyEditText>(R.id.address_receiver).editText.getText().toString(),
                        findViewById<MyEditText>(R.id.address_mobile_phone).editText.getText().toString(),
                        findViewById<MyEditText>(R.id.address_telephone).editText.getText().toString(),
                        receiveRegionId,
                        findViewById<EditText>(R.id.order_address_info_et).getText().toString(),
                        "" + isDefault)
            }
        })

        findViewById<TextView>(R.id.order_address).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                //跳转省市区选择页
                val bundle = Bundle()
                bundle.putString("provinceCityUrl", "http://appapi.example/tree/region/")
                // Request code 2 is matched in onActivityResult, which takes the picked region
                // name and code.
                jumpNewPageForResult(this@AddressEditAddActivity, ProvinceCityActivity::class.java, bundle, 2)
            }
        })
    }

    //加载收货信息
    private fun loadAddressInfo() {
        addressPresenter.addressInfo("http://appapi.example/receiveAddress/detail/", id)
    }

    override fun addressListSuccess(addressList: List<AddressBean>) {
        super.addressListSuccess(addressList)
    }

    /**
     * Each field gets focus before setText, and the detail field loses focus afterwards. Its text
     * watcher therefore sets the alignment for the loaded text, and the final focus change leaves
     * the clear icon hidden.
     */
    override fun addressInfoSuccess(addressBean: AddressBean) {
        findViewById<MyEditText>(R.id.address_receiver).editText.requestFocus()
        findViewById<MyEditText>(R.id.address_receiver).editText.setText(addressBean.receiver)

        findViewById<MyEditText>(R.id.address_mobile_phone).editText.requestFocus()
        findViewById<MyEditText>(R.id.address_mobile_phone).editText.setText(addressBean.receiveMobilePhone)

        findViewById<MyEditText>(R.id.address_telephone).editText.requestFocus()
        findViewById<MyEditText>(R.id.address_telephone).editText.setText(addressBean.receiveTelePhone)

        findViewById<TextView>(R.id.order_address).setText(addressBean.receiveRegionName)

        findViewById<EditText>(R.id.order_address_info_et).requestFocus()
        findViewById<EditText>(R.id.order_address_info_et).setText(addressBean.receiveAddress)
        findViewById<EditText>(R.id.order_address_info_et).clearFocus()
        // Keeping these values means a later save resends the loaded region and default flag
        // unless the user changes them.
        isDefault = addressBean.isDefault
        receiveRegionId = addressBean.receiveRegionId
        //如果是默认地址，点亮图标
        updateAddressImg()
    }

    override fun addressDeletSuccess() {
        //删除地址成功
        notifyAndBack()
    }

    override fun addressSaveSuccess() {
        //保存地址成功
        notifyAndBack()
    }

    private fun notifyAndBack() {
        //更新收货地址列表
        notifyReceivers("change_address_list")
        // Delete and save share this path: the broadcast goes out before this page goes back.
        clickBack()
    }

    /**
     * 设置为默认地址
     */
    private fun updateAddressSet() {
        // Flips between "0" and "1". Any value other than "0" counts as set and becomes "0".
        isDefault = if ("0" == isDefault) "1" else "0"
        updateAddressImg()
    }

    /**
     * 修改图片
     */
    private fun updateAddressImg() {
        // Only "0" shows the closed icon; every other value, including "1", shows the open one.
        if ("0" == isDefault) {
            findViewById<ImageView>(R.id.default_address_set_iv).setImageResource(R.mipmap.customer_user_state_close)
        } else {
            findViewById<ImageView>(R.id.default_address_set_iv).setImageResource(R.mipmap.customer_user_state_open)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // A missing result intent leaves the region name and id unchanged.
        if (data == null) return
        when (requestCode) {
            2 -> {
                val provinceCityName = data.getStringExtra("provinceCityName")
                // The picked code replaces receiveRegionId, which the next save sends.
                receiveRegionId = data.getStringExtra("provinceCityCode")
                findViewById<TextView>(R.id.order_address).setText(provinceCityName)
            }
        }
    }

}
