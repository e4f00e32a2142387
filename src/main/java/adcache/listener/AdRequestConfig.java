package adcache.listener;

import android.content.Context;

/**
 * What a signal source is built from: the request's info and the caller's context.
 */
public final class AdRequestConfig {
  public RequestInfo requestInfo;
  public Context context;

  public static final class RequestInfo {
    public boolean testMode;
    public String adUnitId;
  }
}
