/*
 * Loads a supplier's salesperson commission rule, shows it and lets the user edit its two
 * percentages. onCreate attaches the activity to the presenter and requests the rule. The callback
 * stores the supplier id and both percentages, fills the labels, and only then registers the edit
 * listeners. Each edit sends both percentages back through setSubsidiesRule: the new value plus
 * the stored other one. The field and label are updated only in the presenter's callback.
 */
package com.symetor.server.activity

import android.annotation.SuppressLint
import android.app.Dialog
import android.os.Bundle
import android.widget.TextView
import com.velvevo.server.SubsidiesRulePresenter
import com.symetor.server.R
import com.symetor.server.base.BaseActivity
import com.symetor.server.util.InputClickListener
import com.symetor.server.util.createHint1Dialog
import com.symetor.server.util.createInputFeeRatioDialog

@SuppressLint("SetTextI18n")
class FeeRuleSettingActivity :BaseActivity(){
    private val mSubsidiesRulePresenter = SubsidiesRulePresenter()
    private lateinit var mProductSubsidies:String
    private lateinit var mServiceFeeSubsidies:String
    private lateinit var   mSupplierId:String//供应商

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fee_rule_setting)
        toolbarStyle(0,"业务员服务费规则")

        mSubsidiesRulePresenter.attachView(this)
        findViewById<TextView>(R.id.tv_product_hint).setOnClickListener {
            createHint1Dialog(this,"商品提成保底比例","指的是销售一个商品时，业务员可得到的提成占商品价格的“最低”比例。")
        }
        findViewById<TextView>(R.id.tv_service_fee_hint).setOnClickListener {
            createHint1Dialog(this,"服务商服务费提成比例","指的是商品销售产生的“服务商服务费”的百分之几作为服务商给业务员的提成。")
        }
        // addListener runs inside this callback because the click handlers read mSupplierId and
        // both lateinit percentages, which are assigned only here.
        mSubsidiesRulePresenter.getSubsidiesRule(true){
            mSupplierId = it.supplierId
            mProductSubsidies = it.productPercentageOfProviderUser
            mServiceFeeSubsidies = it.serviceAmountPercentageOfProviderUser
            findViewById<TextView>(R.id.tv_award_rule).text="首单达"+it.standardFinishParamAmount+
                    "元时奖励"+it.standardRewardParamAmount+"元"
            findViewById<TextView>(R.id.tv_product_subsidies).text=mProductSubsidies+"%"
            findViewById<TextView>(R.id.tv_service_fee_subsidies).text=mServiceFeeSubsidies+"%"
            addListener()
        }
    }

    private fun addListener() {
        //商品提成保底比例
        findViewById<TextView>(R.id.tv_product_subsidies).setOnClickListener {

            val s = findViewById<TextView>(R.id.tv_product_subsidies).text.toString()
            // Drops the last character, the "%" added when the label was set: "12%" has lastIndex
            // 2, so substring(0, 2) gives "12" as the dialog's starting value.
            val  mValue = s.substring(0,s.lastIndex)

          createInputFeeRatioDialog(this, "商品提成保底比例",
                  mValue,
                  2,
                  object :InputClickListener{
                      override fun onClick(msg:String,dialog: Dialog) {
                          // The stored service-fee percentage is sent unchanged with the new
                          // product value. mProductSubsidies changes only once this callback runs.
                          mSubsidiesRulePresenter.setSubsidiesRule(true,mSupplierId,msg,mServiceFeeSubsidies){
                              mProductSubsidies = msg
                              findViewById<TextView>(R.id.tv_product_subsidies).text=mProductSubsidies+"%"
                          }
                      }
                  })
        }
        //服务商服务费提成比例
        findViewById<TextView>(R.id.tv_service_fee_subsidies).setOnClickListener {
            val s =  findViewById<TextView>(R.id.tv_service_fee_subsidies).text.toString()
            val  mValue = s.substring(0,s.lastIndex)

            createInputFeeRatioDialog(this, "服务商服务费提成比例",
                    mValue,
                    100,
                    object :InputClickListener{
                        override fun onClick(msg:String,dialog: Dialog) {
                            // This mirrors the product edit: the stored product percentage is
                            // passed with the new service-fee value.
                            mSubsidiesRulePresenter.setSubsidiesRule(true,mSupplierId,mProductSubsidies,msg){
                                mServiceFeeSubsidies = msg
                                findViewById<TextView>(R.id.tv_service_fee_subsidies).text=mServiceFeeSubsidies+"%"
                            }
                        }
                    })
        }

    }
}
