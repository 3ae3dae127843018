/*
 * Every answer of the echo stub is derived from its arguments, so a value lost or garbled in the
 * Parcel shows up as a wrong result. Calls whose answers carry little log their arguments to
 * received, whose contents and order are checked last. getRxSignalDefinition returns whatever
 * setupRxSignal was last given, so that definition crosses the boundary twice.
 */
package se.zalredex.machinelibraries.canservicelibrary;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.RemoteException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import se.zalredex.machinelibraries.canservicelibrary.gfl.GflHandler;
import se.zalredex.machinelibraries.canservicelibrary.gfl.GflMsg;
import se.zalredex.machineservices.MachineServices;

/**
 * Every ICan call through Stub.Proxy and a Parcel to a Stub that echoes what it received.
 */
@RunWith(RobolectricTestRunner.class)
public class ICanTransportTest {

    /**
     * One entry per logging call, in call order; only the write and unregister calls add to it.
     */
    private final List<String> received = new ArrayList<>();
    private MachineSignalDefinition setUp;

    private final ICan.Stub echo = new ICan.Stub() {
        @Override
        public MachineSignal readSignal(int signalId) {
            // Halving the id checks the double, as readSignal(5) gives 2.5; the timestamp is past
            // the int range, so it also checks the long.
            return new MachineSignal(signalId / 2.0, MachineSignal.Sqi.SQI_OUT_OF_RANGE_ERR, 1234567890123L);
        }

        @Override
        public boolean writeSignal(int signalId, double value) {
            received.add(signalId + "=" + value);
            return true;
        }

        @Override
        public GflHandler registerFrame(CanBus canBus, int frameId, boolean extended, byte maxQueueSize) {
            // A null bus gives a null handler, which must cross back as null. The queue size goes
            // into the handler's first field.
            return canBus == null ? null : new GflHandler(maxQueueSize, canBus, frameId, extended ? 1 : 0);
        }

        @Override
        public GflMsg readGflMsg(GflHandler handler) {
            // The byte casts keep only the low eight bits, so for frame id 0x8CF004FE the message
            // bytes are 0xFE and the type 1.
            return new GflMsg(handler.instance, new byte[]{(byte) handler.id, (byte) handler.type});
        }

        @Override
        public boolean writeFrame(CanBus canBus, int frameId, boolean extended, byte[] data) {
            received.add(canBus + ":" + frameId + ":" + extended + ":" + Arrays.toString(data));
            return data != null;
        }

        @Override
        public boolean unregisterFrame(GflHandler handler) {
            received.add(handler.toString());
            return true;
        }

        @Override
        public int setupRxSignal(MachineSignalDefinition signalDefinition) {
            setUp = signalDefinition;
            return signalDefinition.gslId;
        }

        @Override
        public int setupTxSignal(MachineSignalDefinition signalDefinition) {
            // Negated so the result cannot be mistaken for another field: a timeout of 5000 comes
            // back as -5000.
            return -signalDefinition.timeout;
        }

        @Override
        public MachineSignalDefinition getRxSignalDefinition(int signalId) {
            return setUp;
        }

        @Override
        public MachineSignalDefinition getTxSignalDefinition(int signalId) {
            return null;
        }

        @Override
        public byte[] readRawSignal(int signalId) {
            // The 0xFF byte checks that a negative byte survives the array.
            return new byte[]{(byte) signalId, 0, (byte) 0xFF};
        }

        @Override
        public boolean writeRawSignal(int signalId, byte[] value) {
            received.add(signalId + ":" + Arrays.toString(value));
            // True only for two-byte values, so the answer depends on the array having crossed
            // intact.
            return value.length == 2;
        }
    };

    /**
     * Wrapping the stub makes asInterface return a proxy rather than the stub itself, which the
     * first assertion checks.
     */
    private final ICan can = ICan.Stub.asInterface(new MachineServices.OtherProcess(echo));

    @Test
    public void everyCallAndValueCrossesTheProcessBoundaryIntact() throws RemoteException {
        assertFalse(can instanceof ICan.Stub);

        MachineSignal signal = can.readSignal(5);
        assertEquals(2.5, signal.value, 0.0);
        assertEquals(MachineSignal.Sqi.SQI_OUT_OF_RANGE_ERR, signal.sqi);
        assertEquals(1234567890123L, signal.timestamp);
        assertTrue(can.writeSignal(3, -0.75));

        GflHandler handler = can.registerFrame(CanBus.CAN1, 0x8CF004FE, true, (byte) 200);
        // The byte 200 is -56 once signed, and the extended flag becomes type 1; the id prints as
        // a negative int because bit 31 is set.
        assertEquals("CAN1:-56:" + 0x8CF004FE + ":1", handler.toString());
        assertNull(can.registerFrame(null, 1, false, (byte) 1));
        assertEquals(new GflMsg(-56, new byte[]{(byte) 0xFE, 1}), can.readGflMsg(handler));
        assertTrue(can.unregisterFrame(handler));
        assertTrue(can.writeFrame(CanBus.CAN0, 0x123, false, new byte[]{1, 2}));
        // A null array reaches the stub as null, which it logs as null and answers false.
        assertFalse(can.writeFrame(CanBus.CAN0, 0x123, true, null));

        MachineSignalDefinition definition = new MachineSignalDefinition(
                0x8CF004FE, CanBus.CAN0, (byte) 24, (byte) 16, 0.125f, -40f, 64255L, 1001, 42, 5000);
        assertEquals(1001, can.setupRxSignal(definition));
        assertEquals(-5000, can.setupTxSignal(definition));
        MachineSignalDefinition back = can.getRxSignalDefinition(1001);
        assertEquals(definition.toString(), back.toString());
        assertEquals(CanBus.CAN0, back.canBus);
        // A null definition crosses back as null.
        assertNull(can.getTxSignalDefinition(1001));

        assertArrayEquals(new byte[]{7, 0, (byte) 0xFF}, can.readRawSignal(7));
        assertTrue(can.writeRawSignal(9, new byte[]{0, 4}));

        // readSignal, registerFrame, readGflMsg and the setup, definition and raw read calls log
        // nothing, so only these five entries appear; 291 is 0x123.
        assertEquals(List.of("3=-0.75", "CAN1:-56:" + 0x8CF004FE + ":1", "CAN0:291:false:[1, 2]",
                "CAN0:291:true:null", "9:[0, 4]"), received);
    }
}
