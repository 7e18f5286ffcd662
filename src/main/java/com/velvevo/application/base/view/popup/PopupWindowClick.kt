/*
 * Callback for a popup selection: a pair, a name, optional extra data.
 */
package com.velvevo.application.base.view.popup

interface PopupWindowClick {

    fun click(pair: Pair<String, String>, name : String, any: Any? = null)
}
