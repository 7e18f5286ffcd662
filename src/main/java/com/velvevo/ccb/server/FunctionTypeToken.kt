/*
 * Gson type token for a list of FunctionBean, keeping the element type at runtime.
 */
package com.velvevo.ccb.server

import com.google.gson.reflect.TypeToken

class FunctionTypeToken : TypeToken<List<FunctionBean>>()
