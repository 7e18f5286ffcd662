/*
 * Intent extra keys that both trace detail activities read for the parcel and its index.
 */
package com.symetor.server.activity.trace

const val BUNDLE_TDA_TRACE_BEAN = "trace_bean" // 物流对象

const val BUNDLE_TAD_TRACE_INDEX = "trace_index" // 物流序号
