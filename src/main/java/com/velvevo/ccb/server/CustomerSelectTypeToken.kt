/*
 * Gson type token for a list of CustomerUserBean name and id pairs.
 */
package com.velvevo.ccb.server

import com.google.gson.reflect.TypeToken

class CustomerSelectTypeToken : TypeToken<List<CustomerUserBean>>()
