package se.zalredex.communication;

import se.zalredex.machinelibraries.canservicelibrary.CanManager;

/**
 * A registered CAN frame: the CAN service's handler together with the manager that registered
 * it, which reads and unregisters the frame.
 */
public class GflHandler {
    public final se.zalredex.machinelibraries.canservicelibrary.gfl.GflHandler handler;
    public final CanManager manager;

    public GflHandler(se.zalredex.machinelibraries.canservicelibrary.gfl.GflHandler handler, CanManager manager) {
        this.handler = handler;
        this.manager = manager;
    }
}
