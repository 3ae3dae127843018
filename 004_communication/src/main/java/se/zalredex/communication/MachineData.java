package se.zalredex.communication;

import se.zalredex.machinelibraries.canservicelibrary.MachineSignal;

/**
 * The machine's signals and CAN frames, whatever the device reads them through. Factory picks
 * the implementation.
 */
public interface MachineData {

    MachineSignal readSignal(int signalId);

    boolean writeSignal(int signalId, double value);

    byte[] readRawSignal(int signalId);

    boolean writeRawSignal(int signalId, byte[] value);

    GflHandler registerFrame(CanBus canBus, int frameId, boolean extended, byte maxQueueSize);

    boolean writeFrame(CanBus canBus, int frameId, boolean extended, byte[] data);
}
