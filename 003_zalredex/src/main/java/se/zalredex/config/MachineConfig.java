/*
 * Reads machine identity and equipment parameters through Diagnostics on first use and caches each
 * result in a field, where null or -1 means not read yet. The CHANO string feeds both the chassis
 * id and the machine type, and for L180H machines one more parameter decides the high-lift
 * subtype. Rear camera presence combines two parameters, with a system property as fallback on SID
 * devices.
 */
package se.zalredex.config;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.nio.ByteBuffer;

import se.zalredex.diagnostics.Diagnostics;

public class MachineConfig {

    public static final int CAMERA_CONFIG_UNKNOWN = -1;
    public static final int CAMERA_NOT_INSTALLED = 0;
    public static final int CAMERA_INSTALLED_NOT_MIRRORED = 1;
    public static final int CAMERA_INSTALLED_MIRRORED = 2;

    /**
     * Source-retained, so the annotation only lets lint check that annotated ints are one of these
     * four values.
     */
    @IntDef({CAMERA_CONFIG_UNKNOWN, CAMERA_NOT_INSTALLED, CAMERA_INSTALLED_NOT_MIRRORED, CAMERA_INSTALLED_MIRRORED})
    @Retention(RetentionPolicy.SOURCE)
    public @interface CameraConfig {}


    private final Diagnostics diag;
    /**
     * Once read it stays cached, even if the parameter decoded to an empty string.
     */
    private String chano = null;
    private String chassisId = null;
    private MachineType machineType = null;
    private int workingLoad = -1;
    private int minValidLoad = -1;
    /**
     * -1 means not yet determined, 0 not installed, 1 installed.
     */
    private int rearCamInstalled = -1;

    public MachineConfig(@NonNull Diagnostics diag) {
        this.diag = diag;
    }

    public String getChano() {
        if (chano == null) {
            // The raw parameter bytes are decoded with the platform default charset.
            chano = new String(diag.readAddressParameter("CHANO"));
        }
        return chano;
    }

    public String getChassisId() {
        if (chassisId == null) {
            String c = getChano();
            // Only a 16-character CHANO yields a real id, its first 11 characters, e.g.
            // "L180H12345678901" gives "L180H123456"; any other length gives 11 spaces.
            chassisId = c.length() == 16 ? c.substring(0, 11) : String.format("%11c", ' ');
        }
        return chassisId;
    }

    public MachineType getMachineType() {
        if (machineType == null) {
            // Computing the high-lift flag may read a further parameter, but only for L180H
            // chassis strings.
            machineType = MachineType.convertToMachineType(getChano(), isL180HighLift());
        }
        return machineType;
    }

    public int getMachineWorkingLoad() {
        if (workingLoad == -1) {
            // Loads both loads together; the loaded values are never -1, so the parameter is read
            // at most once.
            updateMinAndWorkingLoad();
        }
        return workingLoad;
    }

    public int getMachineMinDetectableLoad() {
        if (minValidLoad == -1) {
            updateMinAndWorkingLoad();
        }
        return minValidLoad;
    }

    public boolean isRearViewCameraInstalled() {
        if (rearCamInstalled != -1) {
            return (rearCamInstalled == 1);
        }
        boolean installed = false;
        byte[] rvCamParam = diag.readAddressParameter("P1SHX");
        int camConfig = getAnalogCameraConfig();

        // Installation needs a one-byte P1SHX value and a known analog config, and then both a
        // non-zero byte and a config of 1 or 2; otherwise only SID devices consult the system
        // property, and the result is cached even when false.
        if (rvCamParam.length == 1 && (camConfig != CAMERA_CONFIG_UNKNOWN)) {
            installed = ((rvCamParam[0] & 0xFF) != 0) && camConfig > CAMERA_NOT_INSTALLED;
        } else if (DeviceConfig.IS_SID) {
            installed = isRearCameraInstalledSysProp();
        }
        rearCamInstalled = installed ? 1 : 0;
        return installed;
    }

    @CameraConfig
    public int getAnalogCameraConfig() {
        int cameraConfig = CAMERA_CONFIG_UNKNOWN;
        byte[] value = diag.readAddressParameter("P1YN4");
        if (value.length == 1) {
            int rawConfig = (value[0] & 0xFF);
            // Raw values outside 0..2 are treated as unknown.
            if (rawConfig >= CAMERA_NOT_INSTALLED && rawConfig <= CAMERA_INSTALLED_MIRRORED) {
                cameraConfig = rawConfig;
            }
        }
        return cameraConfig;
    }

    private boolean isRearCameraInstalledSysProp() {
        String sysPropRearCam = "persist.rear.camera.installed";
        String rearCamInstalled = "0";
        String rearCamUndefined = "-1";
        // Returns true only when the property reads "0"; an unset property yields "-1" and so
        // false.
        return rearCamInstalled.equals(SysPropHelper.get(sysPropRearCam, rearCamUndefined));
    }

    private void updateMinAndWorkingLoad() {
        byte[] data = diag.readAddressParameter("P1M18");
        if (data.length > 0) {
            ByteBuffer buffer = ByteBuffer.wrap(data).order(diag.getByteOrder());
            // Two unsigned 16-bit values, minimum first, in the Diagnostics byte order; for
            // example big-endian bytes 00 64 01 F4 give minimum 100 and working load 500.
            minValidLoad = buffer.getShort() & 0xFFFF;
            workingLoad = buffer.getShort() & 0xFFFF;
        } else {
            // Zero is cached for both when the parameter is empty, so it is not read again.
            minValidLoad = 0;
            workingLoad = 0;
        }
    }

    private boolean isL180HighLift() {
        boolean isL180HighLift = false;
        if (getChano().startsWith("L180H")) {
            byte[] data = diag.readAddressParameter("P1M1P");
            // At least 24 bytes are required so that byte 0 and the float at offset 16 both exist.
            if (data.length >= 24) {
                ByteBuffer buffer = ByteBuffer.wrap(data).order(diag.getByteOrder());
                // Check if the TUNE byte is not equal to OxFF
                if ((buffer.get(0) & 0xFF) != 0xFF) {
                    // The absolute get(0) does not move the position, so pos is still 0 and the
                    // float comes from bytes 16 to 19.
                    int pos = buffer.position();
                    buffer.position(pos + 16);

                    // Float value 16 bytes after the current position
                    float baseArea = buffer.getFloat();
                    if (baseArea > 0.0 && baseArea < 0.050) {
                        // if the value is greater than zero and less than 0,05 then it is considered as high lift
                        isL180HighLift = true;
                    }
                }
            }
        }
        return isL180HighLift;
    }
}
