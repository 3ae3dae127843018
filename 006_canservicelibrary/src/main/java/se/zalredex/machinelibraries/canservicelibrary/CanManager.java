package se.zalredex.machinelibraries.canservicelibrary;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import se.zalredex.machinelibraries.canservicelibrary.gfl.GflException;
import se.zalredex.machinelibraries.canservicelibrary.gfl.GflHandler;
import se.zalredex.machinelibraries.canservicelibrary.gfl.GflMsg;

public class CanManager {

    /**
     * readSignal falls back to this when unbound or when the call fails. Its sqi of 0 equals
     * SQI_INIT and its timestamp is 0, so the sqi alone does not tell it apart from an initialised
     * signal.
     */
    public static final MachineSignal EMPTY_SIGNAL = new MachineSignal(0,0);
    public static final MachineSignalDefinition EMPTY_DEFINITION = new MachineSignalDefinition();
    public static final GflMsg EMPTY_FRAME = new GflMsg();

    private static final String TAG = "CanManager";

    /**
     * This latch is counted down once, when the service connects. onServiceDisconnected swaps in a
     * new, unreleased latch rather than reusing this one.
     */
    private volatile CountDownLatch canServiceLatch = new CountDownLatch(1);

    // TODO: Change so we only accept one version of service? Explicitly?
    private final Intent BIND_INTENT = new Intent()
            .setClassName(
                    "se.zalredex.machineservices",
                    "se.zalredex.machineservices.canservice.CanService");

    private final ThreadPerTaskExecutor canConnectionExecutor = new ThreadPerTaskExecutor();

    private final Context mContext;

    /**
     * Binder to the CAN service, null while not bound.
     */
    private volatile ICan mCanBinder;

    /**
     * Connection held by the CAN client
     */
    final ServiceConnection mCanConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.d(TAG, "Connected to CanManager service");
            mCanBinder = ICan.Stub.asInterface(service);
            // The binder is stored before the latch is released, so a thread woken in waitForBind
            // already sees it as non-null.
            canServiceLatch.countDown();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.d(TAG, "Lost connection to CanManager service");
            mCanBinder = null;
            // A fresh latch makes later calls wait again for a reconnect. Threads already waiting
            // on the previous latch are not released by that reconnect and return only when their
            // own timeout ends.
            canServiceLatch = new CountDownLatch(1);
        }
    };



    public CanManager(Context context) {
        Log.d(TAG,"Created CanManager");

        mContext = context;
        bindCan(); // Bind to the service.
    }

    /**
     * Reads the latest value for the given RX signal.
     *
     * @param signalId The signal id to to read.
     * @return Current value along with timestamp and status flag.
     */
    @NonNull public MachineSignal readSignal(int signalId) {
        // This blocks up to 2 seconds for the bind. A timeout or a RemoteException yields
        // EMPTY_SIGNAL instead of an exception.
        ICan canBinder = waitForBind();
        if (canBinder != null) {
            try {
                return canBinder.readSignal(signalId);
            } catch (RemoteException _ignore) {}
        }

        return EMPTY_SIGNAL;
    }

    /**
     * Writes a value to a TX signal on CAN.
     *
     * @param signalId   The signal id this value corresponds to
     * @param value The value to sent out on CAN.
     * @return true on success, otherwise false.
     */
    public boolean writeSignal(int signalId, double value) {
        ICan canBinder = waitForBind();
        if (canBinder != null) {
            try {
                return canBinder.writeSignal(signalId, value);
            } catch (RemoteException _ignore) { }
        }

        return false;
    }

    /**
     * Reads the latest bits of the given RX signal, unscaled.
     *
     * @param signalId The signal id to read.
     * @return The frame bytes holding only the signal's bits, or an empty array on failure.
     */
    @NonNull public byte[] readRawSignal(int signalId) {
        ICan canBinder = waitForBind();
        if (canBinder != null) {
            try {
                return canBinder.readRawSignal(signalId);
            } catch (RemoteException _ignore) {}
        }

        return new byte[0];
    }

    /**
     * Writes the signal's bits, taken from the same positions in value, to a TX signal on CAN.
     *
     * @param signalId The signal id this value corresponds to
     * @param value    The bytes holding the signal's bits at their frame positions.
     * @return true on success, otherwise false.
     */
    public boolean writeRawSignal(int signalId, byte[] value) {
        ICan canBinder = waitForBind();
        if (canBinder != null) {
            try {
                return canBinder.writeRawSignal(signalId, value);
            } catch (RemoteException _ignore) { }
        }

        return false;
    }

    /**
     * Setup an RX signal for reading.
     *
     * @param rxSignal Signal definition with information on the CAN frame to receive.
     * @return Returns an id to the RX signal, or -1 if unsuccessful.
     */
    public int setupRxSignal(MachineSignalDefinition rxSignal){
        // This stays -1 when the bind times out or the remote call fails.
        int res = -1;

        ICan canBinder = waitForBind();
        if(canBinder != null){
            try {
                res = canBinder.setupRxSignal(rxSignal);
            } catch (RemoteException _ignore) {}
        }
        return res;
    }

    /**
     * Setup TX signal for writing.
     *
     * @param txSignal Signal definition with information on the CAN frame.
     * @return Returns an id to the TX signal, or -1 if unsuccessful.
     */
    public int setupTxSignal(MachineSignalDefinition txSignal){
        int res = -1;

        ICan canBinder = waitForBind();
        if(canBinder != null){
            try {
                res = canBinder.setupTxSignal(txSignal);
            } catch (RemoteException _ignore) {}
        }
        return res;
    }

    /**
     * Register an entire CAN frame being received.
     *
     * @param canBus       The CanBus (Can0 or Can1) to listen to.
     * @param frameId      CAN ID which correspond to a given frame.
     * @param extended     Flag to set to signal extended id.
     * @param maxQueueSize The length of the queue by the GSL instance.
     * @return Return a reference to a GflHandler in case of success, otherwise null.
     */
    @Nullable public GflHandler registerFrame(CanBus canBus, int frameId, boolean extended, byte maxQueueSize) {
        // A null result covers a bind timeout, a failed remote call, and a null handler returned
        // by the service.
        ICan canBinder = waitForBind();
        if (canBinder != null) {
            try {
                return canBinder.registerFrame(canBus, frameId, extended, maxQueueSize);
            } catch (RemoteException _ignore) {
            }
        }

        return null;
    }

    /**
     * Reads the message frame corresponding to the frame.
     *
     * @param handler Reference to the frame.
     * @return Returns the values of the frame at the given GflMsg struct.
     * @throws GflException In case the service has not been connected or cannot reach the service.
     */
    @NonNull
    public GflMsg readGflMsg(GflHandler handler) throws GflException {
        // Unlike readSignal, this does not wait for the bind. Before the first connection it
        // throws straight away.
        ICan canBinder = mCanBinder;
        if (canBinder != null) {
            try {
                return canBinder.readGflMsg(handler);
            } catch (RemoteException _ignore) {
                throw new GflException("Failed to reach Gfl service");
            }
        } else {
            throw new GflException("Gfl service not connected");
        }
    }

    /**
     * Write data to a CAN frame.
     *
     * @param canBus   The CanBus (Can0 or Can1) to write to.
     * @param frameId  CAN ID which correspond to a given frame.
     * @param extended Flag to set to signal extended id.
     * @param data     Data array to send on the CAN interface.
     * @return true on success, otherwise false.
     */
    public boolean writeFrame(CanBus canBus, int frameId, boolean extended, @NonNull byte[] data) {
        ICan canBinder = waitForBind();
        if (canBinder != null) {
            try {
                return canBinder.writeFrame(canBus, frameId, extended, data);
            } catch (RemoteException _ignore) {
            }
        }

        return false;
    }

    /**
     * Unregister a CAN frame.
     *
     * @param handler The reference to the CAN frame.
     * @return True on success, false otherwise.
     */
    public boolean unregisterFrame(GflHandler handler) {
        // This does not wait for the bind. It returns false at once while unbound.
        ICan canBinder = mCanBinder;
        if (canBinder != null) {
            try {
                return canBinder.unregisterFrame(handler);
            } catch (RemoteException _ignore) {
            }
        }

        return false;
    }

    /**
     * Get the signal definition for the rx signal with the matching signal id.
     * @param signalId  RX signal id to retrieve.
     * @return RX signal definition.
     */
    public MachineSignalDefinition getRxSignalDefinition(int signalId){
        // This does not wait for the bind. It returns EMPTY_DEFINITION while unbound or when the
        // remote call fails.
        ICan canBinder = mCanBinder;
        if (canBinder != null) {
            try{
                return canBinder.getRxSignalDefinition(signalId);
            } catch (RemoteException _ignore){}
        }
        return EMPTY_DEFINITION;
    }

    /**
     * Get the signal definition for the tx signal with the matching signal id.
     * @param signalId  TX signal id to retrieve.
     * @return TX signal definition.
     */
    public MachineSignalDefinition getTxSignalDefinition(int signalId){
        ICan canBinder = mCanBinder;
        if (canBinder != null) {
            try{
                return canBinder.getTxSignalDefinition(signalId);
            } catch (RemoteException _ignore){}
        }
        return EMPTY_DEFINITION;
    }

    /**
     * @return Returns true if service has been bound.
     */
    public boolean isConnected() {
        return mCanBinder != null;
    }

    /**
     * Makes CanManager wait for connection binding, or until timeout of 2s elapses.
     * @return The binder to the service, read once, or null if not bound.
     */
    @Nullable private ICan waitForBind() {
        // While unbound, each call may block the caller for up to 2 seconds. An interrupt ends the
        // wait early and stays set on the thread. The result then only shows whether the binder
        // is set at that moment.
        final int canServiceTimeout = 2; // Connection expected to be practically instant.
        try {
            canServiceLatch.await(canServiceTimeout, TimeUnit.SECONDS);
        } catch (InterruptedException _ignore) {
            Thread.currentThread().interrupt();
        }

        return mCanBinder;
    }

    private void bindCan() {
        Log.d(TAG, "Binding to CanManager using Intent: " + BIND_INTENT);

        // The Executor overload of bindService delivers the connection callbacks through
        // canConnectionExecutor, not the main thread. BIND_AUTO_CREATE starts the service if it is
        // not already running.
        mContext.bindService(BIND_INTENT, Context.BIND_AUTO_CREATE, canConnectionExecutor, mCanConnection);
    }

    /**
     * Executor for the service connection callbacks of {@link Context#bindService},
     * running each callback on a new thread.
     */
    private static class ThreadPerTaskExecutor implements Executor {
        private Thread lastThread;

        @Override
        public synchronized void execute(Runnable r) {
            // Each callback runs on its own new thread. So onServiceConnected can run while the
            // thread that created this manager, even the main thread, is blocked in waitForBind.
            // Each thread first waits for the one before it, so a disconnect and the reconnect
            // after it take effect in that order.
            final Thread previous = lastThread;
            lastThread = new Thread(() -> {
                try {
                    if (previous != null) {
                        previous.join();
                    }
                } catch (InterruptedException _ignore) {
                    Thread.currentThread().interrupt();
                }
                r.run();
            });
            lastThread.start();
        }
    }
}
