/*
 * Defines a binder interface with one call, create, which takes a wrapped object, an ad info
 * interface and an int version, and returns an IBinder. asInterface gives the local implementation
 * when the binder lives in this process and a proxy otherwise. The proxy writes the token, two
 * strong binders and the int in that order, then reads the exception header and the returned
 * binder. The stub's onTransact reads the arguments in the same order, rewraps each binder through
 * its own stub, and writes the result back.
 */
package adcache.listener;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface RewardedVideoAdCreator extends IInterface {
    /**
     * Returns a raw IBinder that the caller must convert to the interface it expects.
     */
    IBinder create(ObjectWrapper wrapper, AdInfoInterface adInfo, int version) throws RemoteException;

    public abstract static class RewardedVideoAdCreatorStub extends Binder implements RewardedVideoAdCreator {
        public static RewardedVideoAdCreator asInterface(IBinder binder) {
            // A null binder yields null rather than a proxy around nothing.
            if(binder == null) {
                return null;
            } else {
                IInterface local = binder.queryLocalInterface("com.google.android.gms.ads.internal.reward.client.IRewardedVideoAdCreator");
                // The instanceof check means a local object registered under this descriptor is
                // used only if it really implements the interface; anything else is reached
                // through a proxy.
                return local instanceof RewardedVideoAdCreator?(RewardedVideoAdCreator)local:new RewardedVideoAdCreatorProxy(binder);
            }
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch(code) {
                case 1:
                    data.enforceInterface("com.google.android.gms.ads.internal.reward.client.IRewardedVideoAdCreator");
                    // The reads must follow the proxy's write order of wrapper binder, ad info
                    // binder, then version; swapping them would hand each binder to the wrong
                    // asInterface.
                    IBinder result = this.create(ObjectWrapper.ObjectWrapperStub.asInterface(data.readStrongBinder()), AdInfoInterface.AdInfoInterfaceStub.asInterface(data.readStrongBinder()), data.readInt());
                    reply.writeNoException();
                    reply.writeStrongBinder(result);
                    return true;
                case IBinder.INTERFACE_TRANSACTION:
                    reply.writeString("com.google.android.gms.ads.internal.reward.client.IRewardedVideoAdCreator");
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        static final class RewardedVideoAdCreatorProxy implements RewardedVideoAdCreator {
            private IBinder remote;

            RewardedVideoAdCreatorProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public final IBinder create(ObjectWrapper wrapper, AdInfoInterface adInfo, int version) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                IBinder result;
                try {
                    data.writeInterfaceToken("com.google.android.gms.ads.internal.reward.client.IRewardedVideoAdCreator");
                    // A null argument is sent as a null binder instead of failing on asBinder.
                    data.writeStrongBinder(wrapper != null?wrapper.asBinder():null);
                    data.writeStrongBinder(adInfo != null?adInfo.asBinder():null);
                    data.writeInt(version);
                    this.remote.transact(1, data, reply, 0);
                    reply.readException();
                    // Read only after readException, so a remote failure surfaces as an exception
                    // and the result is never read from an error reply.
                    result = reply.readStrongBinder();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            @Override
            public final IBinder asBinder() {
                return this.remote;
            }
        }
    }
}
