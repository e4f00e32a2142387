/*
 * Adapts a RewardItem to RewardItemCallback so callers never see RemoteException. A null item or a
 * failed remote call yields a null type and an amount of 0.
 */
package adcache.listener;

import android.support.annotation.Keep;

import android.os.RemoteException;

@Keep
public final class RewardItemAdapter implements RewardItemCallback {
    private final RewardItem rewardItem;

    public RewardItemAdapter(RewardItem rewardItem) {
        this.rewardItem = rewardItem;
    }

    @Override
    public final String getType() {
        if(this.rewardItem != null) {
            try {
                return this.rewardItem.getType();
            } catch (RemoteException e) {
                ;
            }
        }

        // Also reached after a RemoteException, so a null result cannot tell a missing item from a
        // failed call.
        return null;
    }

    @Override
    public final int getAmount() {
        if(this.rewardItem != null) {
            try {
                return this.rewardItem.getAmount();
            } catch (RemoteException e) {
                ;
            }
        }

        return 0;
    }
}
