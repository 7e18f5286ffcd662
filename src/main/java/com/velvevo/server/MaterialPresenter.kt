/*
 * Fetches material details, categories, lists and product pages from the shop API through the
 * shared PUBLIC_NETWORK_MANAGER, handing each parsed result to a caller-supplied callback. Each
 * method builds a string-to-string form map, posts it with a NetworkCallbackImpl tied to the
 * presenter's activity and dialog flag, and parses the reply with Gson. JSON object replies arrive
 * in successAny and go through generateEntity, while array replies arrive in successArray and go
 * through generateList. The calls share no state and can run in any order.
 */
package com.velvevo.server

import com.velvevo.ccb.server.ProductBean
import com.velvevo.http.NetworkCallbackImpl
import com.velvevo.pub.BasePresenter2
import com.velvevo.pub.bean.PageDataBean
import com.velvevo.pub.util.generateEntity
import com.velvevo.pub.util.generateList
import com.velvevo.pub.util.PUBLIC_NETWORK_MANAGER
import com.google.gson.reflect.TypeToken
import org.json.JSONArray
import org.json.JSONObject

class MaterialPresenter : BasePresenter2() {

    /**
     * 物料详情
     */
    fun getMaterialList(id: String, isShowDialog: Boolean = true, success: (SellmaterialBean) -> Unit) {
        val map = HashMap<String, String>()
        map["id"] = id
        PUBLIC_NETWORK_MANAGER.post(this,
            "http://api.shop.example/notice/noticeDetail/",
            map,
            object : NetworkCallbackImpl(isShowDialog, getActivity()) {
                override fun successAny(result: JSONObject) {
                    super.successAny(result)
                    // An anonymous TypeToken subclass keeps the full type at runtime so Gson knows
                    // to build a SellmaterialBean from the JSON text.
                    val type = object : TypeToken<SellmaterialBean>() {}.type
                    success(generateEntity(result.toString(), type))
                }
            })
    }

    /**
     * 物料大类
     */
    fun getMaterialTagList(isShowDialog: Boolean = true, success: (List<MaterialTagBean>) -> Unit) {
        // The tag list needs no parameters, so null is posted as the body map.
        PUBLIC_NETWORK_MANAGER.post(this,
            "http://api.shop.example/select/allSellmaterialTags/",
            null,
            object : NetworkCallbackImpl(isShowDialog, getActivity()) {
                override fun successArray(result: JSONArray) {
                    super.successArray(result)
                    // Type erasure would drop the element type of a plain List, so the TypeToken
                    // carries List<MaterialTagBean> for generateList.
                    val type = object : TypeToken<List<MaterialTagBean>>() {}.type
                    success(generateList(result.toString(), type))
                }
            })
    }

    /**
     * 物料列表
     */
    fun loadMaterialList(sellmaterialTagId: String, searchCondition: String = "",
                         isShowDialog: Boolean = true,
                         success: (List<SellmaterialBean>) -> Unit) {
        val map = HashMap<String, String>()
        map["sellmaterialTagId"] = sellmaterialTagId
        // A blank search is left out of the request, so an empty searchCondition posts only
        // sellmaterialTagId and the server filters by category alone.
        if (searchCondition.isNotEmpty())
            map["searchCondition"] = searchCondition
        PUBLIC_NETWORK_MANAGER.post(this,
            "http://api.shop.example/home/sellmaterials/",
            map,
            object : NetworkCallbackImpl(isShowDialog, getActivity()) {
                override fun successArray(result: JSONArray) {
                    super.successArray(result)
                    val type = object : TypeToken<List<SellmaterialBean>>() {}.type
                    success(generateList(result.toString(), type))
                }
            })
    }

    /**
     * 物料商品列表
     */
    fun loadMaterialProList(sellmaterialId: String, pageIndex: Int,
                            isShowDialog: Boolean = true,
                            success: (PageDataBean<ProductBean>) -> Unit) {
        val map = HashMap<String, String>()
        // The map holds only strings, so the page number is sent as text; page 2 goes out as "2".
        map["pageIndex"] = pageIndex.toString()
        map["sellmaterialId"] = sellmaterialId
        PUBLIC_NETWORK_MANAGER.post(this,
            "http://api.shop.example/home/sellmaterialProducts/",
            map,
            object : NetworkCallbackImpl(isShowDialog, getActivity()) {
                override fun successAny(result: JSONObject) {
                    super.successAny(result)
                    // The nested generic PageDataBean<ProductBean> also needs a TypeToken, so that
                    // the page's items parse as ProductBean.
                    val type = object : TypeToken<PageDataBean<ProductBean>>() {}.type
                    success(generateEntity(result.toString(), type))
                }
            })
    }

}
