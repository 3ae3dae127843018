/*
 * Parcelable holder for a parameter's bytes, written as one byte array and read back into a fresh
 * array. CREATOR builds an instance and fills it through readFromParcel, which also fills an out
 * parameter in place.
 */
package com.weldalia.zb.uds;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Carries a parameter's bytes to and from the UDS service. As an out parameter it is filled
 * through readFromParcel.
 */
public class ParamData implements Parcelable {

    /**
     * Starts empty so getData is non-null before any read, though setData can still replace it
     * with null.
     */
    private byte[] mData = new byte[0];

    public ParamData() {
    }

    public byte[] getData() { return mData; }

    public void setData(byte[] data) { mData = data; }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByteArray(mData);
    }

    public void readFromParcel(Parcel in) {
        // Replaces the array rather than filling it, so arrays taken earlier from getData keep
        // their old contents.
        mData = in.createByteArray();
    }

    public static final Creator<ParamData> CREATOR = new Creator<ParamData>() {
        @Override
        public ParamData createFromParcel(Parcel in) {
            ParamData paramData = new ParamData();
            paramData.readFromParcel(in);
            return paramData;
        }

        @Override
        public ParamData[] newArray(int size) {
            return new ParamData[size];
        }
    };
}
