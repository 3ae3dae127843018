/*
 * Picks the MachineData implementation for the running device from the static DeviceConfig flags,
 * and falls back to a generic adapter when no known device family is detected.
 */
package se.zalredex.communication;

import android.content.Context;

import androidx.annotation.NonNull;

import com.weldalia.zb.signals.gsl.GslManager;

import se.zalredex.config.DeviceConfig;
import se.zalredex.machinelibraries.canservicelibrary.CanManager;

public class Factory {

    private Factory() {
    }

    public static MachineData createMachineData(@NonNull Context appContext) {
        // The checks run in this order, so an earlier flag wins if several were true; the ZB and
        // HYDRA adapters each get a new manager built from the given context.
        if (DeviceConfig.IS_SID) {
            return new MachineDataSidAdapter();
        } else if (DeviceConfig.IS_ZB) {
            return new MachineDataZbAdapter(new GslManager(appContext));
        } else if (DeviceConfig.IS_HYDRA) {
            return new MachineDataCbuAdapter(new CanManager(appContext));
        } else {
            return new MachineDataGenericAdapter();
        }
    }
}
