/*
 * Builds an ordered map of sort options, keyed by "field,direction" with a display label as the
 * value. The constructor's type picks the set of fields. Each field gets one asc and one desc
 * entry after a shared default entry.
 */
package com.symetor.server.util

import java.util.LinkedHashMap

const val SORT_TYPE_ONE = 0x0
const val SORT_TYPE_TWO = 0x1

//排序条件：key为"字段,方向"，value为显示名称
class Sort(val type: Int) {

    /**
     * Matched by index with conditionTypeName. Both arrays must stay declared above init, because
     * init reads them and property initialisers run in declaration order.
     */
    private val conditionType = arrayOf("asc", "desc")
    private val conditionTypeName = arrayOf("从低到高", "从高到低")

    val linkedHashMap = LinkedHashMap<String, String>()

    init {
        when (type) {
            SORT_TYPE_ONE -> {
                // The "," key has an empty field and direction for the default order. A type other
                // than the two constants leaves the map empty.
                linkedHashMap[","] = "综合排序"
                typeOne()
            }
            SORT_TYPE_TWO -> {
                linkedHashMap[","] = "综合排序"
                typeTwo()
            }
        }
    }

    private fun typeOne() {
        linkedHashMap["firstImpTime,desc"] = "上架时间由晚到早"
        linkedHashMap["firstImpTime,asc"] = "上架时间由早到晚"
        val keys = arrayOf("taxPrice")
        val values = arrayOf("价格")
        // For taxPrice, index 0 gives the key taxPrice,asc with the label 价格从低到高. The result is
        // five entries in insertion order.
        for (index in keys.indices) {
            conditionType.forEachIndexed { indexType, t ->
                linkedHashMap["${keys[index]},${conditionType[indexType]}"] =
                    "${values[index]}${conditionTypeName[indexType]}"
            }
        }
    }


    private fun typeTwo() {
        val keys = arrayOf("distQty", "taxPrice")
        val values = arrayOf("库存", "价格")
        // After the default entry this adds distQty,asc, distQty,desc, taxPrice,asc and
        // taxPrice,desc, for five entries in that order.
        for (index in keys.indices) {
            conditionType.forEachIndexed { indexType, t ->
                linkedHashMap["${keys[index]},${conditionType[indexType]}"] =
                    "${values[index]}${conditionTypeName[indexType]}"
            }
        }
    }

}
