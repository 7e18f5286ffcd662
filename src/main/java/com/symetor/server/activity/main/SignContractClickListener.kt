/*
 * On click, asks the fund presenter for a contract-signing address and then opens WebActivity with
 * it under the BUNDLE_WEBVIEW_URL key. No page opens unless the success callback runs.
 */
package com.symetor.server.activity.main

import android.os.Bundle
import android.view.View
import com.velvevo.pub.util.jumpNewPage
import com.symetor.server.activity.fund.WebActivity

class SignContractClickListener (private val activity: MainOtherActivity):
    View.OnClickListener {
    override fun onClick(v: View?) {
        activity.fundPresenter.signContract("https://api.example/distaccount/signContract", 2, 1, success = { signContractBean ->
            val bundle = Bundle()
            bundle.putString("BUNDLE_WEBVIEW_URL", signContractBean.signContract)
            jumpNewPage(activity, WebActivity::class.java, bundle)
        })
    }
}
