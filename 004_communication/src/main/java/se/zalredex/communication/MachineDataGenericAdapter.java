package se.zalredex.communication;

import se.zalredex.machinelibraries.canservicelibrary.MachineSignal;

/**
 * MachineData for a device with no machine: every signal reads with SQI_GEN_ERR, and writes,
 * raw signals and frames fail.
 */
public class MachineDataGenericAdapter implements MachineData {

    @Override
    public MachineSignal readSignal(int signalId) {
        return new MachineSignal(0, MachineSignal.Sqi.SQI_GEN_ERR);
    }

    @Override
    public boolean writeSignal(int signalId, double value) {
        return false;
    }

    @Override
    public byte[] readRawSignal(int signalId) {
        return new byte[0];
    }

    @Override
    public boolean writeRawSignal(int signalId, byte[] value) {
        return false;
    }

    @Override
    public GflHandler registerFrame(CanBus canBus, int frameId, boolean extended, byte maxQueueSize) {
        return null;
    }

    @Override
    public boolean writeFrame(CanBus canBus, int frameId, boolean extended, byte[] data) {
        return false;
    }
}
