/*
 * Exposes SupplierAddActivity.customersList as a mutable property reference bound to one activity
 * instance: get and set cast the stored receiver to the activity and read or write the field,
 * while name, signature and owner describe the property to Kotlin reflection.
 */
package com.symetor.server.activity.customer

import com.velvevo.ccb.server.CustomerUserBean
import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

internal class CustomersListReference(activity: SupplierAddActivity) : MutablePropertyReference0(activity) {
    override fun get(): Any? {
        return (receiver as SupplierAddActivity).customersList
    }


    override val name: String
        get() = "customersList"

    override fun getSignature(): String {
        return "getCustomersList()Ljava/util/List;"
    }

    override fun getOwner(): KDeclarationContainer {
        return Reflection.getOrCreateKotlinClass(SupplierAddActivity::class.java)
    }

    override fun set(value: Any?) {
        (receiver as SupplierAddActivity).customersList = value as List<CustomerUserBean>
    }
}
