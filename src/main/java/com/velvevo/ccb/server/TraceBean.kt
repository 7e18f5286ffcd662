/*
 * Holds one shipment's tracking record (warehouse, carrier, waybill number, detail nodes, product
 * summary and receive address) so Android can pass it between components through a Parcel.
 * writeToParcel writes the fields in a fixed order. The secondary constructor reads them back in
 * that same order, and CREATOR builds instances through that constructor. Changing either sequence
 * alone shifts every later field.
 */
package com.velvevo.ccb.server

import android.os.Parcel
import android.os.Parcelable

/**
 * 物流跟Traces
 */
data class TraceBean(
        //仓库名
        val dcName: String,
        //商品节点或时间
        val details: List<TDetailBean>,
        val id: String,
        //物流公司名称
        val logisticsName: String,
        //运单号
        val logisticsNo: String,
        //商品数量
        val productCount: Int,
        //商品Img
        val productImgUrl: String,
        //是否展开
        val requireFold: Boolean,
        val status: String,
        //子订单号
        val subOrderCode: String,
        //收货地址
        val receiveAddress: String
) : Parcelable {
    /**
     * Reads must keep writeToParcel's order exactly. requireFold comes back true for any nonzero
     * byte.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.createTypedArrayList(TDetailBean.CREATOR),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readInt(),
            parcel.readString(),
            parcel.readByte() != 0.toByte(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(dcName)
        // Written as a typed list so that createTypedArrayList with TDetailBean.CREATOR can
        // rebuild it on read.
        parcel.writeTypedList(details)
        parcel.writeString(id)
        parcel.writeString(logisticsName)
        parcel.writeString(logisticsNo)
        parcel.writeInt(productCount)
        parcel.writeString(productImgUrl)
        // Parcel has no boolean writer here, so the flag is stored as one byte, 1 or 0.
        parcel.writeByte(if (requireFold) 1 else 0)
        parcel.writeString(status)
        parcel.writeString(subOrderCode)
        parcel.writeString(receiveAddress)
    }

    /**
     * 0 means the parcel holds no special objects such as file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android looks up a static field named CREATOR, and naming the companion this way provides
     * it.
     */
    companion object CREATOR : Parcelable.Creator<TraceBean> {
        override fun createFromParcel(parcel: Parcel): TraceBean {
            return TraceBean(parcel)
        }

        override fun newArray(size: Int): Array<TraceBean?> {
            return arrayOfNulls(size)
        }
    }


}
