/*
 * Carries phone, bank, enterprise, agreement, contract and overall status values as strings.
 */
package com.velvevo.server

data class StatusBean(
    val bindingPhoneStatus:String,
    val bindingBankIdStatus:String,
    val enterpriseAuthStatus:String,
    val status:String,
    val agreementStatus:String,
    val signContract:String
)
