/*
 * Runs a form for adding a new store, or for viewing and editing an existing one when an "id"
 * extra is passed. initData picks the mode. In edit mode it asks CustomerPresenter for the
 * details, which come back through customeSubDetailSuccess to fill the form, and the toolbar
 * toggle flips isEdit and calls upDateToolBar to enable or disable the form. The provider-user and
 * category pickers load their lists lazily: the first tap only sends a request, and the success
 * callback stores the list and reopens the dialog. The three photo slots share uploadFlag: tapping
 * a slot sets it, the picked image returns through onActivityResult to showImgAndUpload, and the
 * upload callback stores the new URL in that slot's field. The commit button sends the fields and
 * the stored URLs to the update or add endpoint, and customerAddSuccess chooses the next screen.
 */
package com.symetor.server.activity.customer

import android.Manifest
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group

import com.velvevo.application.base.view.VelveVoEditText
import com.velvevo.application.base.view.wheel.WheelView
import com.velvevo.application.base.view.wheel.listener.OnWheelClickedListener
import com.velvevo.ccb.server.CustomerBean
import com.velvevo.ccb.server.CustomerPresenter
import com.velvevo.ccb.server.CustomerView
import com.velvevo.ccb.server.ProviderUserBean
import com.velvevo.oss.ImgUploadCallback
import com.velvevo.pub.util.PUBLIC_IMAGE_LOADER
import com.velvevo.pub.util.PermissionCallback
import com.velvevo.pub.util.checkPermission
import com.velvevo.pub.util.getSharedPreString
import com.velvevo.pub.util.jumpNewPage
import com.velvevo.pub.util.jumpNewPageAndFinish
import com.velvevo.pub.util.jumpNewPageForResult
import com.velvevo.pub.util.notifyReceivers
import com.velvevo.pub.util.showToast
import com.bumptech.glide.Glide
import com.symetor.server.R
import com.symetor.server.activity.ProvinceCityActivity
import com.symetor.server.activity.address.AddressListActivity
import com.symetor.server.base.BaseActivity
import com.symetor.server.util.createCartDialog
import com.symetor.server.util.createWheelDialog
import com.symetor.server.util.initFilterEditText
import com.symetor.server.util.openCamera
import com.symetor.server.util.openPhoto
import com.symetor.server.util.upLoadOssImage
import com.symetor.server.util.uploadProgress
import com.symetor.server.util.uploadSuccess
import com.symetor.server.view.MyEditText

/**
 * 门店新增/编辑
 */
class StoreAddActivity : BaseActivity(), CustomerView, View.OnClickListener {
    /**
     * Holds the provider users from the last proProviderUser response. Null means not fetched yet,
     * which makes showProviderUserDialog send a request instead of opening the wheel.
     */
    private var providerUsersList: List<ProviderUserBean>? = null
    /**
     * Holds the provider display names in the same order as providerUsersList, so one wheel index
     * selects both the name and the id.
     */
    private var providerUserArray: Array<String>? = null
    /**
     * Holds the categories from the last subCustomerCategory response. Null means not fetched yet,
     * and subCategoryArray holds their names at matching indices.
     */
    private var subCategoryList: List<CustomerBean>? = null
    private var subCategoryArray: Array<String>? = null
    /**
     * Holds the ids sent on commit. They start from shared preferences in initData and are
     * replaced by the detail callback or by a wheel selection.
     */
    private var subCustomerCategoryId = ""
    private var subCustomerProviderUserId = ""
    private var subCustomerAreaId = ""
    private var customerAreaId = ""
    /**
     * Holds the region code sent with an add request. It is set from the ProvinceCityActivity
     * result or from the loaded detail.
     */
    private var receiveRegionId = ""
    /**
     * A non-empty id selects edit/view mode in initData, in the commit handler and in
     * customerAddSuccess. It is also passed to the address list screen.
     */
    private var id = ""
    /**
     * Holds the status from the intent. Any value other than "0" shows the edit toggle and the
     * address row, and the value is also sent with the detail request.
     */
    private var status = ""
    private var customerId = ""
    /**
     * Names the photo slot that the next picked image belongs to: "1" license, "2" door head, "3"
     * store interior. It is set by the slot's tap and reset to "" after the result is handled.
     */
    private var uploadFlag = ""
    /**
     * Holds the Uri returned by openCamera. The camera branch of onActivityResult reads the image
     * from here, not from the result intent.
     */
    private var imageUri: Uri? = null

    /**
     * An empty string means the slot has no image. The upload callback or the detail fills these
     * fields, the delete buttons clear them, and initFilterEt checks whether each is empty before
     * changing that slot's delete icon.
     */
    private var licenseImgUrl = ""
    private var doorHeadImgUrl = ""
    private var storeInternalImgUrl = ""
    private var idCardFrontImgUrl = ""
    private var idCardBackGroundImgUrl = ""
    /**
     * Starts false, so edit mode first opens as a read-only view until the toolbar toggle is
     * tapped.
     */
    private var isEdit = false // 是否编辑状态
    private var isUploadOk = false // 是否所有照片均上传成功


    /**
     * "0" is shown as in use and any other value as stopped. The value is sent unchanged with an
     * update.
     */
    private var useStatus = "0" // 使用状态

    /**
     * Example images shown in the example views in both modes; tapping one opens it full size.
     */
    private var licenseExampleUrl = "https://assets.example/attachment/xyapp/%E8%90%A5%E4%B8%9A%E6%89%A7%E7%85%A7.jpg"
    private var doorHeadExampleUrl = "https://assets.example/attachment/xyapp/%E9%97%A8%E5%A4%B4%E7%85%A7.png"
    private var storeInternalExampleUrl = "https://assets.example/attachment/xyapp/%E5%BA%97%E5%86%85%E7%85%A7.png"

    /**
     * The presenter is attached in initViews and initData and detached in onDestroy.
     */
    private val customerPresenter = CustomerPresenter()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_store_add)
        // Sets the add-mode title first. In edit mode, upDateToolBar in initData replaces it.
        toolbarStyle(0, "新增门店", "", "", false)

        initViews()
        initData()
        initListeners()
    }

    private fun initData() {
        customerPresenter.attachView(this)

        // An empty or missing id leads to the add branch below.
        id = intent.getStringExtra("id")
        status = intent.getStringExtra("status")
        // Edit branch: the page opens read-only with the saved data and shows "保存" on the commit
        // button.
        if (!TextUtils.isEmpty(id)) {// 门店编辑（查看）
            // With status "0" the toggle stays hidden. Because isEdit starts false and only the
            // toggle flips it, the page stays read-only.
            if ("0" != status) {
                findViewById<TextView>(R.id.toolbar_text).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.address_ll).visibility = View.VISIBLE
            }
            findViewById<TextView>(R.id.receive_address_tv).text = "单位地区"
            findViewById<MyEditText>(R.id.sub_customer_mobile_phone).editText.hint = "请输入手机号"
            // Called with isEdit false, so the commit button is hidden, the pickers are disabled
            // and the title reads as view mode.
            upDateToolBar()
            // Switches all three photo slots to their preview containers, ready for the images the
            // detail loads.
            showUploadVisible()
            findViewById<Button>(R.id.customer_commit).text = "保存"
            // Requests the store detail; the answer arrives in customeSubDetailSuccess.
            customerPresenter.customerSubDetail("https://appapi.example/customerManager/subDetail/", id,status) // 门店详情
        } else {
            // Add branch: the toggle is hidden and the two pickers start with names saved in
            // shared preferences.
            findViewById<TextView>(R.id.toolbar_text).visibility = View.GONE
            findViewById<TextView>(R.id.sub_customer_provider_user).text = getSharedPreString("providerUserName", "");
            findViewById<TextView>(R.id.customer_category).text = getSharedPreString("subCustomerCategoryName", "");

        }
        // These ids are read in both modes. In edit mode customeSubDetailSuccess later replaces
        // them with the store's own values.
        subCustomerProviderUserId = getSharedPreString("providerUserId", "")
        subCustomerCategoryId = getSharedPreString("subCustomerCategoryId", "")

        PUBLIC_IMAGE_LOADER.showImage(this, findViewById(R.id.license_img_example), licenseExampleUrl, -1, -1)
        PUBLIC_IMAGE_LOADER.showImage(this, findViewById(R.id.door_head_example), doorHeadExampleUrl, -1, -1)
        PUBLIC_IMAGE_LOADER.showImage(this, findViewById(R.id.store_internal_example), storeInternalExampleUrl, -1, -1)
    }

    private fun initListeners() {
        // The field texts are read at click time. Edit sends id, useStatus and the three URLs to
        // the update endpoint; add also sends the detail address, receiveRegionId and
        // checkAllUploadOk().
        findViewById<Button>(R.id.customer_commit).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) { // 保存
                if (!TextUtils.isEmpty(id)) {// 门店编辑
                    customerPresenter.customerStoreUpdate("https://appapi.example/customerManager/updateSub/", id, findViewById<MyEditText>(R.id.sub_customer_name).editText.text.toString(),
                            findViewById<MyEditText>(R.id.sub_customer_contact_name).editText.text.toString(),
                            findViewById<MyEditText>(R.id.sub_customer_mobile_phone).editText.text.toString(),
                            useStatus, subCustomerProviderUserId, subCustomerCategoryId,
                            licenseImgUrl, doorHeadImgUrl, storeInternalImgUrl)
                } else { // 门店新增
                    customerPresenter.customerStoreAdd("https://appapi.example/customerManager/addStore/", findViewById<MyEditText>(R.id.sub_customer_name).editText.text.toString(),
                            findViewById<MyEditText>(R.id.sub_customer_contact_name).editText.text.toString(),
                            findViewById<MyEditText>(R.id.sub_customer_mobile_phone).editText.text.toString(),
                            findViewById<VelveVoEditText>(R.id.receive_address1).editText.text.toString(),
                            receiveRegionId, subCustomerProviderUserId, subCustomerCategoryId,
                            licenseImgUrl, doorHeadImgUrl, storeInternalImgUrl, checkAllUploadOk())
                }
            }
        })

        findViewById<TextView>(R.id.sub_customer_provider_user).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) { // 签约供应商用户
                showProviderUserDialog()
            }
        })
        findViewById<TextView>(R.id.customer_category).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) { // 分销商类型
                showCategoryDialog()
            }
        })
        // Opens the region picker with PFA_REQUEST_RECEIVE_ADDRESS; onActivityResult handles the
        // chosen region.
        findViewById<TextView>(R.id.receive_address).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {// 经营地址
                val bundle = Bundle()
                bundle.putString("provinceCityUrl", "https://appapi.example/tree/region/")
                jumpNewPageForResult(this@StoreAddActivity, ProvinceCityActivity::class.java, bundle, PFA_REQUEST_RECEIVE_ADDRESS)
            }
        })

        // Returns true only when the event is the Enter key, so that key press counts as handled.
        // IME actions that arrive without a key event return false.
        findViewById<VelveVoEditText>(R.id.receive_address1).editText
                .setOnEditorActionListener(object : TextView.OnEditorActionListener {
                    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                        return event?.keyCode == KeyEvent.KEYCODE_ENTER
                    }
                })
        findViewById<VelveVoEditText>(R.id.receive_address1).editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {}
            // The clear icon shows only while the address has text. A multi-line address is
            // centered vertically, and a single line is also right-aligned.
            override fun afterTextChanged(editable: Editable) {
                if (TextUtils.isEmpty(findViewById<VelveVoEditText>(R.id.receive_address1).editText.text.toString())) {
                    findViewById<VelveVoEditText>(R.id.receive_address1).imageView.visibility = View.INVISIBLE
                } else {
                    findViewById<VelveVoEditText>(R.id.receive_address1).imageView.visibility = View.VISIBLE
                }
                if (findViewById<VelveVoEditText>(R.id.receive_address1).editText.lineCount > 1) {
                    findViewById<VelveVoEditText>(R.id.receive_address1).editText.gravity = Gravity.CENTER_VERTICAL
                } else {
                    findViewById<VelveVoEditText>(R.id.receive_address1).editText.gravity = Gravity.CENTER_VERTICAL or Gravity.RIGHT
                }
            }
        })

        // The toolbar text works as the toggle: each tap flips isEdit and applies the new mode
        // through upDateToolBar.
        findViewById<TextView>(R.id.toolbar_text).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                isEdit = !isEdit
                upDateToolBar()
            }
        })
        // uploadFlag must be set before the dialog opens, because showBitmapAndUpload reads it
        // when the image comes back.
        findViewById<ImageView>(R.id.license_img_upload).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) { // 经验证照
                uploadFlag = "1"
                showPhotoDialog()
            }
        })
        findViewById<ImageView>(R.id.door_head_upload).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) { // 门头照
                uploadFlag = "2"
                showPhotoDialog()
            }
        })
        findViewById<ImageView>(R.id.store_internal_upload).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) { // 店内照
                uploadFlag = "3"
                showPhotoDialog()
            }
        })

        // Clearing the URL makes the next commit send an empty license image. The progress group
        // is hidden and the upload placeholder shows again; the other two delete buttons do the
        // same for their slots.
        findViewById<ImageView>(R.id.photo_delet).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                licenseImgUrl = ""
                findViewById<Group>(R.id.group_license).visibility = View.GONE
                findViewById<Group>(R.id.license_upload_ll).visibility = View.VISIBLE
                findViewById<ConstraintLayout>(R.id.license_show_rl).visibility = View.GONE
            }
        })
        findViewById<ImageView>(R.id.door_head_delet).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                doorHeadImgUrl = ""
                findViewById<Group>(R.id.group_door).visibility = View.GONE
                findViewById<Group>(R.id.door_head_upload_ll).visibility = View.VISIBLE
                findViewById<ConstraintLayout>(R.id.door_head_show_rl).visibility = View.GONE
            }
        })
        findViewById<ImageView>(R.id.store_internal_delet).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                storeInternalImgUrl = ""
                findViewById<Group>(R.id.group_store).visibility = View.GONE
                findViewById<Group>(R.id.store_internal_upload_ll).visibility = View.VISIBLE
                findViewById<ConstraintLayout>(R.id.store_internal_show_rl).visibility = View.GONE
            }
        })

        // Opens the address list for this store, passing the store id as subCustomerId.
        findViewById<RelativeLayout>(R.id.receiver_info_rl).setOnClickListener {
            val bundle = Bundle()
            bundle.putString("subCustomerId", this.id)
            jumpNewPageForResult(this, AddressListActivity::class.java, bundle)
        }

        // The preview and example images all go through the activity's onClick below.
        findViewById<ImageView>(R.id.license_img_show).setOnClickListener(this)
        findViewById<ImageView>(R.id.door_head_show).setOnClickListener(this)
        findViewById<ImageView>(R.id.store_internal_show).setOnClickListener(this)

        findViewById<ImageView>(R.id.license_img_example).setOnClickListener(this)
        findViewById<ImageView>(R.id.door_head_example).setOnClickListener(this)
        findViewById<ImageView>(R.id.store_internal_example).setOnClickListener(this)
    }

    /**
     * Reapplies the field filters twice. Because the second call passes true, the contact and
     * phone fields end with initFilterEditText(..., true), while the name field always gets false.
     */
    override fun onClick(view: View?) {
        initEditText(false)
        initEditText(true)

        // imageUrl stays empty for a slot with no stored URL, so tapping an empty preview opens
        // nothing.
        var imageUrl = ""
        when (view?.id) {
            R.id.license_img_show -> imageUrl = licenseImgUrl
            R.id.door_head_show -> imageUrl = doorHeadImgUrl
            R.id.store_internal_show -> imageUrl = storeInternalImgUrl

            R.id.license_img_example -> imageUrl = licenseExampleUrl
            R.id.door_head_example -> imageUrl = doorHeadExampleUrl
            R.id.store_internal_example -> imageUrl = storeInternalExampleUrl
        }

        if (imageUrl.isNotEmpty()) {
            val bundle = Bundle()
            // 当图片宽高>=宽高限定值、<原图宽高， 返回指定大小。当图片宽高<宽高限定值，返回原图。
            bundle.putString("imageUrl", "$imageUrl?x-oss-process=image/resize,m_lfit,w_820")
            // The viewer is opened with isShowWaterMark set to true.
            bundle.putBoolean("isShowWaterMark", true)
            jumpNewPage(this, WebviewStretchActivity::class.java, bundle)
        }
    }

    private fun initViews() {
        customerPresenter.attachView(this)
    }

    /**
     * The toolbar text names the next action: "取消" while editing and "编辑" while viewing. The
     * commit button shows only while editing.
     */
    private fun upDateToolBar() {
        if (isEdit) {
            findViewById<TextView>(R.id.toolbar_text).text = "取消"
            findViewById<TextView>(R.id.toolbar_title).text = "门店信息编辑"
            findViewById<Button>(R.id.customer_commit).visibility = View.VISIBLE
            changeEnable(true)
        } else {
            findViewById<TextView>(R.id.toolbar_text).text = "编辑"
            findViewById<TextView>(R.id.toolbar_title).text = "门店查看"
            findViewById<Button>(R.id.customer_commit).visibility = View.GONE
            changeEnable(false)
        }
        // Applies the field filters, required markers and delete icons for the same mode.
        initFilterEt(isEdit)
    }

    /**
     * On the first tap subCategoryList is null, so the method only requests the list and returns;
     * CatetorySelectSuccess calls it again. An empty list opens no dialog.
     */
    private fun showCategoryDialog() {
        if (subCategoryList == null) {
            customerPresenter.subCustomerCategory("https://appapi.example/select/subCustomerCategoryList/")
            return
        }
        if (subCategoryList!!.isEmpty() || subCategoryList!!.size == 0) {
            return
        }
        // Preselects the entry whose name equals the current text, taking the first match and
        // falling back to 0. For names [A, B, C] with text "B", index is 1.
        val currentCategory = findViewById<TextView>(R.id.customer_category).text.toString().trim()
        var index = 0
        if (currentCategory.isNotEmpty()) {
            for (i in subCategoryArray!!.indices) {
                if (currentCategory == subCategoryArray!![i]) {
                    index = i
                    break
                }
            }
        }
        createWheelDialog(this, subCategoryArray!!, object : OnWheelClickedListener {
            override fun onItemClicked(wheel: WheelView?, itemIndex: Int) {
                val chosenCategory = subCategoryArray!![itemIndex]
                // The id comes from the list at the same index as the chosen name; this works
                // because CatetorySelectSuccess builds the array in list order.
                subCustomerCategoryId = subCategoryList!![itemIndex].id
                findViewById<TextView>(R.id.customer_category).text = chosenCategory
            }
        }, index)
    }

    /**
     * Follows the same lazy pattern as showCategoryDialog: the first tap fetches, and
     * ProviderUserListSuccess reopens the dialog once the list is stored.
     */
    private fun showProviderUserDialog() {
        if (providerUsersList == null) {
            customerPresenter.proProviderUser("https://appapi.example/select/providerUsers/")
            return
        }
        if (providerUsersList!!.isEmpty() || providerUsersList!!.size == 0) {
            return
        }
        val currentProviderUser = findViewById<TextView>(R.id.sub_customer_provider_user).text.toString().trim()
        var index = 0
        if (currentProviderUser.isNotEmpty()) {
            for (i in providerUserArray!!.indices) {
                if (currentProviderUser == providerUserArray!![i]) {
                    index = i
                    break
                }
            }
        }
        createWheelDialog(this, providerUserArray!!, object : OnWheelClickedListener {
            override fun onItemClicked(wheel: WheelView?, itemIndex: Int) {
                val chosenProviderUser = providerUserArray!![itemIndex]
                // The list and name array share indices, so itemIndex picks the matching provider
                // user id.
                subCustomerProviderUserId = providerUsersList!![itemIndex].id
                findViewById<TextView>(R.id.sub_customer_provider_user).text = chosenProviderUser
            }
        }, index)
    }

    /**
     * The first option opens the camera and needs camera and storage permission; the second opens
     * the gallery and needs only storage permission.
     */
    private fun showPhotoDialog() {
        createCartDialog(this, "拍照", "从相册选择照片", View.OnClickListener {
            checkCameraPermission()
        }, View.OnClickListener {
            checkPhotoPermission()
        })
    }

    private fun checkPhotoPermission() {
        checkPermission(this, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), object : PermissionCallback() {
            override fun onGranted() {
                super.onGranted()
                // If permission is granted, the gallery opens; if it is denied, a toast is shown
                // and nothing opens.
                openPhoto(this@StoreAddActivity);
            }

            override fun onDenied(permission: Int) {
                super.onDenied(permission)
                showToast("未授予图片权限")
            }
        })
    }

    private fun checkCameraPermission() {
        checkPermission(this, arrayOf(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE), object : PermissionCallback() {
            override fun onGranted() {
                super.onGranted()
                // The returned Uri is kept because the camera result branch in onActivityResult
                // reads the photo from imageUri.
                imageUri = openCamera(this@StoreAddActivity);
            }

            override fun onDenied(permission: Int) {
                super.onDenied(permission)
                showToast("未授予图片权限")
            }
        })
    }

    /**
     * Builds the name array in list order, then reopens the dialog, since the tap that started the
     * fetch returned without showing it. An empty response leaves a non-null empty list, so later
     * taps neither refetch nor open a dialog.
     */
    override fun ProviderUserListSuccess(providerUserList: List<ProviderUserBean>) { // 供应商
        this.providerUsersList = providerUserList
        providerUserArray = Array(providerUsersList!!.size) { "" }
        for (i in providerUsersList!!.indices) {
            providerUserArray!![i] = providerUsersList!![i].name
        }
        showProviderUserDialog()
    }

    /**
     * Builds the category name array in list order and reopens the dialog in the same way as
     * ProviderUserListSuccess.
     */
    override fun CatetorySelectSuccess(categoryList: List<CustomerBean>) { // 类型
        this.subCategoryList = categoryList
        subCategoryArray = Array(subCategoryList!!.size) { "" }
        for (i in subCategoryList!!.indices) {
            subCategoryArray!![i] = subCategoryList!![i].name
        }
        showCategoryDialog()
    }

    /**
     * Copies the ids, texts, status, address and image URLs into fields and views. It then hides
     * the clear icons and applies the read-only filters, so the form matches view mode.
     */
    override fun customeSubDetailSuccess(customerBean: CustomerBean) { // business detail info
        customerId = customerBean.customerId
        customerAreaId = customerBean.customerAreaId
        val categoryId = customerBean.subCustomerCategoryOfSupplierId
        // A null or empty category id is stored as "", so subCustomerCategoryId stays a non-null
        // string.
        subCustomerCategoryId = if (categoryId.isNullOrEmpty()) "" else customerBean.subCustomerCategoryOfSupplierId
        subCustomerProviderUserId = customerBean.subCustomerProviderUserId

        findViewById<MyEditText>(R.id.sub_customer_name).editText.setText(customerBean.subCustomerName)
        findViewById<MyEditText>(R.id.sub_customer_contact_name).editText.setText(customerBean.subCustomerContactName)
        findViewById<MyEditText>(R.id.sub_customer_mobile_phone).editText.setText(customerBean.subCustomerMobilePhone)
        findViewById<TextView>(R.id.sub_customer_provider_user).text = customerBean.subCustomerProviderUserName

        useStatus = customerBean.useStatus
        if ("0".equals(useStatus)) { // 使用状态
            findViewById<TextView>(R.id.customer_state).text = "在用"
        } else {
            findViewById<TextView>(R.id.customer_state).text = "停用"
        }

        findViewById<TextView>(R.id.customer_category).text = customerBean.subCustomerCategoryOfSupplierName
        findViewById<TextView>(R.id.customer_creat_time).text = customerBean.createTime
        findViewById<TextView>(R.id.receive_address).text = customerBean.subCustomerAreaName
        findViewById<VelveVoEditText>(R.id.receive_address1).editText.setText(customerBean.subCustomerAddress)
        // Keeps the loaded region, so an edit that does not change the region keeps the stored
        // code.
        receiveRegionId = customerBean.receiveRegionId

        licenseImgUrl = customerBean.licenseImgUrl
        doorHeadImgUrl = customerBean.doorHeadImgUrl
        storeInternalImgUrl = customerBean.storeInternalImgUrl
        // Loads each preview with the same resize suffix that onClick adds when opening the full
        // image.
        PUBLIC_IMAGE_LOADER.showImage(this, findViewById(R.id.license_img_show), customerBean.licenseImgUrl + "?x-oss-process=image/resize,m_lfit,w_820")
        PUBLIC_IMAGE_LOADER.showImage(this, findViewById(R.id.door_head_show), customerBean.doorHeadImgUrl + "?x-oss-process=image/resize,m_lfit,w_820")
        PUBLIC_IMAGE_LOADER.showImage(this, findViewById(R.id.store_internal_show), customerBean.storeInternalImgUrl + "?x-oss-process=image/resize,m_lfit,w_820")

        // initFilterIv(false) hides the clear icons. initFilterEt(false) hides the required
        // markers and the delete icons of any slot whose URL is empty.
        initFilterIv(false)
        initFilterEt(false)
    }

    /**
     * After an edit it broadcasts NOTIFY_CUSTOMER_SUPPLIER_ADD and goes back. After an add it
     * opens SupplierManagerListActivity and finishes this screen.
     */
    override fun customerAddSuccess() { // 保存成功
        if (!TextUtils.isEmpty(id)) { // 编辑保存
            notifyReceivers("NOTIFY_CUSTOMER_SUPPLIER_ADD")
            clickBack()
        } else { // 门店新增
            jumpNewPageAndFinish(this, SupplierManagerListActivity::class.java)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A new region replaces receiveRegionId and clears the detail address, so the street
        // address has to be entered again for that region.
        if (data != null && requestCode == PFA_REQUEST_RECEIVE_ADDRESS) { // 经营地址选择
            val provinceCityName = data!!.getStringExtra("provinceCityName")
            receiveRegionId = data!!.getStringExtra("provinceCityCode")
            findViewById<TextView>(R.id.receive_address).text = provinceCityName
            findViewById<VelveVoEditText>(R.id.receive_address1).editText.setText("")
        }

        // Exceptions from opening or decoding the image are printed and otherwise ignored, so a
        // failed pick does not close the screen.
        try {
            when (requestCode) {
                IMAGE_REQUEST_CODE -> {
                    if (data != null) {
                        showImgAndUpload(data!!.data)
                    }
                }
                // The camera result reads the photo from the Uri saved when the camera opened.
                CAMERA_REQUEST_CODE -> showImgAndUpload(imageUri)
                else -> {
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Decodes the image at half width and height for the preview; with inSampleSize 2, a 4000x3000
     * photo becomes 2000x1500. use() closes the stream, and the upload itself reads the full file
     * from the Uri.
     */
    private fun showImgAndUpload(imageUri: Uri?) {
        Glide.with(this).clear(findViewById<ImageView>(R.id.license_img_show))
        val options = BitmapFactory.Options()
        options.inSampleSize = 2
        options.inPreferredConfig = Bitmap.Config.ARGB_8888
        val bitmap = contentResolver.openInputStream(imageUri!!).use { BitmapFactory.decodeStream(it, null, options) }
        showBitmapAndUpload(bitmap, imageUri)
    }

    /**
     * A null bitmap skips both the preview and the upload, but the flag is still cleared at the
     * end.
     */
    private fun showBitmapAndUpload(bitmap: Bitmap?, imageUri: Uri?) {
        if (bitmap != null) {
            when (uploadFlag) {
                "1" -> {

                    Glide.with(this).clear(findViewById<ImageView>(R.id.license_img_show))
                    // The progress group stays visible during the upload. uploadSuccess receives
                    // it together with the progress bar once the upload finishes.
                    findViewById<Group>(R.id.group_license).visibility = View.VISIBLE
                    // licenseImgUrl changes only when the upload succeeds; until then it keeps its
                    // previous value, which is "" for a new slot.
                    upLoadOssImage(imageUri!!, this, "ossCustomerUploadPath", object : ImgUploadCallback {
                        override fun onUploadSuccess(imageUrl: String) {
                            licenseImgUrl = imageUrl
                            uploadSuccess(findViewById(R.id.pb_license), findViewById(R.id.group_license))
                        }

                        override fun onProgressCallback(progress: Double) {
                            super.onProgressCallback(progress)
                            uploadProgress(findViewById(R.id.pb_license), progress.toInt())
                        }
                    })

                    // The delete icon shows as soon as the image is picked. checkAllUploadOk reads
                    // these icons, so a picked image counts as uploaded for it.
                    findViewById<ImageView>(R.id.photo_delet).visibility = View.VISIBLE
                    findViewById<Group>(R.id.license_upload_ll).visibility = View.GONE
                    findViewById<ConstraintLayout>(R.id.license_show_rl).visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.license_img_show).setImageBitmap(bitmap)
                }
                "2" -> {
                    Glide.with(this).clear(findViewById<ImageView>(R.id.door_head_show))
                    findViewById<Group>(R.id.group_door).visibility = View.VISIBLE
                    upLoadOssImage(imageUri!!, this, "ossCustomerUploadPath", object : ImgUploadCallback {
                        override fun onUploadSuccess(imageUrl: String) {
                            doorHeadImgUrl = imageUrl
                            uploadSuccess(findViewById(R.id.pb_door),findViewById(R.id.group_door))
                        }

                        override fun onProgressCallback(progress: Double) {
                            super.onProgressCallback(progress)
                            uploadProgress(findViewById(R.id.pb_door),  progress.toInt())
                        }
                    })

                    findViewById<ImageView>(R.id.door_head_delet).visibility = View.VISIBLE
                    findViewById<Group>(R.id.door_head_upload_ll).visibility = View.GONE
                    findViewById<ConstraintLayout>(R.id.door_head_show_rl).visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.door_head_show).setImageBitmap(bitmap)
                }
                "3" -> {
                    Glide.with(this).clear(findViewById<ImageView>(R.id.store_internal_show))
                    findViewById<Group>(R.id.group_store).visibility = View.VISIBLE
                    upLoadOssImage(imageUri!!, this, "ossCustomerUploadPath", object : ImgUploadCallback {
                        override fun onUploadSuccess(imageUrl: String) {
                            storeInternalImgUrl = imageUrl
                            uploadSuccess(findViewById(R.id.pb_store),findViewById(R.id.group_store))
                        }

                        override fun onProgressCallback(progress: Double) {
                            super.onProgressCallback(progress)
                            uploadProgress(findViewById(R.id.pb_store), progress.toInt())
                        }
                    })

                    findViewById<ImageView>(R.id.store_internal_delet).visibility = View.VISIBLE
                    findViewById<Group>(R.id.store_internal_upload_ll).visibility = View.GONE
                    findViewById<ConstraintLayout>(R.id.store_internal_show_rl).visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.store_internal_show).setImageBitmap(bitmap)
                }
                else -> {
                }
            }
        }
        // Resetting the flag means a later image result without a new slot tap matches no branch.
        uploadFlag = ""
    }

    /**
     * Returns true only when all three delete icons are visible. For example, with license and
     * door head picked but no interior photo, it returns false; the result is sent as the last
     * argument of the add request.
     */
    private fun checkAllUploadOk(): Boolean {
        return if (findViewById<ImageView>(R.id.photo_delet).visibility == View.VISIBLE &&
                findViewById<ImageView>(R.id.door_head_delet).visibility == View.VISIBLE &&
                findViewById<ImageView>(R.id.store_internal_delet).visibility == View.VISIBLE) {
            true
        } else {
            false
        }
    }

    /**
     * Hides the upload placeholders and shows the preview containers for all three slots.
     */
    private fun showUploadVisible() {
        findViewById<Group>(R.id.license_upload_ll).visibility = View.GONE
        findViewById<ConstraintLayout>(R.id.license_show_rl).visibility = View.VISIBLE
        findViewById<Group>(R.id.door_head_upload_ll).visibility = View.GONE
        findViewById<ConstraintLayout>(R.id.door_head_show_rl).visibility = View.VISIBLE
        findViewById<Group>(R.id.store_internal_upload_ll).visibility = View.GONE
        findViewById<ConstraintLayout>(R.id.store_internal_show_rl).visibility = View.VISIBLE
    }

    /**
     * A slot's delete icon changes here only while its URL is empty; a slot with an image keeps
     * its current icon state. In both modes the region arrow is hidden and the region picker is
     * disabled.
     */
    private fun initFilterEt(isEdit: Boolean) {
        initEditText(isEdit)

        val visibility = if (isEdit) View.VISIBLE else View.GONE

        if (licenseImgUrl.isEmpty()) {
            findViewById<ImageView>(R.id.photo_delet).visibility = visibility
        }
        if (doorHeadImgUrl.isEmpty()) {
            findViewById<ImageView>(R.id.door_head_delet).visibility = visibility
        }
        if (storeInternalImgUrl.isEmpty()) {
            findViewById<ImageView>(R.id.store_internal_delet).visibility = visibility
        }

        val imageVisibility = if (isEdit) View.VISIBLE else View.INVISIBLE
        findViewById<MyEditText>(R.id.sub_customer_contact_name).imageView.visibility = imageVisibility
        findViewById<MyEditText>(R.id.sub_customer_mobile_phone).imageView.visibility = imageVisibility

        findViewById<ImageView>(R.id.receive_address_arrow).visibility = View.INVISIBLE
        findViewById<TextView>(R.id.receive_address).isEnabled = false

        // The required markers show only while editing.
        findViewById<TextView>(R.id.sub_customer_name_flag).visibility = visibility
        findViewById<TextView>(R.id.sub_customer_contact_name_flag).visibility = visibility
        findViewById<TextView>(R.id.sub_customer_mobile_phone_flag).visibility = visibility
        findViewById<TextView>(R.id.sub_customer_provider_user_flag).visibility = visibility
        findViewById<TextView>(R.id.sub_customer_category_flag).visibility = visibility
        findViewById<TextView>(R.id.receive_address_flag).visibility = visibility
        findViewById<TextView>(R.id.license_flag).visibility = visibility
        findViewById<TextView>(R.id.door_head_flag).visibility = visibility
        findViewById<TextView>(R.id.store_internal_flag).visibility = visibility
    }

    /**
     * The provider-user and category pickers can be tapped only while editing, and their arrows
     * are gone otherwise.
     */
    private fun changeEnable(isEdit: Boolean) {
        val visibility = if (isEdit) View.VISIBLE else View.GONE
        findViewById<ImageView>(R.id.sub_customer_provider_user_arrow).visibility = visibility
        findViewById<TextView>(R.id.sub_customer_provider_user).isEnabled = isEdit

        findViewById<ImageView>(R.id.customer_category_arrow).visibility = visibility
        findViewById<TextView>(R.id.customer_category).isEnabled = isEdit
    }

    /**
     * The name field always gets false whatever the mode; only the contact and phone fields follow
     * isEdit.
     */
    private fun initEditText(isEdit: Boolean) {
        initFilterEditText(findViewById<MyEditText>(R.id.sub_customer_name).editText, false)
        initFilterEditText(findViewById<MyEditText>(R.id.sub_customer_contact_name).editText, isEdit)
        initFilterEditText(findViewById<MyEditText>(R.id.sub_customer_mobile_phone).editText, isEdit)
    }

    /**
     * Shows or hides the clear icons of the three text fields and the address field together.
     */
    private fun initFilterIv(isShow: Boolean) {
        val visibility = if (isShow) View.VISIBLE else View.INVISIBLE

        findViewById<MyEditText>(R.id.sub_customer_name).imageView.visibility = visibility
        findViewById<MyEditText>(R.id.sub_customer_contact_name).imageView.visibility = visibility
        findViewById<MyEditText>(R.id.sub_customer_mobile_phone).imageView.visibility = visibility

        findViewById<VelveVoEditText>(R.id.receive_address1).imageView.visibility = visibility
    }

    /**
     * Passes true for all four inputs, including the name and the detail address, which
     * initEditText never sets to true.
     */
    override fun doTimeTask() { // 延迟处理
        initFilterEditText(findViewById<MyEditText>(R.id.sub_customer_name).editText, true) // 经销商名称
        initFilterEditText(findViewById<MyEditText>(R.id.sub_customer_contact_name).editText, true) // 联系人
        initFilterEditText(findViewById<MyEditText>(R.id.sub_customer_mobile_phone).editText, true) // 电话
        initFilterEditText(findViewById<VelveVoEditText>(R.id.receive_address1).editText, true) // 门店地址
    }

    /**
     * Detaches the view from the presenter when the activity is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        customerPresenter.detachView()
    }

}
