/*
 * Defines a Binder interface for running commands in another process, plus the client and server
 * halves that carry its four calls. A caller turns an IBinder into an IUserService with
 * Stub.asInterface. In the remote case, each Proxy method writes the interface token and arguments
 * into a Parcel, sends them under a transaction code, and reads back either an exception or a
 * string. On the receiving side, Stub.onTransact checks the token, unpacks the arguments, calls
 * the subclass's method and writes the result. Both sides must share the same DESCRIPTOR and
 * codes, or calls are rejected or reach the wrong method.
 */
package xyz.tallania.adbshellutils;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IUserService extends IInterface {
    /**
     * Every Proxy call sends this as the interface token, and onTransact checks it, so a mismatch
     * between the two processes makes enforceInterface throw.
     */
    String DESCRIPTOR = "xyz.tallania.adbshellutils.IUserService";

    /**
     * Default implementation for IUserService.
     */
    public static class Default implements IUserService {
        /**
         * This no-op implementation has no binder, so it cannot be passed to another process; its
         * exec methods return null, and destroy and exit do nothing.
         */
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public void destroy() throws RemoteException {
        }

        @Override
        public void exit() throws RemoteException {
        }

        @Override
        public String execLine(String line) throws RemoteException {
            return null;
        }

        @Override
        public String execArr(String[] command) throws RemoteException {
            return null;
        }
    }

    /**
     * Local-side IPC implementation stub class.
     */
    public static abstract class Stub extends Binder implements IUserService {
        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub() {
            // Registers this object under DESCRIPTOR so that queryLocalInterface in the same
            // process finds it, and asInterface returns it without a proxy.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an xyz.tallania.adbshellutils.IUserService interface,
         * generating a proxy if needed.
         */
        public static IUserService asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // This is non-null only when the binder lives in this process; calls then go straight
            // to the object with no parceling, and otherwise a Proxy sends each call as a
            // transaction.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IUserService))) {
                return ((IUserService) iin);
            }
            return new IUserService.Stub.Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * destroy uses a fixed code instead of one counted from FIRST_CALL_TRANSACTION; being
         * below 16777215, it still gets the token check in onTransact. With FIRST_CALL_TRANSACTION
         * equal to 1, the other three codes are 2, 3 and 4.
         */
        static final int TRANSACTION_destroy = 16777115;
        static final int TRANSACTION_exit = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_execLine = (IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_execArr = (IBinder.FIRST_CALL_TRANSACTION + 3);

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Only codes in the user call range carry an interface token; system codes such as
            // INTERFACE_TRANSACTION fall outside that range and are answered without the check.
            if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= 16777215) {
                data.enforceInterface(DESCRIPTOR);
            }
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_exit: {
                    this.exit();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_execLine: {
                    java.lang.String _arg0;
                    // A null line from the sender arrives here as null, and a null result is
                    // written back for readString to return as null.
                    _arg0 = data.readString();
                    java.lang.String _result = this.execLine(_arg0);
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_execArr: {
                    java.lang.String[] _arg0;
                    _arg0 = data.createStringArray();
                    java.lang.String _result = this.execArr(_arg0);
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_destroy: {
                    this.destroy();
                    reply.writeNoException();
                    return true;
                }
                default: {
                    // Codes not listed above are left to Binder's own handling of system
                    // transactions.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        private static class Proxy implements IUserService {
            private IBinder mRemote;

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
            public void destroy() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    // The token must be written first, because onTransact calls enforceInterface
                    // before it reads any argument.
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_destroy, _data, _reply, 0);
                    // Rethrows any exception the remote side wrote into the reply, and returns
                    // normally after writeNoException. The finally block recycles both Parcels
                    // whether or not the call throws.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void exit() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_exit, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public String execLine(String line) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(line);
                    mRemote.transact(Stub.TRANSACTION_execLine, _data, _reply, 0);
                    _reply.readException();

                    return _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public String execArr(String[] command) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStringArray(command);
                    mRemote.transact(Stub.TRANSACTION_execArr, _data, _reply, 0);
                    _reply.readException();

                    return _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }

    void destroy() throws RemoteException;

    void exit() throws RemoteException;

    String execLine(String line) throws RemoteException;

    String execArr(String[] command) throws RemoteException;
}
