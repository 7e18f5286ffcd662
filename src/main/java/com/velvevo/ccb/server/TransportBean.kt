/*
 * Carrier record whose fields are all fixed except nameInPinyin, which can be reassigned after
 * construction.
 */
package com.velvevo.ccb.server

data class TransportBean(val id: String,//承运人id
                         val code: String,//承运人名称编码
                         val name: String,//承运人名称
                         val shortName: String,//承运人名称简称
                         var nameInPinyin: String//承运人名称拼音）
)
