/*
 * Classifies the hardware through static flags derived from android.os.Build values, and per
 * instance reads device parameters through Diagnostics. Debug mode, emulator detection and the
 * feature bit field are read once in the constructor and kept in fields, while factory mode and
 * the dataset flag are read again on every call. Parameter reads fall back to fixed defaults when
 * the returned data is empty or of an unhandled length.
 */
package se.zalredex.config;

import android.os.Build;

import androidx.annotation.NonNull;

import java.nio.ByteBuffer;

import se.zalredex.diagnostics.Diagnostics;
import se.zalredex.diagnostics.EcuIdData;

public class DeviceConfig {

    public static final boolean IS_SID_CONSTRUCTION = "doris".equalsIgnoreCase(Build.DEVICE);
    public static final boolean IS_SID_INTEGRATION = "ingvar".equalsIgnoreCase(Build.DEVICE);
    public static final boolean IS_SID = IS_SID_CONSTRUCTION || IS_SID_INTEGRATION;
    public static final boolean IS_ZB = "IC_GFX".equalsIgnoreCase(Build.MODEL);
    public static final boolean IS_COPILOT2_EMULATOR = "copilot2_emulator".equalsIgnoreCase(Build.PRODUCT);
    public static final boolean IS_COPILOT2 = "copilot2".equalsIgnoreCase(Build.DEVICE);
    public static final boolean IS_HYDRA_INTEGRATION = "integration".equalsIgnoreCase(Build.DEVICE);
    /**
     * HYDRA covers both the copilot2 device and the integration device; the emulator product flag
     * does not count toward it.
     */
    public static final boolean IS_HYDRA = IS_COPILOT2 || IS_HYDRA_INTEGRATION;

    private final Diagnostics diag;
    private boolean isDebugMode;
    private boolean isDemoMode;
    private boolean isEmulator;
    private boolean enableSensorCheck;
    private boolean enableFeatureCheck;


    public DeviceConfig(@NonNull Diagnostics diag) {
        this.diag = diag;
        // init reads parameters through diag, so the field must be assigned before this call.
        init();
    }

    @NonNull
    public EcuIdData getEcuIdData(){
        return diag.getEcuIdData();
    }

    public boolean debugModeEnabled() {
        return isDebugMode;
    }

    public boolean demoModeEnabled() {
        return isDemoMode;
    }

    public boolean featureCheckEnabled() {
        return enableFeatureCheck;
    }

    public boolean sensorCheckEnabled() {
        return enableSensorCheck;
    }

    public boolean factoryModeActive() {
        return getBoolean("P1C54", false);
    }

    public boolean dataset2Updated(){
        return getBoolean("P1TT4", false);
    }

    public boolean isEmulator() {
        return isEmulator;
    }

    private void init() {
        if (IS_ZB) {
            // ZB devices take debug mode from a different parameter than all other devices.
            isDebugMode = getBoolean("P1MU6", false);
        }else{
            isDebugMode = getBoolean("P1M5K", false);
        }
        // Only the first, preferred ABI is checked, so a value such as "x86_64" marks the device
        // as an emulator.
        isEmulator = Build.SUPPORTED_ABIS[0].contains("x86");
        decodeFeatureEnable();
    }

    private void decodeFeatureEnable() {
        byte[] data = diag.readAddressParameter("P1M5I");

        if (data.length > 0) {
            ByteBuffer featureBuffer = ByteBuffer.wrap(data).order(diag.getByteOrder());
            // Reads the first four bytes in the byte order Diagnostics reports; for example
            // 0x000A0000 has bits 17 and 19 set, giving feature check off, sensor check on and
            // demo mode on.
            long featureEnable = featureBuffer.getInt(); //Read integer as long
            // Bit 17 disables the feature check, bit 18 the sensor check, bit 19 enables demo mode
            enableFeatureCheck = ((featureEnable >> 17) & 0x1) != 1;
            enableSensorCheck = ((featureEnable >> 18) & 0x1) != 1;
            isDemoMode = ((featureEnable >> 19) & 0x1) != 0;
        } else {
            // With no parameter data both checks stay enabled and demo mode stays off.
            enableFeatureCheck = true;
            enableSensorCheck = true;
            isDemoMode = false;
        }
    }

    private boolean getBoolean(String parameterName, boolean defaultVal) {
        byte[] value = diag.readAddressParameter(parameterName);
        switch (value.length) {
            case 1:
                // A single byte counts as true when it is non-zero.
                return (value[0] & 0xFF) != 0;
            case 2:
                final ByteBuffer buffer = ByteBuffer.wrap(value).order(diag.getByteOrder());
                // Only the low byte of the decoded short is tested, so the byte order decides
                // which raw byte matters: bytes 01 00 give 0x0100 and false in big-endian, but
                // 0x0001 and true in little-endian.
                final short shortValue = buffer.getShort();
                return (shortValue & 0xFF) != 0;
            default:
                // Empty data and any length other than one or two bytes yield the caller's
                // default.
                return defaultVal;
        }
    }

    /**
     * True only when none of the three family flags is set, the same case in which Factory falls
     * back to its generic adapter.
     */
    public static boolean isGenericDevice() {
        return !IS_SID && !IS_ZB && !IS_HYDRA;
    }
}
