/*
 * Carries a trimmed tracking record: detail nodes, carrier name, waybill number, fold flag, status
 * and receive address. It is parcelled the same way as TraceBean, with the constructor reading
 * fields in the order writeToParcel writes them.
 */
package com.velvevo.ccb.server

import android.os.Parcel
import android.os.Parcelable

data class TraceDirBean(
        val details: List<TDetailBean>,
        val logisticsName: String,
        val logisticsNo: String,
        val requireFold: Boolean,
        val status: String,
        val receiveAddress: String
) : Parcelable {
    /**
     * Reads details first, then the strings and the flag byte, in the positions writeToParcel
     * used.
     */
    constructor(parcel: Parcel) : this(
            parcel.createTypedArrayList(TDetailBean.CREATOR),
            parcel.readString(),
            parcel.readString(),
            parcel.readByte() != 0.toByte(),
            parcel.readString(),
            parcel.readString()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeTypedList(details)
        parcel.writeString(logisticsName)
        parcel.writeString(logisticsNo)
        // Stored as one byte, and any nonzero value reads back as true.
        parcel.writeByte(if (requireFold) 1 else 0)
        parcel.writeString(status)
        parcel.writeString(receiveAddress)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Exposed as the static CREATOR field that Android uses to unparcel instances and arrays.
     */
    companion object CREATOR : Parcelable.Creator<TraceDirBean> {
        override fun createFromParcel(parcel: Parcel): TraceDirBean {
            return TraceDirBean(parcel)
        }

        override fun newArray(size: Int): Array<TraceDirBean?> {
            return arrayOfNulls(size)
        }
    }

}
