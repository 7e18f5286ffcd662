package com.velvevo.ccb.server

/**
 * @描述 分利明细
 */

data class ShareBenefitBean(val bizDate: String,
                            val serviceToSupplierAmount: String,
                            val relaType: String)
