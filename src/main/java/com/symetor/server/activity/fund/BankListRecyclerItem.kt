/*
 * Renders one bank-card row from the BankBean held in a BankRecyclerItemEntity and handles its
 * withdraw button. BankRecyclersAdapter registers it as a delegate, and it claims only entities
 * whose type is BANK_VIEW_TYPE_LIST. On each withdraw tap it asks FundPresenter.checkStatus for
 * the account status. It then either opens CrashBankSelectActivity with the card's details in a
 * Bundle, or shows a dialog for the first condition that failed.
 */
package com.symetor.server.activity.fund

import android.os.Bundle
import android.widget.TextView

import com.velvevo.application.base.view.recycler.base.ItemViewDelegate
import com.velvevo.application.base.view.recycler.base.ViewHolder
import com.velvevo.ccb.server.BankBean
import com.velvevo.pub.VelveVoActivity
import com.velvevo.pub.ImageLoader
import com.velvevo.pub.util.PUBLIC_IMAGE_LOADER
import com.velvevo.pub.util.createMsgDialog
import com.velvevo.pub.util.jumpNewPage
import com.velvevo.server.FundPresenter
import com.symetor.server.R
import com.symetor.server.activity.crash.CrashBankSelectActivity

class BankListRecyclerItem(val activity: VelveVoActivity,
                           val imageLoader: ImageLoader,
                           val adapter: BankRecyclersAdapter,
                           val fundPresenter: FundPresenter) : ItemViewDelegate<BankRecyclerItemEntity> {

    /**
     * A null item gives false, because the safe call compares null with BANK_VIEW_TYPE_LIST.
     */
    override fun isForViewType(item: BankRecyclerItemEntity?, position: Int): Boolean {
        return item?.type == BANK_VIEW_TYPE_LIST
    }

    override fun convert(holder: ViewHolder?, t: BankRecyclerItemEntity?, position: Int) {
        // A null entity or holder throws, while an entity whose any is null is skipped and nothing
        // is bound.
        if (t == null) {
            throw NullPointerException()
        }
        val bankCardBean = t.any
        if (bankCardBean != null) {
            val bankBean = bankCardBean as BankBean
            if (holder == null) throw NullPointerException()
            // Only bankCardPro "1" shows companyName; any other value, null included, shows
            // legalName.
            if ("1" == bankBean.bankCardPro) {
                holder.setText(R.id.xxName, bankBean.companyName)
            } else {
                holder.setText(R.id.xxName, bankBean.legalName)
            }
            holder.getView<TextView>(R.id.bank_card_number)
                    .text = bankBean.desBankCardNo
            holder.initImageData(R.id.bank_icon, bankBean.bankAppLogo)
            holder.setText(R.id.bank_name, bankBean.bankName)
            PUBLIC_IMAGE_LOADER.showImage(holder.context,
                    holder.getView(R.id.iv_card_bg), bankBean.bankBackGround)
            // A null cartType becomes "", so only "1" gets the debit-card label and everything
            // else gets the credit-card label.
            if ("1" == (bankBean.cartType ?: "")) {
                holder.setText(R.id.bank_card_type, "借记卡")
            } else {
                holder.setText(R.id.bank_card_type, "信用卡")
            }

            // The status is fetched on every tap, not when the row is bound.
            holder.setOnClickListener(R.id.withdraw) {
                fundPresenter.checkStatus("https://api.example/cashOut/checkstatus") {
                    // The branches run in order and the first match wins. If bindingPhoneStatus
                    // and agreementStatus are both "0", only the phone-binding dialog appears. A
                    // combination that matches no branch, such as bindingPhoneStatus "2", produces
                    // no response.
                    if (it.bindingPhoneStatus == "1" && it.enterpriseAuthStatus == "1" &&
                            it.status == "2" && it.agreementStatus == "1") {
                        val bundle = Bundle()

                        bundle.putString("bankCardNo", bankBean.bankCardNo)
                        bundle.putString("desBankCardId", bankBean.desBankCardId)
                        bundle.putString("bankAppLogo", bankBean.bankAppLogo)
                        bundle.putString("bankName", bankBean.bankName)
                        bundle.putString("cartType", bankBean.cartType)
                        bundle.putString("bankCardPro", bankBean.bankCardPro)

                        // The two balance keys are sent as empty strings, not as values from the
                        // card.
                        bundle.putString("amountBalance", "")
                        bundle.putString("minCashOutBalance", "")
                        bundle.putString("from", "BankActivity")

                        jumpNewPage(activity, CrashBankSelectActivity::class.java, bundle)
                    } else if (it.bindingPhoneStatus == "0") {
                        // Only this dialog and the agreement dialog act on confirm; the other two
                        // pass empty callbacks.
                        createMsgDialog(activity, "温馨提示", "请先进行绑定手机号，才可以进行提现申请", true) {
                            jumpNewPage(activity, FundManagerActivity::class.java)
                        }
                    } else if (it.enterpriseAuthStatus == "0") {
                        createMsgDialog(activity, "温馨提示", "请先进行企业认证，才可以进行提现申请", false) {}
                    } else if (it.status != "2") {
                        createMsgDialog(activity, "温馨提示", "您的审核未通过，审核通过才可以进行提现申请", false) {}
                    } else if (it.agreementStatus == "0") {
                        createMsgDialog(activity, "温馨提示", "还未签订电子服务协议，现在去签？", true) {

                            // The signContract field of the result is passed to WebActivity as
                            // BUNDLE_WEBVIEW_URL.
                            fundPresenter.signContract("https://api.example/distaccount/signContract", 2, 1) {
                                val bundle = Bundle()
                                bundle.putString("BUNDLE_WEBVIEW_URL", it.signContract)
                                jumpNewPage(activity, WebActivity::class.java, bundle)
                            }
                        }
                    }

                }
            }
        }
    }

    override fun getItemViewLayoutId(): Int = R.layout.section_item_bank_list

    /**
     * This type must match the one isForViewType checks, so that the row is routed back to this
     * delegate.
     */
    override fun getItemViewType(): Int = BANK_VIEW_TYPE_LIST
}
