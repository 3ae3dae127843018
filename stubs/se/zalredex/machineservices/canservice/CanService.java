package se.zalredex.machineservices.canservice;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.Arrays;
import java.util.BitSet;
import java.util.HashMap;
import java.util.Map;

import se.zalredex.machinelibraries.canservicelibrary.CanBus;
import se.zalredex.machinelibraries.canservicelibrary.ICan;
import se.zalredex.machinelibraries.canservicelibrary.MachineSignal;
import se.zalredex.machinelibraries.canservicelibrary.MachineSignalDefinition;
import se.zalredex.machinelibraries.canservicelibrary.gfl.GflHandler;
import se.zalredex.machinelibraries.canservicelibrary.gfl.GflMsg;

/**
 * Stand-in for the machine's CAN service: a loopback bus kept in memory. A frame written is the
 * latest frame of its bus and id, TX signals are written into their frame's bits, and RX signals
 * and registered frames read the latest frame.
 */
public class CanService extends Service {

    private static final int FRAME_LENGTH = 8;

    private final Map<String, GflMsg> frames = new HashMap<>();
    private final Map<Integer, GflHandler> handlers = new HashMap<>();
    private final Map<Integer, MachineSignalDefinition> rxSignals = new HashMap<>();
    private final Map<Integer, MachineSignalDefinition> txSignals = new HashMap<>();
    private int nextId = 0;

    private static String key(CanBus canBus, int frameId) {
        return canBus + ":" + frameId;
    }

    private final ICan.Stub binder = new ICan.Stub() {
        @Override
        public synchronized MachineSignal readSignal(int signalId) {
            MachineSignalDefinition definition = rxSignals.get(signalId);
            if (definition == null) {
                return new MachineSignal(0, MachineSignal.Sqi.SQI_GEN_ERR);
            }
            GflMsg frame = latestFrame(definition);
            if (frame == null) {
                return new MachineSignal(0, MachineSignal.Sqi.SQI_INIT);
            }
            return new MachineSignal(definition.getValue(frame.msg), MachineSignal.Sqi.SQI_OK, frame.timestamp);
        }

        @Override
        public synchronized boolean writeSignal(int signalId, double value) {
            MachineSignalDefinition definition = txSignals.get(signalId);
            if (definition == null) {
                return false;
            }
            return writeBits(definition, definition.writeBits(frameBits(definition), definition.toCanData(value)));
        }

        @Override
        public synchronized byte[] readRawSignal(int signalId) {
            MachineSignalDefinition definition = rxSignals.get(signalId);
            GflMsg frame = definition == null ? null : latestFrame(definition);
            return frame == null ? new byte[0] : definition.readRawBits(frame.msg);
        }

        @Override
        public synchronized boolean writeRawSignal(int signalId, byte[] value) {
            MachineSignalDefinition definition = txSignals.get(signalId);
            if (definition == null || value == null) {
                return false;
            }
            return writeBits(definition, definition.writeRawBits(frameBits(definition), value));
        }

        @Override
        public synchronized GflHandler registerFrame(CanBus canBus, int frameId, boolean extended, byte maxQueueSize) {
            if (canBus == null) {
                return null;
            }
            GflHandler handler = new GflHandler(nextId++, canBus, frameId, extended ? 1 : 0);
            handlers.put(handler.instance, handler);
            return handler;
        }

        @Override
        public synchronized GflMsg readGflMsg(GflHandler handler) {
            GflHandler registered = handler == null ? null : handlers.get(handler.instance);
            if (registered == null) {
                return null;
            }
            GflMsg frame = frames.get(key(registered.bus, registered.id));
            return frame == null ? new GflMsg() : frame;
        }

        @Override
        public synchronized boolean writeFrame(CanBus canBus, int frameId, boolean extended, byte[] data) {
            if (canBus == null || data == null) {
                return false;
            }
            storeFrame(canBus, frameId, data);
            return true;
        }

        @Override
        public synchronized boolean unregisterFrame(GflHandler handler) {
            return handler != null && handlers.remove(handler.instance) != null;
        }

        @Override
        public synchronized int setupRxSignal(MachineSignalDefinition signalDefinition) {
            return setup(rxSignals, signalDefinition);
        }

        @Override
        public synchronized int setupTxSignal(MachineSignalDefinition signalDefinition) {
            return setup(txSignals, signalDefinition);
        }

        @Override
        public synchronized MachineSignalDefinition getRxSignalDefinition(int signalId) {
            return rxSignals.get(signalId);
        }

        @Override
        public synchronized MachineSignalDefinition getTxSignalDefinition(int signalId) {
            return txSignals.get(signalId);
        }
    };

    private int setup(Map<Integer, MachineSignalDefinition> signals, MachineSignalDefinition definition) {
        if (definition == null) {
            return -1;
        }
        signals.put(nextId, definition);
        return nextId++;
    }

    private GflMsg latestFrame(MachineSignalDefinition definition) {
        return frames.get(key(definition.canBus, definition.canId));
    }

    private void storeFrame(CanBus canBus, int frameId, byte[] data) {
        frames.put(key(canBus, frameId), new GflMsg(System.currentTimeMillis(), data));
    }

    private BitSet frameBits(MachineSignalDefinition definition) {
        GflMsg frame = latestFrame(definition);
        return BitSet.valueOf(frame == null ? new byte[0] : frame.msg);
    }

    private boolean writeBits(MachineSignalDefinition definition, BitSet bits) {
        GflMsg frame = latestFrame(definition);
        int length = Math.max(FRAME_LENGTH, frame == null ? 0 : frame.msg.length);
        storeFrame(definition.canBus, definition.canId, Arrays.copyOf(bits.toByteArray(), length));
        return true;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
