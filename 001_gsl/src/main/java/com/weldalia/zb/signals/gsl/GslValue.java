package com.weldalia.zb.signals.gsl;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Objects;

/**
 * GslValue is a GSL wrapper class for the signal status and value
 */
public class GslValue implements Parcelable {

    // constants
    public static final GslValue INIT = new GslValue(Status.STATUS_INIT, -1.0);
    /**
     * All constants carry -1.0, so a received value with the same status equals them through
     * equals.
     */
    public static final GslValue ERROR = new GslValue(Status.STATUS_NOK, -1.0);
    public static final GslValue GSL_ERROR = new GslValue(Status.STATUS_UNRECOGNISED, -1.0);
    public static final GslValue TIMEOUT = new GslValue(Status.STATUS_TIMEOUT, -1.0);
    public static final GslValue OUT_OF_RANGE = new GslValue(Status.STATUS_OUT_OF_RANGE, -1.0);

    // signal status
    private Status mStatus;

    // signal value
    private double mValue;


    public enum Status implements Parcelable {
        STATUS_INIT,
        STATUS_OK,
        STATUS_NOK,
        STATUS_TIMEOUT,
        STATUS_OUT_OF_RANGE,
        STATUS_UNRECOGNISED;


        @Override
        public int describeContents() {
            return 0;
        }

        public void writeToParcel(Parcel dest, int flags) {
            // A Status parceled on its own writes just its ordinal as an int.
            dest.writeInt(toInteger());
        }

        public static final Creator<Status> CREATOR = new Creator<Status>() {
            @Override
            public Status createFromParcel(Parcel in) {
                return Status.fromInteger(in.readInt());
            }

            @Override
            public Status[] newArray(int size) {
                return new Status[size];
            }
        };

        /**
         * The ordinal is the wire format, so reordering or inserting constants changes what sent
         * integers mean. Both processes must use the same order, for example STATUS_TIMEOUT is
         * sent as 3.
         */
        public int toInteger() {
            return this.ordinal();
        }

        public static Status fromInteger(int value) {
            // An integer outside 0 to 5 throws ArrayIndexOutOfBoundsException.
            return Status.values()[value];
        }
    }

    /**
     * Create GslValue with specified status of STATUS_OK
     * @param value signal value
     */
    public GslValue(double value)
    {
        this(Status.STATUS_OK, value);
    }

    /**
     *
     * @param status signal status code
     * @param value signal value
     */
    public GslValue(Status status, double value)
    {
        mStatus = status;
        mValue = value;
    }

    /**
     *
     * @return the signal value
     */
    public double getValue() { return mValue; }

    /**
     *
     * @return the signal status
     */
    public Status getStatus() { return mStatus; }

    /**
     *
     * @param value the signal value
     */
    public void setValue(double value) { mValue = value; }

    /**
     *
     * @param status the signal status
     */
    public void setStatus(Status status) { mStatus = status; }


    /**
     * GslValues are equal if and only if the status and signal value are the same
     * @param obj the object to be compared
     * @return true if and only if this is equal to obj, false otherwise
     */
    @Override
    public boolean equals(@Nullable Object obj)
    {
        if (this == obj)
            return true;

        if (obj == null || !(obj instanceof GslValue))
            return false;

        GslValue val = (GslValue)obj;

        // Plain double comparison: a NaN value never equals another instance, while 0.0 and -0.0
        // compare equal.
        return mStatus == val.mStatus && mValue == val.mValue;
    }

    /**
     * Agrees with equals: 0.0 and -0.0 compare equal there, so both hash as 0.0.
     */
    @Override
    public int hashCode()
    {
        return 31 * Objects.hashCode(mStatus) + Double.hashCode(mValue == 0.0 ? 0.0 : mValue);
    }

    /**
     * Creates a string representation of this GslValue
     * @return string representation of this GslValue
     */
    @Override
    @NonNull
    public String toString()
    {
        // For example "12.5 (STATUS_OK)".
        return "" + mValue + " (" + mStatus + ")";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int i) {
        // Field order must match the Parcel constructor: the status int first, then the double.
        dest.writeInt(mStatus.toInteger());
        dest.writeDouble(mValue);
    }

    protected GslValue(Parcel in) {
        mStatus = Status.fromInteger(in.readInt());
        mValue = in.readDouble();
    }

    /**
     * Parcelable interface requirement for automatic Parcel creation
     */
    public static final Creator<GslValue> CREATOR = new Creator<GslValue>() {
        @Override
        public GslValue createFromParcel(Parcel in) {
            return new GslValue(in);
        }

        @Override
        public GslValue[] newArray(int size) {
            return new GslValue[size];
        }
    };
}
