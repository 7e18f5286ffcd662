/*
 * Holds one provider user's first-order standard amount alongside their id and name.
 */
package com.velvevo.server

data class StandardAwardByPersonBean(
    val firstOrderStandardAmount:String,
    val providerUserId:String,
    val providerUserName:String
)
