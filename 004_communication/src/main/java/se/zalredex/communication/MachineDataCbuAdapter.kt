/*
 * Adapts a CanManager to the MachineData interface for signal and CAN frame access. Signal results
 * are rebuilt from their value and sqi, bus arguments go through CanBus.toCbuCanBus, and
 * registered frame handles come back wrapped with the same canManager.
 */
package se.zalredex.communication

import se.zalredex.machinelibraries.canservicelibrary.CanManager
import se.zalredex.machinelibraries.canservicelibrary.MachineSignal

/**
 * Implements MachineData by delegating every call to canManager.
 */
class MachineDataCbuAdapter(private val canManager: CanManager) : MachineData {

    override fun readSignal(signalId: Int): MachineSignal {
        val rawSignal = canManager.readSignal(signalId)
        // Only value and sqi are carried into the returned MachineSignal.
        return MachineSignal(rawSignal.value, rawSignal.sqi)
    }

    override fun writeSignal(signalId: Int, value: Double) : Boolean {
        return canManager.writeSignal(signalId, value)
    }

    override fun readRawSignal(signalId: Int): ByteArray {
        return canManager.readRawSignal(signalId)
    }

    override fun writeRawSignal(signalId: Int, value: ByteArray?) : Boolean {
        // A null value is passed on unchanged, so handling it is left to canManager.
        return canManager.writeRawSignal(signalId, value)
    }

    override fun registerFrame( canBus: CanBus?, frameId: Int, extended: Boolean, maxQueueSize: Byte ): GflHandler? {
        val gflHandler = canManager.registerFrame(CanBus.toCbuCanBus(canBus), frameId, extended, maxQueueSize)
        // A null result from canManager is returned as null; otherwise the handle is wrapped
        // together with canManager.
        if(gflHandler != null) {
            return GflHandler(gflHandler, canManager)
        }
        return null
    }

    override fun writeFrame(canBus: CanBus?, frameId: Int, extended: Boolean, data: ByteArray?) : Boolean {
        // Uses the same bus conversion as registerFrame, so both calls address the same bus for a
        // given CanBus.
        return canManager.writeFrame(CanBus.toCbuCanBus(canBus), frameId, extended, data)
    }
}
