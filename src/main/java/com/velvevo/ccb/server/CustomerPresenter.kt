/*
 * Builds request parameters for the customer, supplier, store, store-category and customer-manager
 * screens, posts them through PUBLIC_NETWORK_MANAGER and hands each reply to a matching
 * CustomerView method or callback object. Every public method follows the same path: it checks or
 * filters its arguments, fills a fresh HashMap<String, String>, then posts it with this presenter
 * as the first argument and either an inline NetworkCallbackImpl or a named callback class. Most
 * inline success handlers call super.successAny first. They then either notify mvpView or parse
 * the JSON with a Type taken from a TypeToken. The class declares no fields, so no request state
 * carries over between calls. The only shared link is the presenter object given to every post,
 * which releaseResource later passes to cancelTag.
 */
package com.velvevo.ccb.server

import com.velvevo.http.NetworkCallbackImpl
import com.velvevo.pub.BasePresenter
import com.velvevo.pub.bean.PageDataBean
import com.velvevo.pub.util.LogUtil_d
import com.velvevo.pub.util.PUBLIC_NETWORK_MANAGER
import com.velvevo.pub.util.generateEntity
import com.velvevo.pub.util.generateList
import com.velvevo.pub.util.showToast
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type
import org.json.JSONObject

/**
 * Presenter typed to CustomerView through BasePresenter. The mvpView and activity used in every
 * method below come from that base type, not from this class.
 */
class CustomerPresenter : BasePresenter<CustomerView>() {

    //添加客户
    /**
     * licenseImgUrl = 营业执照图片URL
     * doorHeadImgUrl = 门头照图片URL
     * storeInternalImgUrl = 店内照图片URL
     *idCardFrontImgUrl: 身份证正面图片URL
     *idCardBackGroundImgUrl： 身份证反面图片URL
     * isUploadImg: 是否需要校验图片都已上传完成
     */
    fun customerAdd(  url: String,  customerName: String,  customerContactName: String, customerMobilePhone: String, customerTelephone: String,
                      customerAddress: String,   customerAreaId: String,  subCustomerName: String,  subCustomerContactName: String,
                      subCustomerMobilePhone: String,  subCustomerTelephone: String,  subCustomerAddress: String,  subCustomerAreaId: String,
                      subCustomerProviderUserId: String,  receiverName: String, receiveMobilePhone: String,  receiveTelephone: String,
                      receiveAddress: String,  receiveRegionId: String,  customerUserMobilePhone: String,  businessArea: String,
                      licenseImgUrl: String = "", doorHeadImgUrl: String = "", storeInternalImgUrl: String = "", idCardFrontImgUrl: String = "", idCardBackGroundImgUrl: String = "", isUploadImg: Boolean = false){

        //判断图片是否都有返回的URL
        if (isUploadImg && (licenseImgUrl.isEmpty() || doorHeadImgUrl.isEmpty()|| storeInternalImgUrl.isEmpty()|| idCardFrontImgUrl.isEmpty()|| idCardBackGroundImgUrl.isEmpty())){
            // Reached only when isUploadImg is true and at least one of the five URLs is empty.
            // The toast names the first empty one in the order license, door head, store interior,
            // ID front, ID back. For example, if the license URL is set and the door-head URL is
            // empty, the door-head message shows even if the later URLs are also empty.
            showToast(if (licenseImgUrl.isEmpty()) "营业执照图片正在上传中，请稍后重试！"
            else if (doorHeadImgUrl.isEmpty()) "门头照图片正在上传中，请稍后重试！"
            else if (storeInternalImgUrl.isEmpty()) "店内照图片正在上传中，请稍后重试！"
            else if (idCardFrontImgUrl.isEmpty()) "身份证人像面正在上传中，请稍后重试！"
            else "身份证国徽面正在上传中，请稍后重试！")

            // Returning here means no request is posted and customerAddSuccess is not called, so
            // the caller has to try again once uploads finish. When isUploadImg is false this
            // check is skipped entirely and empty URLs are sent as empty strings.
            return
        }

        // Every key below is always put, even with an empty value, so an add always sends all 25
        // fields: six customer fields, seven sub-customer fields, five receiver fields, the user
        // phone, the business area and the five image URLs.
        val map = HashMap<String, String>()
        map["customerName"] = customerName  //客户名称
        map["customerContactName"] = customerContactName //客户联系人
        map["customerMobilePhone"] = customerMobilePhone //客户联系人移动电话
        map["customerTelephone"] = customerTelephone  //客户联系电话
        map["customerAddress"] = customerAddress //客户详细地址
        map["customerAreaId"] = customerAreaId //客户地址id


        map["subCustomerName"] = subCustomerName // 经销商名称
        map["subCustomerContactName"] = subCustomerContactName // 经销商联系人
        map["subCustomerMobilePhone"] = subCustomerMobilePhone // 经销商联系人移动电话
        map["subCustomerTelephone"] = subCustomerTelephone // 经销商联系电话
        map["subCustomerAddress"] = subCustomerAddress//经销商详细地址
        map["subCustomerAreaId"] = subCustomerAreaId //经销商客户地址id
        map["subCustomerProviderUserId"] = subCustomerProviderUserId
        map["receiverName"] = receiverName
        map["receiveMobilePhone"] = receiveMobilePhone
        map["receiveTelephone"] = receiveTelephone
        map["receiveAddress"] = receiveAddress
        map["receiveRegionId"] = receiveRegionId
        map["customerUserMobilePhone"] = customerUserMobilePhone
        // The image URLs are taken from the arguments as they are. When isUploadImg is true, the
        // guard above has already ensured that none of them is empty by this point.
        map["licenseImgUrl"] = licenseImgUrl
        map["doorHeadImgUrl"] = doorHeadImgUrl
        map["storeInternalImgUrl"] = storeInternalImgUrl
        map["businessArea"] = businessArea
        map["idCardFrontImgUrl"] = idCardFrontImgUrl
        map["idCardBackGroundImgUrl"] = idCardBackGroundImgUrl

        // Logs the whole parameter map, phone numbers and image URLs included, under the
        // customerAdd tag before the post is made.
        LogUtil_d("customerAdd", "params:${map.toString()}")
        // The anonymous callback overrides only successAny. Any other outcome is handled by
        // whatever NetworkCallbackImpl itself does.
        PUBLIC_NETWORK_MANAGER.post(this, url, map, object : NetworkCallbackImpl(true, activity) {
            override fun successAny(result: JSONObject) {
                // The base success handling runs first, before the view is notified through
                // customerAddSuccess.
                super.successAny(result)
                mvpView.customerAddSuccess()
            }
        })
    }

    //编辑客户
    fun customerUpdate(url: String,customerId: String, customerName: String, customerContactName: String, customerMobilePhone: String, customerTelephone: String,
                       customerAddress: String, customerAreaId: String){

        // No image check runs on this path. Only the seven customer-level fields are sent, with
        // customerId naming the record.
        val map = HashMap<String, String>()
        map["customerId"] = customerId //客户id
        map["customerName"] = customerName  //客户名称
        map["customerContactName"] = customerContactName //客户联系人
        map["customerMobilePhone"] = customerMobilePhone //客户联系人移动电话
        map["customerTelephone"] = customerTelephone  //客户联系电话
        map["customerAddress"] = customerAddress //客户详细地址
        map["customerAreaId"] = customerAreaId //客户地址id
        // This path uses the same customerAdd log tag and, below, the same customerAddSuccess view
        // callback as the add path.
        LogUtil_d("customerAdd", "params:${map.toString()}")
        PUBLIC_NETWORK_MANAGER.post(this, url, map, object : NetworkCallbackImpl(true, activity) {
            override fun successAny(result: JSONObject) {
                super.successAny(result)
                mvpView.customerAddSuccess()
            }
        })
    }


    //添加供应商:
    /**
     * licenseImgUrl = 营业执照图片URL
     * doorHeadImgUrl = 门头照图片URL
     * storeInternalImgUrl = 店内照图片URL
     */
    fun supplierAdd(  url: String,  id: String,   customerId: String,  customerName: String,  customerContactName: String, customerMobilePhone: String, customerTelephone: String,
                      customerAddress: String,   customerAreaId: String,  subCustomerName: String,  subCustomerContactName: String,
                      subCustomerMobilePhone: String,  subCustomerTelephone: String,  subCustomerAddress: String,  subCustomerAreaId: String,
                      subCustomerProviderUserId: String,  receiverName: String, receiveMobilePhone: String,  receiveTelephone: String,
                      receiveAddress: String,  receiveRegionId: String,  customerUserMobilePhone: String, useStatus: String,
                      licenseImgUrl: String = "", doorHeadImgUrl: String = "", storeInternalImgUrl: String = "", businessArea: String, idCardFrontImgUrl: String = "",
                      idCardBackGroundImgUrl: String = "", isUploadImg: Boolean = false) {
        //判断图片是否都有返回的URL
        if (isUploadImg && (licenseImgUrl.isEmpty() || doorHeadImgUrl.isEmpty()|| storeInternalImgUrl.isEmpty()|| idCardFrontImgUrl.isEmpty()|| idCardBackGroundImgUrl.isEmpty())){
            // Uses the same first-empty-wins message choice as customerAdd. When all five URLs are
            // empty, the license message is the one shown.
            showToast(if (licenseImgUrl.isEmpty()) "营业执照图片正在上传中，请稍后重试！"
            else if (doorHeadImgUrl.isEmpty()) "门头照图片正在上传中，请稍后重试！"
            else if (storeInternalImgUrl.isEmpty()) "店内照图片正在上传中，请稍后重试！"
            else if (idCardFrontImgUrl.isEmpty()) "身份证人像面正在上传中，请稍后重试！"
            else "身份证国徽面正在上传中，请稍后重试！")
            // Nothing is posted in this case, and customerAddSuccess is not reached.
            return
        }

        val map = HashMap<String, String>()
        // When id is empty, the key is left out of the map altogether rather than being sent as a
        // blank value.
        if (id.length>0){
            map["id"] = id  //有值为编辑 没有值为新增
        }
        // customerId is always sent here, which customerAdd never does.
        map["customerId"] = customerId
        map["customerName"] = customerName  //客户名称
        map["customerContactName"] = customerContactName //客户联系人
        map["customerMobilePhone"] = customerMobilePhone //客户联系人移动电话
        map["customerTelephone"] = customerTelephone  //客户联系电话
        map["customerAddress"] = customerAddress //客户详细地址
        map["customerAreaId"] = customerAreaId //客户地址id


        map["subCustomerName"] = subCustomerName // 经销商名称
        map["subCustomerContactName"] = subCustomerContactName // 经销商联系人
        map["subCustomerMobilePhone"] = subCustomerMobilePhone // 经销商联系人移动电话
        map["subCustomerTelephone"] = subCustomerTelephone // 经销商联系电话
        map["subCustomerAddress"] = subCustomerAddress//经销商详细地址
        map["subCustomerAreaId"] = subCustomerAreaId //经销商客户地址id
        map["subCustomerProviderUserId"] = subCustomerProviderUserId
        map["receiverName"] = receiverName
        map["receiveMobilePhone"] = receiveMobilePhone
        map["receiveTelephone"] = receiveTelephone
        map["receiveAddress"] = receiveAddress
        map["receiveRegionId"] = receiveRegionId
        map["customerUserMobilePhone"] = customerUserMobilePhone
        // useStatus is the other field this method adds over customerAdd. Without id the map holds
        // 27 keys, and with id it holds 28.
        map["useStatus"] = useStatus //状态
        map["licenseImgUrl"] = licenseImgUrl
        map["doorHeadImgUrl"] = doorHeadImgUrl
        map["storeInternalImgUrl"] = storeInternalImgUrl
        // businessArea has no default in this signature, unlike the image URLs, so every caller
        // has to supply it.
        map["businessArea"] = businessArea
        map["idCardFrontImgUrl"] = idCardFrontImgUrl
        map["idCardBackGroundImgUrl"] = idCardBackGroundImgUrl
        // The same customerAdd log tag is reused here, so log lines from adds and supplier posts
        // look alike.
        LogUtil_d("customerAdd", "params:${map.toString()}")
        PUBLIC_NETWORK_MANAGER.post(this, url, map, object : NetworkCallbackImpl(true, activity) {
            override fun successAny(result: JSONObject) {
                super.successAny(result)
                mvpView.customerAddSuccess()
            }
        })
    }

    //添加门店:
    /**
     * licenseImgUrl = 营业执照图片URL
     * doorHeadImgUrl = 门头照图片URL
     * storeInternalImgUrl = 店内照图片URL
     */
    fun customerStoreAdd(  url: String,   subCustomerName: String,   subCustomerContactName: String,
                           subCustomerMobilePhone: String,
                           receiveAddress: String,   receiveRegionId: String, subCustomerProviderUserId: String,
                           subCustomerCategoryId: String,
                           licenseImgUrl: String = "", doorHeadImgUrl: String = "", storeInternalImgUrl: String = "",
                           isUploadImg: Boolean = false) {
        //判断图片是否都有返回的URL
        if (isUploadImg && (licenseImgUrl.isEmpty() || doorHeadImgUrl.isEmpty()|| storeInternalImgUrl.isEmpty())){
            // Only three images are checked on this path. The else branch, the store-interior
            // message, is reached only when both the license and door-head URLs are present.
            showToast(if (licenseImgUrl.isEmpty()) "营业执照图片正在上传中，请稍后重试！"
            else if (doorHeadImgUrl.isEmpty()) "门头照图片正在上传中，请稍后重试！"
            else  "店内照图片正在上传中，请稍后重试！")

            // Aborting here means the view receives no customerAddSuccess until all three URLs
            // exist.
            return
        }

        // Ten keys are always sent. No customer-level, business-area or ID-card field is part of a
        // store add.
        val map = HashMap<String, String>()
        map["subCustomerName"] = subCustomerName // 经销商名称
        map["subCustomerContactName"] = subCustomerContactName // 经销商联系人
        map["subCustomerMobilePhone"] = subCustomerMobilePhone // 经销商联系人移动电话
        map["receiveAddress"] = receiveAddress
        map["receiveRegionId"] = receiveRegionId
        map["subCustomerProviderUserId"] = subCustomerProviderUserId // 供应商员工ID
        map["licenseImgUrl"] = licenseImgUrl //营业执照图片
        map["doorHeadImgUrl"] = doorHeadImgUrl  //门头照图片
        map["storeInternalImgUrl"] = storeInternalImgUrl //店内照图片
        map["subCustomerCategoryId"] = subCustomerCategoryId //客户门店类型ID

        LogUtil_d("customerAdd", "params:${map.toString()}")
        PUBLIC_NETWORK_MANAGER.post(this, url, map, object : NetworkCallbackImpl(true, activity) {
            override fun successAny(result: JSONObject) {
                super.successAny(result)
                mvpView.customerAddSuccess()
            }
        })
    }

    //编辑门店:
    /**
     * licenseImgUrl = 营业执照图片URL
     * doorHeadImgUrl = 门头照图片URL
     * storeInternalImgUrl = 店内照图片URL
     */
    fun customerStoreUpdate(  url: String, id: String,  subCustomerName: String,  subCustomerContactName: String,
                              subCustomerMobilePhone: String, useStatus: String, subCustomerProviderUserId: String,
                              subCustomerCategoryId: String,licenseImgUrl: String = "",
                              doorHeadImgUrl: String = "",
                              storeInternalImgUrl: String = "", businessArea: String = "0") {
        // No upload check runs before this map is built, so empty image URLs are posted as empty
        // strings. businessArea falls back to the string "0" when the caller does not pass it.
        val map = HashMap<String, String>()
        map["id"] = id  //门店Id
        map["subCustomerName"] = subCustomerName // 经销商名称
        map["subCustomerContactName"] = subCustomerContactName // 经销商联系人
        map["subCustomerMobilePhone"] = subCustomerMobilePhone // 经销商联系人移动电话
        // useStatus is part of an update but not of customerStoreAdd.
        map["useStatus"] = useStatus
        map["subCustomerProviderUserId"] = subCustomerProviderUserId // 供应商员工ID
        map["licenseImgUrl"] = licenseImgUrl //营业执照图片
        map["doorHeadImgUrl"] = doorHeadImgUrl  //门头照图片
        map["storeInternalImgUrl"] = storeInternalImgUrl //店内照图片
        map["businessArea"] = businessArea
        map["subCustomerCategoryId"] = subCustomerCategoryId // 客户门店类型ID

        // Eleven keys are always sent. receiveAddress and receiveRegionId, which the store add
        // sends, are not part of this update.
        LogUtil_d("customerAdd", "params:${map.toString()}")
        PUBLIC_NETWORK_MANAGER.post(this, url, map, object : NetworkCallbackImpl(true, activity) {
            override fun successAny(result: JSONObject) {
                super.successAny(result)
                mvpView.customerAddSuccess()
            }
        })
    }


    //我的客户经理:添加
    fun myCusMngAdd(  url: String,  id: String,   name: String,  mobilePhone: String,  telephone: String="", email: String,
                      department: String,   title: String,  position: String,  scbRoleId: String,  scbDataAuthType: String,
                      scbDataAuthString: String,  subCustomerDataAuthType: String, description: String,  useStatus: String){

        // An empty id drops the key, the same rule supplierAdd applies. A non-empty id is sent as
        // it is.
        val map = HashMap<String, String>()
        if (id.length>0){
            map["id"] = id
        }
        map["name"] = name
        map["mobilePhone"] = mobilePhone
        // telephone defaults to an empty string, and that empty value is still sent rather than
        // omitted.
        map["telephone"] = telephone
        map["email"] = email

        map["department"] = department
        map["title"] = title
        map["position"] = position
        map["scbRoleId"] = scbRoleId
        map["scbDataAuthType"] = scbDataAuthType

        map["scbDataAuthString"] = scbDataAuthString
        map["subCustomerDataAuthType"] = subCustomerDataAuthType
        map["description"] = description
        map["useStatus"] = useStatus

        // No parameter log is written on this path. Success goes to myCusMngAddSuccess instead of
        // customerAddSuccess.
        PUBLIC_NETWORK_MANAGER.post(this, url, map, object : NetworkCallbackImpl(true, activity) {
            override fun successAny(result: JSONObject) {
                super.successAny(result)
                mvpView.myCusMngAddSuccess()
            }
        })
    }

    //客户经理详情
    fun myCusMngDetail(  url: String,  id: String){

        val map = HashMap<String, String>()
        // The id is sent even if it is empty, because there is no length check here.
        map["id"] = id
        PUBLIC_NETWORK_MANAGER.post(this, url, map, object : NetworkCallbackImpl(true, activity) {
            override fun successAny(result: JSONObject) {
                super.successAny(result)
                // The anonymous TypeToken subclass captures CustomerBean as the target type. The
                // whole result object, not a nested field, is turned back into text and given to
                // generateEntity with that type.
                val type: Type = object : TypeToken<CustomerBean>(){}.type
                mvpView.myCusMngDetailSuccess(generateEntity(result.toString(), type))
            }
        })
    }

    /**
     * 我的客户经理列表查询
     */
    fun myCcustomerUserList(
        url: String,
        searchCondition: String = "",
        useStatus: String = "",
        pageIndex: Int = 1,
        pageSize: Int = 20,
        isShowDialog: Boolean = true
    ) {
        // Optional filters are added only when they are non-empty, so an empty searchCondition or
        // useStatus means that key is absent from the request.
        val param = HashMap<String, String>()
        if (searchCondition.isNotEmpty()) {
            param["searchCondition"] = searchCondition
        }
        if (useStatus.isNotEmpty()) {
            param["useStatus"] = useStatus
        }
        // Paging is always sent. With the defaults, pageIndex is "1" and pageSize is "20".
        param["pageIndex"] = pageIndex.toString()
        param["pageSize"] = pageSize.toString()
        // The named callback receives this presenter and activity, and isShowDialog fills both of
        // its flag slots.
        PUBLIC_NETWORK_MANAGER.post(
            this,
            url,
            param,
            MyCustomerUserListCallback(this, isShowDialog, isShowDialog, activity)
        )
    }

    /**
     * 查询客户经理列表
     */
    fun proProviderUser(
        url: String,
        page: Int = 1,
        pageSize: Int = Int.MAX_VALUE,
        searchCondition: String = "",
        isShowDialog: Boolean = true
    ) {
        // pageSize defaults to Int.MAX_VALUE, which toString turns into "2147483647". Unless the
        // caller narrows it, one page as large as an Int allows is requested.
        val param = HashMap<String, String>()
        param["pageIndex"] = page.toString()
        param["pageSize"] = pageSize.toString()
        if (searchCondition.isNotEmpty()) {
            param["searchCondition"] = searchCondition
        }
        PUBLIC_NETWORK_MANAGER.post(
            this,
            url,
            param,
            ProviderUserCallback(this, isShowDialog, isShowDialog, activity)
        )
    }



    /**
     * 查询功能权限列表
     */
    fun proFunction(
        url: String,
        page: Int = 1,
        pageSize: Int = Int.MAX_VALUE
    ) {
        // Uses the same paging defaults as proProviderUser: page "1" and size "2147483647" unless
        // passed in.
        val param = HashMap<String, String>()
        param["pageIndex"] = page.toString()
        param["pageSize"] = pageSize.toString()
        PUBLIC_NETWORK_MANAGER.post(this, url, param, object : NetworkCallbackImpl(true,activity) {
            override fun successAny(result: JSONObject) {
                super.successAny(result)
                // The element Type comes from FunctionTypeToken. It is paired with the list's JSON
                // text when generateList is called.
                val type: Type = FunctionTypeToken().type
                // optJSONArray gives null when "list" is missing or is not an array. In that case
                // only the toast appears and FunctionListSuccess is not called.
                val list = result.optJSONArray("list")
                if (list == null)
                    showToast("没有查询到数据")
                else
                    mvpView.FunctionListSuccess(generateList(list.toString(), type))

            }
        })
    }


    /**
     * 查询门店列表
     */
    fun proSubCustomerList(
        url: String,
        customerId: String,
        page: Int = 1,
        pageSize: Int = Int.MAX_VALUE
    ) {
        // customerId is always put, even when it is empty, next to the two paging values.
        val param = HashMap<String, String>()
        param["customerId"] = customerId
        param["pageIndex"] = page.toString()
        param["pageSize"] = pageSize.toString()
        PUBLIC_NETWORK_MANAGER.post(this, url, param, object : NetworkCallbackImpl(true,activity) {
            override fun successAny(result: JSONObject) {
                super.successAny(result)
                val type: Type = SubCustomerListTypeToken().type
                // An empty array is not null, so an empty "list" still reaches
                // SubCustomerListSuccess. Only a missing or non-array field leads to the toast.
                val list = result.optJSONArray("list")
                if (list == null)
                    showToast("没有查询到数据")
                else
                    mvpView.SubCustomerListSuccess(generateList(list.toString(), type))

            }
        })
    }

    /**
     * 查询角色列表
     */
    fun proCcbRoles(
        url: String,
        page: Int = 1,
        pageSize: Int = Int.MAX_VALUE
    ) {
        // This is the same three-step flow as proFunction: paging only, an inline handler, and the
        // list parsed with its own Type.
        val param = HashMap<String, String>()
        param["pageIndex"] = page.toString()
        param["pageSize"] = pageSize.toString()
        PUBLIC_NETWORK_MANAGER.post(this, url, param, object : NetworkCallbackImpl(true,activity) {
            override fun successAny(result: JSONObject) {
                super.successAny(result)
                // CcbRolesTypeToken supplies the element type, and the parsed list goes to
                // CcbRolesListSuccess.
                val type: Type = CcbRolesTypeToken().type
                val list = result.optJSONArray("list")
                if (list == null)
                    showToast("没有查询到数据")
                else
                    mvpView.CcbRolesListSuccess(generateList(list.toString(), type))

            }
        })
    }

    /**
     * 查询供应商列表
     */
    fun proSupplier(
        url: String,
        page: Int = 1,
        pageSize: Int = Int.MAX_VALUE
    ) {
        // Sends no filter at all, only the paging pair, which by default asks for page "1" of size
        // "2147483647".
        val param = HashMap<String, String>()
        param["pageIndex"] = page.toString()
        param["pageSize"] = pageSize.toString()
        PUBLIC_NETWORK_MANAGER.post(this, url, param, object : NetworkCallbackImpl(true,activity) {
            override fun successAny(result: JSONObject) {
                super.successAny(result)
                val type: Type = SupplierTypeToken().type
                // A null "list" produces the no-data toast, and SupplierrListSuccess is skipped
                // for that response.
                val list = result.optJSONArray("list")
                if (list == null)
                    showToast("没有查询到数据")
                else
                    mvpView.SupplierrListSuccess(generateList(list.toString(), type))

            }
        })
    }


    /**
     * 查询客户列表
     */
    fun proCustomerSelect(
        url: String,
        customerId: String = "",
        page: Int = 1,
        pageSize: Int = Int.MAX_VALUE
    ) {
        val param = HashMap<String, String>()
        // customerId defaults to empty but is still put into the map, so this key is present on
        // every call.
        param["customerId"] = customerId
        param["pageIndex"] = page.toString()
        param["pageSize"] = pageSize.toString()
        PUBLIC_NETWORK_MANAGER.post(this, url, param, object : NetworkCallbackImpl(true,activity) {
            override fun successAny(result: JSONObject) {
                super.successAny(result)
                // CustomerSelectTypeToken supplies the element type, and the parsed list reaches
                // CustomerSelectSuccess only when "list" is a JSON array.
                val type: Type = CustomerSelectTypeToken().type
                val list = result.optJSONArray("list")
                if (list == null)
                    showToast("没有查询到数据")
                else
                    mvpView.CustomerSelectSuccess(generateList(list.toString(), type))

            }
        })
    }


    /**
     * Every post in this class passes this presenter as its first argument, and that same object
     * is handed to cancelTag here.
     */
    override fun releaseResource() {
        PUBLIC_NETWORK_MANAGER.cancelTag(this)
    }


    /**
     * 客户列表查询
     * @param isShowDialog 是否显示Dialog
     */
    fun customerList(
        url: String,
        searchCondition: String = "",
        pageIndex: Int = 1,
        pageSize: Int = 20,
        isShowDialog: Boolean = true
    ) {
        // searchCondition is sent only when it is non-empty. The paging pair is always sent, "1"
        // and "20" by default.
        val param = HashMap<String, String>()
        if (searchCondition.isNotEmpty()) {
            param["searchCondition"] = searchCondition
        }
        param["pageIndex"] = pageIndex.toString()
        param["pageSize"] = pageSize.toString()
        PUBLIC_NETWORK_MANAGER.post(
            this,
            url,
            param,
            CustomerListCallback(this, isShowDialog, isShowDialog, activity)
        )
    }

    /**
     * 查询客户门店类型列表
     * @param isShowDialog 是否显示Dialog
     */
    fun subCustomerCategory(
        url: String,
        searchCondition: String = "",
        pageIndex: Int = 1,
        pageSize: Int = 20,
        useStatus: String = "",
        isShowDialog: Boolean = true
    ) {
        // Each optional filter, useStatus and searchCondition, is put only when it is non-empty.
        // Paging is always added.
        val param = HashMap<String, String>()
        if (useStatus.isNotEmpty()) {
            param["useStatus"] = useStatus
        }
        if (searchCondition.isNotEmpty()) {
            param["searchCondition"] = searchCondition
        }
        param["pageIndex"] = pageIndex.toString()
        param["pageSize"] = pageSize.toString()
        // The reply is handled inside SubCustomerCategoryCallback, which gets this presenter,
        // isShowDialog twice and activity.
        PUBLIC_NETWORK_MANAGER.post(
            this,
            url,
            param,
            SubCustomerCategoryCallback(this, isShowDialog, isShowDialog, activity)
        )
    }


    /**
     * 获取客户门店类型详情
     */
    fun subCustomerCategoryDetail(
        url: String,
        id: String = "",
        status: String = ""
    ) {
        // Both id and status are always sent, as blank strings when the caller passes nothing.
        val param = HashMap<String, String>()
        param["id"] = id
        param["status"] = status

        PUBLIC_NETWORK_MANAGER.post(this, url, param, object : NetworkCallbackImpl(true,activity) {
            override fun successAny(result: JSONObject) {
                super.successAny(result)
                val type: Type = object : TypeToken<CustomerBean>(){}.type
                // The parsed CustomerBean goes to customeSubDetailSuccess, the same view method
                // that customerSubDetail uses.
                mvpView.customeSubDetailSuccess(generateEntity(result.toString(), type))

            }
        })
    }


    /**
     *  添加客户门店类型
     */
    fun subCustomerCategoryAdd(
        url: String,
        name: String,
        code: String
    ) {
        // Only name and code are sent. Success reuses customerAddSuccess rather than a
        // category-specific view method.
        val param = HashMap<String, String>()
        param["name"] = name
        param["code"] = code
        PUBLIC_NETWORK_MANAGER.post(this, url, param, object : NetworkCallbackImpl(true,activity) {
            override fun successAny(result: JSONObject) {
                super.successAny(result)
                mvpView.customerAddSuccess()
            }
        })
    }

    /**
     * 更新客户门店类型
     */
    fun subCustomerCategoryUpdate(
        url: String,
        name: String,
        code: String,
        useStatus: String,
        id: String
    ) {
        // All four keys are always sent, with id naming the category being updated.
        val param = HashMap<String, String>()
        param["name"] = name
        param["code"] = code
        param["useStatus"] = useStatus
        param["id"] = id
        PUBLIC_NETWORK_MANAGER.post(this, url, param, object : NetworkCallbackImpl(true, activity){
            override fun successAny(result: JSONObject) {
                mvpView.customerAddSuccess()
            }
        })
    }



    /**
     * 客户门店列表查询
     * @param isShowDialog 是否显示Dialog
     */
    fun customerSubList(
        url: String,
        searchCondition: String = "",
        pageIndex: Int = 1,
        pageSize: Int = 20,
        providerUserId: String = "",
        subCustomerAreaId: String = "",
        subcustomerName: String = "",
        subCustomerCategoryOfSupplierId: String = "",
        begDate: String = "",
        endDate: String = "",
        orderStatus: String = "",
        memberLevel: String = "",
        isShowDialog: Boolean = true
    ) {
        // searchCondition and the filters below are added only when non-empty. Paging and
        // orderStatus are always present, with orderStatus as an empty string by default.
        val param = HashMap<String, String>()
        if (searchCondition.isNotEmpty()) {
            param["searchCondition"] = searchCondition
        }
        param["pageIndex"] = pageIndex.toString()
        param["pageSize"] = pageSize.toString()
        param["orderStatus"] = orderStatus
        if (begDate.isNotEmpty()) {
            // A non-empty begDate gets a start-of-day time appended, so a value D becomes "D
            // 00:00:00". Likewise endDate D becomes "D 23:59:59". A range with the same begDate
            // and endDate therefore spans that whole day, and an empty bound is simply not sent.
            param["begDate"] = "$begDate 00:00:00"
        }
        if (endDate.isNotEmpty()) {
            param["endDate"] = "$endDate 23:59:59"
        }
        // Each of the following filters follows the same rule: the key exists only when the
        // argument is non-empty.
        if (providerUserId.isNotEmpty()) {
            param["providerUserId"] = providerUserId
        }
        if (subCustomerAreaId.isNotEmpty()) {
            param["subCustomerAreaId"] = subCustomerAreaId
        }
        if (subcustomerName.isNotEmpty()) {
            param["subcustomerName"] = subcustomerName
        }
        if (subCustomerCategoryOfSupplierId.isNotEmpty()) {
            param["subCustomerCategoryOfSupplierId"] = subCustomerCategoryOfSupplierId
        }
        if (memberLevel.isNotEmpty()) {
            param["memberLevel"] = memberLevel
        }
        // Results are handled by CustomerSubListCallback, which receives this presenter,
        // isShowDialog for both flags and activity.
        PUBLIC_NETWORK_MANAGER.post(
            this,
            url,
            param,
            CustomerSubListCallback(this, isShowDialog, isShowDialog, activity)
        )
    }


    /**
     * 客户经理列表查询
     * @param isShowDialog 是否显示Dialog
     */
    fun customerUserList(
        url: String,
        searchCondition: String = "",
        pageIndex: Int = 1,
        pageSize: Int = 20,
        isShowDialog: Boolean = true
    ) {
        // Builds the same parameter shape as customerList, but the reply goes to
        // CustomerUserListCallback instead.
        val param = HashMap<String, String>()
        if (searchCondition.isNotEmpty()) {
            param["searchCondition"] = searchCondition
        }
        param["pageIndex"] = pageIndex.toString()
        param["pageSize"] = pageSize.toString()
        PUBLIC_NETWORK_MANAGER.post(
            this,
            url,
            param,
            CustomerUserListCallback(this, isShowDialog, isShowDialog, activity)
        )
    }


    /**
     *    添加/编辑客户经理
     */
    fun proCustomerUserCommit(
        url: String,
        id: String,
        customerId: String,
        name: String,
        mobilePhone: String,
        ccbRoleId: String,
        ccbDataAuthType: String,
        ccbDataAuthString: String,
        isShowDialog: Boolean = true

    ) {
        val param = HashMap<String, String>()
        // An empty id omits the key, as in supplierAdd. Every other field is always sent,
        // including empty ones.
        if (id.length>0){
            param["id"] = id
        }
        param["customerId"] = customerId
        param["name"] = name
        param["mobilePhone"] = mobilePhone
        param["ccbRoleId"] = ccbRoleId
        param["ccbDataAuthType"] = ccbDataAuthType
        param["ccbDataAuthString"] = ccbDataAuthString



        // The outcome is handled in CustomerUserCommitCallback rather than an inline handler. That
        // callback receives this presenter, the isShowDialog flag twice and activity.
        PUBLIC_NETWORK_MANAGER.post(
            this,
            url,
            param,
            CustomerUserCommitCallback(this, isShowDialog, isShowDialog, activity)
        )
    }

    //客户经理详情
    fun customerManagerDetail(  url: String,  id: String=""){
        val map = HashMap<String, String>()
        // id defaults to empty and is sent even then.
        map["id"] = id
        PUBLIC_NETWORK_MANAGER.post(this, url, map, object : NetworkCallbackImpl(true,activity) {
            override fun successAny(result: JSONObject) {
                super.successAny(result)
                val type: Type = object : TypeToken<CustomerBean>(){}.type
                mvpView.customerManagerDetailSuccess(generateEntity(result.toString(), type))
            }
        })
    }


    //查询客户详情
    fun customerDetail(  url: String,  id: String="",status:String=""){
        val map = HashMap<String, String>()
        map["id"] = id
        // status is always sent, blank by default, together with id.
        map["status"] = status
        PUBLIC_NETWORK_MANAGER.post(this, url, map, object : NetworkCallbackImpl(true,activity) {
            override fun successAny(result: JSONObject) {
                super.successAny(result)
                val type: Type = object : TypeToken<CustomerBean>(){}.type
                // The whole response is parsed as one CustomerBean and passed to
                // customeDetailSuccess.
                mvpView.customeDetailSuccess(generateEntity(result.toString(), type))
            }
        })
    }


    //查询客户门店详情
    fun customerSubDetail(  url: String,  id: String="",status:String=""){

        val map = HashMap<String, String>()
        map["id"] = id
        // Same two keys as customerDetail, but the parsed bean goes to customeSubDetailSuccess.
        map["status"] = status
        PUBLIC_NETWORK_MANAGER.post(this, url, map, object : NetworkCallbackImpl(true,activity) {
            override fun successAny(result: JSONObject) {
                super.successAny(result)
                val type: Type = object : TypeToken<CustomerBean>(){}.type
                mvpView.customeSubDetailSuccess(generateEntity(result.toString(), type))
            }
        })
    }



    /**
     * 获取标准门店列表
     * @param isShowDialog 是否显示Dialog
     */
    fun getStandardAwardList(
        isShowDialog: Boolean = false,
        isShowSome: Boolean = false,
        pageIndex: Int = 1,
        pageSize: Int = 20,
        success: (PageDataBean<CustomerBean>) -> Unit
    ) {
        // isShowSome replaces paging with a single isHomePage key set to "4". When it is true,
        // pageIndex and pageSize are ignored. When it is false they are sent instead, "1" and "20"
        // by default.
        val param = HashMap<String, String>()
        if (isShowSome) {
            param["isHomePage"] = "4"
        } else {
            param["pageIndex"] = pageIndex.toString()
            param["pageSize"] = pageSize.toString()
        }
        // The endpoint is fixed here rather than passed in. The parsed page reaches the caller's
        // success lambda through StandardAwardListCallback, not through mvpView.
        PUBLIC_NETWORK_MANAGER.post(
            this,
            "http://appapi.example/customerManager/chanceOfFirstOrderStandardStoreList/",
            param,
            StandardAwardListCallback(this, success, isShowDialog, isShowDialog, activity)
        )
    }

}
