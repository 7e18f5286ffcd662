/*
 * Gson type token for one CustomerBean, the same captured type as several sibling tokens.
 */
package com.velvevo.ccb.server

import com.google.gson.reflect.TypeToken

class CustomerDetailTypeToken : TypeToken<com.velvevo.ccb.server.CustomerBean>()
