/*
 * Gson type token for a page of CustomerBean, read by CustomerListCallback.
 */
package com.velvevo.ccb.server

import com.velvevo.pub.bean.PageDataBean
import com.google.gson.reflect.TypeToken

class CustomerListTypeToken : TypeToken<PageDataBean<CustomerBean>>()
