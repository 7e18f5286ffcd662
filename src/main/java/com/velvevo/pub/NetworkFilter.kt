/*
 * Declares a boolean check on a request's NetworkInfo, given an optional activity.
 */
package com.velvevo.pub

import android.app.Activity

interface NetworkFilter {
    fun doFilter(activity: Activity?, info: NetworkInfo):Boolean
}
