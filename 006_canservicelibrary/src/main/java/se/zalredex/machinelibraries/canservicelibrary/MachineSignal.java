/*
 * Holds one immutable CAN signal reading: a scaled value, a status code and a reception timestamp,
 * parcelable so ICan can return it across processes. writeToParcel stores double, int, long in
 * that order and the private Parcel constructor reads them back in the same order. Changing one
 * order without the other shifts every field. CREATOR exposes that constructor to the Binder code.
 */
package se.zalredex.machinelibraries.canservicelibrary;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Class representation of CAN signal.
 */
public class MachineSignal implements Parcelable {

    /**
     * Source-only IntDef: lint flags ints outside these five constants, but nothing checks the
     * value at runtime, so any int can be stored. Positive means OK, 0 means initialised, and
     * negatives are errors.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({Sqi.SQI_OK,
            Sqi.SQI_INIT,
            Sqi.SQI_GEN_ERR,
            Sqi.SQI_TIMEOUT_ERR,
            Sqi.SQI_OUT_OF_RANGE_ERR})
    public @interface Sqi {
        /**
         * <p>Execution status is OK.
         *
         * {@hide}
         */
        int SQI_OK = 1;
        /**
         * <p>Signal is in initialised state.
         *
         * {@hide}
         */
        int SQI_INIT = 0;
        /**
         * <p>Failed to set up a CAN signal.
         *
         * {@hide}
         */
        int SQI_GEN_ERR = -1;
        /**
         * <p>A timeout has occured.
         *
         * {@hide}
         */
        int SQI_TIMEOUT_ERR = -2;
        /**
         * <p>Signal value out of range.
         *
         * {@hide}
         */
        int SQI_OUT_OF_RANGE_ERR = -3;
    }

    /**
     * Value read on CAN.
     */
    public final double value;

    /**
     * Signal quality ({@link Sqi}).
     */
    @Sqi
    public final int sqi;

    /**
     * Time of message reception.
     */
    public final long timestamp;

    public MachineSignal(double value, int sqi){
        this.value = value;
        this.sqi = sqi;
        this.timestamp = 0;
    }
    public MachineSignal(double value, @Sqi int sqi, long timestamp){
        this.value = value;
        this.sqi = sqi;
        this.timestamp = timestamp;
    }
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(this.value);
        dest.writeInt(this.sqi);
        dest.writeLong(this.timestamp);
    }

    private MachineSignal(Parcel in){
        this.value = in.readDouble();
        this.sqi = in.readInt();
        this.timestamp = in.readLong();
    }

    /**
     * Leaves out the timestamp.
     */
    @NonNull
    @Override
    public String toString(){
        return "Value: " + value + " Sqi: " + sqi;
    }

    /**
     * Used by ICan's readTypedObject after a nonzero presence int to rebuild the signal through
     * the private constructor.
     */
    public static final Parcelable.Creator<MachineSignal> CREATOR = new Parcelable.Creator<MachineSignal>(){

        @Override
        public MachineSignal createFromParcel(Parcel source) {
            return new MachineSignal(source);
        }

        @Override
        public MachineSignal[] newArray(int size) {
            return new MachineSignal[size];
        }
    };
}
