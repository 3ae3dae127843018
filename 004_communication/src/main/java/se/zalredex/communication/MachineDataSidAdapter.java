package se.zalredex.communication;

/**
 * MachineData for SID devices, which have no data source here, so it answers as the generic
 * adapter does.
 */
public class MachineDataSidAdapter extends MachineDataGenericAdapter {
}
