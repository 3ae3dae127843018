/*
 * Checks DeviceConfig and MachineConfig as they decode address parameters read through Diagnostics
 * and a connected UdsManager. setUp installs a UdsService, connects synchronously and wraps the
 * manager. Each test stores raw bytes with put and then builds a config, and it builds a new
 * config after changing a parameter. Cases cover flag bits, empty and odd-length values, the
 * chassis number, high-lift tuning, loads and cameras.
 */
package se.zalredex.config;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.weldalia.zb.machine.UdsService;
import com.weldalia.zb.uds.UdsManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.ByteBuffer;

import se.zalredex.diagnostics.Diagnostics;
import se.zalredex.diagnostics.EcuIdData;
import se.zalredex.machineservices.MachineServices;

/**
 * DeviceConfig and MachineConfig over Diagnostics over a UdsManager bound to the UDS stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class DiagnosticsConfigTest {

    private UdsService ecu;
    private UdsManager uds;
    private Diagnostics diag;

    @Before
    public void setUp() {
        ecu = MachineServices.install(UdsService.class,
                new Intent("com.weldalia.zb.uds.SERVICE").setPackage("com.weldalia.zb.machine"));
        uds = new UdsManager(RuntimeEnvironment.getApplication());
        // Must succeed, or every read falls back to an empty array and the configs see only
        // defaults.
        assertTrue(uds.connectSync());
        diag = new Diagnostics(uds);
    }

    private void put(String name, byte... value) {
        // Stored as an address parameter (false), the kind readAddressParameter reads.
        ecu.putParameter(name, false, value);
    }

    /**
     * 24 bytes, the least P1M1P needs: the tune byte at offset 0 and the base area as a big-endian
     * float at offset 16.
     */
    private static byte[] highLiftTuning(int tune, float baseArea) {
        return ByteBuffer.allocate(24).put(0, (byte) tune).putFloat(16, baseArea).array();
    }

    @Test
    public void diagnosticsReadsParametersAndIdentificationThroughUds() {
        ecu.mswPartNo = "MSW-1";
        ecu.dstPartNo = "DST-2";
        ecu.csw1PartNo = "CSW-3";
        ecu.csw2PartNo = "CSW-4";
        ecu.hwPartNo = "HW-5";
        ecu.hwSerialNo = "SN-6";
        put("P1M1P", highLiftTuning(0, 0.03f));

        EcuIdData id = new DeviceConfig(diag).getEcuIdData();
        assertEquals("MSW-1 DST-2 CSW-3 CSW-4 HW-5 SN-6", String.join(" ",
                id.mswPartNo, id.dstPartNo, id.csw1PartNo, id.csw2PartNo, id.hwPartNo, id.hwSerialNo));
        // Only the 24 stored bytes come back, though Diagnostics asks for up to 64.
        assertEquals(24, diag.readAddressParameter("P1M1P").length);
        assertArrayEquals(new byte[0], diag.readAddressParameter("MISSING"));

        uds.disconnect();
        // Once disconnected, reads give an empty array and identification an empty string.
        assertArrayEquals(new byte[0], diag.readAddressParameter("P1M1P"));
        assertEquals("", diag.getEcuIdData().mswPartNo);
    }

    @Test
    public void deviceConfigDecodesItsFlags() {
        // One byte 1 in P1M5K turns debug mode on.
        put("P1M5K", (byte) 1);
        // Bits 17 and 19: feature check off, demo on, sensor check left on.
        put("P1M5I", (byte) 0x00, (byte) 0x0A, (byte) 0x00, (byte) 0x00);
        // Big-endian 0x0001 has low byte 1, so factory mode is active.
        put("P1C54", (byte) 0x00, (byte) 0x01);
        put("P1TT4", (byte) 0);

        DeviceConfig config = new DeviceConfig(diag);
        assertTrue(config.debugModeEnabled());
        assertFalse(config.featureCheckEnabled());
        assertTrue(config.sensorCheckEnabled());
        assertTrue(config.demoModeEnabled());
        assertTrue(config.factoryModeActive());
        assertFalse(config.dataset2Updated());
        assertTrue(DeviceConfig.isGenericDevice());

        // 0x00040000 sets only bit 18: feature check on, sensor check and demo off.
        put("P1M5I", (byte) 0x00, (byte) 0x04, (byte) 0x00, (byte) 0x00);
        config = new DeviceConfig(diag);
        assertTrue(config.featureCheckEnabled());
        assertFalse(config.sensorCheckEnabled());
        assertFalse(config.demoModeEnabled());
    }

    @Test
    public void deviceConfigFallsBackOnEmptyOrOddParameters() {
        put("P1M5I");
        // Three bytes where one is expected, so debug mode stays off.
        put("P1M5K", (byte) 1, (byte) 2, (byte) 3);
        // A 2-byte value tests only the low byte of the big-endian short.
        put("P1C54", (byte) 0x01, (byte) 0x00);

        DeviceConfig config = new DeviceConfig(diag);
        assertTrue(config.featureCheckEnabled());
        assertTrue(config.sensorCheckEnabled());
        assertFalse(config.demoModeEnabled());
        assertFalse(config.debugModeEnabled());
        assertFalse(config.factoryModeActive());
        assertFalse("unset", config.dataset2Updated());
    }

    @Test
    public void machineConfigReadsChanoTypeLoadsAndCameras() {
        // 16 characters; the chassis id is the first 11.
        put("CHANO", "L180HX1234567890".getBytes());
        // Tune 0 and base area 0.03 make this L180H high lift.
        put("P1M1P", highLiftTuning(0, 0.03f));
        // Unsigned big-endian shorts: 0x0064 gives the minimum detectable load 100, and 0xFFE8
        // gives the working load 65512.
        put("P1M18", (byte) 0x00, (byte) 0x64, (byte) 0xFF, (byte) 0xE8);
        put("P1YN4", (byte) 2);
        put("P1SHX", (byte) 1);

        MachineConfig config = new MachineConfig(diag);
        assertEquals("L180HX1234567890", config.getChano());
        assertEquals("L180HX12345", config.getChassisId());
        MachineType type = config.getMachineType();
        assertEquals(MachineType.WHEEL_LOADER, type.type);
        assertEquals(MachineType.MACHINE_SUBTYPE.WHEEL_LOADER_HIGH_LIFT, type.subType);
        assertEquals("L180H", type.model);
        assertEquals(100, config.getMachineMinDetectableLoad());
        assertEquals(65512, config.getMachineWorkingLoad());
        assertEquals(MachineConfig.CAMERA_INSTALLED_MIRRORED, config.getAnalogCameraConfig());
        assertTrue(config.isRearViewCameraInstalled());
    }

    @Test
    public void machineConfigRulesAndFallbacks() {
        // Shorter than 11 characters, so the chassis id is 11 spaces.
        put("CHANO", "L180H123".getBytes());
        // Base area 0.05 fails the exclusive bound that 0.03 passes.
        put("P1M1P", highLiftTuning(0, 0.05f));
        // 3 is no known camera value, so the config is CAMERA_CONFIG_UNKNOWN and there is no
        // rear-view camera.
        put("P1YN4", (byte) 3);
        put("P1SHX", (byte) 1);

        MachineConfig config = new MachineConfig(diag);
        assertEquals("           ", config.getChassisId());
        assertEquals("base area bound is exclusive", MachineType.MACHINE_SUBTYPE.DEFAULT, config.getMachineType().subType);
        assertEquals(MachineConfig.CAMERA_CONFIG_UNKNOWN, config.getAnalogCameraConfig());
        assertFalse(config.isRearViewCameraInstalled());
        // P1M18 was never stored, so both loads are 0.
        assertEquals(0, config.getMachineWorkingLoad());
        assertEquals(0, config.getMachineMinDetectableLoad());

        // Tune byte 0xFF counts as untuned even with a passing base area.
        put("P1M1P", highLiftTuning(0xFF, 0.03f));
        assertEquals("untuned", MachineType.MACHINE_SUBTYPE.DEFAULT, new MachineConfig(diag).getMachineType().subType);
        put("P1M1P", highLiftTuning(0, 0.03f));
        put("CHANO", "L180G123".getBytes());
        assertEquals("not an L180H", MachineType.MACHINE_SUBTYPE.DEFAULT, new MachineConfig(diag).getMachineType().subType);
        put("P1YN4", (byte) 0);
        assertFalse("camera not installed", new MachineConfig(diag).isRearViewCameraInstalled());
    }
}
