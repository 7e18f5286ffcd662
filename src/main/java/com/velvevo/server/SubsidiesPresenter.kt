/*
 * Wraps the settlement endpoints for rewards. Each method builds a string-to-string parameter map,
 * posts it through PUBLIC_NETWORK_MANAGER with this presenter and its activity, and hands the
 * parsed reply to the caller's lambda. Date and month arguments are converted from dot-separated
 * to dash-separated form before sending; bizDate is the one exception. Replies become beans by
 * turning the JSONObject or JSONArray back into text and parsing it against a TypeToken type. The
 * class keeps no state of its own, so the methods can be called in any order and each request
 * carries its own callback.
 */
package com.velvevo.server

import com.velvevo.http.NetworkCallbackImpl
import com.velvevo.pub.BasePresenter2
import com.velvevo.pub.bean.PageDataBean
import com.velvevo.pub.util.generateEntity
import com.velvevo.pub.util.generateList
import com.velvevo.pub.util.PUBLIC_NETWORK_MANAGER
import com.google.gson.reflect.TypeToken
import org.json.JSONArray
import org.json.JSONObject

/**
 * 奖励
 */
class SubsidiesPresenter : BasePresenter2() {
    /**
     * 获取昨日收益
     */
    fun getMyProfitsOfYesterday(
        isShowDialog: Boolean = false,
        successCallback: (ProfitsOfYesterdayBean) -> Unit
    ) {
        // No parameter map is sent here. isShowDialog and activity are only forwarded to the
        // NetworkCallbackImpl constructor.
        PUBLIC_NETWORK_MANAGER.post(this, "http://api.example/settle/myProfitsOfYesterday/", null,
            object : NetworkCallbackImpl(isShowDialog, activity) {
                // successCallback is called only from this override, so replies that the network
                // layer routes to other callback methods never reach the caller's lambda.
                override fun successAny(result: JSONObject) {
                    // The base handling runs before the caller receives the bean.
                    super.successAny(result)
                    // The whole reply object is re-encoded with toString() and given to
                    // generateEntity together with the bean's type.
                    successCallback(
                        generateEntity<ProfitsOfYesterdayBean>(
                            result.toString(), object : TypeToken<ProfitsOfYesterdayBean>() {}.type
                        )
                    )
                }
            })
    }

    /**
     * 标准奖励(订单维度)
     */
    fun getStandardAwardListByOrder(
        isShowDialog: Boolean = false,
        pageIndex: Int = 1,
        pageSize: Int = 20,
        begDate: String,
        endDate: String,
        providerUserId: String,
        successCallback: (TotalStandardAwardBean) -> Unit
    ) {
        // A fresh map is built on every call, so parameters never carry over between requests.
        val map = HashMap<String, String>()
        // Every dot is replaced, so "YYYY.MM.DD" is sent as "YYYY-MM-DD". A value without a dot is
        // sent as given.
        map["begDate"] = if (begDate.contains(".")) begDate.replace(".", "-") else begDate
        // Both ends of the range are converted independently, and nothing checks that begDate
        // comes before endDate.
        map["endDate"] = if (endDate.contains(".")) endDate.replace(".", "-") else endDate
        map["providerUserId"] = providerUserId
        // Page numbers are sent as decimal text with no range check. Paging starts at 1 by
        // default, and a value such as 0 or a negative pageSize reaches the server unchanged.
        map["pageIndex"] = pageIndex.toString()
        map["pageSize"] = pageSize.toString()
        PUBLIC_NETWORK_MANAGER.post(
            this, "http://api.example/settle/firstOrderStandardOfProviderUser/", map,
            object : NetworkCallbackImpl(isShowDialog, activity) {
                override fun successAny(result: JSONObject) {
                    super.successAny(result)
                    // The anonymous TypeToken subclass keeps the concrete target type at runtime,
                    // which Gson needs because generic types are erased.
                    successCallback.invoke(
                        generateEntity<TotalStandardAwardBean>(
                            result.toString(),
                            object : TypeToken<TotalStandardAwardBean>() {}.type
                        )
                    )
                }
            })
    }

    /**
     * 标准奖励（人员维度）列表
     */
    fun getStandardAwardListByPerson(
        isShowDialog: Boolean = false,
        pageIndex: Int = 1,
        pageSize: Int = 20,
        begDate: String,
        endDate: String,
        searchCondition: String,
        successCallback: (PageDataBean<StandardAwardByPersonBean>) -> Unit
    ) {
        val map = HashMap<String, String>()
        map["begDate"] = if (begDate.contains(".")) begDate.replace(".", "-") else begDate
        map["endDate"] = if (endDate.contains(".")) endDate.replace(".", "-") else endDate
        map["pageIndex"] = pageIndex.toString()
        map["pageSize"] = pageSize.toString()
        // searchCondition is sent exactly as passed, with no trimming. An unfiltered call must
        // still supply some value, because the parameter has no default.
        map["searchCondition"] = searchCondition
        PUBLIC_NETWORK_MANAGER.post(
            this, "http://api.example/settle/firstOrderStandardOfProviderUserListForManager/", map,
            object : NetworkCallbackImpl(isShowDialog, activity) {
                override fun successAny(result: JSONObject) {
                    super.successAny(result)
                    // For PageDataBean<StandardAwardByPersonBean>, the TypeToken carries the
                    // element type. A plain class reference would lose it, and the page entries
                    // would not be parsed as StandardAwardByPersonBean.
                    successCallback.invoke(
                        generateEntity<PageDataBean<StandardAwardByPersonBean>>(
                            result.toString(),
                            object : TypeToken<PageDataBean<StandardAwardByPersonBean>>() {}.type
                        )
                    )
                }
            })
    }

    /**
     * 标准奖励（日期维度（渠道商））列表
     */
    fun getStandardAwardListByDay(
        isShowDialog: Boolean = false,
        pageIndex: Int = 1,
        pageSize: Int = 20,
        begDate: String,
        endDate: String,
        successCallback: (PageDataBean<StandardAwardByDayBean>) -> Unit
    ) {
        val map = HashMap<String, String>()
        map["begDate"] = if (begDate.contains(".")) begDate.replace(".", "-") else begDate
        map["endDate"] = if (endDate.contains(".")) endDate.replace(".", "-") else endDate
        // Unlike the per-order and per-person methods, this request sends no providerUserId or
        // searchCondition, only the date range and paging.
        map["pageIndex"] = pageIndex.toString()
        map["pageSize"] = pageSize.toString()
        PUBLIC_NETWORK_MANAGER.post(
            this, "http://api.example/settle/firstOrderStandardOfSupplier/", map,
            object : NetworkCallbackImpl(isShowDialog, activity) {
                override fun successAny(result: JSONObject) {
                    super.successAny(result)
                    // The same callback pattern applies: the lambda runs only after base handling
                    // and only from successAny.
                    successCallback.invoke(
                        generateEntity<PageDataBean<StandardAwardByDayBean>>(
                            result.toString(),
                            object : TypeToken<PageDataBean<StandardAwardByDayBean>>() {}.type
                        )
                    )
                }
            })
    }

    /**
     * 提成奖励（日期维度）列表
     */
    fun getSalesCommissionsListByDay(
        isShowDialog: Boolean = false,
        pageIndex: Int = 1,
        pageSize: Int = 20,
        begDate: String,
        endDate: String,
        providerUserId: String,
        successCallback: (PageDataBean<SalesCommissionsBean>) -> Unit
    ) {
        val map = HashMap<String, String>()
        map["begDate"] = if (begDate.contains(".")) begDate.replace(".", "-") else begDate
        map["endDate"] = if (endDate.contains(".")) endDate.replace(".", "-") else endDate
        // providerUserId is passed through unchanged, so it selects whose commissions are returned
        // over the date range.
        map["providerUserId"] = providerUserId
        map["pageIndex"] = pageIndex.toString()
        map["pageSize"] = pageSize.toString()
        PUBLIC_NETWORK_MANAGER.post(
            this, "http://api.example/settle/percentageOfProviderUser/", map,
            object : NetworkCallbackImpl(isShowDialog, activity) {
                override fun successAny(result: JSONObject) {
                    super.successAny(result)
                    // The parsed page is typed with SalesCommissionsBean through the TypeToken
                    // below.
                    successCallback.invoke(
                        generateEntity<PageDataBean<SalesCommissionsBean>>(
                            result.toString(),
                            object : TypeToken<PageDataBean<SalesCommissionsBean>>() {}.type
                        )
                    )
                }
            })
    }

    /**
     * 提成奖励（人员维度）列表
     */
    fun getSalesCommissionsListByPerson(
        isShowDialog: Boolean = false,
        pageIndex: Int = 1,
        pageSize: Int = 20,
        begDate: String,
        endDate: String,
        searchCondition: String,
        successCallback: (PageDataBean<SalesCommissionsByPersonBean>) -> Unit
    ) {
        val map = HashMap<String, String>()
        map["begDate"] = if (begDate.contains(".")) begDate.replace(".", "-") else begDate
        map["endDate"] = if (endDate.contains(".")) endDate.replace(".", "-") else endDate
        // searchCondition takes the place of providerUserId here, matching the per-person list for
        // standard awards.
        map["searchCondition"] = searchCondition
        map["pageIndex"] = pageIndex.toString()
        map["pageSize"] = pageSize.toString()
        PUBLIC_NETWORK_MANAGER.post(
            this, "http://api.example/settle/percentageOfProviderUserListForManager/", map,
            object : NetworkCallbackImpl(isShowDialog, activity) {
                override fun successAny(result: JSONObject) {
                    super.successAny(result)
                    // The element type SalesCommissionsByPersonBean comes from the TypeToken.
                    // Changing one of the two type arguments without the other would make them
                    // disagree.
                    successCallback.invoke(
                        generateEntity<PageDataBean<SalesCommissionsByPersonBean>>(
                            result.toString(),
                            object : TypeToken<PageDataBean<SalesCommissionsByPersonBean>>() {}.type
                        )
                    )
                }
            })
    }

    /**
     * 提成详情
     */
    fun getSalesCommissionsDetail(
        isShowDialog: Boolean = false,
        pageIndex: Int = 1,
        pageSize: Int = 20,
        bizDate: String,
        providerUserId: String,
        successCallback: (PageDataBean<SalesCommissionsDetailBean>) -> Unit
    ) {
        val map = HashMap<String, String>()
        // bizDate gets no dot-to-dash conversion, unlike the range parameters in the other
        // methods, so a dotted value is sent with its dots.
        map["bizDate"] = bizDate
        map["pageIndex"] = pageIndex.toString()
        map["pageSize"] = pageSize.toString()
        // Together, bizDate and providerUserId pick one person's commission detail for one
        // business date, and the paging keys walk through its entries.
        map["providerUserId"] = providerUserId
        PUBLIC_NETWORK_MANAGER.post(
            this, "http://api.example/settle/percentageDetailOfProviderUser/", map,
            object : NetworkCallbackImpl(isShowDialog, activity) {
                override fun successAny(result: JSONObject) {
                    super.successAny(result)
                    // The parsed detail page is typed with SalesCommissionsDetailBean.
                    successCallback.invoke(
                        generateEntity<PageDataBean<SalesCommissionsDetailBean>>(
                            result.toString(),
                            object : TypeToken<PageDataBean<SalesCommissionsDetailBean>>() {}.type
                        )
                    )
                }
            })
    }

    /**
     * 产品服务费（按月）
     */
    fun getGuaranteeFeeByMonth(
        isShowDialog: Boolean = false,
        begMonth: String,
        endMonth: String,
        successCallback: (List<GuaranteeFeeBean>) -> Unit
    ) {
        val map = HashMap<String, String>()
        // Months use the same conversion: "YYYY.MM" is sent as "YYYY-MM".
        map["begMonth"] = if (begMonth.contains(".")) begMonth.replace(".", "-") else begMonth
        map["endMonth"] = if (endMonth.contains(".")) endMonth.replace(".", "-") else endMonth
        // Only the two month keys are sent; no paging keys are included.
        PUBLIC_NETWORK_MANAGER.post(
            this, "http://api.example/settle/serviceSubsidyOfSupplier/", map,
            object : NetworkCallbackImpl(isShowDialog, activity) {
                // This method overrides successArray instead of successAny, so the callback fires
                // only when the reply's top level is a JSON array. An object reply never reaches
                // successCallback here.
                override fun successArray(result: JSONArray) {
                    super.successArray(result)
                    // generateList maps the re-encoded array into List<GuaranteeFeeBean>, and the
                    // TypeToken supplies the element type for each entry.
                    successCallback.invoke(
                        generateList<GuaranteeFeeBean>(
                            result.toString(),
                            object : TypeToken<List<GuaranteeFeeBean>>() {}.type
                        )
                    )
                }
            })
    }
}
