/*
 * Binder contract for a service answering three int queries. Stub decodes incoming transactions
 * and calls the implementation. Proxy marshals each call into a parcel on the caller side.
 * asInterface picks between the local object and a Proxy. Both sides must agree on the descriptor,
 * the transaction codes and the order of reply fields. Default returns 0 from every query and can
 * be installed through setDefaultImpl as a process-wide fallback.
 */
package com.gardatix;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IRemoteService extends IInterface {
    int haveSu() throws RemoteException;

    int haveMagiskHide() throws RemoteException;

    int haveMagicMount() throws RemoteException;

    abstract class Stub extends Binder implements IRemoteService {
        private static final String DESCRIPTOR = "com.gardatix.IRemoteService";
        /**
         * Codes are consecutive offsets from FIRST_CALL_TRANSACTION, and Proxy and Stub must map
         * them identically; a fourth method would take offset 3.
         */
        static final int TRANSACTION_haveSu = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_haveMagiskHide = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_haveMagicMount = IBinder.FIRST_CALL_TRANSACTION + 2;

        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub() {
            // Registering the descriptor lets queryLocalInterface return this object in the same
            // process, so asInterface returns it without a Proxy.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an IRemoteService interface,
         * generating a proxy if needed.
         */
        public static IRemoteService asInterface(IBinder obj) {
            // A null binder gives null, so callers must check before use.
            if ((obj == null)) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // If the binder lives in this process the object is returned directly; otherwise every
            // call goes through a Proxy and a transaction.
            if (((iin != null) && (iin instanceof IRemoteService))) {
                return ((IRemoteService) iin);
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Answers the standard descriptor query without running any method.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_haveSu: {
                    // Checks the token written by Proxy's writeInterfaceToken; a different
                    // descriptor makes Parcel throw a SecurityException.
                    data.enforceInterface(DESCRIPTOR);
                    int _result = this.haveSu();
                    // Writes the no-exception marker before the int because Proxy reads
                    // readException first and then readInt.
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_haveMagiskHide: {
                    data.enforceInterface(DESCRIPTOR);
                    int _result = this.haveMagiskHide();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_haveMagicMount: {
                    data.enforceInterface(DESCRIPTOR);
                    int _result = this.haveMagicMount();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
            }
            // Codes not listed above fall through to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * The default can be set only once: any later call throws, even with null. A null impl on
         * the first call returns false and leaves the default unset.
         */
        public static boolean setDefaultImpl(IRemoteService impl) {
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (impl != null) {
                Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        public static IRemoteService getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        private static class Proxy implements IRemoteService {
            private IBinder mRemote;
            /**
             * Static, so one fallback is shared by every Proxy in the process.
             */
            public static IRemoteService sDefaultImpl;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public int haveSu() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = this.mRemote.transact(Stub.TRANSACTION_haveSu, _data, _reply, 0);
                    // transact returns false when the remote side did not handle the code; in that
                    // case the call is answered by the default implementation, if one is set.
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().haveSu();
                    }
                    // Rethrows an exception the remote side wrote into the reply; it must come
                    // before readInt to match the Stub's write order.
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int haveMagiskHide() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = this.mRemote.transact(Stub.TRANSACTION_haveMagiskHide, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().haveMagiskHide();
                    }
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int haveMagicMount() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = this.mRemote.transact(Stub.TRANSACTION_haveMagicMount, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().haveMagicMount();
                    }
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
        }
    }
    /**
     * Fallback whose queries all return 0 and whose asBinder returns null; it is suitable for
     * setDefaultImpl.
     */
    class Default implements IRemoteService {
        @Override
        public IBinder asBinder() {
            return null;
        }
        @Override
        public int haveSu() throws RemoteException {
            return 0;
        }
        @Override
        public int haveMagiskHide() throws RemoteException {
            return 0;
        }
        @Override
        public int haveMagicMount() throws RemoteException {
            return 0;
        }
    }
}
