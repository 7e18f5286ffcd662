/*
 * Gson type token for one CustomerBean, identical in type to CustomerDetailTypeToken.
 */
package com.velvevo.ccb.server

import com.google.gson.reflect.TypeToken

class CustomerSubDetailTypeToken : TypeToken<CustomerBean>()
