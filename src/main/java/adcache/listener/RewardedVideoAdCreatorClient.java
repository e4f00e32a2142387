/*
 * Names the creator implementation class for RemoteCreatorClient and turns a binder into a
 * RewardedVideoAdCreator through the stub's asInterface.
 */
package adcache.listener;

import android.support.annotation.Keep;

import android.os.IBinder;

@Keep
public final class RewardedVideoAdCreatorClient extends RemoteCreatorClient {
    public RewardedVideoAdCreatorClient() {
        super("com.google.android.gms.ads.reward.RewardedVideoAdCreatorImpl");
    }

    @Override
    protected final Object getRemoteInterface(IBinder binder) {
        return RewardedVideoAdCreator.RewardedVideoAdCreatorStub.asInterface(binder);
    }
}
