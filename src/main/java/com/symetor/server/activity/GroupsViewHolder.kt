/*
 * Same four lateinit view fields as GroupViewHolder; each must be set before it is read.
 */
package com.symetor.server.activity

import android.widget.ImageView
import android.widget.TextView

class GroupsViewHolder {
    lateinit var categoryAll: TextView
    lateinit var parentCode: TextView
    lateinit var parentName: TextView
    lateinit var imageView: ImageView
}
