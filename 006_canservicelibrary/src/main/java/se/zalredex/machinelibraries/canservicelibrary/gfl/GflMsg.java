/*
 * Timestamped byte payload that is Parcelable, with equality and hashing based on both the
 * timestamp and the byte content. writeToParcel writes the timestamp first and then a
 * length-prefixed array, which createByteArray reads back in the same order.
 */
package se.zalredex.machinelibraries.canservicelibrary.gfl;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import java.util.Arrays;

public class GflMsg implements Parcelable {
    public final byte[] msg;
    public final long timestamp;
    /**
     * Timestamp 0 with an empty payload, so toString and hashing never see a null array.
     */
    public GflMsg() {
        timestamp = 0;
        msg = new byte[0];
    }

    public GflMsg(long timeStamp, byte[] msg) {
        this.timestamp = timeStamp;
        // Keeps the caller's array itself, so later changes to that array show through msg and
        // change equals and hashCode results.
        this.msg = msg;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(timestamp);
        dest.writeByteArray(msg);

    }

    private GflMsg(Parcel in) {
        timestamp = in.readLong();
        msg = in.createByteArray();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        GflMsg other = (GflMsg) obj;
        if (this.timestamp != other.timestamp)
            return false;
        // Compares array contents rather than references, so two messages with equal bytes and
        // timestamp are equal.
        if (!Arrays.equals(this.msg, other.msg))
            return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Combines the same two fields equals compares, keeping equal messages at equal hash
        // codes.
        return 31 * Long.hashCode(timestamp) + Arrays.hashCode(msg);
    }

    @NonNull
    public String toString() {
        return "timestamp:"+timestamp + ", DataSize:"+msg.length;
    }

    public static final Parcelable.Creator<GflMsg> CREATOR
            = new Parcelable.Creator<GflMsg>() {
        public GflMsg createFromParcel(Parcel in) {
            return new GflMsg(in);
        }

        public GflMsg[] newArray(int size) {
            return new GflMsg[size];
        }
    };
}
