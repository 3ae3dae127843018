package se.zalredex.communication;

import com.weldalia.zb.signals.gsl.GslManager;
import com.weldalia.zb.signals.gsl.GslValue;

import se.zalredex.machinelibraries.canservicelibrary.MachineSignal;

/**
 * MachineData for ZB devices, reading signals through the signal manager's GSL. The GSL has no
 * writes, raw signals or frames, so those answer as the generic adapter does.
 */
public class MachineDataZbAdapter extends MachineDataGenericAdapter {

    private final GslManager gslManager;

    public MachineDataZbAdapter(GslManager gslManager) {
        this.gslManager = gslManager;
    }

    /**
     * The GslValue's status becomes the Sqi; NOK and UNRECOGNISED are general errors.
     */
    @Override
    public MachineSignal readSignal(int signalId) {
        GslValue gslValue = gslManager.readSignal(signalId);
        int sqi;
        switch (gslValue.getStatus()) {
            case STATUS_OK:
                sqi = MachineSignal.Sqi.SQI_OK;
                break;
            case STATUS_INIT:
                sqi = MachineSignal.Sqi.SQI_INIT;
                break;
            case STATUS_TIMEOUT:
                sqi = MachineSignal.Sqi.SQI_TIMEOUT_ERR;
                break;
            case STATUS_OUT_OF_RANGE:
                sqi = MachineSignal.Sqi.SQI_OUT_OF_RANGE_ERR;
                break;
            default:
                sqi = MachineSignal.Sqi.SQI_GEN_ERR;
                break;
        }
        return new MachineSignal(gslValue.getValue(), sqi);
    }
}
