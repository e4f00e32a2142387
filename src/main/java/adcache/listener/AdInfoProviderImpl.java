package adcache.listener;

import android.content.Context;
import android.support.annotation.Keep;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.io.IOException;

@Keep
public final class AdInfoProviderImpl implements AdInfoProvider {
  @Override
  public final ListenableFuture<AdvertisingIdClient.Info> fetchAdvertisingIdInfo(final Context context) {
    final SettableFuture<AdvertisingIdClient.Info> future = new SettableFuture<>();
    DensityUtils.getInstance();
    // If this is unavailable, nothing is submitted and the returned future never completes, so an
    // untimed get() would block forever.
    if (ThreadUtils.isAvailable(context)) {
      BackgroundTasks.submit(new Runnable() {
        @Override
        public void run() {
          try {
            AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
            future.set(adInfo);
          } catch (IOException | IllegalStateException | ServiceUnavailableException | ServiceRecoverableException e) {
            future.setException(e);
          }
        }
      });
    }

    return future;
  }

  @Override
  public final ListenableFuture<String> fetchQueryInfo(RequestConfig requestConfig) {
    // Returns the config's existing id, possibly null; nothing is fetched.
    return new ImmediateFuture<String>(requestConfig.adId);
  }
}
