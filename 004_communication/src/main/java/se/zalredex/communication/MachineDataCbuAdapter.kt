package se.zalredex.communication

import se.zalredex.machinelibraries.canservicelibrary.CanManager as GslManager
import se.zalredex.machinelibraries.canservicelibrary.MachineSignal

/**
 * Implements MachineData by delegating every call to gslManager.
 */
class MachineDataCbuAdapter(private val gslManager: GslManager) : MachineData {

    override fun readSignal(signalId: Int): MachineSignal {
        val rawSignal = gslManager.readSignal(signalId)
        // Only value and sqi are copied from the raw signal.
        return MachineSignal(rawSignal.value, rawSignal.sqi)
    }

    override fun writeSignal(signalId: Int, value: Double) : Boolean {
        return gslManager.writeSignal(signalId, value)
    }

    override fun readRawSignal(signalId: Int): ByteArray {
        return gslManager.readRawSignal(signalId)
    }

    override fun writeRawSignal(signalId: Int, value: ByteArray?) : Boolean {
        return gslManager.writeRawSignal(signalId, value)
    }

    override fun registerFrame( canBus: CanBus?, frameId: Int, extended: Boolean, maxQueueSize: Byte ): GflHandler? {
        val gflHandler = gslManager.registerFrame(CanBus.toCbuCanBus(canBus), frameId, extended, maxQueueSize)
        // A null result from gslManager is returned as null; otherwise the handle is wrapped
        // together with gslManager.
        if(gflHandler != null) {
            return GflHandler(gflHandler, gslManager)
        }
        return null
    }

    override fun writeFrame(canBus: CanBus?, frameId: Int, extended: Boolean, data: ByteArray?) : Boolean {
        return gslManager.writeFrame(CanBus.toCbuCanBus(canBus), frameId, extended, data)
    }
}
