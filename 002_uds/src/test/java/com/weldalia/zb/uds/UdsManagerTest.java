/*
 * Checks UdsManager against an installed UdsService: identification strings, RAM and address
 * parameters, DTC statuses, connection events and the fallbacks given while unbound. setUp
 * installs the service, builds the manager and records each connection listener call in events, so
 * a test can assert the sequence of true and false. connect only starts the bind, and the main
 * looper must run before calls reach the service. connectSync returns once its wait is over.
 */
package com.weldalia.zb.uds;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Looper;

import com.weldalia.zb.machine.UdsService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import se.zalredex.machineservices.MachineServices;

@RunWith(RobolectricTestRunner.class)
public class UdsManagerTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<Boolean> events = new CopyOnWriteArrayList<>();
    private UdsService service;
    private UdsManager uds;

    @Before
    public void setUp() {
        service = MachineServices.install(UdsService.class,
                new Intent("com.weldalia.zb.uds.SERVICE").setPackage("com.weldalia.zb.machine"));
        uds = new UdsManager(app);
        uds.registerOnConnectionListener(events::add);
    }

    private static ParamData paramData(byte... data) {
        ParamData paramData = new ParamData();
        paramData.setData(data);
        return paramData;
    }

    /**
     * What the manager answers while unbound: false for every operation and an empty string for
     * identification, whatever the arguments.
     */
    private void assertFallbacks() {
        assertFalse(uds.isConnected());
        assertFalse(uds.getParamDBStatus());
        assertFalse(uds.saveDataToFlash());
        assertFalse(uds.readParamData("P1M18", false, new ParamData(), 8));
        assertFalse(uds.writeParamData("P1M18", false, paramData((byte) 1)));
        assertFalse(uds.setDtcStatus("DTC1", new DtcStatus()));
        assertFalse(uds.getDtcStatus("DTC1", new DtcStatus()));
        assertEquals("", uds.getMswPartNo());
        assertEquals("", uds.getHwSerialNo());
    }

    @Test
    public void exchangesIdentificationParametersAndDtcsWithTheService() {
        service.mswPartNo = "MSW-1";
        service.dstPartNo = "DST-2";
        service.csw1PartNo = "CSW-3";
        service.csw2PartNo = "CSW-4";
        service.hwPartNo = "HW-5";
        service.hwSerialNo = "SN-6";
        assertFallbacks();

        // connect only requests the bind; the looper run below delivers the connection and the
        // single true event.
        assertTrue(uds.connect());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(uds.isConnected());
        assertEquals(List.of(true), events);

        assertEquals("MSW-1", uds.getMswPartNo());
        assertEquals("DST-2", uds.getDstPartNo());
        assertEquals("CSW-3", uds.getCsw1PartNo());
        assertEquals("CSW-4", uds.getCsw2PartNo());
        assertEquals("HW-5", uds.getHwPartNo());
        assertEquals("SN-6", uds.getHwSerialNo());

        ParamData read = new ParamData();
        // Written as a RAM parameter (true), so an address read (false) of the same name fails
        // until saveDataToFlash copies it over.
        assertTrue(uds.writeParamData("P1ABC", true, paramData((byte) 1, (byte) 2, (byte) 3)));
        assertFalse("RAM and address parameters are kept apart", uds.readParamData("P1ABC", false, read, 8));
        assertTrue(uds.readParamData("P1ABC", true, read, 8));
        assertArrayEquals(new byte[]{1, 2, 3}, read.getData());
        // The size argument caps the bytes returned: size 2 on a 3-byte value gives the first two.
        assertTrue(uds.readParamData("P1ABC", true, read, 2));
        assertArrayEquals(new byte[]{1, 2}, read.getData());
        assertTrue(uds.getParamDBStatus());
        assertTrue(uds.saveDataToFlash());
        assertTrue(uds.readParamData("P1ABC", false, read, 8));
        assertArrayEquals(new byte[]{1, 2, 3}, read.getData());

        DtcStatus status = new DtcStatus();
        status.setStatus(0x2F);
        assertTrue(uds.setDtcStatus("DTC1", status));
        DtcStatus readStatus = new DtcStatus();
        assertTrue(uds.getDtcStatus("DTC1", readStatus));
        assertEquals(0x2F, readStatus.getStatus());
        // A DTC that was never set reads as false.
        assertFalse(uds.getDtcStatus("DTC2", readStatus));

        uds.disconnect();
        // The second disconnect does nothing more: only one connection is unbound.
        uds.disconnect();
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
        assertFallbacks();
    }

    @Test
    public void connectSyncWaitsForTheService() {
        assertTrue(uds.connectSync());
        assertTrue(uds.isConnected());
        assertEquals(List.of(true), events);

        uds.disconnect();
        shadowOf(app).declareActionUnbindable("com.weldalia.zb.uds.SERVICE");
        // After disconnect, connectSync binds anew and waits again; with the action declared
        // unbindable it returns false.
        assertFalse("a new bind is waited for again", uds.connectSync());
        assertFalse(uds.isConnected());
    }

    @Test
    public void listenerHearsRefusalAndLoss() {
        uds.connect();
        ServiceConnection connection = shadowOf(app).getBoundServiceConnections().get(0);
        // A refused bind reports false to the listener and leaves the fallbacks.
        connection.onNullBinding(null);
        assertFallbacks();

        // The bind requested by connect still completes here, so the listener then hears true, and
        // false on the loss: false, true, false.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(uds.isConnected());
        connection.onServiceDisconnected(null);
        assertFallbacks();
        assertEquals(List.of(false, true, false), events);
    }
}
