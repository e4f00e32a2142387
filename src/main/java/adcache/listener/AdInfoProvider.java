/*
 * Declares asynchronous lookups that return a future query-info string for a request config and
 * future advertising ID info for a context.
 */
package adcache.listener;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

public interface AdInfoProvider {
  ListenableFuture<String> fetchQueryInfo(RequestConfig requestConfig);

  ListenableFuture<AdvertisingIdClient.Info> fetchAdvertisingIdInfo(Context context);
}
