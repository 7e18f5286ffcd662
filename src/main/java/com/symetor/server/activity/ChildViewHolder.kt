/*
 * Holds the code, name and "all" text views of one child row.
 */
package com.symetor.server.activity

import android.widget.TextView

internal class ChildViewHolder {
    lateinit var childCode: TextView
    lateinit var childName: TextView

    lateinit var categoryAll: TextView
}
