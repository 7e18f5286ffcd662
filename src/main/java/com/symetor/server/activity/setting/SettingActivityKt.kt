/*
 * Holds the extra key that carries the password mode to ModifyPasswordActivity.
 */
package com.symetor.server.activity.setting

const val BUNDLE_PFA_PWD_TYPE = "type"
