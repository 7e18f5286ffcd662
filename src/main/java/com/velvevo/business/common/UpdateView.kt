/*
 * Callbacks for the update check, where downloadApk defaults to doing nothing.
 */
package com.velvevo.business.common

import com.velvevo.pub.BaseView

interface UpdateView : BaseView {
    fun updateNothing()
    fun downloadApk(url: String) {}
}
