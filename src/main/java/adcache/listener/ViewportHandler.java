package adcache.listener;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.Keep;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps track of the View's properties and dispatches events.
 */
@Keep
public final class ViewportHandler extends BridgeHandler implements GmsgHandler {
  /**
   * The current width of the View, in device independent pixels.
   */
  int currentWidth;

  /**
   * The current height of the View, in device independent pixels.
   */
  int currentHeight;

  /**
   * The view's display metrics.
   */
  DisplayMetrics displayMetrics;

  /**
   * The View object for our ads.
   */
  private final AdContent adWebView;

  /**
   * Helper used to query the features of the device.
   */
  private final PackageHelper packageHelper;

  /**
   * The density of this display.
   */
  private float density;

  /**
   * The maximum available space the window can fit. May change with configs.
   */
  int maxWidth;

  /**
   * The maximum available space the window can fit. May change with configs.
   */
  int maxHeight;

  /**
   * The current rotation of the display.
   */
  private int rotation;

  /**
   * The description of the screen width, in device-independent pixels.
   */
  int screenWidth;

  /**
   * The description of the screen height, in device-independent pixels.
   */
  int screenHeight;

  /**
   * The Android context.
   */
  private final Context mContext;

  /**
   * The Android window manager object.
   */
  private final WindowManager windowManager;

  /**
   * Constructor.
   *
   * @param adContent The ad content object associated with this handler.
   * @param context The Android context object.
   * @param packageHelper Device features available on the device.
   */
  public ViewportHandler(AdContent adContent, Context context,
      PackageHelper packageHelper) {
    // Every size starts at -1, meaning not yet measured, until handle runs.
    super(adContent);

    this.screenWidth = -1;
    this.screenHeight = -1;
    this.maxWidth = -1;
    this.maxHeight = -1;
    this.currentWidth = -1;
    this.currentHeight = -1;

    this.adWebView = adContent;
    this.mContext = context;
    this.packageHelper = packageHelper;

    this.windowManager = (WindowManager) context.getSystemService(
        Context.WINDOW_SERVICE);
  }

  /**
   * Neither argument is read. The metrics are refreshed, then the viewport, device features,
   * default position and ready script are dispatched, in that order.
   */
  @Override
  public final void onGmsg(AdContent unused, Map<String, String> values) {
    this.displayMetrics = new DisplayMetrics();
    Display display = this.windowManager.getDefaultDisplay();
    display.getMetrics(this.displayMetrics);
    this.density = this.displayMetrics.density;
    this.rotation = display.getRotation();

    DensityUtils.refresh();
    this.screenWidth = ThreadUtils.toDip(this.displayMetrics,
        this.displayMetrics.widthPixels);

    DensityUtils.refresh();
    this.screenHeight = ThreadUtils.toDip(this.displayMetrics,
        this.displayMetrics.heightPixels);

    Activity activity = this.adWebView.getActivity();
    // Without an activity window, the full screen size is used as the maximum.
    if (activity == null || activity.getWindow() == null) {
      // No window information. Default to the screen size.
      this.maxWidth = this.screenWidth;
      this.maxHeight = this.screenHeight;
    } else {
      // Use the visible bounds of the window to acquire the content area.
      AdGlobals.warmUp();
      int[] windowBounds = ThreadUtils.getWindowSize(activity);

      DensityUtils.refresh();
      this.maxWidth = ThreadUtils.toDip(
          this.displayMetrics, windowBounds[0]);

      DensityUtils.refresh();
      this.maxHeight = ThreadUtils.toDip(
          this.displayMetrics, windowBounds[1]);
    }

    // A fluid ad takes the screen size as its current size. Otherwise the view is measured
    // unconstrained, so setDefaultPosition can read its measured size.
    if (this.adWebView.getAdSize().fluid) {
      this.currentWidth = this.screenWidth;
      this.currentHeight = this.screenHeight;
    } else {
      this.adWebView.measure(0, 0);
    }

    this.updateViewport(this.screenWidth, this.screenHeight, this.maxWidth,
        this.maxHeight, this.density, this.rotation);

    // Obtain device features supported by the Android platform.
    DeviceFeatures.Builder builder = new DeviceFeatures.Builder();
    builder.telSupported = this.packageHelper.canResolve(new Intent(
        Intent.ACTION_DIAL).setData(Uri.parse("tel:")));
    builder.smsSupported = this.packageHelper.canResolve(new Intent(
        Intent.ACTION_VIEW).setData(Uri.parse("sms:")));
    builder.calendarSupported = this.packageHelper.isCalendarSupported();
    builder.storePictureSupported = this.packageHelper.isStorePictureSupported();
    // Inline video is always reported as supported. The other flags depend on what the device can
    // resolve.
    builder.inlineVideoSupported = true;
    DeviceFeatures features = new DeviceFeatures(builder);
    this.adWebView.dispatchEvent("onDeviceFeaturesReceived", features.toJson());

    // Report the view's position on screen.
    int[] xy = new int[2];
    // Screen coordinates are converted using the context, not the metrics read above.
    this.adWebView.getLocationOnScreen(xy);

    DensityUtils.refresh();
    int x = ThreadUtils.toDipFromContext(this.mContext, xy[0]);

    DensityUtils.refresh();
    int y = ThreadUtils.toDipFromContext(this.mContext, xy[1]);
    this.setDefaultPosition(x, y);

    String js = this.adWebView.getAdResponse().script;
    try {
      JSONObject jsonObj = new JSONObject().put("js", js);
      super.adWebView.dispatchEvent("onReadyEventReceived", jsonObj);
    } catch (JSONException ex) { /* Ignore. */ }
  }

  /**
   * When the view is available, present that information to the GMSG layer.
   *
   * @param x The left offset, relative to main frame.
   * @param y The top offset, relative to main frame.
   */
  public final void setDefaultPosition(int x, int y) {
    // This stays 0 when the context is not an activity, so y is then reported unchanged.
    int yOffset = 0;

    if (this.mContext instanceof Activity) {
      AdGlobals.warmUp();
      yOffset = ThreadUtils.getVisibleBounds((Activity) this.mContext)[0];
    }

    // We need to check the view's size before any possible resize.
    if (this.adWebView.getAdSize() == null
        || !this.adWebView.getAdSize().fluid) {
      // A null ad size is treated as non-fluid, so the measured size is used.
      DensityUtils.refresh();
      this.currentWidth = ThreadUtils.toDipFromContext(
          this.mContext, this.adWebView.getMeasuredWidth());

      DensityUtils.refresh();
      this.currentHeight = ThreadUtils.toDipFromContext(
          this.mContext, this.adWebView.getMeasuredHeight());
    }

    // Y is reported relative to the visible top. Width and height are the current size, or -1 if
    // never set.
    int rectY = y - yOffset;
    int rectWidth = this.currentWidth;
    int rectHeight = this.currentHeight;

    try {
      JSONObject jsonObj = new JSONObject()
          .put("x", x)
          .put("y", rectY)
          .put("width", rectWidth)
          .put("height", rectHeight);
      super.adWebView.dispatchEvent("onDefaultPositionReceived", jsonObj);
    } catch (JSONException ex) { /* Ignore. */ }

    // The resize handler gets x and the unadjusted y as the base offsets for its resize position.
    AdContentState state = this.adWebView.getContentState();
    if (state.resizeHandler != null) {
      ResizeHandler rHandler = state.resizeHandler;
      rHandler.offsetX = x;
      rHandler.offsetY = y;
    }
  }
}
