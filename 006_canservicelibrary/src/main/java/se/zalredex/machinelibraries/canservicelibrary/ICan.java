/*
 * Defines the Binder contract between a client and the CAN service, with twelve calls covering
 * scaled signals, raw signal bits, whole-frame registration, reads and writes, and signal setup
 * and definition lookup. Stub runs on the service side: onTransact checks the interface token,
 * reads the arguments in the same order Proxy writes them, calls the implementation, then writes a
 * no-exception header followed by the result. Proxy runs on the client side: it writes the token
 * and arguments, makes a blocking transact, rethrows any exception the service reported, and
 * decodes the reply. asInterface chooses between the local object and a Proxy. _Parcel encodes
 * nullable Parcelables behind a 1/0 presence int, and Default answers every call with null, false
 * or 0.
 */
package se.zalredex.machinelibraries.canservicelibrary;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import se.zalredex.machinelibraries.canservicelibrary.gfl.GflHandler;
import se.zalredex.machinelibraries.canservicelibrary.gfl.GflMsg;

public interface ICan extends IInterface{

    /**
     * Interface token that Proxy writes first in every request and onTransact checks with
     * enforceInterface. Both processes must use the same string or calls are rejected.
     */
    String DESCRIPTOR = "se.zalredex.machinelibraries.canservicelibrary.ICan";

    /**
     * Service-side base class: a service implementation extends it and supplies the twelve
     * methods, while onTransact turns incoming parcels into calls on them.
     */
    abstract class Stub extends Binder implements ICan {

        /**
         * Each call is identified by FIRST_CALL_TRANSACTION plus a fixed offset; for example
         * readRawSignal is FIRST_CALL_TRANSACTION + 10. Proxy sends these codes and onTransact
         * switches on them, so a call must keep its offset in both processes. A new call would
         * need an unused offset, such as 12.
         */
        static final int TRANSACTION_readSignal = (IBinder.FIRST_CALL_TRANSACTION);
        static final int TRANSACTION_writeSignal = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_registerFrame = (IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_readGflMsg = (IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_writeFrame = (IBinder.FIRST_CALL_TRANSACTION + 4);
        static final int TRANSACTION_unregisterFrame = (IBinder.FIRST_CALL_TRANSACTION + 5);
        static final int TRANSACTION_setupRxSignal = (IBinder.FIRST_CALL_TRANSACTION + 6);
        static final int TRANSACTION_setupTxSignal = (IBinder.FIRST_CALL_TRANSACTION + 7);
        static final int TRANSACTION_getRxSignalDefinition = (IBinder.FIRST_CALL_TRANSACTION + 8);
        static final int TRANSACTION_getTxSignalDefinition = (IBinder.FIRST_CALL_TRANSACTION + 9);
        static final int TRANSACTION_readRawSignal = (IBinder.FIRST_CALL_TRANSACTION + 10);
        static final int TRANSACTION_writeRawSignal = (IBinder.FIRST_CALL_TRANSACTION + 11);


        /**
         * Registers this object as the local interface for DESCRIPTOR, which is what lets
         * queryLocalInterface in asInterface find it when client and service share a process.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null. A binder from the same process returns the Stub itself, so
         * calls become plain Java calls with no parceling. Any other binder is wrapped in a Proxy
         * that marshals each call. CanManager passes the binder from onServiceConnected here.
         */
        public static ICan asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof ICan) {
                return (ICan) iin;
            }
            return new Stub.Proxy(obj);
        }

        /**
         * Stub is itself the Binder, so it returns itself.
         */
        public IBinder asBinder() {
            return this;
        }


        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // enforce interface check, reject requests from other process.
            if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
                // Only codes in the user call range carry a token, so system codes such as
                // INTERFACE_TRANSACTION skip the check. enforceInterface also consumes the token,
                // leaving the read position at the first argument.
                data.enforceInterface(DESCRIPTOR);
            }
            switch (code) {
                // Answers a descriptor query from the other side with DESCRIPTOR. No token is read
                // for this code.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                // Reads one int id and returns the MachineSignal behind a presence int, so a null
                // result from the implementation reaches the client as null.
                case TRANSACTION_readSignal: {
                    int signalId = data.readInt();
                    MachineSignal result = this.readSignal(signalId);
                    // Proxy calls readException before reading any result, so every case must
                    // write this header first; writing the result before it would make the client
                    // misread the reply.
                    reply.writeNoException();
                    // PARCELABLE_WRITE_RETURN_VALUE marks the object as a return value for its
                    // writeToParcel.
                    _Parcel.writeTypedObject(reply, result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                case TRANSACTION_writeSignal: {
                    int signalId = data.readInt();
                    double value = data.readDouble();
                    boolean result = this.writeSignal(signalId, value);
                    reply.writeNoException();
                    // Booleans travel as ints, 1 for true and 0 for false; Proxy treats any
                    // nonzero int as true.
                    reply.writeInt((result) ? 1 : 0);
                    return true;
                }
                // Arguments are read in the order Proxy writes them: CanBus with its presence int,
                // frame id, extended flag as an int, then the queue size as a byte. Changing the
                // order on only one side shifts every later field.
                case TRANSACTION_registerFrame: {
                    CanBus canBus = _Parcel.readTypedObject(data, se.zalredex.machinelibraries.canservicelibrary.CanBus.CREATOR);
                    int canId = data.readInt();
                    // Any nonzero int counts as true, matching the 1/0 that Proxy writes.
                    boolean extended = (0 != data.readInt());
                    byte queueSize = data.readByte();
                    GflHandler result = this.registerFrame(canBus, canId, extended, queueSize);
                    reply.writeNoException();
                    _Parcel.writeTypedObject(reply, result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                case TRANSACTION_readGflMsg: {
                    // A handler the client sent as null arrives as null and is passed to the
                    // implementation unchanged.
                    GflHandler handler = _Parcel.readTypedObject(data, GflHandler.CREATOR);
                    GflMsg result = this.readGflMsg(handler);
                    reply.writeNoException();
                    _Parcel.writeTypedObject(reply, result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                case TRANSACTION_writeFrame: {
                    CanBus canBus = _Parcel.readTypedObject(data, CanBus.CREATOR);
                    int canId = data.readInt();
                    boolean extended = (0 != data.readInt());
                    // createByteArray reads a length and then the bytes. A null array written by
                    // the client comes back as null here.
                    byte[] frameData = data.createByteArray();
                    boolean result = this.writeFrame(canBus, canId, extended, frameData);
                    reply.writeNoException();
                    reply.writeInt((result) ? 1 : 0);
                    return true;
                }
                case TRANSACTION_unregisterFrame: {
                    GflHandler handler = _Parcel.readTypedObject(data, GflHandler.CREATOR);
                    boolean result = this.unregisterFrame(handler);
                    reply.writeNoException();
                    reply.writeInt((result) ? 1 : 0);
                    return true;
                }
                // Returns the id the implementation gives as a bare int, with no presence marker.
                // Any failure value, such as the -1 CanManager expects, has to come from the
                // implementation.
                case TRANSACTION_setupRxSignal:
                {
                    MachineSignalDefinition rxSignalDefinition = _Parcel.readTypedObject(data, MachineSignalDefinition.CREATOR);
                    int returnVal = this.setupRxSignal(rxSignalDefinition);
                    reply.writeNoException();
                    reply.writeInt(returnVal);
                    return true;
                }
                case TRANSACTION_setupTxSignal:
                {
                    MachineSignalDefinition txSignalDefinition = _Parcel.readTypedObject(data, MachineSignalDefinition.CREATOR);
                    int returnVal= this.setupTxSignal(txSignalDefinition);
                    reply.writeNoException();
                    reply.writeInt(returnVal);
                    return true;
                }

                // Looks up a definition by id and returns it behind a presence int, so a null
                // definition reaches the client as null.
                case TRANSACTION_getRxSignalDefinition:
                {
                    int rxId = data.readInt();
                    MachineSignalDefinition returnVal = this.getRxSignalDefinition(rxId);
                    reply.writeNoException();
                    _Parcel.writeTypedObject(reply, returnVal, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }

                case TRANSACTION_getTxSignalDefinition:
                {
                    int txId = data.readInt();
                    MachineSignalDefinition returnVal= this.getTxSignalDefinition(txId);
                    reply.writeNoException();
                    _Parcel.writeTypedObject(reply, returnVal, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }

                // Returns the signal's raw bytes; a null array from the implementation is written
                // so that the client reads back null.
                case TRANSACTION_readRawSignal:
                {
                    int signalId = data.readInt();
                    byte[] result = this.readRawSignal(signalId);
                    reply.writeNoException();
                    reply.writeByteArray(result);
                    return true;
                }

                case TRANSACTION_writeRawSignal:
                {
                    // Reads the id before the array, matching the order Proxy writes them.
                    int signalId = data.readInt();
                    byte[] value = data.createByteArray();
                    boolean result = this.writeRawSignal(signalId, value);
                    reply.writeNoException();
                    reply.writeInt((result) ? 1 : 0);
                    return true;
                }

                // Codes that match no case, including system codes other than
                // INTERFACE_TRANSACTION, are passed to Binder's own handling.
                default: {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        private static class Proxy implements ICan {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            public IBinder asBinder() {
                return mRemote;
            }

            public java.lang.String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public MachineSignal readSignal(int signalId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                MachineSignal result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(signalId);
                    // Flag 0 makes a two-way call, so the calling thread blocks until the service
                    // replies. A dead service process surfaces here as a RemoteException.
                    mRemote.transact(TRANSACTION_readSignal, _data, _reply, 0);
                    // Rethrows any exception the service wrote in place of the no-exception
                    // header; otherwise it moves past the header to the result.
                    _reply.readException();
                    result = _Parcel.readTypedObject(_reply, MachineSignal.CREATOR);
                } finally {
                    // Recycling in finally returns both parcels to the pool even when transact or
                    // readException throws. The result is fully read before this point because a
                    // recycled parcel must not be used again.
                    _reply.recycle();
                    _data.recycle();
                }

                return result;
            }

            @Override
            public boolean writeSignal(int signalId, double value) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(signalId);
                    _data.writeDouble(value);
                    mRemote.transact(TRANSACTION_writeSignal, _data, _reply, 0);
                    _reply.readException();
                    // Any nonzero int is read as true.
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public GflHandler registerFrame(CanBus canBus, int frameId, boolean extended, byte maxQueueSize) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                GflHandler result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Writes the CanBus behind a presence int, so a null bus is sent as a lone 0
                    // and reaches the service as null.
                    _Parcel.writeTypedObject(_data, canBus, 0);
                    _data.writeInt(frameId);
                    _data.writeInt((extended) ? 1 : 0);
                    // The queue size crosses as a byte, matching readByte in onTransact.
                    _data.writeByte(maxQueueSize);
                    mRemote.transact(TRANSACTION_registerFrame, _data, _reply, 0);
                    _reply.readException();
                    result = _Parcel.readTypedObject(_reply, GflHandler.CREATOR);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return result;
            }

            @Override
            public GflMsg readGflMsg(GflHandler handler) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                GflMsg result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The handler is sent with the same presence encoding, so the service sees
                    // null for a null handler.
                    _Parcel.writeTypedObject(_data, handler, 0);
                    mRemote.transact(TRANSACTION_readGflMsg, _data, _reply, 0);
                    _reply.readException();
                    result = _Parcel.readTypedObject(_reply, GflMsg.CREATOR);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return result;
            }

            @Override
            public boolean writeFrame(CanBus canBus, int frameId, boolean extended, byte[] data) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _Parcel.writeTypedObject(_data, canBus, 0);
                    _data.writeInt(frameId);
                    _data.writeInt((extended) ? 1 : 0);
                    // Writes the array's length and then its bytes; a null array is sent so that
                    // the service reads back null.
                    _data.writeByteArray(data);
                    mRemote.transact(TRANSACTION_writeFrame, _data, _reply, 0);
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean unregisterFrame(GflHandler handler) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _Parcel.writeTypedObject(_data, handler, 0);
                    mRemote.transact(TRANSACTION_unregisterFrame, _data, _reply, 0);
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int setupRxSignal(MachineSignalDefinition signalDefinition) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int rxId;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _Parcel.writeTypedObject(_data, signalDefinition, 0);
                    mRemote.transact(TRANSACTION_setupRxSignal, _data, _reply, 0);
                    _reply.readException();
                    // The id comes back as a bare int, exactly as the service wrote it.
                    rxId = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return rxId;
            }

            @Override
            public int setupTxSignal(MachineSignalDefinition signalDefinition) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int txId;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _Parcel.writeTypedObject(_data, signalDefinition, 0);
                    mRemote.transact(TRANSACTION_setupTxSignal, _data, _reply, 0);
                    _reply.readException();
                    txId = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return txId;
            }

            @Override
            public MachineSignalDefinition getRxSignalDefinition(int signalId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                MachineSignalDefinition result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(signalId);
                    mRemote.transact(TRANSACTION_getRxSignalDefinition, _data, _reply, 0);
                    _reply.readException();
                    result = _Parcel.readTypedObject(_reply, MachineSignalDefinition.CREATOR);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return result;
            }

            @Override
            public MachineSignalDefinition getTxSignalDefinition(int signalId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                MachineSignalDefinition result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(signalId);
                    mRemote.transact(TRANSACTION_getTxSignalDefinition, _data, _reply, 0);
                    _reply.readException();
                    result = _Parcel.readTypedObject(_reply, MachineSignalDefinition.CREATOR);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return result;
            }

            @Override
            public byte[] readRawSignal(int signalId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                byte[] result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(signalId);
                    mRemote.transact(TRANSACTION_readRawSignal, _data, _reply, 0);
                    _reply.readException();
                    // May return null when the service sent a null array; CanManager passes this
                    // value straight to its caller.
                    result = _reply.createByteArray();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return result;
            }

            @Override
            public boolean writeRawSignal(int signalId, byte[] value) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(signalId);
                    // Sends the id first and then the array, the order onTransact reads them.
                    _data.writeByteArray(value);
                    mRemote.transact(TRANSACTION_writeRawSignal, _data, _reply, 0);
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
        }
    }

    /**
     * Does-nothing implementation that makes no IPC: each call returns null, false or 0. The setup
     * calls return 0, not the -1 that CanManager treats as failure.
     */
    class Default implements se.zalredex.machinelibraries.canservicelibrary.ICan {

        @Override
        public MachineSignal readSignal(int signalId) throws RemoteException {
            return null;
        }

        @Override
        public boolean writeSignal(int signalId, double value) throws RemoteException {
            return false;
        }

        @Override
        public GflHandler registerFrame(CanBus canBus, int frameId, boolean extended, byte maxQueueSize) throws RemoteException {
            return null;
        }

        @Override
        public GflMsg readGflMsg(GflHandler handler) throws RemoteException {
            return null;
        }

        @Override
        public boolean writeFrame(CanBus canBus, int frameId, boolean extended, byte[] data) throws RemoteException {
            return false;
        }

        @Override
        public boolean unregisterFrame(GflHandler handler) throws RemoteException {
            return false;
        }

        @Override
        public int setupRxSignal(MachineSignalDefinition signalDefinition) throws RemoteException {
            return 0;
        }

        @Override
        public int setupTxSignal(MachineSignalDefinition signalDefinition) throws RemoteException {
            return 0;
        }

        @Override
        public MachineSignalDefinition getRxSignalDefinition(int signalId) throws RemoteException {
            return null;
        }

        @Override
        public MachineSignalDefinition getTxSignalDefinition(int signalId) throws RemoteException {
            return null;
        }

        @Override
        public byte[] readRawSignal(int signalId) throws RemoteException {
            return null;
        }

        @Override
        public boolean writeRawSignal(int signalId, byte[] value) throws RemoteException {
            return false;
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }

    /**
     * Each call may throw RemoteException when the binder transaction fails. CanManager catches it
     * and returns a fallback value, or throws GflException from readGflMsg.
     */
    MachineSignal readSignal(int signalId) throws android.os.RemoteException;

    boolean writeSignal(int signalId, double value) throws android.os.RemoteException;

    GflHandler registerFrame(CanBus canBus, int frameId, boolean extended, byte maxQueueSize) throws android.os.RemoteException;

    GflMsg readGflMsg(GflHandler handler) throws android.os.RemoteException;

    boolean writeFrame(CanBus canBus, int frameId, boolean extended, byte[] data) throws android.os.RemoteException;

    boolean unregisterFrame(GflHandler handler) throws android.os.RemoteException;

    int setupRxSignal(MachineSignalDefinition signalDefinition) throws android.os.RemoteException;

    int setupTxSignal(MachineSignalDefinition signalDefinition) throws android.os.RemoteException;

    MachineSignalDefinition getRxSignalDefinition(int signalId) throws android.os.RemoteException;

    MachineSignalDefinition getTxSignalDefinition(int signalId) throws android.os.RemoteException;

    byte[] readRawSignal(int signalId) throws android.os.RemoteException;

    boolean writeRawSignal(int signalId, byte[] value) throws android.os.RemoteException;

    /**
     * Helpers for nullable Parcelables that Proxy and onTransact share, so both sides use one
     * encoding.
     */
    class _Parcel {
        private _Parcel() {
        }

        private static <T> T readTypedObject(
                Parcel parcel,
                android.os.Parcelable.Creator<T> c) {
            // A 0 presence int means null and nothing follows; any other value means the object's
            // fields follow. For example, a null CanBus is just the int 0, while a non-null one is
            // the int 1 followed by its own data.
            if (parcel.readInt() != 0) {
                return c.createFromParcel(parcel);
            } else {
                return null;
            }
        }

        private static <T extends android.os.Parcelable> void writeTypedObject(
                Parcel parcel, T value, int parcelableFlags) {
            // Writes 1 then the object's fields, or only 0 for null. This is the exact inverse of
            // readTypedObject.
            if (value != null) {
                parcel.writeInt(1);
                value.writeToParcel(parcel, parcelableFlags);
            } else {
                parcel.writeInt(0);
            }
        }
    }
}
