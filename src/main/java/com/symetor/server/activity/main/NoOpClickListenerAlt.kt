/*
 * Another stateless click listener singleton; its onClick ignores the clicked view.
 */
package com.symetor.server.activity.main

import android.view.View

object NoOpClickListenerAlt:
    View.OnClickListener {

    override fun onClick(v: View?) {
    }
}
