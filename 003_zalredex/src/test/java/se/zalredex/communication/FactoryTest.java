/*
 * Checks that Factory.createMachineData picks MachineDataGenericAdapter on a device it does not
 * recognise, and that every operation gives the failure answer: SQI_GEN_ERR reads, empty raw data,
 * false writes and a null frame handler.
 */
package se.zalredex.communication;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import se.zalredex.machinelibraries.canservicelibrary.MachineSignal;

@RunWith(RobolectricTestRunner.class)
public class FactoryTest {

    @Test
    public void anUnknownDeviceGetsTheGenericAdapter() {
        MachineData data = Factory.createMachineData(RuntimeEnvironment.getApplication());
        // Compares the exact class, so a subclass such as the SID adapter would fail here.
        assertEquals(MachineDataGenericAdapter.class, data.getClass());
        assertEquals(MachineSignal.Sqi.SQI_GEN_ERR, data.readSignal(1).sqi);
        assertFalse(data.writeSignal(1, 1.0));
        assertArrayEquals(new byte[0], data.readRawSignal(1));
        assertFalse(data.writeRawSignal(1, new byte[]{1}));
        assertNull(data.registerFrame(CanBus.CAN0, 1, false, (byte) 1));
        assertFalse(data.writeFrame(CanBus.CAN0, 1, false, new byte[]{1}));
    }
}
