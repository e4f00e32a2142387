/*
 * Receives events about a shown ad, relayed by AdEventForwarder, including the granted reward
 * item.
 */
package adcache.listener;

public interface AdEventListener {

    void onRewarded(RewardItem item);

    void onAdOpened();

    void onAdClosed();

    void onAdLeftApplication();

    void onAdClicked();

    void onAdImpression();
}
