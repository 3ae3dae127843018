/*
 * Checks two MachineData adapters against installed services. The CBU adapter is driven through a
 * CanManager with one signal definition set up twice, as transmit and receive, so a write comes
 * back as a read. A frame registered on a bus is read back through the handler and manager the
 * adapter returned. The ZB adapter wraps a GslManager whose SignalManager holds one value per
 * GslValue status, and each read must map that status to its Sqi.
 */
package se.zalredex.communication;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.weldalia.zb.machine.SignalManager;
import com.weldalia.zb.signals.gsl.GslManager;
import com.weldalia.zb.signals.gsl.GslValue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import se.zalredex.machinelibraries.canservicelibrary.CanManager;
import se.zalredex.machinelibraries.canservicelibrary.MachineSignal;
import se.zalredex.machinelibraries.canservicelibrary.MachineSignalDefinition;
import se.zalredex.machinelibraries.canservicelibrary.gfl.GflException;
import se.zalredex.machineservices.MachineServices;
import se.zalredex.machineservices.canservice.CanService;

@RunWith(RobolectricTestRunner.class)
public class MachineDataAdapterTest {

    @Test
    public void cbuAdapterWritesAndReadsThroughCanManager() throws GflException {
        MachineServices.install(CanService.class, new Intent().setClassName(
                "se.zalredex.machineservices", "se.zalredex.machineservices.canservice.CanService"));
        CanManager can = new CanManager(RuntimeEnvironment.getApplication());
        MachineSignalDefinition speed = new MachineSignalDefinition(
                0x300, se.zalredex.machinelibraries.canservicelibrary.CanBus.CAN0, (byte) 0, (byte) 16, 0.125f, 0f, 65535, 0, 1000);
        // The same definition is set up for transmit and for receive, so what tx writes is what rx
        // reads.
        int tx = can.setupTxSignal(speed);
        int rx = can.setupRxSignal(speed);
        MachineData data = new MachineDataCbuAdapter(can);

        assertTrue(data.writeSignal(tx, 1500.0));
        MachineSignal signal = data.readSignal(rx);
        assertEquals(1500.0, signal.value, 0.0);
        assertEquals(MachineSignal.Sqi.SQI_OK, signal.sqi);
        // Raw writes and reads carry the bytes unchanged.
        assertTrue(data.writeRawSignal(tx, new byte[]{0x34, 0x12}));
        assertArrayEquals(new byte[]{0x34, 0x12}, data.readRawSignal(rx));

        // Registered on CAN1, which the adapter maps to the library bus of the same name.
        GflHandler frame = data.registerFrame(CanBus.CAN1, 0x300, false, (byte) 2);
        assertNotNull(frame);
        assertTrue(data.writeFrame(CanBus.CAN1, 0x300, false, new byte[]{7, 8}));
        // The frame is read through the manager and handler that the adapter returned together.
        assertArrayEquals(new byte[]{7, 8}, frame.manager.readGflMsg(frame.handler).msg);
        // A null bus is passed on as null, and registration then returns null.
        assertNull("CanBus null reaches the service as null", data.registerFrame(null, 0x300, false, (byte) 2));
    }

    @Test
    public void zbAdapterMapsGslStatusesToSqi() {
        SignalManager signalManager = MachineServices.install(SignalManager.class,
                new Intent("com.weldalia.zb.signals.gsl.SERVICE").setPackage("com.weldalia.zb.machine"));
        GslValue.Status[] statuses = GslValue.Status.values();
        for (int id = 0; id < statuses.length; id++) {
            // The signal id is the status ordinal and the value is id * 10, so each read shows
            // which status it came from.
            signalManager.putSignal(id, new GslValue(statuses[id], id * 10));
        }
        MachineData data = new MachineDataZbAdapter(new GslManager(RuntimeEnvironment.getApplication()));
        // Lets the GslManager's bind complete before any read.
        shadowOf(Looper.getMainLooper()).idle();

        // INIT, OK, NOK, TIMEOUT, OUT_OF_RANGE, UNRECOGNISED
        int[] sqis = {MachineSignal.Sqi.SQI_INIT, MachineSignal.Sqi.SQI_OK, MachineSignal.Sqi.SQI_GEN_ERR,
                MachineSignal.Sqi.SQI_TIMEOUT_ERR, MachineSignal.Sqi.SQI_OUT_OF_RANGE_ERR, MachineSignal.Sqi.SQI_GEN_ERR};
        for (int id = 0; id < statuses.length; id++) {
            MachineSignal signal = data.readSignal(id);
            assertEquals(statuses[id].name(), sqis[id], signal.sqi);
            assertEquals(id * 10, signal.value, 0.0);
        }
        // These fall through to the generic adapter's answers.
        assertFalse(data.writeSignal(1, 1.0));
        assertArrayEquals(new byte[0], data.readRawSignal(1));
        assertNull(data.registerFrame(CanBus.CAN0, 1, false, (byte) 1));
    }
}
