package com.weldalia.zb.signals.gsl;

import com.weldalia.zb.signals.gsl.GslValue;

/**
 * SignalManager's binder contract, as GslManager calls it.
 */
interface IGsl {
    String versionName();
    int versionCode();
    GslValue readSignal(int gslId);
}
