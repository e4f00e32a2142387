/*
 * Describes a reward as a binder interface with a string type and an integer amount, together with
 * a stub that serves it and a proxy that calls it through an IBinder. The proxy writes the
 * interface token, sends transaction 1 for the type or 2 for the amount, then reads an exception
 * header followed by the value. The stub's onTransact checks the token, calls the local
 * implementation, and writes the no-exception header before the value. The codes, the descriptor
 * string and the reply layout must stay identical on both sides, or calls fail or read the wrong
 * data.
 */
package adcache.listener;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface RewardItem extends IInterface {
    String getType() throws RemoteException;

    int getAmount() throws RemoteException;

    public abstract static class RewardItemStub extends Binder implements RewardItem {
        public RewardItemStub() {
            // Registers this object under the descriptor, so a lookup by that descriptor in the
            // same process gets the object itself rather than a proxy.
            this.attachInterface(this, "com.google.android.gms.ads.internal.reward.client.IRewardItem");
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch(code) {
                case 1:
                    // Throws if the caller's interface token does not match the descriptor, so a
                    // transaction meant for another interface is rejected before any work is done.
                    data.enforceInterface("com.google.android.gms.ads.internal.reward.client.IRewardItem");
                    String type = this.getType();
                    reply.writeNoException();
                    reply.writeString(type);
                    return true;
                case 2:
                    data.enforceInterface("com.google.android.gms.ads.internal.reward.client.IRewardItem");
                    int amount = this.getAmount();
                    reply.writeNoException();
                    reply.writeInt(amount);
                    return true;
                // Answers a descriptor query with the bare descriptor string and no exception
                // header.
                case IBinder.INTERFACE_TRANSACTION:
                    reply.writeString("com.google.android.gms.ads.internal.reward.client.IRewardItem");
                    return true;
                // Unknown codes are passed to Binder's default handling.
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        static final class RewardItemProxy implements RewardItem {
            /**
             * The remote binder that every call goes through; asBinder returns it unchanged.
             */
            private IBinder remote;

            RewardItemProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public final IBinder asBinder() {
                return this.remote;
            }

            @Override
            public final String getType() throws RemoteException {
                // Both parcels come from the pool and are recycled in the finally block, so they
                // are released even when transact or readException throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                String type;
                try {
                    data.writeInterfaceToken("com.google.android.gms.ads.internal.reward.client.IRewardItem");
                    this.remote.transact(1, data, reply, 0);
                    // Rethrows any exception the stub wrote, and consumes the header so the
                    // following read starts at the value.
                    reply.readException();
                    type = reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return type;
            }

            @Override
            public final int getAmount() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                int amount;
                try {
                    data.writeInterfaceToken("com.google.android.gms.ads.internal.reward.client.IRewardItem");
                    this.remote.transact(2, data, reply, 0);
                    reply.readException();
                    amount = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return amount;
            }
        }
    }
}
