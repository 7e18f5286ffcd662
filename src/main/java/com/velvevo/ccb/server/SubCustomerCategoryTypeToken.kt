/*
 * Gson type token for a list of CustomerBean, used by SubCustomerCategoryCallback.
 */
package com.velvevo.ccb.server

import com.google.gson.reflect.TypeToken

class SubCustomerCategoryTypeToken : TypeToken<List<CustomerBean>>()
