/*
 * Drives a CanManager bound to CanService. Scaled and raw writes on a tx id read back on an rx id
 * of the same definition. A frame handler sees frames written on its bus and id. A manager built
 * without the service gives a fixed fallback from every call. Ids from setupTxSignal and
 * setupRxSignal are kept apart, so using one where the other is expected gives an error status,
 * false or null instead of acting.
 */
package se.zalredex.machinelibraries.canservicelibrary;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.List;

import se.zalredex.machinelibraries.canservicelibrary.gfl.GflException;
import se.zalredex.machinelibraries.canservicelibrary.gfl.GflHandler;
import se.zalredex.machinelibraries.canservicelibrary.gfl.GflMsg;
import se.zalredex.machineservices.MachineServices;
import se.zalredex.machineservices.canservice.CanService;

@RunWith(RobolectricTestRunner.class)
public class CanManagerTest {

    /**
     * Bits 8..15, factor 0.5 and offset -40, so a raw 200 is 200 * 0.5 - 40 = 60.
     */
    private static final MachineSignalDefinition TEMPERATURE =
            new MachineSignalDefinition(0x100, CanBus.CAN1, (byte) 8, (byte) 8, 0.5f, -40f, 255, 7, 0, 1000);

    /**
     * The service is installed before the manager is constructed, so the manager built here finds
     * it; the fallback case below skips this step.
     */
    private static CanManager boundCanManager() {
        MachineServices.install(CanService.class, new Intent().setClassName(
                "se.zalredex.machineservices", "se.zalredex.machineservices.canservice.CanService"));
        return new CanManager(RuntimeEnvironment.getApplication());
    }

    @Test
    public void txSignalValueReadsBackOnRxSignalOfTheSameFrame() {
        CanManager can = boundCanManager();
        int tx = can.setupTxSignal(TEMPERATURE);
        int rx = can.setupRxSignal(TEMPERATURE);
        assertTrue(tx >= 0 && rx >= 0 && tx != rx);
        // Before any write the rx id has no value yet and reports SQI_INIT.
        assertEquals(MachineSignal.Sqi.SQI_INIT, can.readSignal(rx).sqi);

        // 60.0 becomes raw (60 + 40) / 0.5 = 200 in the frame, which the rx id scales back to 60.0
        // with status SQI_OK.
        assertTrue(can.writeSignal(tx, 60.0));
        MachineSignal read = can.readSignal(rx);
        assertEquals(60.0, read.value, 0.0);
        assertEquals(MachineSignal.Sqi.SQI_OK, read.sqi);
        assertEquals(TEMPERATURE.toString(), can.getRxSignalDefinition(rx).toString());
        assertEquals(CanBus.CAN1, can.getTxSignalDefinition(tx).canBus);

        // A tx id read as a signal gives SQI_GEN_ERR, an rx id cannot be written, and a tx id has
        // no rx definition.
        assertEquals(MachineSignal.Sqi.SQI_GEN_ERR, can.readSignal(tx).sqi);
        assertFalse(can.writeSignal(rx, 1.0));
        assertNull(can.getRxSignalDefinition(tx));
    }

    @Test
    public void rawSignalBitsRoundTripUnscaled() {
        CanManager can = boundCanManager();
        int tx = can.setupTxSignal(TEMPERATURE);
        int rx = can.setupRxSignal(TEMPERATURE);
        // Nothing written yet reads as an empty array rather than zeros.
        assertArrayEquals(new byte[0], can.readRawSignal(rx));
        // Only bits 8..15 of the raw array are taken, so the 0xFF bytes around the 200 are
        // dropped; the read gives the bytes at frame positions with bit 0..7 cleared.
        assertTrue(can.writeRawSignal(tx, new byte[]{(byte) 0xFF, (byte) 200, (byte) 0xFF}));
        assertArrayEquals(new byte[]{0, (byte) 200}, can.readRawSignal(rx));
        assertEquals(60.0, can.readSignal(rx).value, 0.0);
        assertFalse(can.writeRawSignal(rx, new byte[]{1}));
    }

    @Test
    public void frameWrittenReadsBackThroughItsHandler() throws GflException {
        CanManager can = boundCanManager();
        GflHandler handler = can.registerFrame(CanBus.CAN0, 0x200, false, (byte) 4);
        assertNotNull(handler);
        // A registered frame with nothing received yet reads as a GflMsg equal to a freshly built
        // one.
        assertEquals(new GflMsg(), can.readGflMsg(handler));

        // The write on CAN1 is accepted, but the handler on CAN0 reads back the CAN0 data.
        assertTrue(can.writeFrame(CanBus.CAN1, 0x200, false, new byte[]{9}));
        assertTrue(can.writeFrame(CanBus.CAN0, 0x200, false, new byte[]{1, 2, 3}));
        assertArrayEquals(new byte[]{1, 2, 3}, can.readGflMsg(handler).msg);
        // Two reads give equal messages whose hash codes agree, so the set holds one.
        assertEquals("equal frames are one in a set", 1,
                new HashSet<>(List.of(can.readGflMsg(handler), can.readGflMsg(handler))).size());

        // Unregistering works once; after it the handler reads as null instead of throwing.
        assertTrue(can.unregisterFrame(handler));
        assertFalse(can.unregisterFrame(handler));
        assertNull(can.readGflMsg(handler));
    }

    @Test
    public void unboundManagerGivesFallbacks() {
        CanManager can = new CanManager(RuntimeEnvironment.getApplication());
        assertFalse(can.isConnected());
        assertSame(CanManager.EMPTY_SIGNAL, can.readSignal(1));
        assertFalse(can.writeSignal(1, 1.0));
        assertArrayEquals(new byte[0], can.readRawSignal(1));
        assertFalse(can.writeRawSignal(1, new byte[]{1}));
        assertEquals(-1, can.setupRxSignal(TEMPERATURE));
        assertEquals(-1, can.setupTxSignal(TEMPERATURE));
        assertSame(CanManager.EMPTY_DEFINITION, can.getRxSignalDefinition(1));
        assertSame(CanManager.EMPTY_DEFINITION, can.getTxSignalDefinition(1));
        assertNull(can.registerFrame(CanBus.CAN0, 1, false, (byte) 1));
        assertFalse(can.writeFrame(CanBus.CAN0, 1, false, new byte[]{1}));
        assertFalse(can.unregisterFrame(new GflHandler(0, CanBus.CAN0, 1, 0)));
        GflException e = assertThrows(GflException.class, () -> can.readGflMsg(new GflHandler(0, CanBus.CAN0, 1, 0)));
        assertEquals("Gfl service not connected", e.getMessage());
    }
}
