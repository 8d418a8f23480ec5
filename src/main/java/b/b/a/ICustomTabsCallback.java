/*
 * Binder interface for Custom Tabs callbacks under the
 * android.support.customtabs.ICustomTabsCallback descriptor. Its abstract Stub receives incoming
 * transactions, unpacks each parcel in the order the caller wrote it, and hands the values to one
 * of five abstract methods that a subclass implements. A sender therefore has to write the fields
 * for each code in exactly the order read here.
 */
package b.b.a;

import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ICustomTabsCallback extends IInterface {

    abstract class Stub extends Binder implements ICustomTabsCallback {
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // 1598968902 is the interface descriptor query
            if (code != 1598968902) {
                Uri uri = null;
                Bundle messageExtras = null;
                Bundle readyExtras = null;
                Bundle callbackExtras = null;
                Bundle extras = null;
                // Each case checks the interface token first, then reads the arguments, calls the
                // matching method and writes an empty success reply. Codes other than 2 to 6 fall
                // through to Binder's default handling.
                switch (code) {
                    case 2:
                        // enforceInterface throws a SecurityException when the parcel's token
                        // names a different interface, so a mismatched caller never reaches the
                        // method.
                        data.enforceInterface("android.support.customtabs.ICustomTabsCallback");
                        int navigationEvent = data.readInt();
                        // A leading int of 0 stands for a null Bundle; any nonzero int means a
                        // Bundle follows in the parcel.
                        if (data.readInt() != 0) {
                            extras = Bundle.CREATOR.createFromParcel(data);
                        }
                        onNavigationEvent(navigationEvent, extras);
                        reply.writeNoException();
                        return true;
                    case 3:
                        data.enforceInterface("android.support.customtabs.ICustomTabsCallback");
                        String callbackName = data.readString();
                        if (data.readInt() != 0) {
                            callbackExtras = Bundle.CREATOR.createFromParcel(data);
                        }
                        T(callbackName, callbackExtras);
                        reply.writeNoException();
                        return true;
                    case 4:
                        data.enforceInterface("android.support.customtabs.ICustomTabsCallback");
                        if (data.readInt() != 0) {
                            readyExtras = Bundle.CREATOR.createFromParcel(data);
                        }
                        d0(readyExtras);
                        reply.writeNoException();
                        return true;
                    case 5:
                        data.enforceInterface("android.support.customtabs.ICustomTabsCallback");
                        String message = data.readString();
                        if (data.readInt() != 0) {
                            messageExtras = Bundle.CREATOR.createFromParcel(data);
                        }
                        a0(message, messageExtras);
                        reply.writeNoException();
                        return true;
                    case 6:
                        // Code 6 carries four fields in a fixed order: an int, a flagged Uri, a
                        // boolean sent as an int where nonzero means true, and a flagged Bundle.
                        data.enforceInterface("android.support.customtabs.ICustomTabsCallback");
                        int relation = data.readInt();
                        if (data.readInt() != 0) {
                            uri = Uri.CREATOR.createFromParcel(data);
                        }
                        boolean result = data.readInt() != 0;
                        if (data.readInt() != 0) {
                            extras = Bundle.CREATOR.createFromParcel(data);
                        }
                        h0(relation, uri, result, extras);
                        reply.writeNoException();
                        return true;
                    default:
                        return super.onTransact(code, data, reply, flags);
                }
            } else {
                // Replies with the descriptor so a peer can confirm which interface this binder
                // serves.
                reply.writeString("android.support.customtabs.ICustomTabsCallback");
                return true;
            }
        }

        public Stub() {
            // Registering this object as the local implementation lets a same-process
            // queryLocalInterface with this descriptor return it directly, with no parceling.
            attachInterface(this, "android.support.customtabs.ICustomTabsCallback");
        }

        @Override
        public IBinder asBinder() {
            // The stub is its own binder.
            return this;
        }
    }

    void T(String name, Bundle extras) throws RemoteException;

    void a0(String message, Bundle extras) throws RemoteException;

    void onNavigationEvent(int event, Bundle extras) throws RemoteException;

    void d0(Bundle extras) throws RemoteException;

    void h0(int relation, Uri uri, boolean result, Bundle extras) throws RemoteException;
}
