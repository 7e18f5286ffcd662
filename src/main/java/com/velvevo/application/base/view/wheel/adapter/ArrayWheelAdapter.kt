package com.velvevo.application.base.view.wheel.adapter

import android.content.Context

/**
 * The rows of a WheelView, one per array element, shown by toString(). The wheel draws the text
 * itself, so the context is not needed here.
 */
class ArrayWheelAdapter<T>(context: Context, private val items: Array<T>) {

    val itemsCount: Int
        get() = items.size

    fun getItemText(index: Int): CharSequence = items[index].toString()
}
