/*
 * Java form of the AIDL interface WebSupport (written by hand, as the aidl tool would generate it):
 * the calls a web-process screen makes to MyService in the main process.
 */
package com.talririo.jiafeigou;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Every method below has a transaction code in Stub, and the Stub's onTransact and the Proxy must
 * write and read each call's values in the same order, or the other process reads the wrong
 * values.
 */
public interface WebSupport extends IInterface {

    /**
     * A main-process object extends this and implements the five methods; onTransact decodes each
     * incoming Parcel, calls the matching method and writes its result into the reply.
     */
    abstract class Stub extends Binder implements WebSupport {
        /**
         * Every proxy call writes this token first and every stub case checks it with
         * enforceInterface, which throws a SecurityException on a mismatch, so both processes must
         * use the same string.
         */
        private static final String DESCRIPTOR = "com.talririo.jiafeigou.WebSupport";

        /**
         * The codes run in sequence from FIRST_CALL_TRANSACTION, one per method; both ends must be
         * built with the same numbering, since the number alone picks the method.
         */
        static final int TRANSACTION_isOtherLoginType = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_hasDevice = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_setRequestByMain = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_getFinalAddress = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_logoutConfirm = IBinder.FIRST_CALL_TRANSACTION + 4;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * The local object when the binder lives in this process, otherwise a proxy.
         */
        public static WebSupport asInterface(IBinder obj) {
            // A null binder gives null, so callers must check the result before calling through
            // it.
            if (obj == null) {
                return null;
            }
            // Inside the main process this finds the Stub itself, so calls go straight to it
            // without Parcels; from another process no local object is found and a Proxy wraps the
            // binder.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof WebSupport) {
                return (WebSupport) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Answers the standard descriptor query, which the binder framework uses to read
                // the interface name.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_isOtherLoginType: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = isOtherLoginType();
                    // writeNoException comes before the result because the proxy calls
                    // readException before readInt; the boolean goes as 1 or 0.
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_hasDevice: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = hasDevice();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_setRequestByMain: {
                    data.enforceInterface(DESCRIPTOR);
                    // The single int is read in the same place the proxy's setRequestByMain wrote
                    // it, right after the token.
                    setRequestByMain(data.readInt());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getFinalAddress: {
                    data.enforceInterface(DESCRIPTOR);
                    String result = getFinalAddress();
                    reply.writeNoException();
                    // A null address survives the trip, since writeString and readString both
                    // carry null.
                    reply.writeString(result);
                    return true;
                }
                case TRANSACTION_logoutConfirm: {
                    data.enforceInterface(DESCRIPTOR);
                    logoutConfirm();
                    reply.writeNoException();
                    return true;
                }
            }
            // Codes not listed here go to Binder's own handling.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Client side used from the web process; with flags 0 each transact is a two-way call that
         * blocks until the main process has run the method, and a dead main process surfaces as a
         * RemoteException.
         */
        private static class Proxy implements WebSupport {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public boolean isOtherLoginType() throws RemoteException {
                // Both boolean queries take no arguments, so they share transactBoolean and differ
                // only in the code.
                return transactBoolean(TRANSACTION_isOtherLoginType);
            }

            @Override
            public boolean hasDevice() throws RemoteException {
                return transactBoolean(TRANSACTION_hasDevice);
            }

            @Override
            public void setRequestByMain(int msgId) throws RemoteException {
                // Parcels come from a pool and are recycled in finally, so they go back even when
                // transact or readException throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(msgId);
                    mRemote.transact(TRANSACTION_setRequestByMain, data, reply, 0);
                    // Rethrows any exception the main process wrote into the reply; no value comes
                    // back for this call.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String getFinalAddress() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_getFinalAddress, data, reply, 0);
                    reply.readException();
                    // Read only after readException, matching the stub's order of writeNoException
                    // then writeString.
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void logoutConfirm() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_logoutConfirm, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Sends just the interface token and decodes the stub's 1 or 0 reply as a boolean, for
             * example 1 gives true.
             */
            private boolean transactBoolean(int code) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(code, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

    /**
     * The signed-in account came from a third-party login.
     */
    boolean isOtherLoginType() throws RemoteException;

    /**
     * The account still has devices bound.
     */
    boolean hasDevice() throws RemoteException;

    /**
     * Asks the main process to send a server request by its id (16016 send code, 16014 deactivate).
     */
    void setRequestByMain(int msgId) throws RemoteException;

    /**
     * The current web (OSS) server address.
     */
    String getFinalAddress() throws RemoteException;

    /**
     * The account was deleted: the main process signs out.
     */
    void logoutConfirm() throws RemoteException;
}
