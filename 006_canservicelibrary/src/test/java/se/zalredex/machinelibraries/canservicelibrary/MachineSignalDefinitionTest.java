/*
 * Checks the bit arithmetic of MachineSignalDefinition on plain byte arrays and BitSets. Frame
 * bits count from bit 0 of byte 0 upward, values are unsigned, the physical value is raw times
 * factor plus offset, and writes change only the signal's bits.
 */
package se.zalredex.machinelibraries.canservicelibrary;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.BitSet;

public class MachineSignalDefinitionTest {

    /**
     * Only position, length, factor and offset vary; the other fields stay fixed.
     */
    private static MachineSignalDefinition signal(int bitPos, int bitLen, float factor, float offset) {
        return new MachineSignalDefinition(0x100, CanBus.CAN1, (byte) bitPos, (byte) bitLen, factor, offset, 255, 0, 1000);
    }

    @Test
    public void scalesAndCodesTheSignalsBits() {
        MachineSignalDefinition temperature = signal(8, 8, 0.5f, -40f);
        byte[] frame = {0x12, (byte) 200};
        assertEquals(200, temperature.readBits(frame));
        // 200 * 0.5 - 40 = 60, and toCanData inverts it: (60 + 40) / 0.5 = 200.
        assertEquals(60.0, temperature.getValue(frame), 0.0);
        assertEquals(200, temperature.toCanData(60.0));
        // (60.4 + 40) / 0.5 = 200.8, cut to 200.
        assertEquals("truncates toward zero", 200, temperature.toCanData(60.4));
        assertArrayEquals(new byte[]{0, (byte) 200}, temperature.readRawBits(frame));
        assertArrayEquals(new byte[]{0x12, 0x34}, temperature.writeBits(BitSet.valueOf(new byte[]{0x12}), 0x34).toByteArray());
        // Only the raw array's bits 8..15 are used, so its 0xFF first byte leaves the frame's 0x12
        // alone.
        assertArrayEquals(new byte[]{0x12, 0x56}, temperature.writeRawBits(BitSet.valueOf(frame), new byte[]{(byte) 0xFF, 0x56}).toByteArray());
        assertEquals("the frame's top bit is no sign", 255.0,
                signal(56, 8, 1f, 0f).getValue(new byte[]{0, 0, 0, 0, 0, 0, 0, (byte) 0xFF}), 0.0);
    }

    @Test
    public void bitsAcrossBytesKeepTheirNeighbours() {
        MachineSignalDefinition nibbles = signal(4, 8, 1f, 0f);
        byte[] frame = {0x21, 0x43};
        // Bits 4..11 are the high nibble of 0x21 and the low nibble of 0x43, giving 0x32.
        assertEquals(0x32, nibbles.readBits(frame));
        assertArrayEquals("kept at frame positions", new byte[]{0x20, 0x03}, nibbles.readRawBits(frame));
        assertArrayEquals(new byte[]{0x0F, (byte) 0xF0},
                nibbles.writeBits(BitSet.valueOf(new byte[]{(byte) 0xFF, (byte) 0xFF}), 0).toByteArray());
        // 0x1AB keeps 0xAB, whose B lands in bits 4..7 and A in bits 8..11.
        assertArrayEquals("only the low bitLen bits are written", new byte[]{(byte) 0xB0, 0x0A},
                nibbles.writeBits(new BitSet(), 0x1AB).toByteArray());
        // Bits 4..11 of the frame, 0x20 and 0x03, go into a set holding only bit 0, which stays.
        assertArrayEquals(new byte[]{0x21, 0x03},
                nibbles.writeRawBits(BitSet.valueOf(new byte[]{(byte) 0x01}), frame).toByteArray());
    }

    @Test
    public void zeroBitsAndTrailingZeroBytesReadAsZeroAndShort() {
        MachineSignalDefinition high = signal(16, 8, 1f, 0f);
        assertEquals(0, high.readBits(new byte[]{(byte) 0xFF, (byte) 0xFF, 0}));
        // The result ends at its last nonzero byte, so a signal whose bits are all zero gives an
        // empty array, and the 0xFF after the signal is dropped.
        assertArrayEquals(new byte[0], high.readRawBits(new byte[]{(byte) 0xFF, (byte) 0xFF}));
        assertArrayEquals(new byte[]{0, 0, 0x05}, high.readRawBits(new byte[]{1, 1, 0x05, (byte) 0xFF}));
    }
}
