/*
 * Shows one brand application's details, read from the launching Intent, and turns a single submit
 * button into one of three review actions chosen by the sendType extra. Each action sends a
 * request through the shared presenter, some of them after a confirm or reason dialog. On success,
 * brandApproveSuccess returns a result to the caller and closes the screen. The presenter is
 * attached to this view in doTimeTask and detached in onDestroy.
 */
package com.symetor.server.activity.controlArea

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.velvevo.ccb.server.ControlApPresenter
import com.velvevo.ccb.server.ControlApView
import com.velvevo.pub.util.finishAndAnimation
import com.symetor.server.R
import com.symetor.server.base.BaseActivity
import com.symetor.server.util.InputClickListener
import com.symetor.server.util.createCommitDialog
import com.symetor.server.util.createOrderDesDialog
import kotlinx.android.synthetic.main.activity_order_brand_detail.*

/**
 * 品牌申请详情
 */
class BrandOrderDetailActivity : BaseActivity(), ControlApView {

    // Shared by all button handlers; its success callback brandApproveSuccess ends this screen.
    val controlApPresenter: ControlApPresenter = ControlApPresenter()

    private var brandName: String = ""
    private var supplierName: String = ""
    private var subCustomerName: String = ""
    private var createUserName: String = ""
    private var createTime: String = ""
    // Identifies the application in every approve or change request.
    var id = ""
    // Decides both the button label and the click action; only "1", "2" and "3" are told apart.
    var sendType: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_order_brand_detail)
        toolbarStyle(0, "申请详情")
        initData()
    }

    private fun initData() {
        // Every extra read here must be present: getStringExtra yields null for a missing key, and
        // assigning that to these non-null properties fails at runtime.
        brandName = intent.getStringExtra(BUNDLE_BRAND_NAME)
        supplierName = intent.getStringExtra(BUNDLE_BRAND_SUPPLIER)
        subCustomerName = intent.getStringExtra(BUNDLE_BRAND_SUB_CUSTOMER_NAME)
        createUserName = intent.getStringExtra(BUNDLE_BRAND_CREAT_NAME)
        createTime = intent.getStringExtra(BUNDLE_BRAND_CREAT_TIME)
        id = intent.getStringExtra(BUNDLE_BRAND_ID)
        sendType = intent.getStringExtra(BUNDLE_BRAND_SENDTYPE)

        brand_name.text = brandName
        supply_channel.text = supplierName
        supplier_name.text = subCustomerName
        apply_name.text = createUserName
        apply_time.text = createTime

        // "1" and "3" get their own labels, while "2" and any other value share the last label.
        if ("1" == sendType) {
            order_submit.text = "处理"
        } else if ("3" == sendType) {
            order_submit.text = "退回申请"
        } else {
            order_submit.text = "审核通过"
        }

        order_submit.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // For "3", a reason is collected, then a change request is sent with status "2";
                // "2" sends a change with status "3" and no reason; any other value, including
                // "1", opens the confirm dialog.
                if ("3" == sendType) {
                    createOrderDesDialog(
                        this@BrandOrderDetailActivity,
                        "请填写退回原因",
                        "",
                        null,
                        object : InputClickListener {
                            override fun onClick(message: String, dialog: Dialog) {
                                // The typed reason travels with status "2".
                                controlApPresenter.brandApproveChange("http://api.example/brandRestriction/approveChange/", id, "2", message)
                            }
                        }
                    )
                } else if ("2" == sendType) {
                    controlApPresenter.brandApproveChange("http://api.example/brandRestriction/approveChange/", id, "3")
                } else {
                    // Of the three listeners, the first does nothing, the second approves with
                    // status "3", and the third asks for a reason and then approves with status
                    // "2".
                    createCommitDialog(this@BrandOrderDetailActivity, "", "审核通过", "退回申请",
                        object : View.OnClickListener {
                            override fun onClick(v: View?) {
                            }
                        },
                        object : View.OnClickListener {
                            override fun onClick(v: View?) {
                                controlApPresenter.brandApprove("http://api.example/brandRestriction/approve/", id, "3")
                            }
                        },
                        object : View.OnClickListener {
                            override fun onClick(v: View?) {
                                createOrderDesDialog(this@BrandOrderDetailActivity, "请填写退回原因", "", null,
                                    object : InputClickListener {
                                        override fun onClick(message: String, dialog: Dialog) {
                                            controlApPresenter.brandApprove("http://api.example/brandRestriction/approve/", id, "2", message)
                                        }
                                    }
                                )
                            }
                        }
                    )
                }
            }
        })
    }

    // Maps the returned status to an Int sendType for the caller: "3" gives 1 and "2" gives 2. Any
    // other status still returns RESULT_OK, but with no sendType extra.
    override fun brandApproveSuccess(status: String) {
        val intent = Intent()
        if ("3" == status) {
            intent.putExtra(BUNDLE_BRAND_SENDTYPE, 1)
        } else if ("2" == status) {
            intent.putExtra(BUNDLE_BRAND_SENDTYPE, 2)
        }
        // The caller must read sendType as an Int here, though this screen receives it as a
        // String.
        setResult(Activity.RESULT_OK, intent);
        finishAndAnimation(this@BrandOrderDetailActivity)
    }

    override fun doTimeTask() {
        // Binds this view so that presenter results reach brandApproveSuccess.
        controlApPresenter.attachView(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unbinds the view so no result is delivered to a destroyed screen.
        controlApPresenter.detachView()
    }
}
