/*
 * Checks that GslManager reads signals and versions across a binder once bound, and falls back
 * while unbound. A SignalManager is installed under GSL_INTENT and filled before the manager is
 * built. The bind completes only when the main looper runs. Firing onServiceDisconnected, or
 * onNullBinding for a refused bind, must return the manager to the fallbacks.
 */
package com.weldalia.zb.signals.gsl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.weldalia.zb.machine.SignalManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import se.zalredex.machineservices.MachineServices;

@RunWith(RobolectricTestRunner.class)
public class GslManagerTest {

    private static final Intent GSL_INTENT =
            new Intent("com.weldalia.zb.signals.gsl.SERVICE").setPackage("com.weldalia.zb.machine");

    /**
     * Answers while no binder is held: ERROR for any signal, a null version name and version code
     * -1.
     */
    private static void assertFallbacks(GslManager gsl) {
        assertFalse(gsl.isConnected());
        assertEquals(GslValue.ERROR, gsl.readSignal(1));
        assertNull(gsl.gslVersionName());
        assertEquals(-1, gsl.gslVersionCode());
    }

    @Test
    public void readsTheSignalManagersValuesAcrossTheBinder() {
        SignalManager signalManager = MachineServices.install(SignalManager.class, GSL_INTENT);
        GslValue speed = new GslValue(12.5);
        signalManager.putSignal(1, speed);
        signalManager.putSignal(2, new GslValue(GslValue.Status.STATUS_OUT_OF_RANGE, 300));

        GslManager gsl = new GslManager(RuntimeEnvironment.getApplication());
        assertFallbacks(gsl);
        // Delivers the pending service connection; until then the manager is unbound.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(gsl.isConnected());
        GslValue read = gsl.readSignal(1);
        assertEquals(speed, read);
        // Equal but a different object, so the value was parceled rather than shared.
        assertNotSame("parceled, not handed over", speed, read);
        assertEquals(new GslValue(GslValue.Status.STATUS_OUT_OF_RANGE, 300), gsl.readSignal(2));
        // Signal 3 was never put, so the service answers GSL_ERROR for it.
        assertEquals(GslValue.GSL_ERROR, gsl.readSignal(3));
        assertEquals(SignalManager.VERSION_NAME, gsl.gslVersionName());
        assertEquals(SignalManager.VERSION_CODE, gsl.gslVersionCode());

        shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().get(0).onServiceDisconnected(null);
        assertFallbacks(gsl);
    }

    @Test
    public void refusedBindingKeepsTheFallbacks() {
        GslManager gsl = new GslManager(RuntimeEnvironment.getApplication());
        // A null binding is a refused bind, after which the fallbacks stay.
        shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().get(0).onNullBinding(null);
        assertFallbacks(gsl);
    }
}
