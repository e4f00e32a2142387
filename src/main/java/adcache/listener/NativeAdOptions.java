package adcache.listener;

/**
 * The app's native ad options. appInstallAssets: images come as urls only, not downloaded;
 * contentAssets: every image of a list is loaded, not only the first; imageCount is honoured from
 * versionCode 2.
 */
public final class NativeAdOptions {
  public int versionCode;
  public int imageCount;
  public boolean appInstallAssets;
  public boolean contentAssets;
}
