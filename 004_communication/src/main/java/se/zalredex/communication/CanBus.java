package se.zalredex.communication;

/**
 * The machine's CAN buses as MachineData names them.
 */
public enum CanBus {
    CAN0,
    CAN1;

    /**
     * @return the CAN service library's bus of the same name, or null for null.
     */
    public static se.zalredex.machinelibraries.canservicelibrary.CanBus toCbuCanBus(CanBus canBus) {
        return canBus == null ? null : se.zalredex.machinelibraries.canservicelibrary.CanBus.valueOf(canBus.name());
    }
}
