package adcache.listener;

import android.os.Binder;
import android.os.RemoteException;

/**
 * An ad manager as the SDK's client side calls it.
 */
public interface AdManagerInterface {
    void setAdSize(ViewLayoutState adSize) throws RemoteException;

    void setAdClickListener(VoidListener listener) throws RemoteException;

    void setAdListener(StateListener listener) throws RemoteException;

    void setAppEventListener(PairListener listener) throws RemoteException;

    void setCorrelationIdProvider(CorrelationIdProvider provider) throws RemoteException;

    void setVideoOptions(VideoOptionsData options) throws RemoteException;

    void setAdFlags(AdFlagsData flags) throws RemoteException;

    void setCustomRenderedAdListener(CustomRenderedAdListener listener) throws RemoteException;

    void setInAppPurchaseListener(InAppPurchaseListener listener) throws RemoteException;

    void setPlayStorePurchaseListener(PlayStorePurchaseListener listener, String name) throws RemoteException;

    void setRewardedVideoListener(RewardedVideoListener listener) throws RemoteException;

    boolean loadAd(AdRequestParcel request) throws RemoteException;

    void setAppId(String appId) throws RemoteException;

    void destroy() throws RemoteException;

    String getMediationAdapterClassName() throws RemoteException;

    boolean isLoading() throws RemoteException;

    ObjectWrapper getAdFrame() throws RemoteException;

    ViewLayoutState getAdSize() throws RemoteException;

    void recordManualImpression() throws RemoteException;

    boolean isReady() throws RemoteException;

    AdVideoController getVideoController() throws RemoteException;

    void pause() throws RemoteException;

    void resume() throws RemoteException;

    void setManualImpressionsEnabled(boolean enabled) throws RemoteException;

    void showInterstitial() throws RemoteException;

    void stopLoading() throws RemoteException;

    abstract class Stub extends Binder implements AdManagerInterface {
    }
}
