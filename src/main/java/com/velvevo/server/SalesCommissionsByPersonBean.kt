/*
 * Immutable record of an amount plus a provider user id and name, all held as strings.
 */
package com.velvevo.server

data class SalesCommissionsByPersonBean(
        val percentageAmount: String,
        val providerUserId: String,
        val providerUserName: String
)
