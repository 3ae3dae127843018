package com.weldalia.zb.signals.gsl;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

/**
 * GslManager class is used for connecting to SignalManager and retrieving gsl Signals.
 */
public class GslManager {
    private static final String TAG = "GslManager";


    Context mContext;

    // GSL interface
    IGsl mGslBinder;
    boolean mGslBound = false;


    /**
     *
     * @param context add GslManager to this Context
     */
    public GslManager(Context context) {
        Log.d(TAG, "Created GslManager");

        mContext = context;

        // Bind to SignalManager with Gsl Intent
        bindGsl();
    }

    /**
     *
     * @return the version name of machine's gsl
     */
    public String gslVersionName()
    {
        String name = null;
        IGsl gslBinder = mGslBinder;
        if (mGslBound && gslBinder != null) {
            try {
                name = gslBinder.versionName();

            } catch (RemoteException e) {

            }
        }
        return name;
    }

    /**
     *
     * @return the version code of machine's gsl
     */
    public int gslVersionCode()
    {
        // -1 means not connected or the remote call failed.
        int code = -1;
        IGsl gslBinder = mGslBinder;
        if (mGslBound && gslBinder != null) {
            try {
                code = gslBinder.versionCode();

            } catch (RemoteException e) {

            }
        }
        return code;
    }

    /**
     *
     * @param gslId id of the signal to read
     * @return the signal value from the gsl.  Will return GslValue.ERROR if there is any errors.
     */
    public GslValue readSignal(int gslId)
    {
        // Also returned when the remote call throws RemoteException.
        GslValue msg = GslValue.ERROR;

        IGsl gslBinder = mGslBinder;
        if (mGslBound && gslBinder != null) {
            try {
                msg = gslBinder.readSignal(gslId);

            } catch (RemoteException e) {

            }
        }

        return msg;
    }


    /**
     *
     * @return if the GslManager is connected to SignalManager
     */
    public boolean isConnected()
    {
        // Both fields are set together in onServiceConnected and cleared together on disconnect or
        // null binding.
        return mGslBound && mGslBinder != null;
    }




    /**
     * Binds to the SignalManager service
     */
    private void bindGsl() {
        Log.d(TAG, "Binding to SignalManager using GSL Intent");
        // The action must match SignalManager's intent filter; setPackage below makes the Intent
        // explicit.
        Intent intent = new Intent("com.weldalia.zb.signals.gsl.SERVICE");

        // add the library version code to the Intent
        intent.putExtra("version", GslInfo.VERSION_CODE);

        // set the signal manager package so the Intent is explicit
        intent.setPackage("com.weldalia.zb.machine");


        // Binding is asynchronous: mGslBinder stays null until onServiceConnected runs, so reads
        // made right after construction return the fallback values. BIND_AUTO_CREATE starts the
        // service if it is not running.
        mContext.bindService(intent, mGslConnection, Context.BIND_AUTO_CREATE);
    }


    /**
     * GSL Service Connection
     */
    ServiceConnection mGslConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.d(TAG, "Connected to SignalManager service");

            mGslBound = true;
            mGslBinder = IGsl.Stub.asInterface(service);

        }

        @Override
        public void onNullBinding(ComponentName name)
        {
            // connection was refused
            Log.d(TAG, "Connection refused by SignalManager service");
            // onBind returned null, so there is no interface and reads keep returning their
            // fallback values.
            mGslBound = false;
            mGslBinder = null;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.d(TAG, "Lost connection to SignalManager service");
            // The binding stays registered, so the system may call onServiceConnected again later.
            mGslBound = false;
            mGslBinder = null;
        }
    };




}
