/*
 * Binder interface for talking to a Custom Tabs service under the
 * android.support.customtabs.ICustomTabsService descriptor. asInterface turns a raw IBinder into a
 * usable object. A same-process implementation is returned as it is, and anything else is wrapped
 * in Proxy. Proxy's methods pack their arguments into a parcel, make a blocking transact call and
 * unpack a boolean reply.
 */
package b.b.a;

import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

public interface ICustomTabsService extends IInterface {

    abstract class Stub extends Binder implements ICustomTabsService {

        public static ICustomTabsService asInterface(IBinder binder) {
            // A null binder gives a null service rather than a Proxy around nothing.
            if (binder == null) {
                return null;
            }
            IInterface queryLocalInterface = binder.queryLocalInterface("android.support.customtabs.ICustomTabsService");
            // The instanceof check covers a local object that is registered under this descriptor
            // but does not implement the interface; that case also falls back to Proxy.
            return (queryLocalInterface == null || !(queryLocalInterface instanceof ICustomTabsService)) ? new Proxy(binder) : (ICustomTabsService) queryLocalInterface;
        }

        private static class Proxy implements ICustomTabsService {
            /**
             * The remote binder that every Proxy call goes through.
             */
            private IBinder remote;

            Proxy(IBinder binder) {
                this.remote = binder;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public boolean warmup(long flags) throws RemoteException {
                boolean result = true;
                // Both parcels come from Android's pool and are recycled in the finally block, so
                // they are returned even when transact or readException throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("android.support.customtabs.ICustomTabsService");
                    data.writeLong(flags);
                    // Flags of 0 make a two-way call that blocks until the service replies.
                    this.remote.transact(2, data, reply, 0);
                    // Rethrows any exception the service wrote into the reply before a result is
                    // read.
                    reply.readException();
                    // A nonzero reply int means true, so 1 gives true and 0 gives false.
                    if (reply.readInt() == 0) {
                        result = false;
                    }
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean newSession(ICustomTabsCallback callback) throws RemoteException {
                boolean result = true;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("android.support.customtabs.ICustomTabsService");
                    // A null callback is sent as a null binder, so the service receives no
                    // callback object.
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    this.remote.transact(3, data, reply, 0);
                    reply.readException();
                    if (reply.readInt() == 0) {
                        result = false;
                    }
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean mayLaunchUrl(ICustomTabsCallback callback, Uri uri, Bundle bundle, List<Bundle> list) throws RemoteException {
                boolean result = false;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("android.support.customtabs.ICustomTabsService");
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    int accepted = 1;
                    // The Uri and the Bundle are each preceded by 1 when present and 0 when null,
                    // which is the flag-then-value layout the receiving side reads.
                    if (uri != null) {
                        data.writeInt(1);
                        uri.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    if (bundle != null) {
                        data.writeInt(1);
                        bundle.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // writeTypedList writes the list size and then each Bundle; a null list is
                    // written as size -1.
                    data.writeTypedList(list);
                    this.remote.transact(4, data, reply, 0);
                    reply.readException();
                    if (reply.readInt() == 0) {
                        accepted = 0;
                    }
                    // Together, accepted and result just map a nonzero reply int to true: 7 gives
                    // true and 0 gives false.
                    if (accepted != 0) {
                        result = true;
                    }
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

    boolean mayLaunchUrl(ICustomTabsCallback callback, Uri uri, Bundle bundle, List<Bundle> list) throws RemoteException;

    boolean newSession(ICustomTabsCallback callback) throws RemoteException;

    boolean warmup(long flags) throws RemoteException;
}
