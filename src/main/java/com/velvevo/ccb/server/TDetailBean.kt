/*
 * Carries one trace entry's message, code, time and requireAppend flag, and can travel through an
 * Android Parcel. The Parcel constructor must read fields in the order writeToParcel writes them:
 * msg, flag byte, code, traceTime.
 */
package com.velvevo.ccb.server

import android.os.Parcel
import android.os.Parcelable

data class TDetailBean(
        val msg: String,
        val requireAppend: Boolean,
        val code: String,
        val traceTime: String
): Parcelable {
        /**
         * The !! throws NullPointerException if a string slot in the parcel holds null.
         */
        constructor(parcel: Parcel) : this(
                parcel.readString()!!,
                parcel.readByte() != 0.toByte(),
                parcel.readString()!!,
                parcel.readString()!!) {
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.writeString(msg)
                // The Boolean is stored as one byte, 1 or 0, and the reader takes any non-zero
                // byte as true.
                parcel.writeByte(if (requireAppend) 1 else 0)
                parcel.writeString(code ?: "")
                parcel.writeString(traceTime)
        }

        override fun describeContents(): Int {
                return 0
        }

        /**
         * Android looks up the companion named CREATOR to rebuild instances, and newArray returns
         * an array of nulls to be filled.
         */
        companion object CREATOR : Parcelable.Creator<TDetailBean> {
                override fun createFromParcel(parcel: Parcel): TDetailBean {
                        return TDetailBean(parcel)
                }

                override fun newArray(size: Int): Array<TDetailBean?> {
                        return arrayOfNulls(size)
                }
        }
}
