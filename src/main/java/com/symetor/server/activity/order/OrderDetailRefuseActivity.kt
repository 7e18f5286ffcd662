/*
 * Lets the user type a reason and send an order back through DirectSendOrderPresenter, using the
 * id passed in the Intent under "id". doTimeTask attaches the presenter to this view. The
 * presenter's callback sets RESULT_OK and closes the screen, so the opener learns through its
 * onActivityResult that the return went through.
 */
package com.symetor.server.activity.order

import android.app.Activity
import android.os.Bundle
import com.velvevo.ccb.server.DirectSendOrderPresenter
import com.velvevo.ccb.server.DirectSendOrderView
import com.velvevo.pub.util.finishAndAnimation
import com.symetor.server.R
import com.symetor.server.base.BaseActivity
import android.content.Intent
import kotlinx.android.synthetic.main.activity_order_detail_refuse.*
import java.util.LinkedHashMap

class OrderDetailRefuseActivity : BaseActivity(), DirectSendOrderView {


    /**
     * orderId
     */
    var orderId = ""

    /**
     * 页面类型
     */
    private var type = ""

    private lateinit var statusMap: LinkedHashMap<String, String>
    val directSendOrderPresenter = DirectSendOrderPresenter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_order_detail_refuse)
        toolbarStyle(0, "异常处理")
        initView()
        initListener()
    }

    private fun initView() {

        // The id is read once here and sent unchanged with every confirm tap.
        orderId = intent.getStringExtra("id")

        initStatus()

    }

    override fun doTimeTask() {
        directSendOrderPresenter.attachView(this)
    }

    /**
     * 各种状态
     */
    private fun initStatus() {

        statusMap = linkedMapOf()
        statusMap["-1"] = "商家审核退回"
    }

    private fun initListener() {
        refuse_confirm.setOnClickListener {
            // Leading and trailing whitespace is removed before sending, and an empty reason is
            // still sent.
            var content: String = return_input_msg.text.toString()
            content = content.trim()
            //确认商家拒单
            directSendOrderPresenter.myOrderReturn(
                "http://api.example/order/orderWithdrawal/",
                orderId,
                content
            ) {
                // The result Intent carries no extras, so RESULT_OK is the only signal the opener
                // gets.
                setResult(Activity.RESULT_OK, Intent())
                finishAndAnimation()
            }
        }
    }
}
