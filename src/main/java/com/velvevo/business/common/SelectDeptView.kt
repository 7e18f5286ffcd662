/*
 * Single callback, fired after a successful store switch has saved its preferences.
 */
package com.velvevo.business.common

import com.velvevo.pub.BaseView

interface SelectDeptView : BaseView {
    fun selectDeptSuccess()
}
