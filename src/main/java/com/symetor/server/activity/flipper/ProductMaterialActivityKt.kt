/*
 * Opens ProductMaterialActivity, packing the material id and title into a Bundle under the "id"
 * and "title" keys that its onCreate reads back.
 */
@file:JvmName("ProductMaterialActivityKt")

package com.symetor.server.activity.flipper

import android.content.Context
import android.os.Bundle
import com.velvevo.pub.util.jumpNewPage

fun gotoProductMaterialActivity(context: Context, id: String, title: String){
    val bundle = Bundle()
    bundle.putString("id", id)
    bundle.putString("title", title)
    jumpNewPage(context, ProductMaterialActivity::class.java, bundle)
}
