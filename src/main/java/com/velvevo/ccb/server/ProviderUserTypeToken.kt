/*
 * Gson type token for a list of ProviderUserBean, applied to the list array.
 */
package com.velvevo.ccb.server

import com.google.gson.reflect.TypeToken

class ProviderUserTypeToken : TypeToken<List<ProviderUserBean>>()
