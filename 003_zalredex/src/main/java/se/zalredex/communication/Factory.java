package se.zalredex.communication;

import android.content.Context;

import androidx.annotation.NonNull;

import com.weldalia.zb.signals.gsl.GslManager;

import se.zalredex.config.DeviceConfig;

public class Factory {

    private Factory() {
    }

    /**
     * Picks the adapter from the device flags, checked in order SID, ZB, HYDRA. Any other device
     * gets the generic adapter.
     */
    public static MachineData createMachineData(@NonNull Context appContext) {
        if (DeviceConfig.IS_SID) {
            return new MachineDataSidAdapter();
        } else if (DeviceConfig.IS_ZB) {
            return new MachineDataZbAdapter(new GslManager(appContext));
        } else if (DeviceConfig.IS_HYDRA) {
            // Fully qualified because the imported GslManager is a different class with the same
            // simple name.
            return new MachineDataHydraAdapter(new se.zalredex.hydraservices.gslservicelibrary.GslManager(appContext));
        } else {
            return new MachineDataGenericAdapter();
        }
    }
}
