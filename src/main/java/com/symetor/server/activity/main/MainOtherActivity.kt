package com.symetor.server.activity.main

/**
 * This is a top-level const, so it can be read without an activity instance.
 */
const val SP_IS_FROM_MAIN_OTHER_ACTIVITY = "isFromMainOtherActivity"
