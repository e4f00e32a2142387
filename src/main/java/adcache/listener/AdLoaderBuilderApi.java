package adcache.listener;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Binder interface of a native ad loader builder.
 */
public interface AdLoaderBuilderApi extends IInterface {

    void setImpressionListener(ImpressionListener impressionListener) throws RemoteException;

    void setVideoListener(VideoListener videoListener) throws RemoteException;

    void setCustomClickListener(CustomClickListener customClickListener) throws RemoteException;

    void addCustomTemplate(String templateId, DisplayAsset displayAsset, CustomClickHandler customClickHandler) throws RemoteException;

    void setAdListener(StateListener adListener) throws RemoteException;

    void setAppEventListener(PairListener appEventListener) throws RemoteException;

    AdManagerApi build() throws RemoteException;

    abstract class Stub extends Binder implements AdLoaderBuilderApi {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
