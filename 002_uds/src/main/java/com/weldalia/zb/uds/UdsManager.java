/*
 * Wraps a bound Android service reached through the IUds interface, so callers can connect, read
 * part numbers and parameter or DTC data, and disconnect. connect binds asynchronously and reports
 * the outcome only through the registered listener. connectSync binds on a single background
 * executor and blocks until onServiceConnected counts down the latch or two seconds pass. The
 * ServiceConnection callbacks set the mUdsBinder and mUdsManagerIsBound state that every remote
 * method reads through isConnected, and each of those methods turns a missing connection or a
 * RemoteException into false or an empty string.
 */
package com.weldalia.zb.uds;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import androidx.annotation.RequiresApi;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class UdsManager {

    public interface OnConnectionListener {
        void onConnectionEvent(boolean isConnected);
    }

    private final static String TAG = "UdsManager";
    /**
     * The explicit package makes the bind resolve only to that application's service, as Android
     * requires explicit intents for bindService.
     */
    private final static Intent BIND_INTENT =
            new Intent("com.weldalia.zb.uds.SERVICE").setPackage("com.weldalia.zb.machine");
    private final Context mContext;
    private OnConnectionListener mConnListener;

    /**
     * Null until onServiceConnected, and set back to null on a refused or lost connection or on
     * disconnect.
     */
    IUds mUdsBinder;

    public UdsManager(Context context) {
        mContext = context;
    }

    public void registerOnConnectionListener(OnConnectionListener listener) {
        mConnListener = listener;
    }

    public void unRegisterOnConnectionListener() {
        mConnListener = null;
    }

    /**
     * The return value only says whether the bind request was accepted; the actual connection
     * arrives later through the listener.
     */
    public boolean connect() {
        mUdsBindRequested = true;
        return mContext.bindService(BIND_INTENT, mUdsConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Counts down on a connection. A CountDownLatch cannot be reset, so connectSync waits on a new
     * one each time.
     */
    private volatile CountDownLatch countDownLatch = new CountDownLatch(1);

    /**
     * Runs connectSync's connection callbacks. One executor serves every call, so repeated calls
     * add no threads.
     */
    private final Executor executor = Executors.newSingleThreadExecutor();

    // Binds and waits up to two seconds for the service to connect
    @RequiresApi(api = Build.VERSION_CODES.Q)
    public boolean connectSync() {
        boolean isServiceOk = false;
        // A latch left over from an earlier call may already be at zero, which would make await
        // return true at once, so a fresh one is installed before binding.
        countDownLatch = new CountDownLatch(1);
        mUdsBindRequested = true;
        // This executor overload of bindService is what needs API level Q, and it delivers the
        // callbacks off the waiting thread so await cannot block them.
        mContext.bindService(BIND_INTENT, Context.BIND_AUTO_CREATE, executor, mUdsConnection);
        try {
            // Only onServiceConnected counts down, so a refused binding yields false after the
            // full two seconds, and the bind stays requested until disconnect.
            isServiceOk = countDownLatch.await(2, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
        }
        return isServiceOk;
    }

    /**
     * True only from onServiceConnected until a null binding, a lost connection or disconnect.
     */
    boolean mUdsManagerIsBound = false;
    /**
     * Set from a bind request until disconnect. A refused or lost binding stays registered and
     * must still be unbound.
     */
    boolean mUdsBindRequested = false;

    /**
     * Both flags are required because onNullBinding and onServiceDisconnected clear them together
     * but a caller may read between the writes.
     */
    public boolean isConnected() {
        return mUdsManagerIsBound && mUdsBinder != null;
    }

    public void disconnect() {
        // Unbinds only while a bind is held, so a second call does nothing.
        if (mUdsBindRequested) {
            mContext.unbindService(mUdsConnection);
            mUdsBindRequested = false;
            mUdsManagerIsBound = false;
            mUdsBinder = null;
        }
    }

    /**
     * When connect was used, these callbacks run on the main thread; after connectSync, they run
     * on the single executor.
     */
    private final ServiceConnection mUdsConnection = new ServiceConnection() {

        // Called when the connection with the service is established
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            mUdsManagerIsBound = true;
            mUdsBinder = IUds.Stub.asInterface(iBinder);
            if (mConnListener != null) {
                mConnListener.onConnectionEvent(true);
            }

            // A connection that arrives after connectSync has timed out counts down that stale
            // latch, which the next connectSync replaces.
            if (countDownLatch != null) {
                countDownLatch.countDown();
            }
        }

        // Called when the service returns a null binder and refuses the binding
        public void onNullBinding(ComponentName componentName) {
            Log.d(TAG, "Connection refused by UdsManager service");
            mUdsManagerIsBound = false;
            mUdsBinder = null;
            if (mConnListener != null) {
                mConnListener.onConnectionEvent(false);
            }
        }

        // The binding itself stays registered here, and the system may call onServiceConnected
        // again without a new bind.
        public void onServiceDisconnected(ComponentName componentName) {
            mUdsManagerIsBound = false;
            mUdsBinder = null;
            if (mConnListener != null) {
                mConnListener.onConnectionEvent(false);
            }
        }
    };

    public boolean getParamDBStatus() {
        // Copying the field once keeps a disconnect on another thread, between the check and the
        // call, from nulling the binder in use.
        IUds udsBinder = mUdsBinder;
        if (!isConnected() || udsBinder == null) {
            return false;
        }

        try {
            return udsBinder.getParamDBStatus();
        } catch (RemoteException e) {
            return false;
        }
    }

    public boolean saveDataToFlash() {
        IUds udsBinder = mUdsBinder;
        if (!isConnected() || udsBinder == null) {
            return false;
        }

        try {
            return udsBinder.saveDataToFlash();
        } catch (RemoteException e) {
            return false;
        }
    }

    /**
     * Returns an empty string both when not connected and when the remote call throws.
     */
    public String getMswPartNo() {
        IUds udsBinder = mUdsBinder;
        if (!isConnected() || udsBinder == null) {
            return "";
        }

        try {
            return udsBinder.getMswPartNo();
        } catch (RemoteException e) {
            return "";
        }
    }

    public String getDstPartNo() {
        IUds udsBinder = mUdsBinder;
        if (!isConnected() || udsBinder == null) {
            return "";
        }

        try {
            return udsBinder.getDstPartNo();
        } catch (RemoteException e) {
            return "";
        }
    }

    public String getCsw1PartNo() {
        IUds udsBinder = mUdsBinder;
        if (!isConnected() || udsBinder == null) {
            return "";
        }

        try {
            return udsBinder.getCsw1PartNo();
        } catch (RemoteException e) {
            return "";
        }
    }

    public String getCsw2PartNo() {
        IUds udsBinder = mUdsBinder;
        if (!isConnected() || udsBinder == null) {
            return "";
        }

        try {
            return udsBinder.getCsw2PartNo();
        } catch (RemoteException e) {
            return "";
        }
    }

    public String getHwPartNo() {
        IUds udsBinder = mUdsBinder;
        if (!isConnected() || udsBinder == null) {
            return "";
        }

        try {
            return udsBinder.getHwPartNo();
        } catch (RemoteException e) {
            return "";
        }
    }

    public String getHwSerialNo() {
        IUds udsBinder = mUdsBinder;
        if (!isConnected() || udsBinder == null) {
            return "";
        }

        try {
            return udsBinder.getHwSerialNo();
        } catch (RemoteException e) {
            return "";
        }
    }

    /**
     * The ParamData object is handed to the service unchanged, and false also results from no
     * connection or a RemoteException.
     */
    public boolean readParamData(String parameterName, boolean isRamParameter, ParamData paramData, int parameterSize) {
        IUds udsBinder = mUdsBinder;
        if (!isConnected() || udsBinder == null) {
            return false;
        }

        try {
            return udsBinder.readParamData(parameterName, isRamParameter, paramData, parameterSize);
        } catch (RemoteException e) {
            return false;
        }
    }

    public boolean writeParamData(String parameterName, boolean isRamParameter, ParamData paramData) {
        IUds udsBinder = mUdsBinder;
        if (!isConnected() || udsBinder == null) {
            return false;
        }

        try {
            return udsBinder.writeParamData(parameterName, isRamParameter, paramData);
        } catch (RemoteException e) {
            return false;
        }
    }

    /**
     * Follows the same guard and error mapping as the other remote calls, so false can mean not
     * connected.
     */
    public boolean setDtcStatus(String dtcName, DtcStatus status) {
        IUds udsBinder = mUdsBinder;
        if (!isConnected() || udsBinder == null) {
            return false;
        }

        try {
            return udsBinder.setDtcStatus(dtcName, status);
        } catch (RemoteException e) {
            return false;
        }
    }

    /**
     * Passes the caller's DtcStatus to the service, and a false result cannot be told apart from a
     * connection failure.
     */
    public boolean getDtcStatus(String dtcName, DtcStatus status) {
        IUds udsBinder = mUdsBinder;
        if (!isConnected() || udsBinder == null) {
            return false;
        }

        try {
            return udsBinder.getDtcStatus(dtcName, status);
        } catch (RemoteException e) {
            return false;
        }
    }
}
