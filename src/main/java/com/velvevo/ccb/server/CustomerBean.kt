/*
 * Holds one customer record as a flat set of string properties. These cover the customer, its
 * sub-customer, receiving details, role and data-authorization fields, plus image and trading
 * fields. Nothing here computes or validates anything; each value is kept exactly as passed to the
 * constructor.
 */
package com.velvevo.ccb.server

/**
 * Because this is a data class, equals, hashCode, toString, copy and the componentN functions all
 * cover every constructor property, so two beans differ if any one string differs, including the
 * image URLs. Only name, admin, mobilePhone and the eight trailing fields are var and can change
 * after construction. Since hashCode depends on them, changing one while the bean is a key in a
 * HashMap or a member of a HashSet leaves it unfindable there. The trailing eight default to an
 * empty string, so a call may omit them, but every earlier parameter must be given and none
 * accepts null.
 */
data class CustomerBean(
        val isDefault: String,
        val code: String,
        var name: String,
        var admin: String,
        val id: String,
        var mobilePhone: String,
        val contactorName: String,
        val customerAddress: String,
        val customerName: String,
        val status: String,
        val dataAuthString: String,
        val customerId: String,
        val roleId: String,
        val description: String,
        val telephone: String,
        val title: String,
        val dataAuthType: String,
        val subName: String,
        val roleName: String,
        val position: String,
        val department: String,
        val email: String,
        val providerUserName: String,
        val subCustomerAreaName: String,
        val subCustomerShortName: String,
        val customerAreaId: String,
        val subCustomerProviderUserId: String,
        val customerContactName: String,
        val subCustomerId: String,
        val subCustomerName: String,
        val memberLevel: String,
        val receiveRegionId: String,
        val receiveMobilePhone: String,
        val customerAreaName: String,
        val receiveAddress: String,
        val receiverName: String,
        val customerTelephone: String,
        val subCustomerAreaId: String,
        val customerShortName: String,
        val receiveRegionName: String,
        val subCustomerMobilePhone: String,
        val subCustomerProviderUserName: String,
        val customerMobilePhone: String,
        val customerUserMobilePhone: String,
        val subCustomerTelephone: String,
        val receiveTelephone: String,
        val subCustomerAddress: String,
        val subCustomerContactName: String,
        val createTime: String,
        val subCustomerDataAuthType: String,
        val useStatus: String,
        val subCustomerCategoryOfSupplierName: String,
        val subCustomerCategoryOfSupplierId: String,
        val subCustomerCategoryOfSupplierCode: String,
        /**
         * 营业执照********************
         */
        var licenseImgUrl: String = "",
        /**
         * 门头照********************
         */
        var doorHeadImgUrl: String = "",
        /**
         * 店内********************
         */
        var storeInternalImgUrl: String = "",
        /**
         * 身份证正面********************
         */
        var idCardFrontImgUrl: String = "",
        /**
         * 身份证背面********************
         */
        var idCardBackGroundImgUrl: String = "",
        /**
         * 营业面积********************
         */
        var businessArea: String = "",
        /**
         * 首次交易时间********************
         */
        var firstOrderTime: String = "",
        /**
         * 最近交易时间********************
         */
        var lastOrderTime: String = ""

)
