/*
 * Rebuilds an MBSMallItemInfo from a Parcel by reading its fields one by one. A Parcel is read in
 * the order it was written, so these reads must match the write order exactly. Rating is read as a
 * double and status as an int. Every other field is a string. newArray gives the typed array
 * Android's Parcelable machinery expects.
 */
package com.melridex.mbsmap;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 商家信息Parcelable.Creator
 * Android Parcel反序列化器
 */
final class MallItemInfoCreator implements Parcelable.Creator {

    /**
     * 从Parcel创建MBSMallItemInfo对象
     *
     * @param parcel 包含序列化数据的Parcel
     * @return 反序列化的MBSMallItemInfo对象
     */
    public final Object createFromParcel(Parcel parcel) {
        MBSMallItemInfo info = new MBSMallItemInfo();
        info.id = parcel.readString();
        info.name = parcel.readString();
        info.address = parcel.readString();
        info.phone = parcel.readString();
        info.openingHours = parcel.readString();
        info.floor = parcel.readString();
        info.category = parcel.readString();
        info.rating = parcel.readDouble();
        info.imageUrl = parcel.readString();
        info.status = parcel.readInt();
        info.link = parcel.readString();
        info.description = parcel.readString();
        info.extra = parcel.readString();
        info.lat = parcel.readString();
        info.lng = parcel.readString();
        info.logo = parcel.readString();
        info.type = parcel.readString();
        info.pinyin = parcel.readString();
        return info;
    }

    /**
     * 创建新的数组
     *
     * @param size 数组大小
     * @return 新的MBSMallItemInfo数组
     */
    public final Object[] newArray(int size) {
        // The array's elements are null. The framework fills them with createFromParcel.
        return new MBSMallItemInfo[size];
    }

}
