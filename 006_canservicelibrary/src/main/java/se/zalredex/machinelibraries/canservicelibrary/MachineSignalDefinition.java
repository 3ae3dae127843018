/*
 * Describes one signal packed into a CAN frame payload: its frame id and bus, the bit range it
 * occupies, the linear scaling to a physical value and a raw ceiling, and converts between raw
 * payload bits and physical values. Bits are numbered as BitSet.valueOf numbers them, so bit n is
 * bit n%8 of byte n/8. Instances are Parcelable, and writeToParcel and the Parcel constructor must
 * keep the same field order.
 */
package se.zalredex.machinelibraries.canservicelibrary;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import java.util.BitSet;

import se.zalredex.machinelibraries.canservicelibrary.dbc.DbcMessage;
import se.zalredex.machinelibraries.canservicelibrary.dbc.DbcSignal;

public class MachineSignalDefinition implements Parcelable {
    public final int gslId;
    public final int canId;
    public final CanBus canBus;
    public final byte bitPos;
    public final byte bitLen;
    public final float factor;
    public final float offset;
    public final long maxVal;
    public final int unitCode;
    public final int timeout;

    public MachineSignalDefinition(int canId, CanBus canBus, byte bitPos, byte bitLen, float factor, float offset, long maxVal, int gslId, int code, int timeout) {
        this.canId = canId;
        this.canBus = canBus;
        this.bitPos = bitPos;
        this.bitLen = bitLen;
        this.factor = factor;
        this.offset = offset;
        this.maxVal = maxVal;
        this.gslId = gslId;
        this.unitCode = code;
        this.timeout = timeout;
    }

    /**
     * Definitions built by hand get gslId -1.
     */
    public MachineSignalDefinition(int canId, CanBus canBus, byte bitPos, byte bitLen, float factor, float offset, long maxVal, int code, int timeout) {
        this(canId, canBus, bitPos, bitLen, factor, offset, maxVal, -1, code, timeout);
    }

    public MachineSignalDefinition(DbcMessage msg, CanBus bus, DbcSignal signal, int gslId) {
        // maxVal is the largest raw count, (max - offset) / scale truncated; for example max 100,
        // offset 0, scale 0.5 gives 200. Definitions built from DBC data get unit code 0 and
        // timeout 5000.
        this(msg.canId, bus, (byte)signal.startBit, (byte)signal.length, signal.scale, signal.offset, (long)((signal.max - signal.offset)/signal.scale), gslId, 0, 5000);
    }

    public MachineSignalDefinition(DbcMessage msg, CanBus bus, DbcSignal signal) {
        this(msg.canId, bus, (byte)signal.startBit, (byte)signal.length, signal.scale, signal.offset, (long)((signal.max - signal.offset)/signal.scale), 0, 5000);
    }

    public MachineSignalDefinition(){
        this(0, CanBus.CAN1,  (byte)0, (byte)0, 0.0f, 0.0f, 0, 0, 0, 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order written here must match the reads in the Parcel constructor exactly, or every
        // later field is read from the wrong bytes.
        dest.writeInt(canId);
        dest.writeParcelable(canBus, flags);
        dest.writeByte(bitPos);
        dest.writeByte(bitLen);
        dest.writeFloat(factor);
        dest.writeFloat(offset);
        dest.writeLong(maxVal);
        dest.writeInt(gslId);
        dest.writeInt(unitCode);
        dest.writeInt(timeout);
    }

    private MachineSignalDefinition(Parcel in) {
        canId = in.readInt();
        canBus = in.readParcelable(CanBus.class.getClassLoader());
        bitPos = in.readByte();
        bitLen = in.readByte();
        factor = in.readFloat();
        offset = in.readFloat();
        maxVal = in.readLong();
        gslId = in.readInt();
        unitCode = in.readInt();
        timeout = in.readInt();
    }

    @NonNull
    public String toString() {
        return "CanId:"+String.format("0x%08X", canId)+


                ":"+bitPos+
                ":"+bitLen+
                ":"+factor+
                ":"+offset+
                ":"+maxVal+
                ":"+gslId+
                ":"+unitCode+
                ":"+timeout;
    }

    public static final Parcelable.Creator<MachineSignalDefinition> CREATOR
            = new Parcelable.Creator<MachineSignalDefinition>() {
        public MachineSignalDefinition createFromParcel(Parcel in) {
            return new MachineSignalDefinition(in);
        }

        public MachineSignalDefinition[] newArray(int size) {
            return new MachineSignalDefinition[size];
        }
    };

    /**
     * Physical value is raw * factor + offset; for example raw 200, factor 0.5, offset -40 gives
     * 60.
     */
    public double getValue(byte[] canData) {
        return readBits(canData)*factor+offset;
    }

    /**
     * Inverse of getValue, truncated toward zero: 60 with factor 0.5 and offset -40 gives 200.
     */
    public long toCanData(double value) {
        return (long)((value - offset)/factor);
    }

    /**
     * Returns the masked bits still at their original positions, not shifted down. toByteArray
     * drops trailing zero bytes, so the result can be shorter than data, or empty when the field
     * is all zero.
     */
    public byte[] readRawBits(byte[]data) {
        BitSet bitMask = new BitSet(64);
        bitMask.set(bitPos, bitPos+bitLen);
        bitMask.and(BitSet.valueOf(data));
        return bitMask.toByteArray();
    }

    /**
     * For example, with bitPos 4, bitLen 8 and data {0xA0, 0x0B}, the mask keeps bits 4..11. The
     * loop runs from the last byte down, giving 0x0B*256+0xA0 = 0xBA0, and the shift returns 0xBA.
     */
    public long readBits(byte[] data) {
        BitSet bitMask = new BitSet(64);
        bitMask.set(bitPos, bitPos+bitLen);
        bitMask.and(BitSet.valueOf(data));
        long lBits = 0;

        byte[] bArray = bitMask.toByteArray();
        for (int i = bArray.length - 1; i >= 0; --i) {
            lBits = lBits * 256 + (bArray[i]  & 0xff);
        }
        return lBits >>> bitPos;
    }

    /**
     * Bit i of val goes to bit bitPos+i. Zero bits are cleared, not left alone, and only the low
     * bitLen bits of val are used. The passed BitSet is changed in place and returned.
     */
    public BitSet writeBits(BitSet bits, long val) {
        for (int i = 0; i < bitLen; i++) {
            long mask = 1L << i;
            bits.set(bitPos + i, (val & mask) == mask);
        }

        return bits;
    }


    /**
     * Copies bits at the same positions from bytes into bits, with no shifting. Positions beyond
     * the end of bytes read as false and clear the target bit.
     */
    public BitSet writeRawBits(BitSet bits, byte[] bytes) {
        BitSet bSet = BitSet.valueOf(bytes);

        for (int i = bitPos; i < bitPos+bitLen; i++) {
            bits.set(i, bSet.get(i));
        }
        return bits;
    }
}
