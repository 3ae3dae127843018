package se.zalredex.machinelibraries.canservicelibrary;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The machine's CAN buses. A CanBus is parceled as its ordinal, so both processes must keep the
 * same order.
 */
public enum CanBus implements Parcelable {
    CAN0,
    CAN1;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(ordinal());
    }

    public static final Creator<CanBus> CREATOR = new Creator<CanBus>() {
        @Override
        public CanBus createFromParcel(Parcel in) {
            return CanBus.values()[in.readInt()];
        }

        @Override
        public CanBus[] newArray(int size) {
            return new CanBus[size];
        }
    };
}
