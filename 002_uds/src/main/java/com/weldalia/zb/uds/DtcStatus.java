package com.weldalia.zb.uds;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Carries one DTC's status byte to and from the UDS service. As an out parameter it is filled
 * through readFromParcel.
 */
public class DtcStatus implements Parcelable {

    private int mStatus;

    public DtcStatus() {
    }

    public int getStatus() { return mStatus; }

    public void setStatus(int status) { mStatus = status; }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mStatus);
    }

    public void readFromParcel(Parcel in) {
        mStatus = in.readInt();
    }

    public static final Creator<DtcStatus> CREATOR = new Creator<DtcStatus>() {
        @Override
        public DtcStatus createFromParcel(Parcel in) {
            DtcStatus status = new DtcStatus();
            status.readFromParcel(in);
            return status;
        }

        @Override
        public DtcStatus[] newArray(int size) {
            return new DtcStatus[size];
        }
    };
}
