/*
 * Recycler delegate for the add-card row at the end of the bank list. It takes only entries whose
 * type is BANK_VIEW_TYPE_ADD, and its tv_add_bank button opens AddBankActivity.
 */
package com.symetor.server.activity.fund

import com.velvevo.application.base.view.recycler.base.ItemViewDelegate
import com.velvevo.application.base.view.recycler.base.ViewHolder
import com.velvevo.pub.VelveVoActivity
import com.velvevo.pub.ImageLoader
import com.velvevo.pub.util.jumpNewPage
import com.symetor.server.R

class BankAddRecyclerItem(
        val activity: VelveVoActivity,
        val imageLoader: ImageLoader
) : ItemViewDelegate<BankRecyclerItemEntity> {
    override fun getItemViewLayoutId(): Int = R.layout.section_item_bank_add
    override fun getItemViewType(): Int = BANK_VIEW_TYPE_ADD
    /**
     * A null item never matches, because the safe call gives null rather than BANK_VIEW_TYPE_ADD.
     */
    override fun isForViewType(item: BankRecyclerItemEntity?, position: Int): Boolean =
            item?.type == BANK_VIEW_TYPE_ADD

    override fun convert(holder: ViewHolder?, t: BankRecyclerItemEntity?, position: Int) {
        // A null holder skips binding, so no click listener is set.
        holder?.apply {
            setOnClickListener(R.id.tv_add_bank) {
                jumpNewPage(activity, AddBankActivity::class.java )
            }
        }
    }
}
