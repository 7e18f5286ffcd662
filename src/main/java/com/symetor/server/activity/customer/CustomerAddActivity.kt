/*
 * Shows one form for a customer, its sub-customer, its receiver and five photos. It runs in add
 * mode when the intent has no "id" and in view/edit mode when it has one. In view/edit mode the
 * presenter fetches the detail, and customeDetailSuccess fills every field and stores the area ids
 * and image URLs. The toolbar text then toggles isEdit between read-only and editable. A photo tap
 * sets uploadFlag, passes a permission check and a camera or gallery pick, and reaches
 * onActivityResult, where showImgAndUpload decodes the picture. showBitmapAndUpload then shows it
 * and uploads it, and its callback stores the URL.
 */
package com.symetor.server.activity.customer

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group

import com.velvevo.application.base.view.wheel.WheelView
import com.velvevo.application.base.view.wheel.listener.OnWheelClickedListener
import com.velvevo.ccb.server.CustomerBean
import com.velvevo.ccb.server.CustomerPresenter
import com.velvevo.ccb.server.CustomerView
import com.velvevo.ccb.server.ProviderUserBean
import com.velvevo.oss.ImgUploadCallback
import com.velvevo.pub.util.LogUtil_d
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
import com.symetor.server.base.BaseActivity
import com.symetor.server.util.createCartDialog
import com.symetor.server.util.createHintDialog
import com.symetor.server.util.createWheelDialog
import com.symetor.server.util.editLengthListener
import com.symetor.server.util.initFilterEditText
import com.symetor.server.util.openCamera
import com.symetor.server.util.openPhoto
import com.symetor.server.util.upLoadOssImage
import com.symetor.server.util.uploadProgress
import com.symetor.server.util.uploadSuccess
import com.symetor.server.view.MyEditText

/**
 * These request codes tell the three address pickers apart in onActivityResult. They must also
 * differ from the image request codes, because both `when` blocks there match on the same
 * requestCode.
 */
const val PFA_REQUEST_CUSTOMER_ADDRESS = 0
const val PFA_REQUEST_SUB_CUSTOMER_ADDRESS = 1
const val PFA_REQUEST_RECEIVE_ADDRESS = 2
/**
 * These are extra key names. The code below writes and reads the same literal strings instead of
 * these constants.
 */
const val BUNDLE_PFA_PRO_PROVINCE_CODE = "provinceCityCode"
const val BUNDLE_PFA_PRO_PROVINCE_NAME = "provinceCityName"
const val BUNDLE_PFA_PRO_PROVINCE_URL = "provinceCityUrl"

class CustomerAddActivity : BaseActivity(), CustomerView, View.OnClickListener {
    private val customerPresenter = CustomerPresenter()

    /**
     * These are the names shown in the wheel, parallel by index to providerUsersList.
     * ProviderUserListSuccess sets both together, and showPropertyDialog checks whether they are
     * initialized.
     */
    private lateinit var providerUserArray: Array<String>
    private lateinit var providerUsersList: List<ProviderUserBean>

    /**
     * This is the provider user id sent on add. Shared preferences seed it, and the detail
     * response or a wheel pick replaces it.
     */
    private var providerUser = ""
    /**
     * The three area ids are sent with the request next to the visible area names. Address pickers
     * set them, the detail response sets them, and the copy buttons set them from another section.
     */
    private var subCustomerAreaId = ""
    private var customerAreaId = ""
    private var receiveRegionId = ""
    /**
     * A non-empty "id" extra selects view/edit mode, and it is passed to the detail request.
     */
    private var id = ""
    /**
     * A status other than "0" hides the supplier section and shows the edit toggle in the toolbar.
     */
    private var status = ""
    /**
     * This is the customer id from the detail response. Updates send it rather than the intent's
     * id.
     */
    private var customerId = ""
    /**
     * The screen starts read-only in edit mode. The toolbar text flips this flag, and
     * upDateToolBar applies it.
     */
    private var isEdit = false
    /**
     * This picks the image slot for the next picture: "1" license, "2" door head, "3" store
     * interior, "4" ID front, and any other value the ID back. showBitmapAndUpload resets it to
     * empty after every image result.
     */
    private var uploadFlag = ""
    /**
     * Each URL stays empty until an upload callback or the detail response sets it. The delete
     * buttons clear it again. Add sends these URLs, and initFilterEt reads them to decide which
     * slots it may change.
     */
    private var licenseImgUrl = ""
    private var doorHeadImgUrl = ""
    private var storeInternalImgUrl = ""
    private var idCardFrontImgUrl = ""
    private var idCardBackGroundImgUrl = ""
    /**
     * These sample pictures show next to the upload slots and open full screen from onClick.
     */
    private var licenseExampleUrl = "https://images.example/attachment/xyapp/%E8%90%A5%E4%B8%9A%E6%89%A7%E7%85%A7.jpg"
    private var doorHeadExampleUrl = "https://images.example/attachment/xyapp/%E9%97%A8%E5%A4%B4%E7%85%A7.png"
    private var storeInternalExampleUrl = "https://images.example/attachment/xyapp/%E5%BA%97%E5%86%85%E7%85%A7.png"

    private var isUploadOk = false
    /**
     * openCamera returns this uri, and the camera result reads the picture back from it instead of
     * from the result intent.
     */
    private var imageUri: Uri? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_customer_add)
        toolbarStyle(0, "新增客户", "", "", false, false, false, 0)
        // initViews attaches the presenter before initData can issue the detail request.
        initViews()
        initData()
        initListeners()
    }

    private fun initData() {
        id = intent.getStringExtra("id")
        status = intent.getStringExtra("status")
        // An empty or missing id means add mode. Anything else loads the existing customer for
        // viewing.
        if (!TextUtils.isEmpty(id)) {
            // For status "0" the toolbar toggle's visibility is left untouched and the supplier
            // section stays.
            if ("0" != status) {
                shadeSupplierView()
                findViewById<TextView>(R.id.toolbar_text).visibility = View.VISIBLE
            }
            // isEdit is still false here, so this switches to read-only view mode.
            upDateToolBar()
            showUploadVisible()
            findViewById<Button>(R.id.customer_commit).text = "保存"
            // The detail response arrives in customeDetailSuccess and overwrites the provider user
            // set a few lines below.
            customerPresenter.customerDetail("http://api.example/customerManager/subDetail/", id, status)
        } else {
            findViewById<TextView>(R.id.toolbar_text).visibility = View.GONE
        }
        LogUtil_d("initData", "==================SP_LOGIN_PROVIDER_USER_NAME:" + getSharedPreString("providerUserName", ""))
        // Both modes start with the provider user name and id from shared preferences, defaulting
        // to empty.
        findViewById<TextView>(R.id.sub_customer_provider_user).text = getSharedPreString("providerUserName", "")
        providerUser = getSharedPreString("providerUserId", "")
        PUBLIC_IMAGE_LOADER.showImage(this, findViewById<ImageView>(R.id.license_img_example), licenseExampleUrl, -1, -1)
        PUBLIC_IMAGE_LOADER.showImage(this, findViewById<ImageView>(R.id.door_head_example), doorHeadExampleUrl, -1, -1)
        PUBLIC_IMAGE_LOADER.showImage(this, findViewById<ImageView>(R.id.store_internal_example), storeInternalExampleUrl, -1, -1)
    }

    private fun initListeners() {
        findViewById<Button>(R.id.customer_commit).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // Edit mode sends only the customer section, with customerId from the detail and
                // the untrimmed field text. Adding sends all three sections, the business area and
                // the five image URLs. It ends with checkAllUploadOk, which is true only when all
                // five delete icons are visible.
                if (!TextUtils.isEmpty(id)) {//编辑
                    customerPresenter.customerUpdate("http://api.example/customerManager/update/",
                            customerId,//客户id
                            findViewById<MyEditText>(R.id.customer_name).editText.text.toString(),
                            findViewById<MyEditText>(R.id.customer_contact_name).editText.text.toString(),
                            findViewById<MyEditText>(R.id.customer_mobile_phone).editText.text.toString(),
                            findViewById<MyEditText>(R.id.customer_telephone).editText.text.toString(),
                            findViewById<MyEditText>(R.id.customer_address1).editText.text.toString(),
                            customerAreaId
                    )
                } else {//新增
                    customerPresenter.customerAdd("http://api.example/customerManager/add/",
                            findViewById<MyEditText>(R.id.customer_name).editText.text.toString(),
                            findViewById<MyEditText>(R.id.customer_contact_name).editText.text.toString(),
                            findViewById<MyEditText>(R.id.customer_mobile_phone).editText.text.toString(),
                            findViewById<MyEditText>(R.id.customer_telephone).editText.text.toString(),
                            findViewById<MyEditText>(R.id.customer_address1).editText.text.toString(),
                            customerAreaId,
                            findViewById<MyEditText>(R.id.sub_customer_name).editText.text.toString(),
                            findViewById<MyEditText>(R.id.sub_customer_contact_name).editText.text.toString(),
                            findViewById<MyEditText>(R.id.sub_customer_mobile_phone).editText.text.toString(),
                            findViewById<MyEditText>(R.id.sub_customer_telephone).editText.text.toString(),
                            findViewById<MyEditText>(R.id.sub_customer_address1).editText.text.toString(),
                            subCustomerAreaId,
                            providerUser,
                            findViewById<MyEditText>(R.id.receiver_name).editText.text.toString(),
                            findViewById<MyEditText>(R.id.receive_mobile_phone).editText.text.toString(),
                            findViewById<MyEditText>(R.id.receive_telephone).editText.text.toString(),
                            findViewById<MyEditText>(R.id.receive_address1).editText.text.toString(),
                            receiveRegionId,
                            findViewById<MyEditText>(R.id.customer_user_mobile_phone).editText.text.toString(),
                            findViewById<EditText>(R.id.receive_business_area).text.toString(),
                            licenseImgUrl,//营业执照
                            doorHeadImgUrl,//门头照
                            storeInternalImgUrl,//店内照
                            idCardFrontImgUrl,//身份证正面
                            idCardBackGroundImgUrl,//身份证反面
                            checkAllUploadOk())
                }
            }
        })
        // This copies the customer section into the sub-customer section. Each field gains focus
        // before its text is set.
        findViewById<TextView>(R.id.sub_customer_info).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                findViewById<MyEditText>(R.id.sub_customer_name).editText.requestFocus()
                findViewById<MyEditText>(R.id.sub_customer_name).editText.setText(findViewById<MyEditText>(R.id.customer_name).editText.text.toString())

                findViewById<MyEditText>(R.id.sub_customer_contact_name).editText.requestFocus()
                findViewById<MyEditText>(R.id.sub_customer_contact_name).editText.setText(findViewById<MyEditText>(R.id.customer_contact_name).editText.text.toString())

                findViewById<MyEditText>(R.id.sub_customer_mobile_phone).editText.requestFocus()
                findViewById<MyEditText>(R.id.sub_customer_mobile_phone).editText.setText(findViewById<MyEditText>(R.id.customer_mobile_phone).editText.text.toString())

                findViewById<MyEditText>(R.id.sub_customer_telephone).editText.requestFocus()
                findViewById<MyEditText>(R.id.sub_customer_telephone).editText.setText(findViewById<MyEditText>(R.id.customer_telephone).editText.text.toString())

                findViewById<MyEditText>(R.id.sub_customer_address1).editText.requestFocus()
                findViewById<MyEditText>(R.id.sub_customer_address1).editText.setText(findViewById<MyEditText>(R.id.customer_address1).editText.text.toString())

                // The area name is copied as display text. subCustomerAreaId is copied below so
                // the id sent matches the name shown.
                findViewById<TextView>(R.id.sub_customer_address).text = findViewById<TextView>(R.id.customer_address).text.toString()

                findViewById<MyEditText>(R.id.sub_customer_address1).editText.setSelection(findViewById<MyEditText>(R.id.sub_customer_address1).editText.text.length)
                subCustomerAreaId = customerAreaId
            }
        })
        // This copies the sub-customer contact name, mobile and telephone into the receiver
        // fields, but not its address.
        findViewById<TextView>(R.id.receiver_info_name).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                findViewById<MyEditText>(R.id.receiver_name).editText.requestFocus()
                findViewById<MyEditText>(R.id.receiver_name).editText.setText(findViewById<MyEditText>(R.id.sub_customer_contact_name).editText.text.toString())

                findViewById<MyEditText>(R.id.receive_mobile_phone).editText.requestFocus()
                findViewById<MyEditText>(R.id.receive_mobile_phone).editText.setText(findViewById<MyEditText>(R.id.sub_customer_mobile_phone).editText.text.toString())

                findViewById<MyEditText>(R.id.receive_telephone).editText.requestFocus()
                findViewById<MyEditText>(R.id.receive_telephone).editText.setText(findViewById<MyEditText>(R.id.sub_customer_telephone).editText.text.toString())

                // The source and target hold the same text after the copy, so this puts the cursor
                // at the end of the receiver telephone.
                findViewById<MyEditText>(R.id.receive_telephone).editText.setSelection(findViewById<MyEditText>(R.id.sub_customer_telephone).editText.text.length)

            }
        })
        findViewById<TextView>(R.id.sub_customer_provider_user).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                showPropertyDialog()
            }
        })
        // The customer and sub-customer pickers share one tree endpoint and the receive picker
        // uses another. The request code decides which id and name the result fills.
        findViewById<TextView>(R.id.customer_address).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                val bundle = Bundle()
                bundle.putString("provinceCityUrl", "http://api.example/tree/area/")
                jumpNewPageForResult(this@CustomerAddActivity, ProvinceCityActivity::class.java, bundle, PFA_REQUEST_CUSTOMER_ADDRESS)
            }
        })
        findViewById<TextView>(R.id.sub_customer_address).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                val bundle = Bundle()
                bundle.putString("provinceCityUrl", "http://api.example/tree/area/")
                jumpNewPageForResult(this@CustomerAddActivity, ProvinceCityActivity::class.java, bundle, PFA_REQUEST_SUB_CUSTOMER_ADDRESS)
            }
        })
        findViewById<TextView>(R.id.receive_address).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                val bundle = Bundle()
                bundle.putString("provinceCityUrl", "http://api.example/tree/region/")
                jumpNewPageForResult(this@CustomerAddActivity, ProvinceCityActivity::class.java, bundle, PFA_REQUEST_RECEIVE_ADDRESS)
            }
        })
        // The toggle flips between read-only and editable without reloading anything.
        findViewById<TextView>(R.id.toolbar_text).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                isEdit = !isEdit
                upDateToolBar()
            }
        })
        // The slot flag is set before the dialog, so the later activity result knows which image
        // it belongs to.
        findViewById<ImageView>(R.id.license_img_upload).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                uploadFlag = "1"
                showPhotoDialog()
            }
        })
        findViewById<ImageView>(R.id.door_head_upload).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                uploadFlag = "2"
                showPhotoDialog()
            }
        })
        findViewById<ImageView>(R.id.store_internal_upload).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                uploadFlag = "3"
                showPhotoDialog()
            }
        })
        findViewById<ImageView>(R.id.id_card_upload_portrait).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                uploadFlag = "4"
                showPhotoDialog()
            }
        })
        findViewById<ImageView>(R.id.id_card_upload_national).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                uploadFlag = "5"
                showPhotoDialog()
            }
        })

        findViewById<ImageView>(R.id.photo_delet).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Deleting a slot clears its URL, hides its progress group and preview, and shows
                // the upload prompt again.
                licenseImgUrl = ""
                findViewById<Group>(R.id.group_license).visibility = View.GONE
                findViewById<Group>(R.id.license_upload_ll).visibility = View.VISIBLE
                findViewById<ConstraintLayout>(R.id.license_show_rl).visibility = View.GONE
            }
        })
        findViewById<ImageView>(R.id.door_head_delet).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                doorHeadImgUrl = ""
                findViewById<Group>(R.id.group_door).visibility = View.GONE
                findViewById<Group>(R.id.door_head_upload_ll).visibility = View.VISIBLE
                findViewById<ConstraintLayout>(R.id.door_head_show_rl).visibility = View.GONE
            }
        })
        findViewById<ImageView>(R.id.store_internal_delet).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                storeInternalImgUrl = ""
                findViewById<Group>(R.id.group_store).visibility = View.GONE
                findViewById<Group>(R.id.store_internal_upload_ll).visibility = View.VISIBLE
                findViewById<ConstraintLayout>(R.id.store_internal_show_rl).visibility = View.GONE
            }
        })
        findViewById<ImageView>(R.id.id_card_upload_portrait_delet).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // Deleting an ID side restores the placeholder, makes it tappable again, hides its
                // delete icon and recomputes the ID hint.
                idCardFrontImgUrl = ""
                findViewById<ImageView>(R.id.id_card_upload_portrait).isEnabled = true
                findViewById<Group>(R.id.group_id_card_front).visibility = View.GONE
                findViewById<ImageView>(R.id.id_card_upload_portrait_delet).visibility = View.GONE
                findViewById<ImageView>(R.id.id_card_upload_portrait).setImageResource(R.mipmap.id_card_upload_portrait)
                checkIdCardDescription()
            }
        })
        findViewById<ImageView>(R.id.id_card_upload_national_delet).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                idCardBackGroundImgUrl = ""
                findViewById<ImageView>(R.id.id_card_upload_national).isEnabled = true
                findViewById<Group>(R.id.group_id_card_back).visibility = View.GONE
                findViewById<ImageView>(R.id.id_card_upload_national_delet).visibility = View.GONE
                findViewById<ImageView>(R.id.id_card_upload_national).setImageResource(R.mipmap.id_card_upload_national)
                checkIdCardDescription()
            }
        })
        // These views share onClick below. Help icons show a dialog, and the image and sample
        // views open a full-screen viewer.
        findViewById<TextView>(R.id.customer_info_help).setOnClickListener(this)
        findViewById<TextView>(R.id.customer_supplier_help).setOnClickListener(this)
        findViewById<TextView>(R.id.customer_user_help).setOnClickListener(this)
        findViewById<ImageView>(R.id.license_img_show).setOnClickListener(this)
        findViewById<ImageView>(R.id.door_head_show).setOnClickListener(this)
        findViewById<ImageView>(R.id.store_internal_show).setOnClickListener(this)
        findViewById<ImageView>(R.id.license_img_example).setOnClickListener(this)
        findViewById<ImageView>(R.id.door_head_example).setOnClickListener(this)
        findViewById<ImageView>(R.id.store_internal_example).setOnClickListener(this)
        editLengthListener(findViewById<EditText>(R.id.receive_business_area))
    }

    override fun onClick(v: View?) {
        // Every click reapplies the filter to all sixteen editors, first with false and then with
        // true, so they end in the true state.
        initEditText(false)
        initEditText(true)
        var imgUrl = ""
        when (v?.id) {
            R.id.customer_info_help //客户信息问号点击
            -> {
                val des = getString(R.string.customer_info_help)
                createHintDialog(this, null, des, null)
                // Help clicks return early, so they never reach the image viewer below.
                return
            }
            R.id.customer_supplier_help  //采货单位问号点击
            -> {
                val des = getString(R.string.customer_supplier_help)
                createHintDialog(this, null, des, null)
                return
            }
            R.id.customer_user_help  //账号问号点击
            -> {
                val des = getString(R.string.customer_user_help)
                createHintDialog(this, null, des, null)
                return
            }
            R.id.license_img_show  //营业执照
            -> {
                imgUrl = licenseImgUrl
            }
            R.id.door_head_show  //门头照
            -> {
                imgUrl = doorHeadImgUrl
            }
            R.id.store_internal_show  //店内照
            -> {
                imgUrl = storeInternalImgUrl
            }
            R.id.license_img_example  //营业执照示例
            -> {
                imgUrl = licenseExampleUrl
            }
            R.id.door_head_example  //门头照示例
            -> {
                imgUrl = doorHeadExampleUrl
            }
            R.id.store_internal_example  //店内照示例
            -> {
                imgUrl = storeInternalExampleUrl
            }

            else -> {
            }
        }
        // Only a non-empty URL opens the viewer. For example, tapping the license preview before
        // any upload leaves imgUrl empty and does nothing. The appended OSS query asks the image
        // service for a fitted resize at width 820.
        if (imgUrl.isNotEmpty()) {
            val bundle = Bundle()
            bundle.putString("imageUrl", imgUrl + "?x-oss-process=image/resize,m_lfit,w_820")
            jumpNewPage(this@CustomerAddActivity, WebviewStretchActivity::class.java, bundle)
        }
    }

    private fun initViews() {
        // Attaching the view lets the presenter's callbacks reach this activity. onDestroy
        // detaches it.
        customerPresenter.attachView(this)
    }

    private fun upDateToolBar() {
        // The account section and its mobile row are hidden in every mode, so only the add flow
        // can show them, through the layout.
        findViewById<RelativeLayout>(R.id.customer_user_info_rl).visibility = View.GONE
        findViewById<LinearLayout>(R.id.rl_customer_user_mobile_phone).visibility = View.GONE
        // isEdit true shows the commit button and enables editing. false hides the button and
        // locks the fields.
        if (isEdit) {
            findViewById<TextView>(R.id.toolbar_text).text = "取消"
            findViewById<TextView>(R.id.toolbar_title).text = "客户信息编辑"
            findViewById<Button>(R.id.customer_commit).visibility = View.VISIBLE
            initFilterEt(true)
        } else {
            findViewById<TextView>(R.id.toolbar_text).text = "编辑"
            findViewById<TextView>(R.id.toolbar_title).text = "客户信息查看"
            findViewById<Button>(R.id.customer_commit).visibility = View.GONE
            initFilterEt(false)
        }

    }

    private fun showPhotoDialog() {
        // The first option takes a photo and the second picks one from the gallery, each behind
        // its own permission check.
        createCartDialog(this, "拍照", "从相册选择照片", object : View.OnClickListener {
            override fun onClick(v: View?) {
                checkCameraPermission()
            }

        }, object : View.OnClickListener {
            override fun onClick(v: View?) {
                checkPhotoPermission()
            }

        })
    }

    private fun checkPhotoPermission() {
        // Picking from the gallery asks only for storage. The camera also needs CAMERA.
        checkPermission(this, arrayOf("android.permission.WRITE_EXTERNAL_STORAGE"), object : PermissionCallback() {
            override fun onGranted() {
                super.onGranted()
                openPhoto(this@CustomerAddActivity)
            }

            override fun onDenied(result: Int) {
                super.onDenied(result)
                showToast("未授予图片权限")
            }
        })
    }

    /**
     * 检查拍照的权限
     */
    private fun checkCameraPermission() {
        checkPermission(this, arrayOf("android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE"), object : PermissionCallback() {
            override fun onGranted() {
                super.onGranted()
                // The returned uri must be kept, because the camera result intent is not used to
                // find the picture.
                imageUri = openCamera(this@CustomerAddActivity)
            }

            override fun onDenied(result: Int) {
                super.onDenied(result)
                showToast("未授予图片权限")
            }
        })
    }

    /**
     * 隐藏采货单位
     */
    private fun shadeSupplierView() {
        findViewById<LinearLayout>(R.id.customer_supplier_info_ll).visibility = View.GONE
    }

    private fun showPropertyDialog() {
        // The first tap fetches provider users, and ProviderUserListSuccess calls back here once
        // both arrays are set.
        if (this::providerUsersList.isInitialized) {
            var currentItem = 0
            val currentProviderUser = findViewById<TextView>(R.id.sub_customer_provider_user).text.toString().trim()
            // This preselects the wheel row matching the shown name. For example, with names A, B
            // and C and "B" shown, currentItem is 1. With no match or an empty name it stays 0.
            if (currentProviderUser.length > 0) {
                for (i in providerUserArray.indices) {
                    if (currentProviderUser == providerUserArray[i]) {
                        currentItem = i
                        break
                    }
                }
            }
            createWheelDialog(this, providerUserArray, object : OnWheelClickedListener {
                override fun onItemClicked(wheel: WheelView?, itemIndex: Int) {
                    val name = providerUserArray[itemIndex]
                    // The wheel index picks both the name and the id, which relies on the two
                    // arrays sharing order.
                    providerUser = providerUsersList[itemIndex].id
                    findViewById<TextView>(R.id.sub_customer_provider_user).text = name
                }
            }, currentItem)
        } else {
            customerPresenter.proProviderUser("http://api.example/select/providerUsers/")
        }
    }

    override fun customeDetailSuccess(customerBean: CustomerBean) {
        // customerId comes from the response and is what updates send. The intent's id is used
        // only for the detail request.
        customerId = customerBean.customerId
        findViewById<MyEditText>(R.id.customer_name).editText.setText(customerBean.customerName)
        findViewById<MyEditText>(R.id.customer_contact_name).editText.setText(customerBean.customerContactName)
        findViewById<MyEditText>(R.id.customer_mobile_phone).editText.setText(customerBean.customerMobilePhone)
        findViewById<MyEditText>(R.id.customer_telephone).editText.setText(customerBean.customerTelephone)
        findViewById<TextView>(R.id.customer_address).text = customerBean.customerAreaName
        findViewById<MyEditText>(R.id.customer_address1).editText.setText(customerBean.customerAddress)
        // Each area id is stored next to its visible name, so a later save sends the id matching
        // the shown area.
        customerAreaId = customerBean.customerAreaId

        findViewById<MyEditText>(R.id.sub_customer_name).editText.setText(customerBean.subCustomerName)
        findViewById<MyEditText>(R.id.sub_customer_contact_name).editText.setText(customerBean.subCustomerContactName)
        findViewById<MyEditText>(R.id.sub_customer_mobile_phone).editText.setText(customerBean.subCustomerMobilePhone)
        findViewById<MyEditText>(R.id.sub_customer_telephone).editText.setText(customerBean.subCustomerTelephone)
        findViewById<TextView>(R.id.sub_customer_address).text = customerBean.subCustomerAreaName
        findViewById<MyEditText>(R.id.sub_customer_address1).editText.setText(customerBean.subCustomerAddress)
        subCustomerAreaId = customerBean.subCustomerAreaId

        findViewById<TextView>(R.id.sub_customer_provider_user).text = customerBean.subCustomerProviderUserName
        providerUser = customerBean.subCustomerProviderUserId

        findViewById<MyEditText>(R.id.receiver_name).editText.setText(customerBean.receiverName)
        findViewById<MyEditText>(R.id.receive_mobile_phone).editText.setText(customerBean.receiveMobilePhone)
        findViewById<MyEditText>(R.id.receive_telephone).editText.setText(customerBean.receiveTelephone)

        findViewById<TextView>(R.id.receive_address).text = customerBean.receiveRegionName
        findViewById<MyEditText>(R.id.receive_address1).editText.setText(customerBean.receiveAddress)
        receiveRegionId = customerBean.receiveRegionId

        findViewById<MyEditText>(R.id.customer_user_mobile_phone).editText.setText(customerBean.mobilePhone)
        findViewById<EditText>(R.id.receive_business_area).setText(customerBean.businessArea)

        // Storing the URLs before initFilterEt below matters, because that call leaves the delete
        // icon of any slot with a URL unchanged.
        licenseImgUrl = customerBean.licenseImgUrl
        doorHeadImgUrl = customerBean.doorHeadImgUrl
        storeInternalImgUrl = customerBean.storeInternalImgUrl
        idCardFrontImgUrl = customerBean.idCardFrontImgUrl
        idCardBackGroundImgUrl = customerBean.idCardBackGroundImgUrl

        // Each image loads with the same fitted resize query used by the full-screen viewer.
        PUBLIC_IMAGE_LOADER.showImage(this, findViewById<ImageView>(R.id.license_img_show), customerBean.licenseImgUrl + "?x-oss-process=image/resize,m_lfit,w_820")
        PUBLIC_IMAGE_LOADER.showImage(this, findViewById<ImageView>(R.id.door_head_show), customerBean.doorHeadImgUrl + "?x-oss-process=image/resize,m_lfit,w_820")
        PUBLIC_IMAGE_LOADER.showImage(this, findViewById<ImageView>(R.id.store_internal_show), customerBean.storeInternalImgUrl + "?x-oss-process=image/resize,m_lfit,w_820")
        PUBLIC_IMAGE_LOADER.showImage(this, findViewById<ImageView>(R.id.id_card_upload_portrait), customerBean.idCardFrontImgUrl + "?x-oss-process=image/resize,m_lfit,w_820")
        PUBLIC_IMAGE_LOADER.showImage(this, findViewById<ImageView>(R.id.id_card_upload_national), customerBean.idCardBackGroundImgUrl + "?x-oss-process=image/resize,m_lfit,w_820")

        // Clear icons become INVISIBLE rather than GONE and the fields are locked, because the
        // detail opens read-only.
        initFilterIv(false)
        initFilterEt(false)
        findViewById<TextView>(R.id.id_card_description).visibility = View.GONE
    }

    override fun ProviderUserListSuccess(providerUserList: List<ProviderUserBean>) {
        providerUsersList = providerUserList
        // The names are built in list order, so index i in the wheel maps to
        // providerUsersList[i].id.
        providerUserArray = Array(providerUserList.size, { "" })
        for (i in 0 until providerUserList.size) {
            providerUserArray[i] = providerUserList[i].name
        }
        // This reopens the selection, which now finds the arrays initialized and shows the wheel.
        showPropertyDialog()
    }

    override fun customerAddSuccess() {
        // After an edit it broadcasts NOTIFY_CUSTOMER_ADD and goes back. After an add it opens the
        // customer list and finishes this screen.
        if (!TextUtils.isEmpty(id)) {
            notifyReceivers("NOTIFY_CUSTOMER_ADD")
            clickBack()
        } else {
            jumpNewPageAndFinish(this, CustomerListActivity::class.java)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Address results are read only when an intent came back. Each one stores the code, shows
        // the name and empties that section's detail line.
        if (data != null) {
            when (requestCode) {
                PFA_REQUEST_CUSTOMER_ADDRESS -> {
                    val provinceCityName = data.getStringExtra("provinceCityName")
                    val provinceCityCode = data.getStringExtra("provinceCityCode")
                    // getStringExtra can return null here, and the value is assigned straight to
                    // the area id.
                    customerAreaId = provinceCityCode
                    findViewById<TextView>(R.id.customer_address).text = provinceCityName
                    findViewById<MyEditText>(R.id.customer_address1).editText.setText("")
                }
                PFA_REQUEST_SUB_CUSTOMER_ADDRESS -> {
                    val provinceCityName = data.getStringExtra("provinceCityName")
                    val provinceCityCode = data.getStringExtra("provinceCityCode")
                    subCustomerAreaId = provinceCityCode
                    findViewById<TextView>(R.id.sub_customer_address).text = provinceCityName
                    findViewById<MyEditText>(R.id.sub_customer_address1).editText.setText("")
                }
                PFA_REQUEST_RECEIVE_ADDRESS -> {
                    val provinceCityName = data.getStringExtra("provinceCityName")
                    val provinceCityCode = data.getStringExtra("provinceCityCode")
                    receiveRegionId = provinceCityCode
                    findViewById<TextView>(R.id.receive_address).text = provinceCityName
                    findViewById<MyEditText>(R.id.receive_address1).editText.setText("")
                }
            }
        }
        // Image results are matched even when data is null, because the camera branch reads
        // imageUri instead of the intent.
        when (requestCode) {
            IMAGE_REQUEST_CODE -> //从相册选照片
            {
                try {
                    if (data != null)
                        // Decoding errors, including a null uri, are caught and printed, so a
                        // failed pick only leaves the slot as it was.
                        showImgAndUpload(data.data)//显示解析后的bitmap对象
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
            CAMERA_REQUEST_CODE -> //拍照
            {
                try {
                    showImgAndUpload(imageUri)
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
        }
    }

    /**
     * The picture is decoded at reduced size and handed to showBitmapAndUpload together with its
     * uri. The uri is then uploaded as is, not the decoded bitmap.
     */
    private fun showImgAndUpload(imageUri: Uri?) {
        Glide.with(this).clear(findViewById<ImageView>(R.id.license_img_show))
        val bitmapOptions = BitmapFactory.Options()
        // inSampleSize 2 halves each dimension. For example, a 4000 by 3000 photo decodes to 2000
        // by 1500, a quarter of the pixels, at four bytes each.
        bitmapOptions.inSampleSize = 2
        bitmapOptions.inPreferredConfig = Bitmap.Config.ARGB_8888
        // `use` closes the stream after decoding. A null uri throws here, and onActivityResult
        // catches it.
        val bitmap = contentResolver.openInputStream(imageUri!!).use { BitmapFactory.decodeStream(it, null, bitmapOptions) }
        showBitmapAndUpload(bitmap, imageUri)
    }

    private fun showBitmapAndUpload(bitmap: Bitmap?, imageUri: Uri?) {
        // A null bitmap skips every slot, but uploadFlag is still cleared at the end.
        if (bitmap != null) {
            when (uploadFlag) {
                "1" -> {
                    // Clearing cancels any Glide request still aimed at this view, so a load
                    // started earlier cannot later replace the local bitmap set below.
                    Glide.with(this).clear(findViewById<ImageView>(R.id.license_img_show))
                    findViewById<Group>(R.id.group_license).visibility = View.VISIBLE
                    // The upload reports progress to the slot's bar. On success it stores the
                    // returned URL and calls uploadSuccess with the bar and group.
                    upLoadOssImage(imageUri!!, this@CustomerAddActivity, "ossCustomerUploadPath", object : ImgUploadCallback {
                        override fun onUploadSuccess(imageUrl: String) {
                            licenseImgUrl = imageUrl
                            val bar = findViewById<ProgressBar>(R.id.pb_license)
                            val group = findViewById<Group>(R.id.group_license)
                            uploadSuccess(bar, group)
                        }

                        override fun onProgressCallback(progress: Double) {
                            super.onProgressCallback(progress)
                            uploadProgress(findViewById(R.id.pb_license), progress.toInt())
                        }
                    })
                    // The delete icon becomes visible as soon as the picture shows, before the
                    // upload finishes. checkAllUploadOk reads this icon, not the URL.
                    findViewById<ImageView>(R.id.photo_delet).visibility = View.VISIBLE
                    findViewById<Group>(R.id.license_upload_ll).visibility = View.GONE
                    findViewById<ConstraintLayout>(R.id.license_show_rl).visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.license_img_show).setImageBitmap(bitmap)
                }
                "2" -> {
                    Glide.with(this).clear(findViewById<ImageView>(R.id.door_head_show))
                    findViewById<Group>(R.id.group_door).visibility = View.VISIBLE
                    upLoadOssImage(imageUri!!, this@CustomerAddActivity, "ossCustomerUploadPath", object : ImgUploadCallback {
                        override fun onUploadSuccess(imageUrl: String) {
                            doorHeadImgUrl = imageUrl
                            val bar = findViewById<ProgressBar>(R.id.pb_door)
                            val group = findViewById<Group>(R.id.group_door)
                            uploadSuccess(bar, group)
                        }

                        override fun onProgressCallback(progress: Double) {
                            super.onProgressCallback(progress)
                            uploadProgress(findViewById(R.id.pb_door), progress.toInt())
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
                    upLoadOssImage(imageUri!!, this@CustomerAddActivity, "ossCustomerUploadPath", object : ImgUploadCallback {
                        override fun onUploadSuccess(imageUrl: String) {
                            storeInternalImgUrl = imageUrl
                            val bar = findViewById<ProgressBar>(R.id.pb_store)
                            val group = findViewById<Group>(R.id.group_store)
                            uploadSuccess(bar, group)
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
                "4" -> {
                    Glide.with(this).clear(findViewById<ImageView>(R.id.id_card_upload_portrait))
                    findViewById<Group>(R.id.group_id_card_front).visibility = View.VISIBLE
                    upLoadOssImage(imageUri!!, this@CustomerAddActivity, "ossCustomerUploadPath", object : ImgUploadCallback {
                        override fun onUploadSuccess(imageUrl: String) {
                            idCardFrontImgUrl = imageUrl
                            val bar = findViewById<ProgressBar>(R.id.pb_id_card_front)
                            val group = findViewById<Group>(R.id.group_id_card_front)
                            uploadSuccess(bar, group)
                        }

                        override fun onProgressCallback(progress: Double) {
                            super.onProgressCallback(progress)
                            uploadProgress(findViewById(R.id.pb_id_card_front), progress.toInt())
                        }
                    })
                    // ID cards show the picture in the tap target itself and disable it, so it
                    // cannot be picked again until its delete icon is used.
                    findViewById<ImageView>(R.id.id_card_upload_portrait).setImageBitmap(bitmap)
                    findViewById<ImageView>(R.id.id_card_upload_portrait_delet).visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.id_card_upload_portrait).isEnabled = false
                    checkIdCardDescription()
                }
                else -> {
                    // Every flag other than "1" to "4" lands here, including an empty one.
                    Glide.with(this).clear(findViewById<ImageView>(R.id.id_card_upload_national))
                    findViewById<Group>(R.id.group_id_card_back).visibility = View.VISIBLE
                    upLoadOssImage(imageUri!!, this@CustomerAddActivity, "ossCustomerUploadPath", object : ImgUploadCallback {
                        override fun onUploadSuccess(imageUrl: String) {
                            idCardBackGroundImgUrl = imageUrl
                            val bar = findViewById<ProgressBar>(R.id.pb_id_card_back)
                            val group = findViewById<Group>(R.id.group_id_card_back)
                            uploadSuccess(bar, group)
                        }

                        override fun onProgressCallback(progress: Double) {
                            super.onProgressCallback(progress)
                            uploadProgress(findViewById(R.id.pb_id_card_back), progress.toInt())
                        }
                    })
                    findViewById<ImageView>(R.id.id_card_upload_national).setImageBitmap(bitmap)
                    findViewById<ImageView>(R.id.id_card_upload_national_delet).visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.id_card_upload_national).isEnabled = false
                    checkIdCardDescription()
                }
            }
        }
        // Clearing the flag means the next image needs a fresh slot tap first.
        uploadFlag = ""
    }

    /**
     * This returns true only when all five delete icons are VISIBLE. One hidden icon makes it
     * false.
     */
    private fun checkAllUploadOk(): Boolean {
        if (findViewById<ImageView>(R.id.photo_delet).visibility == View.VISIBLE
                && findViewById<ImageView>(R.id.door_head_delet).visibility == View.VISIBLE
                && findViewById<ImageView>(R.id.store_internal_delet).visibility == View.VISIBLE
                && findViewById<ImageView>(R.id.id_card_upload_portrait_delet).visibility == View.VISIBLE
                && findViewById<ImageView>(R.id.id_card_upload_national_delet).visibility == View.VISIBLE)
            return true
        return false
    }

    private fun checkIdCardDescription() {
        // The ID hint shows only while neither side has a picture. One side is enough to hide it.
        if (findViewById<ImageView>(R.id.id_card_upload_portrait_delet).visibility != View.VISIBLE && findViewById<ImageView>(R.id.id_card_upload_national_delet).visibility != View.VISIBLE) {
            findViewById<TextView>(R.id.id_card_description).visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.id_card_description).visibility = View.GONE
        }
    }

    private fun initFilterEt(isEdit: Boolean) {
        initEditText(isEdit)
        // View mode uses GONE, so the hidden markers and arrows take no space.
        val visible = if (isEdit) View.VISIBLE else View.GONE
        findViewById<TextView>(R.id.id_card_flag).visibility = visible
        findViewById<TextView>(R.id.receive_business_area_flag).visibility = visible
        // A slot that already has a URL keeps its delete icon as it is. For example, after a
        // detail with a license URL, switching modes never hides photo_delet.
        if (licenseImgUrl.isEmpty())
            findViewById<ImageView>(R.id.photo_delet).visibility = visible
        if (doorHeadImgUrl.isEmpty())
            findViewById<ImageView>(R.id.door_head_delet).visibility = visible
        if (storeInternalImgUrl.isEmpty())
            findViewById<ImageView>(R.id.store_internal_delet).visibility = visible
        if (idCardFrontImgUrl.isEmpty()) {
            findViewById<ImageView>(R.id.id_card_upload_portrait_delet).visibility = visible
            // An empty ID side is tappable only in edit mode. A side with a URL keeps its current
            // enabled state.
            findViewById<ImageView>(R.id.id_card_upload_portrait).isEnabled = isEdit
        }
        if (idCardBackGroundImgUrl.isEmpty()) {
            findViewById<ImageView>(R.id.id_card_upload_national_delet).visibility = visible
            findViewById<ImageView>(R.id.id_card_upload_national).isEnabled = isEdit
        }
        //显示隐藏提示*
        findViewById<ImageView>(R.id.customer_address_arrow).visibility = visible
        // The address pickers and the provider user wheel are enabled only while editing.
        findViewById<TextView>(R.id.customer_address).isEnabled = isEdit
        findViewById<TextView>(R.id.sub_customer_info).visibility = visible
        findViewById<ImageView>(R.id.sub_customer_address_arrow).visibility = visible
        findViewById<TextView>(R.id.sub_customer_address).isEnabled = isEdit
        findViewById<ImageView>(R.id.sub_customer_provider_user_arrow).visibility = visible
        findViewById<TextView>(R.id.sub_customer_provider_user).isEnabled = isEdit
        findViewById<TextView>(R.id.receiver_info_name).visibility = visible
        findViewById<ImageView>(R.id.receive_address_arrow).visibility = visible
        findViewById<TextView>(R.id.receive_address).isEnabled = isEdit
        findViewById<TextView>(R.id.customer_name_flag).visibility = visible
        findViewById<TextView>(R.id.customer_contact_name_flag).visibility = visible
        findViewById<TextView>(R.id.customer_mobile_phone_flag).visibility = visible
        findViewById<TextView>(R.id.customer_address_flag).visibility = visible
        findViewById<TextView>(R.id.sub_customer_name_flag).visibility = visible
        findViewById<TextView>(R.id.sub_customer_contact_name_flag).visibility = visible
        findViewById<TextView>(R.id.sub_customer_mobile_phone_flag).visibility = visible
        findViewById<TextView>(R.id.sub_customer_address_flag).visibility = visible
        findViewById<TextView>(R.id.sub_customer_provider_user_flag).visibility = visible
        findViewById<TextView>(R.id.receiver_name_flag).visibility = visible
        findViewById<TextView>(R.id.receive_mobile_phone_flag).visibility = visible
        findViewById<TextView>(R.id.receive_address_flag).visibility = visible
        findViewById<TextView>(R.id.customer_user_mobile_phone_flag).visibility = visible
        findViewById<TextView>(R.id.license_flag).visibility = visible
        findViewById<TextView>(R.id.door_head_flag).visibility = visible
        findViewById<TextView>(R.id.store_internal_flag).visibility = visible
    }

    /**
     * This applies initFilterEditText with the same flag to all sixteen editors: fifteen
     * MyEditText fields plus the business area EditText.
     */
    private fun initEditText(isEdit: Boolean) {
        initFilterEditText(findViewById<MyEditText>(R.id.customer_name).editText, isEdit)
        initFilterEditText(findViewById<MyEditText>(R.id.customer_contact_name).editText, isEdit)
        initFilterEditText(findViewById<MyEditText>(R.id.customer_mobile_phone).editText, isEdit)
        initFilterEditText(findViewById<MyEditText>(R.id.customer_telephone).editText, isEdit)
        initFilterEditText(findViewById<MyEditText>(R.id.customer_address1).editText, isEdit)

        initFilterEditText(findViewById<MyEditText>(R.id.sub_customer_name).editText, isEdit)
        initFilterEditText(findViewById<MyEditText>(R.id.sub_customer_contact_name).editText, isEdit)
        initFilterEditText(findViewById<MyEditText>(R.id.sub_customer_mobile_phone).editText, isEdit)
        initFilterEditText(findViewById<MyEditText>(R.id.sub_customer_telephone).editText, isEdit)
        initFilterEditText(findViewById<MyEditText>(R.id.sub_customer_address1).editText, isEdit)

        initFilterEditText(findViewById<MyEditText>(R.id.receiver_name).editText, isEdit)
        initFilterEditText(findViewById<MyEditText>(R.id.receive_mobile_phone).editText, isEdit)
        initFilterEditText(findViewById<MyEditText>(R.id.receive_telephone).editText, isEdit)
        initFilterEditText(findViewById<MyEditText>(R.id.receive_address1).editText, isEdit)

        initFilterEditText(findViewById<MyEditText>(R.id.customer_user_mobile_phone).editText, isEdit)
        initFilterEditText(findViewById<EditText>(R.id.receive_business_area), isEdit)
    }

    private fun initFilterIv(isShow: Boolean) {
        // INVISIBLE keeps each field's width when its icon is hidden, unlike the GONE used in
        // initFilterEt.
        val visible = if (isShow) View.VISIBLE else View.INVISIBLE
        findViewById<MyEditText>(R.id.customer_name).imageView.visibility = visible
        findViewById<MyEditText>(R.id.customer_contact_name).imageView.visibility = visible
        findViewById<MyEditText>(R.id.customer_mobile_phone).imageView.visibility = visible
        findViewById<MyEditText>(R.id.customer_telephone).imageView.visibility = visible
        findViewById<MyEditText>(R.id.customer_address1).imageView.visibility = visible

        findViewById<MyEditText>(R.id.sub_customer_name).imageView.visibility = visible
        findViewById<MyEditText>(R.id.sub_customer_contact_name).imageView.visibility = visible
        findViewById<MyEditText>(R.id.sub_customer_mobile_phone).imageView.visibility = visible
        findViewById<MyEditText>(R.id.sub_customer_telephone).imageView.visibility = visible
        findViewById<MyEditText>(R.id.sub_customer_address1).imageView.visibility = visible

        findViewById<MyEditText>(R.id.receiver_name).imageView.visibility = visible
        findViewById<MyEditText>(R.id.receive_mobile_phone).imageView.visibility = visible
        findViewById<MyEditText>(R.id.receive_telephone).imageView.visibility = visible
        findViewById<MyEditText>(R.id.receive_address1).imageView.visibility = visible

        findViewById<MyEditText>(R.id.customer_user_mobile_phone).imageView.visibility = visible
    }

    override fun doTimeTask() {
        // This gives the same sixteen editors the same treatment as initEditText(true).
        initFilterEditText(findViewById<MyEditText>(R.id.customer_name).editText, true)
        initFilterEditText(findViewById<MyEditText>(R.id.customer_contact_name).editText, true)
        initFilterEditText(findViewById<MyEditText>(R.id.customer_mobile_phone).editText, true)
        initFilterEditText(findViewById<MyEditText>(R.id.customer_telephone).editText, true)
        initFilterEditText(findViewById<MyEditText>(R.id.customer_address1).editText, true)
        initFilterEditText(findViewById<MyEditText>(R.id.sub_customer_name).editText, true)
        initFilterEditText(findViewById<MyEditText>(R.id.sub_customer_contact_name).editText, true)
        initFilterEditText(findViewById<MyEditText>(R.id.sub_customer_mobile_phone).editText, true)
        initFilterEditText(findViewById<MyEditText>(R.id.sub_customer_telephone).editText, true)
        initFilterEditText(findViewById<MyEditText>(R.id.sub_customer_address1).editText, true)
        initFilterEditText(findViewById<MyEditText>(R.id.receiver_name).editText, true)
        initFilterEditText(findViewById<MyEditText>(R.id.receive_mobile_phone).editText, true)
        initFilterEditText(findViewById<MyEditText>(R.id.receive_telephone).editText, true)
        initFilterEditText(findViewById<MyEditText>(R.id.receive_address1).editText, true)
        initFilterEditText(findViewById<MyEditText>(R.id.customer_user_mobile_phone).editText, true)
        initFilterEditText(findViewById<EditText>(R.id.receive_business_area), true)
    }

    /**
     * Edit mode opens with the three photo previews showing and their upload prompts hidden,
     * before the detail supplies the images.
     */
    private fun showUploadVisible() {
        findViewById<Group>(R.id.license_upload_ll).visibility = View.GONE
        findViewById<ConstraintLayout>(R.id.license_show_rl).visibility = View.VISIBLE
        findViewById<Group>(R.id.door_head_upload_ll).visibility = View.GONE
        findViewById<ConstraintLayout>(R.id.door_head_show_rl).visibility = View.VISIBLE
        findViewById<Group>(R.id.store_internal_upload_ll).visibility = View.GONE
        findViewById<ConstraintLayout>(R.id.store_internal_show_rl).visibility = View.VISIBLE
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaching here pairs with the attach in initViews.
        customerPresenter.detachView()
    }
}
