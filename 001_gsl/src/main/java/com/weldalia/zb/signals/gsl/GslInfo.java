package com.weldalia.zb.signals.gsl;

/**
 * Static parameters used to setup the GSL library.
 */
public class GslInfo {
    public static final String VERSION_NAME = BuildConfig.VERSION_NAME;
    /**
     * Sent as the "version" extra when binding to SignalManager.
     */
    public static final int VERSION_CODE = BuildConfig.VERSION_CODE;
}
