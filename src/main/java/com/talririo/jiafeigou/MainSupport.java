/*
 * Java form of the AIDL interface MainSupport (written by hand, as the aidl tool would generate it):
 * the main process hands results back to the web process (SupportService) through it.
 */
package com.talririo.jiafeigou;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface MainSupport extends IInterface {

    abstract class Stub extends Binder implements MainSupport {
        private static final String DESCRIPTOR = "com.talririo.jiafeigou.MainSupport";

        static final int TRANSACTION_basicTypes = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * The local object when the binder lives in this process, otherwise a proxy.
         */
        public static MainSupport asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof MainSupport) {
                return (MainSupport) iin;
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
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_basicTypes: {
                    data.enforceInterface(DESCRIPTOR);
                    int anInt = data.readInt();
                    int anInt2 = data.readInt();
                    String aString = data.readString();
                    basicTypes(anInt, anInt2, aString);
                    reply.writeNoException();
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements MainSupport {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void basicTypes(int anInt, int anInt2, String aString) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(anInt);
                    data.writeInt(anInt2);
                    data.writeString(aString);
                    mRemote.transact(TRANSACTION_basicTypes, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

    /**
     * A server result for the web process: the reply id (16017 code sent, 16015 deactivated), its
     * result and a string (the token for 16017).
     */
    void basicTypes(int anInt, int anInt2, String aString) throws RemoteException;
}
