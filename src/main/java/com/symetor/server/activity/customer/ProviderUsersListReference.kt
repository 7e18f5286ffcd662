/*
 * Exposes SupplierAddActivity.providerUsersList as a mutable property reference bound to one
 * activity: get and set cast the receiver and read or write the field, and name, signature and
 * owner describe it to reflection; the list cast in set is unchecked because of generic erasure.
 */
package com.symetor.server.activity.customer

import com.velvevo.ccb.server.ProviderUserBean
import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

internal class ProviderUsersListReference(activity: SupplierAddActivity) : MutablePropertyReference0(activity) {
    override fun get(): Any? {
        return (receiver as SupplierAddActivity).providerUsersList
    }


    override val name: String
        get() = "providerUsersList"

    override fun getSignature(): String {
        return "getProviderUsersList()Ljava/util/List;"
    }

    override fun getOwner(): KDeclarationContainer {
        return Reflection.getOrCreateKotlinClass(SupplierAddActivity::class.java)
    }

    override fun set(value: Any?) {
        (receiver as SupplierAddActivity).providerUsersList = value as List<ProviderUserBean>
    }
}
