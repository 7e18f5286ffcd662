/*
 * Holds a provider user's code, name and id as read-only values.
 */
package com.velvevo.ccb.server

data class ProviderUserBean(val code: String,
                        val name: String,
                        val id: String)
