package com.weldalia.zb.machine;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.weldalia.zb.signals.gsl.GslValue;
import com.weldalia.zb.signals.gsl.IGsl;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the machine's signal manager (action com.weldalia.zb.signals.gsl.SERVICE): it
 * serves the signal values that its caller puts into it.
 */
public class SignalManager extends Service {

    public static final String VERSION_NAME = "stand-in";
    public static final int VERSION_CODE = 1;

    private final Map<Integer, GslValue> signals = new ConcurrentHashMap<>();

    public void putSignal(int gslId, GslValue value) {
        signals.put(gslId, value);
    }

    private final IGsl.Stub binder = new IGsl.Stub() {
        @Override
        public String versionName() {
            return VERSION_NAME;
        }

        @Override
        public int versionCode() {
            return VERSION_CODE;
        }

        @Override
        public GslValue readSignal(int gslId) {
            GslValue value = signals.get(gslId);
            return value != null ? value : GslValue.GSL_ERROR;
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
