package se.zalredex.machineservices;

import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Stand-in for the machine's service processes on the Robolectric host: it starts a stand-in
 * service and registers its binder for the intent that a library binds with. Calls reach the
 * service through the interface's Proxy and a Parcel, as they do across processes.
 */
public final class MachineServices {

    private MachineServices() {
    }

    public static <T extends Service> T install(Class<T> serviceClass, Intent intent) {
        T service = Robolectric.setupService(serviceClass);
        String servicePackage = intent.getComponent() != null
                ? intent.getComponent().getPackageName() : intent.getPackage();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                intent, new ComponentName(servicePackage, serviceClass.getName()),
                new OtherProcess(service.onBind(intent)));
        return service;
    }

    /**
     * Hides the service's own interface from the client, so asInterface builds a Proxy, and hands
     * each transaction's Parcels on to the service's binder.
     */
    public static class OtherProcess extends Binder {
        private final IBinder service;

        public OtherProcess(IBinder service) {
            this.service = service;
        }

        @Override
        public IInterface queryLocalInterface(String descriptor) {
            return null;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            return service.transact(code, data, reply, flags);
        }
    }
}
