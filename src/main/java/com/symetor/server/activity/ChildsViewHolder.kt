/*
 * Caches the code, name and "all" text views of a row.
 */
package com.symetor.server.activity

import android.widget.TextView

private class ChildsViewHolder {
    lateinit var childCode: TextView
    lateinit var childName: TextView

    lateinit var categoryAll: TextView
}
