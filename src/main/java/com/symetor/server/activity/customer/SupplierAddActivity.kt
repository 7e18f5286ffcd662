/*
 * Runs the form for adding an ordering unit, or for viewing and then editing an existing one,
 * depending on whether an id extra is present. initData picks the mode and, for an existing
 * record, requests its details, which arrive in customeSubDetailSuccess and fill the form; the
 * submit button gathers the views and fields into supplierAdd, and customerAddSuccess decides
 * where to go next. Picker data for customers and provider users is fetched the first time its
 * dialog opens, then cached as parallel list and name-array pairs. The five photo slots share one
 * path: a slot click sets uploadFlag, the photo dialog starts the camera or album,
 * onActivityResult decodes the result, and showBitmapAndUpload uploads it into the slot uploadFlag
 * names.
 */
package com.symetor.server.activity.customer

import android.Manifest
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
import com.velvevo.ccb.server.CustomerUserBean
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
import com.symetor.server.util.checkBitmapSize
import com.symetor.server.util.createCartDialog
import com.symetor.server.util.createWheelDialog
import com.symetor.server.util.editLengthListener
import com.symetor.server.util.initFilterEditText
import com.symetor.server.util.openCamera
import com.symetor.server.util.openPhoto
import com.symetor.server.util.upLoadOssImage
import com.symetor.server.util.uploadProgress
import com.symetor.server.util.uploadSuccess
import com.symetor.server.view.MyEditText

import java.io.FileNotFoundException

/**
 * Request codes for album and camera results; onActivityResult compares requestCode against them
 * in its second when block, separately from the address-picker codes.
 */
const val IMAGE_REQUEST_CODE = 10
const val CAMERA_REQUEST_CODE = 12
/**
 * Request code for the sub-customer area picker; a result under this code carries provinceCityName
 * and provinceCityCode extras.
 */
const val PFA_REQUEST_SUB_SUPPLIER_ADDRESS = 1

class SupplierAddActivity : BaseActivity(), CustomerView, View.OnClickListener {

    /**
     * Filled by ProviderUserListSuccess; isInitialized on this field is the sign that the provider
     * users have already been fetched, and entry i matches providerUserArray[i].
     */
    internal lateinit var providerUsersList: List<ProviderUserBean>
    /**
     * Display names parallel to providerUsersList; the wheel shows these and a picked index is
     * mapped back to the list entry's id.
     */
    private lateinit var providerUserArray: Array<String?>
    /**
     * Filled by CustomerSelectSuccess; being initialized means customers were fetched, and entry i
     * matches customerArray[i].
     */
    internal lateinit var customersList: List<CustomerUserBean>
    private lateinit var customerArray: Array<String?>
    /**
     * Output Uri returned by openCamera; the camera branch of onActivityResult decodes this stored
     * Uri rather than anything in the result intent.
     */
    private var imageUri: Uri? = null

    /**
     * View or edit state for an existing record, flipped by the toolbar text and applied to the
     * whole screen through upDateToolBar.
     */
    private var isEdit = false
    /**
     * Id of the assigned provider user sent on submit; starts from the stored providerUserId
     * preference and is replaced by a picker choice or by the loaded record.
     */
    private var providerUser = ""
    /**
     * Area code from the sub-customer area picker or the loaded record, sent with the form.
     */
    private var subCustomerAreaId = "";
    private var customerAreaId = "";
    /**
     * Region code from the receive-address picker or the loaded record, sent with the form.
     */
    private var receiveRegionId = "";
    /**
     * Parent customer id, set by a customer-picker choice or by the loaded record; empty on a new
     * form until a customer is picked.
     */
    private var customerId = ""
    /**
     * Record id from the launching intent; empty means a new record, otherwise it selects the
     * update URL, the detail request and the broadcast-and-back path after saving.
     */
    private var id = ""
    /**
     * Record status from the intent; any value other than "0" shows the edit toggle and
     * receiver-info row and hides the address block.
     */
    private var status = ""
    /**
     * Use status sent on submit, "0" for in use and "1" for disabled; upDateStatusIv rewrites it
     * from isUseStatus.
     */
    private var useStatus = "0"
    /**
     * Toggle state behind useStatus: true maps to "0", false to "1".
     */
    private var isUseStatus = true
    /**
     * Slot for the next picked image: "1" license, "2" door head, "3" store interior, "4" ID card
     * front, any other value ID card back; cleared after each image is handled.
     */
    private var uploadFlag = ""
    /**
     * Uploaded image URLs for the five slots; each is set only by its upload success callback or
     * by the loaded record, and cleared by its delete button.
     */
    private var licenseImgUrl = ""
    private var doorHeadImgUrl = ""
    private var storeInternalImgUrl = ""
    private var idCardFrontImgUrl = ""
    private var idCardBackGroundImgUrl = ""
    /**
     * Not read by the submit path, which takes the business area straight from its EditText.
     */
    private var businessArea = ""

    /**
     * Sample images shown beside the three business photo slots; tapping one opens it full screen
     * through onClick.
     */
    private var licenseExampleUrl = "https://oss.ordering.example/attachment/xyapp/%E8%90%A5%E4%B8%9A%E6%89%A7%E7%85%A7.jpg"
    private var doorHeadExampleUrl = "https://oss.ordering.example/attachment/xyapp/%E9%97%A8%E5%A4%B4%E7%85%A7.png"
    private var storeInternalExampleUrl = "https://oss.ordering.example/attachment/xyapp/%E5%BA%97%E5%86%85%E7%85%A7.png"

    /**
     * Attached in initData and detached in onDestroy; its results come back through the
     * CustomerView overrides below.
     */
    private val customerPresenter: CustomerPresenter = CustomerPresenter()
    /**
     * The layout is set before initData and initListeners because both find their views by id.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_supplier_add)
        toolbarStyle(0, "新增订货单位", "编辑", "", false, false, false, 0)
        initData()
        initListeners()
    }

    private fun initData() {
        // Attached before the detail request below is issued.
        customerPresenter.attachView(this)

        id = intent.getStringExtra("id")
        status = intent.getStringExtra("status")
        // A non-empty id means an existing record: it opens read-only, since isEdit starts false,
        // and its details are requested; an empty id leaves a blank add form.
        if (!TextUtils.isEmpty(id)) {
            if ("0" != status) {
                findViewById<TextView>(R.id.toolbar_text).visibility = View.VISIBLE
                findViewById<RelativeLayout>(R.id.receiver_info_rl).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.address_ll).visibility = View.GONE
            }
            findViewById<TextView>(R.id.receiver_info_name).visibility = View.GONE
            // The submit button is relabelled for saving an existing record; upDateToolBar hides
            // it until edit mode is on.
            findViewById<Button>(R.id.customer_commit).text = "保存"
            upDateToolBar()
            // Existing records start with the business photo previews shown instead of the upload
            // placeholders.
            showUploadVisible()
            // Details arrive in customeSubDetailSuccess, which fills and locks the form.
            customerPresenter.customerSubDetail("https://api.ordering.example/customerManager/subDetail/", id, status)
        } else {
            findViewById<TextView>(R.id.toolbar_text).visibility = View.GONE
            // A new record shows the logged-in provider user's name from preferences as the
            // default.
            findViewById<TextView>(R.id.sub_customer_provider_user).text = getSharedPreString("providerUserName", "")
        }
        // Runs in both modes; for an existing record customeSubDetailSuccess later overwrites it
        // with the record's own provider user.
        providerUser = getSharedPreString("providerUserId", "")
        PUBLIC_IMAGE_LOADER.showImage(this, findViewById<ImageView>(R.id.license_img_example), licenseExampleUrl, -1, -1)
        PUBLIC_IMAGE_LOADER.showImage(this, findViewById<ImageView>(R.id.door_head_example), doorHeadExampleUrl, -1, -1)
        PUBLIC_IMAGE_LOADER.showImage(this, findViewById<ImageView>(R.id.store_internal_example), storeInternalExampleUrl, -1, -1)
    }


    /**
     * Applies isEdit to the screen: toolbar labels, submit button and, through initFilterEt, every
     * input. It runs for existing records only, because initData calls it only when id is set and
     * its other caller, the toolbar text, is hidden on the add form.
     */
    private fun upDateToolBar() {
        findViewById<RelativeLayout>(R.id.ll_my_customer_status).visibility = View.VISIBLE
        findViewById<TextView>(R.id.status_divider).visibility = View.VISIBLE
        if (isEdit) {
            findViewById<TextView>(R.id.toolbar_text).text = "取消"
            findViewById<TextView>(R.id.toolbar_title).text = "订货单位编辑"
            findViewById<Button>(R.id.customer_commit).visibility = View.VISIBLE
            initFilterEt(true)
        } else {
            findViewById<TextView>(R.id.toolbar_text).text = "编辑"
            findViewById<TextView>(R.id.toolbar_title).text = "订货单位查看"
            findViewById<Button>(R.id.customer_commit).visibility = View.GONE
            initFilterEt(false)
        }
    }

    /**
     * Wires every control; the handlers share the fields above, so click order matters, for
     * example a slot button must precede the photo dialog and a picker choice must precede submit.
     */
    private fun initListeners() {
        findViewById<Button>(R.id.customer_commit).setOnClickListener(object : View.OnClickListener {
            // Builds the request from the view text and fields as they are at click time; picker
            // choices and uploaded images reach it only through the fields they set.
            override fun onClick(v: View?) {
                var action = ""
                // Same id test as initData: update the existing record, otherwise create one.
                if (!TextUtils.isEmpty(id)) {
                    action = "https://api.ordering.example/customerManager/updateSubCustomer/"
                } else {
                    action = "https://api.ordering.example/customerManager/addSub/"
                }


                val subCustomerName = findViewById<MyEditText>(R.id.sub_customer_name).editText.text.toString()
                val subCustomerContactName = findViewById<MyEditText>(R.id.sub_customer_contact_name).editText.text.toString()
                val subCustomerMobilePhone = findViewById<MyEditText>(R.id.sub_customer_mobile_phone).editText.text.toString()
                val subCustomerTelephone = findViewById<MyEditText>(R.id.sub_customer_telephone).editText.text.toString()

                // The customer-level name, contact, mobile, telephone and address arguments are
                // fixed literals; only the sub-customer, receiver, status and image values come
                // from the form.
                val customerAddressStr = "客户详细地址"
                val subCustomerAddress1 = findViewById<MyEditText>(R.id.sub_customer_address1).editText.text.toString()
                val customerNameStr = "客户名称"
                val customeContactNameStr = "客户联系人"
                val customerMobilePhoneStr = "13800000000"
                val customerTelephoneStr = ""
                val receiverName = findViewById<MyEditText>(R.id.receiver_name).editText.text.toString()
                val receiveMobilePhone = findViewById<MyEditText>(R.id.receive_mobile_phone).editText.text.toString()
                val receiveTelephone = findViewById<MyEditText>(R.id.receive_telephone).editText.text.toString()

                val receiveAddress = findViewById<MyEditText>(R.id.receive_address1).editText.text.toString()

                // The business area is a plain EditText rather than a MyEditText, so its text is
                // read directly in the call.
                val receiveBusinessArea = findViewById<EditText>(R.id.receive_business_area);

                // All arguments are strings, so a swapped position would still compile; order must
                // match the presenter's parameter list. receiveMobilePhone is passed twice, and
                // the last argument is checkAllUploadOk's result.
                customerPresenter.supplierAdd(action, id, customerId, customerNameStr, customeContactNameStr,
                        customerMobilePhoneStr, customerTelephoneStr, customerAddressStr, "-9213553203814052227", subCustomerName, subCustomerContactName,
                        subCustomerMobilePhone, subCustomerTelephone, subCustomerAddress1, subCustomerAreaId, providerUser,
                        receiverName, receiveMobilePhone, receiveTelephone, receiveAddress, receiveRegionId, receiveMobilePhone, useStatus,
                        licenseImgUrl, doorHeadImgUrl, storeInternalImgUrl, receiveBusinessArea.text.toString(),
                        idCardFrontImgUrl, idCardBackGroundImgUrl, checkAllUploadOk())
            }
        })

        /**
         * 获取联系人信息
         */
        findViewById<TextView>(R.id.receiver_info_name).setOnClickListener(object : View.OnClickListener {
            // Copies the sub-customer contact name, mobile and telephone into the receiver fields,
            // focusing each field before setting its text.
            override fun onClick(v: View?) {
                findViewById<MyEditText>(R.id.receiver_name).editText.requestFocus();
                findViewById<MyEditText>(R.id.receiver_name).editText.setText(findViewById<MyEditText>(R.id.sub_customer_contact_name).editText.text.toString())
                findViewById<MyEditText>(R.id.receive_mobile_phone).editText.requestFocus();
                findViewById<MyEditText>(R.id.receive_mobile_phone).editText.setText(findViewById<MyEditText>(R.id.sub_customer_mobile_phone).editText.text.toString())
                findViewById<MyEditText>(R.id.receive_telephone).editText.requestFocus();
                findViewById<MyEditText>(R.id.receive_telephone).editText.setText(findViewById<MyEditText>(R.id.sub_customer_telephone).editText.text.toString())
                // The source length equals the text just copied, so the caret ends after the
                // copied telephone.
                findViewById<MyEditText>(R.id.receive_telephone).editText.setSelection(findViewById<MyEditText>(R.id.sub_customer_telephone).editText.text.length)
            }

        })

        findViewById<TextView>(R.id.sub_customer_provider_user).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Opens the provider-user wheel, fetching the list first if it is not loaded.
                showProviderUserDialog();
            }

        })

        findViewById<TextView>(R.id.sub_customer_address).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The picker gets the area tree URL; its reply comes back in onActivityResult
                // under PFA_REQUEST_SUB_SUPPLIER_ADDRESS.
                val bundle = Bundle()
                bundle.putString("provinceCityUrl", "https://api.ordering.example/tree/area/")
                jumpNewPageForResult(this@SupplierAddActivity, ProvinceCityActivity::class.java, bundle, PFA_REQUEST_SUB_SUPPLIER_ADDRESS)
            }
        })

        findViewById<TextView>(R.id.receive_address).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val bundle = Bundle()
                // Same picker with the region tree URL; its reply updates receiveRegionId and the
                // receive address text.
                bundle.putString("provinceCityUrl", "https://api.ordering.example/tree/region/")
                jumpNewPageForResult(this@SupplierAddActivity, ProvinceCityActivity::class.java, bundle, PFA_REQUEST_RECEIVE_ADDRESS)
            }
        })
        findViewById<TextView>(R.id.sub_customer).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // initFilterEt always disables this view, so a customer can be picked only on the
                // add form, where initFilterEt is never called.
                showCustomerDialog()
            }
        })

        findViewById<TextView>(R.id.toolbar_text).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Flips between view and edit; upDateToolBar then re-applies the whole mode.
                if (isEdit) {
                    isEdit = false
                } else {
                    isEdit = true
                }
                upDateToolBar()
            }
        })
        findViewById<ImageView>(R.id.customer_state_iv).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // A local toggle only; the new useStatus goes to the server on the next submit.
                if (isUseStatus) {
                    isUseStatus = false
                } else {
                    isUseStatus = true
                }
                upDateStatusIv()
            }
        })

        findViewById<ImageView>(R.id.license_img_upload).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The slot is recorded before the dialog opens because the decoded image is routed
                // by uploadFlag when the result returns.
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
            override fun onClick(v: View?) {
                uploadFlag = "4"
                showPhotoDialog()
            }
        })
        findViewById<ImageView>(R.id.id_card_upload_national).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                uploadFlag = "5"
                showPhotoDialog()
            }
        })
        findViewById<ImageView>(R.id.photo_delet).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Deleting resets the URL and swaps the preview back to the upload placeholder;
                // the slot stays empty until a new image uploads.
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
            override fun onClick(v: View?) {
                idCardFrontImgUrl = ""
                // The ID card image is also its own upload button, so it is re-enabled and its
                // placeholder restored; the description is re-checked because it depends on both
                // ID delete icons.
                findViewById<ImageView>(R.id.id_card_upload_portrait).setEnabled(true)
                findViewById<Group>(R.id.group_id_card_front).visibility = View.GONE
                findViewById<ImageView>(R.id.id_card_upload_portrait_delet).visibility = View.GONE
                findViewById<ImageView>(R.id.id_card_upload_portrait).setImageResource(R.mipmap.id_card_upload_portrait)
                checkIdCardDescription()
            }
        })
        findViewById<ImageView>(R.id.id_card_upload_national_delet).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                idCardBackGroundImgUrl = ""
                findViewById<ImageView>(R.id.id_card_upload_national).setEnabled(true)
                findViewById<ImageView>(R.id.id_card_upload_national_delet).visibility = View.GONE
                findViewById<Group>(R.id.group_id_card_back).visibility = View.GONE
                findViewById<ImageView>(R.id.id_card_upload_national).setImageResource(R.mipmap.id_card_upload_national)
                checkIdCardDescription()

            }
        })
        // These previews and examples share the activity's onClick, which maps each view id to the
        // URL to open.
        findViewById<ImageView>(R.id.license_img_show).setOnClickListener(this)
        findViewById<ImageView>(R.id.door_head_show).setOnClickListener(this)
        findViewById<ImageView>(R.id.store_internal_show).setOnClickListener(this)
        findViewById<ImageView>(R.id.license_img_example).setOnClickListener(this)
        findViewById<ImageView>(R.id.door_head_example).setOnClickListener(this)
        findViewById<ImageView>(R.id.store_internal_example).setOnClickListener(this)
        editLengthListener(findViewById<EditText>(R.id.receive_business_area))
        findViewById<RelativeLayout>(R.id.receiver_info_rl).setOnClickListener(object : View.OnClickListener {
            // Opens the receiver address list for this record's id.
            override fun onClick(v: View?) {
                val bundle = Bundle()
                bundle.putString("subCustomerId", id)
                jumpNewPageForResult(this@SupplierAddActivity, AddressListActivity::class.java, bundle)
            }
        })
    }

    /**
     * Opens the tapped preview or example full screen with a resize query for width 820 appended.
     * An empty URL opens nothing; for example, a license preview tapped before its upload
     * succeeds, or after deletion, has licenseImgUrl empty.
     */
    override fun onClick(v: View?) {
        initEditText(false)
        initEditText(true)
        var imageUrl = ""
        when (v?.id) {
            R.id.license_img_show -> {
                imageUrl = licenseImgUrl
            }
            R.id.door_head_show -> {
                imageUrl = doorHeadImgUrl
            }
            R.id.store_internal_show -> {
                imageUrl = storeInternalImgUrl
            }
            R.id.license_img_example -> {
                imageUrl = licenseExampleUrl
            }
            R.id.door_head_example -> {
                imageUrl = doorHeadExampleUrl
            }
            R.id.store_internal_example -> {
                imageUrl = storeInternalExampleUrl
            }
        }
        if (imageUrl.length > 0) {
            val bundle = Bundle()
            bundle.putString("imageUrl", imageUrl + "?x-oss-process=image/resize,m_lfit,w_820")
            jumpNewPage(this, WebviewStretchActivity::class.java, bundle)

        }
    }

    /**
     * Applies initFilterEditText with true to the same ten inputs initEditText covers;
     * initFilterEt switches them off again for view mode.
     */
    override fun doTimeTask() {
        initFilterEditText(findViewById<MyEditText>(R.id.sub_customer_name).editText, true)
        initFilterEditText(findViewById<MyEditText>(R.id.sub_customer_contact_name).editText, true)
        initFilterEditText(findViewById<MyEditText>(R.id.sub_customer_mobile_phone).editText, true)
        initFilterEditText(findViewById<MyEditText>(R.id.sub_customer_telephone).editText, true)
        initFilterEditText(findViewById<MyEditText>(R.id.sub_customer_address1).editText, true)

        initFilterEditText(findViewById<MyEditText>(R.id.receiver_name).editText, true)
        initFilterEditText(findViewById<MyEditText>(R.id.receive_mobile_phone).editText, true)
        initFilterEditText(findViewById<MyEditText>(R.id.receive_telephone).editText, true)
        initFilterEditText(findViewById<MyEditText>(R.id.receive_address1).editText, true)
        initFilterEditText(findViewById<EditText>(R.id.receive_business_area), true)
    }

    /**
     * The first call fetches customers; CustomerSelectSuccess stores them and calls back here, so
     * the second pass shows the wheel. An empty list only shows a toast, and because the list is
     * then initialized it is not fetched again.
     */
    private fun showCustomerDialog() {
        if (this::customersList.isInitialized) {
            if (customersList.size == 0) {
                showToast("暂无相关客户信息！")
                return
            }
            // Preselects the entry matching the current text: with names [A, B, C] and text B the
            // wheel opens at index 1, and with no match or empty text at 0.
            val currentSubCustomer = findViewById<TextView>(R.id.sub_customer).text.toString().trim { it <= ' ' }
            var defItem = 0
            if (currentSubCustomer.isNotEmpty()) {
                for (i in customerArray.indices) {
                    if (currentSubCustomer == customerArray[i]) {
                        defItem = i
                        break
                    }
                }
            }
            // A picked index addresses both customerArray and customersList, since
            // CustomerSelectSuccess built them in the same order.
            createWheelDialog(this, customerArray.requireNoNulls(), object : OnWheelClickedListener {
                override fun onItemClicked(wheel: WheelView?, itemIndex: Int) {
                    val chosenSubCustomer = customerArray[itemIndex]
                    // customerId is what gets submitted; the text view only mirrors the choice.
                    customerId = customersList[itemIndex].id
                    findViewById<TextView>(R.id.sub_customer).text = chosenSubCustomer

                }
            }, defItem)
        } else {
            customerPresenter.proCustomerSelect("https://api.ordering.example/select/customers/")
        }

    }

    /**
     * Same fetch-then-show pattern as showCustomerDialog, without the empty-list toast.
     */
    private fun showProviderUserDialog() {
        if (this::providerUsersList.isInitialized) {
            val currentProviderUser = findViewById<TextView>(R.id.sub_customer_provider_user).text.toString().trim { it <= ' ' }
            var defItem = 0
            if (currentProviderUser.isNotEmpty()) {
                for (i in providerUserArray.indices) {
                    if (currentProviderUser == providerUserArray[i]) {
                        defItem = i
                        break
                    }
                }
            }
            createWheelDialog(this, providerUserArray.requireNoNulls(), object : OnWheelClickedListener {
                override fun onItemClicked(wheel: WheelView?, itemIndex: Int) {
                    val chosenProviderUser = providerUserArray[itemIndex]
                    // The picked entry's id replaces providerUser, whether that came from
                    // preferences or from the loaded record.
                    providerUser = providerUsersList[itemIndex].id
                    findViewById<TextView>(R.id.sub_customer_provider_user).text = chosenProviderUser
                }
            }, defItem)
        } else {
            customerPresenter.proProviderUser("https://api.ordering.example/select/providerUsers/")
        }
    }

    /**
     * Stores the list, builds the parallel name array, then reopens the picker whose call started
     * the fetch.
     */
    override fun ProviderUserListSuccess(providerUserList: List<ProviderUserBean>) {
        this.providerUsersList = providerUserList
        // Every slot gets an empty string before names are copied, so no slot keeps the null from
        // arrayOfNulls.
        providerUserArray = arrayOfNulls(providerUserList.size)
        for (i in providerUserArray.indices) {
            providerUserArray[i] = ""
        }
        for (i in providerUsersList.indices) {
            providerUserArray[i] = providerUsersList[i].name
        }
        showProviderUserDialog()
    }

    /**
     * Same as ProviderUserListSuccess for customers: store, build names in list order, reopen the
     * picker.
     */
    override fun CustomerSelectSuccess(customerList: List<CustomerUserBean>) {
        this.customersList = customerList
        customerArray = arrayOfNulls(customerList.size)
        for (i in customerArray.indices) {
            customerArray[i] = ""
        }
        for (i in customersList.indices) {
            customerArray[i] = customersList[i].name
        }
        showCustomerDialog()
    }

    /**
     * After a successful save, an edited record broadcasts NOTIFY_CUSTOMER_SUPPLIER_ADD, which
     * SupplierManagerListActivity.receive answers by reloading its list, then goes back; a new
     * record opens the store list and closes this screen.
     */
    override fun customerAddSuccess() {
        if (!TextUtils.isEmpty(id)) {
            notifyReceivers("NOTIFY_CUSTOMER_SUPPLIER_ADD")
            clickBack()
        } else {
            jumpNewPageAndFinish(this, SupplierManagerListActivity::class.java)
        }
    }

    /**
     * Two independent dispatches: the address pickers need result data, while the camera branch
     * runs even with null data because it decodes imageUri.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A picker result without data leaves the current address untouched.
        if (data != null) {
            when (requestCode) {
                PFA_REQUEST_SUB_SUPPLIER_ADDRESS -> {
                    val provinceCityName = data.getStringExtra("provinceCityName")
                    // The new code replaces subCustomerAreaId and the detailed address line is
                    // cleared, since that line was typed for the previous area.
                    subCustomerAreaId = data.getStringExtra("provinceCityCode")


                    findViewById<TextView>(R.id.sub_customer_address).text = provinceCityName
                    findViewById<MyEditText>(R.id.sub_customer_address1).editText.setText("")
                }
                PFA_REQUEST_RECEIVE_ADDRESS -> {
                    val provinceCityName = data.getStringExtra("provinceCityName")
                    // Same as the area picker, for the receive region and its detailed address.
                    receiveRegionId = data.getStringExtra("provinceCityCode")

                    findViewById<TextView>(R.id.receive_address).text = provinceCityName
                    findViewById<MyEditText>(R.id.receive_address1).editText.setText("")

                }
            }
        }
        // 12: photo taken with the camera, 10: photo picked from the album
        when (requestCode) {
            // Decode and upload errors are printed and swallowed, so the screen shows no error
            // message.
            CAMERA_REQUEST_CODE -> try {
                showImgAndUpload(imageUri)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            IMAGE_REQUEST_CODE -> try {
                if (data != null) {
                    val photoUri = data.data
                    showImgAndUpload(photoUri)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Fills the form from the loaded record, then locks it for viewing. isUseStatus is derived
     * before upDateStatusIv rewrites useStatus from it, so a server value "0" stays "0" while any
     * other value, for example "2", becomes "1".
     */
    override fun customeSubDetailSuccess(customerBean: CustomerBean) {
        customerId = customerBean.customerId
        findViewById<TextView>(R.id.sub_customer).text = customerBean.customerName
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


        //业务地址
        findViewById<EditText>(R.id.receive_business_area).setText(customerBean.businessArea);

        receiveRegionId = customerBean.receiveRegionId
        useStatus = customerBean.useStatus
        isUseStatus = "0" == useStatus
        upDateStatusIv()

        // Storing the five URLs lets delete, preview taps and submit work with the server images;
        // previews load them with the same resize query onClick uses.
        licenseImgUrl = customerBean.licenseImgUrl
        doorHeadImgUrl = customerBean.doorHeadImgUrl
        storeInternalImgUrl = customerBean.storeInternalImgUrl
        idCardFrontImgUrl = customerBean.idCardFrontImgUrl
        idCardBackGroundImgUrl = customerBean.idCardBackGroundImgUrl
        PUBLIC_IMAGE_LOADER.showImage(this, findViewById<ImageView>(R.id.license_img_show), customerBean.licenseImgUrl + "?x-oss-process=image/resize,m_lfit,w_820")
        PUBLIC_IMAGE_LOADER.showImage(this, findViewById<ImageView>(R.id.door_head_show), customerBean.doorHeadImgUrl + "?x-oss-process=image/resize,m_lfit,w_820")
        PUBLIC_IMAGE_LOADER.showImage(this, findViewById<ImageView>(R.id.store_internal_show), customerBean.storeInternalImgUrl + "?x-oss-process=image/resize,m_lfit,w_820")
        PUBLIC_IMAGE_LOADER.showImage(this, findViewById<ImageView>(R.id.id_card_upload_portrait), customerBean.idCardFrontImgUrl + "?x-oss-process=image/resize,m_lfit,w_820")
        PUBLIC_IMAGE_LOADER.showImage(this, findViewById<ImageView>(R.id.id_card_upload_national), customerBean.idCardBackGroundImgUrl + "?x-oss-process=image/resize,m_lfit,w_820")


        // After filling, inputs are locked, their trailing icons hidden and the ID card
        // description hidden.
        initFilterEt(false)
        initFilterIv(false)
        findViewById<TextView>(R.id.id_card_description).visibility = View.GONE
    }

    /**
     * Keeps the switch image, label and useStatus in step with isUseStatus; any path that changes
     * isUseStatus must call this before submit for the change to be sent.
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
     * Treats a visible delete icon as the sign that a slot holds an image, and returns true only
     * when all five are visible. It reads each icon's own visibility, not whether its parent is
     * shown.
     */
    private fun checkAllUploadOk(): Boolean {
        if (findViewById<ImageView>(R.id.photo_delet).visibility == View.VISIBLE &&
                findViewById<ImageView>(R.id.door_head_delet).visibility == View.VISIBLE &&
                findViewById<ImageView>(R.id.store_internal_delet).visibility == View.VISIBLE &&
                findViewById<ImageView>(R.id.id_card_upload_portrait_delet).visibility == View.VISIBLE &&
                findViewById<ImageView>(R.id.id_card_upload_national_delet).visibility == View.VISIBLE
        ) {
            return true
        }
        return false
    }

    /**
     * Switches the screen between view (false) and edit (true): text inputs, picker arrows and
     * enablement, required-field markers, and the status switch versus the status label.
     */
    private fun initFilterEt(edit: Boolean) {
        initEditText(edit)

        val visible = if (edit) View.VISIBLE else View.GONE
        findViewById<ImageView>(R.id.sub_customer_address_arrow).visibility = visible
        findViewById<TextView>(R.id.sub_customer_address).isEnabled = edit

        findViewById<ImageView>(R.id.sub_customer_provider_user_arrow).visibility = visible
        // The customer picker stays disabled in both modes, so an existing record's parent
        // customer cannot be changed here.
        findViewById<TextView>(R.id.sub_customer).isEnabled = false
        findViewById<TextView>(R.id.sub_customer_provider_user).isEnabled = edit

        findViewById<ImageView>(R.id.receive_address_arrow).visibility = visible
        findViewById<TextView>(R.id.receive_address).isEnabled = edit

        //必填项标注*
        findViewById<TextView>(R.id.sub_customer_flag).visibility = visible
        findViewById<TextView>(R.id.sub_customer_name_flag).visibility = visible
        findViewById<TextView>(R.id.sub_customer_contact_name_flag).visibility = visible
        findViewById<TextView>(R.id.sub_customer_mobile_phone_flag).visibility = visible
        findViewById<TextView>(R.id.sub_customer_address_flag).visibility = visible
        findViewById<TextView>(R.id.sub_customer_provider_user_flag).visibility = visible

        findViewById<TextView>(R.id.receiver_name_flag).visibility = visible
        findViewById<TextView>(R.id.receive_mobile_phone_flag).visibility = visible
        findViewById<TextView>(R.id.receive_address_flag).visibility = visible
        findViewById<TextView>(R.id.id_card_flag).visibility = visible
        findViewById<TextView>(R.id.receive_business_area_flag).visibility = visible
        findViewById<TextView>(R.id.license_flag).visibility = visible
        findViewById<TextView>(R.id.door_head_flag).visibility = visible
        findViewById<TextView>(R.id.store_internal_flag).visibility = visible

        // Delete icons follow the mode only for slots whose URL is empty; slots with a URL keep
        // their current icon state. The ID card images are enabled here too because they act as
        // their own upload buttons.
        if (licenseImgUrl.isEmpty() || licenseImgUrl.isEmpty()) {
            findViewById<ImageView>(R.id.photo_delet).visibility = visible
        }
        if (doorHeadImgUrl.isEmpty() || doorHeadImgUrl.isEmpty()) {
            findViewById<ImageView>(R.id.door_head_delet).visibility = visible
        }
        if (storeInternalImgUrl.isEmpty() || storeInternalImgUrl.isEmpty()) {
            findViewById<ImageView>(R.id.store_internal_delet).visibility = visible
        }
        if (idCardFrontImgUrl.isEmpty() || idCardFrontImgUrl.isEmpty()) {
            findViewById<ImageView>(R.id.id_card_upload_portrait_delet).visibility = visible
            findViewById<ImageView>(R.id.id_card_upload_portrait).isEnabled = edit
        }
        if (idCardBackGroundImgUrl.isEmpty() || idCardBackGroundImgUrl.isEmpty()) {
            findViewById<ImageView>(R.id.id_card_upload_national_delet).visibility = visible
            findViewById<ImageView>(R.id.id_card_upload_national).isEnabled = edit
        }
        // Edit mode shows the clickable switch image, view mode the read-only status text.
        if (edit) {
            findViewById<ImageView>(R.id.customer_state_iv).visibility = View.VISIBLE
            findViewById<TextView>(R.id.customer_state).visibility = View.GONE
        } else {
            findViewById<ImageView>(R.id.customer_state_iv).visibility = View.GONE
            findViewById<TextView>(R.id.customer_state).visibility = View.VISIBLE
        }
    }

    /**
     * Applies initFilterEditText with the same flag to all ten text inputs; used by initFilterEt
     * and by onClick.
     */
    private fun initEditText(edit: Boolean) {
        initFilterEditText(findViewById<MyEditText>(R.id.sub_customer_name).editText, edit)
        initFilterEditText(findViewById<MyEditText>(R.id.sub_customer_contact_name).editText, edit)
        initFilterEditText(findViewById<MyEditText>(R.id.sub_customer_mobile_phone).editText, edit)
        initFilterEditText(findViewById<MyEditText>(R.id.sub_customer_telephone).editText, edit)
        initFilterEditText(findViewById<MyEditText>(R.id.sub_customer_address1).editText, edit)

        initFilterEditText(findViewById<MyEditText>(R.id.receiver_name).editText, edit)
        initFilterEditText(findViewById<MyEditText>(R.id.receive_mobile_phone).editText, edit)
        initFilterEditText(findViewById<MyEditText>(R.id.receive_telephone).editText, edit)
        initFilterEditText(findViewById<MyEditText>(R.id.receive_address1).editText, edit)
        initFilterEditText(findViewById<EditText>(R.id.receive_business_area), edit)
    }

    /**
     * INVISIBLE rather than GONE keeps each icon's space, so the inputs do not shift between
     * modes.
     */
    private fun initFilterIv(edit: Boolean) {
        val visible = if (edit) View.VISIBLE else View.INVISIBLE
        findViewById<MyEditText>(R.id.sub_customer_name).imageView.visibility = visible
        findViewById<MyEditText>(R.id.sub_customer_contact_name).imageView.visibility = visible
        findViewById<MyEditText>(R.id.sub_customer_mobile_phone).imageView.visibility = visible
        findViewById<MyEditText>(R.id.sub_customer_telephone).imageView.visibility = visible
        findViewById<MyEditText>(R.id.sub_customer_address1).imageView.visibility = visible

        findViewById<MyEditText>(R.id.receiver_name).imageView.visibility = visible
        findViewById<MyEditText>(R.id.receive_mobile_phone).imageView.visibility = visible
        findViewById<MyEditText>(R.id.receive_telephone).imageView.visibility = visible
        findViewById<MyEditText>(R.id.receive_address1).imageView.visibility = visible
    }

    /**
     * 展示相机打开方式
     */
    private fun showPhotoDialog() {
        // The first button starts the camera path and the second the album path; each checks its
        // permissions before opening anything.
        createCartDialog(this,
                "拍照", "从相册选择照片", View.OnClickListener { v ->
            checkCameraPermission()
        }, View.OnClickListener { v ->
            checkPhotoPermission()
        })
    }

    private fun checkPhotoPermission() {
        // Album access needs only storage permission; openPhoto runs only after the grant, and a
        // denial shows a toast.
        checkPermission(this, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                object : PermissionCallback() {
                    override fun onGranted() {
                        super.onGranted()
                        openPhoto(this@SupplierAddActivity)
                    }

                    override fun onDenied(flag: Int) {
                        super.onDenied(flag)
                        showToast("未授予图片权限")
                    }

                })
    }

    private fun checkCameraPermission() {
        // The camera needs camera and storage permission; the Uri from openCamera is kept because
        // the camera result is decoded from it.
        checkPermission(this, arrayOf(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE),
                object : PermissionCallback() {
                    override fun onGranted() {
                        super.onGranted()
                        imageUri = openCamera(this@SupplierAddActivity)
                    }

                    override fun onDenied(flag: Int) {
                        super.onDenied(flag)
                        showToast("未授予图片权限")
                    }
                })
    }


    /**
     * Decodes the image at half resolution and passes it on with its Uri. inSampleSize 2 halves
     * each side, so a 4000×3000 photo decodes to 2000×1500, a quarter of the pixels; use closes
     * the stream even if decoding throws, and the FileNotFoundException from openInputStream
     * reaches onActivityResult's catch.
     */
    @Throws(FileNotFoundException::class)
    private fun showImgAndUpload(photoUri: Uri?) {
        Glide.with(this).clear(findViewById<ImageView>(R.id.license_img_show))
        val options = BitmapFactory.Options()
        options.inSampleSize = 2
        options.inPreferredConfig = Bitmap.Config.ARGB_8888
        val bitmap = contentResolver.openInputStream(photoUri).use { BitmapFactory.decodeStream(it, null, options) }
        showBitmapAndUpload(bitmap, photoUri)
    }

    /**
     * Routes an image to the slot named by uploadFlag. For that slot it cancels pending Glide
     * loads on the target view, shows the progress group, starts the upload, then shows the local
     * bitmap and delete icon at once. The slot's URL field changes only in onUploadSuccess, so
     * until then it keeps its old value.
     */
    private fun showBitmapAndUpload(bitmap: Bitmap?, imageUri: Uri?) {
        // Images that fail to decode or fail checkBitmapSize with 1024 * 100 = 102400 are dropped
        // with no message; uploadFlag is still cleared below.
        if (bitmap != null && checkBitmapSize(bitmap, 1024 * 100)) {
            when (uploadFlag) {
                "1" -> {
                    // Clearing Glide on the target view stops an earlier load from replacing the
                    // new bitmap when it completes.
                    Glide.with(this).clear(findViewById<ImageView>(R.id.license_img_show))
                    findViewById<Group>(R.id.group_license).visibility = View.VISIBLE
                    // The upload sends the original Uri; the half-size bitmap is only for display.
                    upLoadOssImage(imageUri!!, this@SupplierAddActivity, "ossCustomerUploadPath", object : ImgUploadCallback {
                        override fun onUploadSuccess(imgUrl: String) {
                            licenseImgUrl = imgUrl
                            uploadSuccess(findViewById<ProgressBar>(R.id.pb_license), findViewById<Group>(R.id.group_license))
                        }

                        override fun onProgressCallback(progress: Double) {
                            super.onProgressCallback(progress)
                            // Progress arrives as a Double and is truncated to an Int for the bar.
                            uploadProgress(findViewById<ProgressBar>(R.id.pb_license), progress.toInt())
                        }
                    })
                    findViewById<ImageView>(R.id.photo_delet).visibility = View.VISIBLE

                    findViewById<Group>(R.id.license_upload_ll).visibility = View.GONE
                    findViewById<ConstraintLayout>(R.id.license_show_rl).visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.license_img_show).setImageBitmap(bitmap)

                }
                "2" -> {
                    Glide.with(this).clear(findViewById<ImageView>(R.id.door_head_show))
                    findViewById<Group>(R.id.group_door).visibility = View.VISIBLE
                    upLoadOssImage(imageUri!!, this@SupplierAddActivity, "ossCustomerUploadPath", object : ImgUploadCallback {
                        override fun onUploadSuccess(imgUrl: String) {
                            doorHeadImgUrl = imgUrl
                            uploadSuccess(findViewById<ProgressBar>(R.id.pb_door), findViewById<Group>(R.id.group_door))
                        }

                        override fun onProgressCallback(progress: Double) {
                            super.onProgressCallback(progress)
                            uploadProgress(findViewById<ProgressBar>(R.id.pb_door), progress.toInt())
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
                    upLoadOssImage(imageUri!!, this@SupplierAddActivity, "ossCustomerUploadPath", object : ImgUploadCallback {
                        override fun onUploadSuccess(imgUrl: String) {
                            storeInternalImgUrl = imgUrl
                            uploadSuccess(findViewById<ProgressBar>(R.id.pb_store), findViewById<Group>(R.id.group_store))
                        }

                        override fun onProgressCallback(progress: Double) {
                            super.onProgressCallback(progress)
                            uploadProgress(findViewById<ProgressBar>(R.id.pb_store), progress.toInt())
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
                    upLoadOssImage(imageUri!!, this@SupplierAddActivity, "ossCustomerUploadPath", object : ImgUploadCallback {
                        override fun onUploadSuccess(imgUrl: String) {
                            idCardFrontImgUrl = imgUrl
                            uploadSuccess(findViewById<ProgressBar>(R.id.pb_id_card_front), findViewById<Group>(R.id.group_id_card_front))
                        }

                        override fun onProgressCallback(progress: Double) {
                            super.onProgressCallback(progress)
                            uploadProgress(findViewById<ProgressBar>(R.id.pb_id_card_front), progress.toInt())
                        }
                    })
                    // The ID card image shows the picture and is disabled, so tapping it cannot
                    // start another upload until the delete button re-enables it.
                    findViewById<ImageView>(R.id.id_card_upload_portrait).setImageBitmap(bitmap)
                    findViewById<ImageView>(R.id.id_card_upload_portrait_delet).visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.id_card_upload_portrait).setEnabled(false)
                    checkIdCardDescription()
                }
                else -> {
                    // Any flag other than "1" to "4", including the empty string, lands in the ID
                    // card back slot.
                    Glide.with(this).clear(findViewById<ImageView>(R.id.id_card_upload_national))
                    findViewById<Group>(R.id.group_id_card_back).visibility = View.VISIBLE
                    upLoadOssImage(imageUri!!, this@SupplierAddActivity, "ossCustomerUploadPath", object : ImgUploadCallback {
                        override fun onUploadSuccess(imgUrl: String) {
                            idCardBackGroundImgUrl = imgUrl
                            uploadSuccess(findViewById<ProgressBar>(R.id.pb_id_card_back), findViewById<Group>(R.id.group_id_card_back))
                        }

                        override fun onProgressCallback(progress: Double) {
                            super.onProgressCallback(progress)
                            uploadProgress(findViewById<ProgressBar>(R.id.pb_id_card_back), progress.toInt())
                        }

                    })
                    findViewById<ImageView>(R.id.id_card_upload_national).setImageBitmap(bitmap)
                    findViewById<ImageView>(R.id.id_card_upload_national_delet).visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.id_card_upload_national).setEnabled(false)
                    checkIdCardDescription()
                }
            }
        }
        //重置标记
        uploadFlag = ""
    }

    /**
     * 证件照都未上传时才显示说明
     */
    private fun checkIdCardDescription() {
        if (findViewById<ImageView>(R.id.id_card_upload_portrait_delet).visibility != View.VISIBLE &&
                findViewById<ImageView>(R.id.id_card_upload_national_delet).visibility != View.VISIBLE
        ) {
            // The description shows only while neither ID card side has its delete icon visible,
            // for example after both sides are deleted.
            findViewById<TextView>(R.id.id_card_description).visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.id_card_description).visibility = View.GONE
        }

    }

    /**
     * Existing records start with previews in place of upload placeholders for the license, door
     * head and store interior slots.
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
        // Paired with attachView in initData.
        customerPresenter.detachView()
    }
}
