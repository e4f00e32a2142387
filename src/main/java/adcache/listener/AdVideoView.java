package adcache.listener;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.annotation.Keep;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;

/**
 * View for showing ad video.
 */
@Keep
public final class AdVideoView extends FrameLayout implements VideoPlayerListener {
  private Bitmap frameBitmap;
  private ImageView frameView;
  private boolean spinnerEnabled;
  private final long jankThresholdMs;
  private boolean screenOnRequested;
  private boolean screenOnAlreadySet;
  private boolean frameCaptured;
  private boolean surfaceVisible;
  long lastPosition;
  private long stoppedPosition;
  private final FrameLayout playerContainer;
  public VideoPlayerView player;
  public String videoPath;
  private final AdContent eventSender;
  private final AdEnvironment eventLogger;

  public final SurfaceStateTracker surfaceState;

  /**
   * Order matters: the event sender is assigned before anything can send events, and the error for
   * a missing player is raised only after the whole view is built.
   */
  public AdVideoView(Context context, AdContent adContent, boolean enableHardwareDecoding,
      AdEnvironment adEnvironment) {
    super(context);
    eventSender = adContent;
    eventLogger = adEnvironment;
    playerContainer = new FrameLayout(context);
    addView(playerContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    // Services must be present, because the player factory is read from them.
    Preconditions.checkNotNull(eventSender.getServices());
    player = eventSender.getServices().videoPlayerFactory.createPlayer(context, eventSender,
        enableHardwareDecoding, adEnvironment);
    if (player != null) {
      playerContainer.addView(player, new LayoutParams(LayoutParams.MATCH_PARENT,
          LayoutParams.MATCH_PARENT, Gravity.CENTER));
      ConfigKey<Boolean> watermarkKey = AdConfigKeys.showVideoWatermark;
      if (AdGlobals.getConfig().get(watermarkKey).booleanValue()) {
        showAdMobWatermark();
      }
    }
    frameView = new ImageView(context);
    ConfigKey<Long> jankThresholdKey = AdConfigKeys.spinnerJankThresholdMs;
    jankThresholdMs = AdGlobals.getConfig().get(jankThresholdKey);
    ConfigKey<Boolean> spinnerKey = AdConfigKeys.spinnerEnabled;
    spinnerEnabled = AdGlobals.getConfig().get(spinnerKey).booleanValue();
    if (eventLogger != null) {
      // Records "1" or "0" for whether the spinner frame is in use for this view.
      eventLogger.recordParam("spinner_used", spinnerEnabled ? "1" : "0");
    }
    surfaceState = new SurfaceStateTracker(this);
    if (player != null) {
      player.setListener(this);
    }

    if (player == null) {
      // A null player leaves the view in place without video; only this error event reports it.
      onError("AdVideoUnderlay Error", "Allocating player failed.");
    }
  }

  /**
   * For callers that have no view, so the event goes straight to the ad content.
   */
  public static void reportNoVideoView(AdContent adContent) {
    HashMap hashMap = new HashMap();
    hashMap.put("event", "no_video_view");
    adContent.dispatchEvent("onVideoEvent", hashMap);
  }

  private boolean isFrameViewAttached() {
    return frameView.getParent() != null;
  }

  /**
   * Sends a video event; the remaining arguments are read as key/value pairs.
   */
  final void sendEvent(String event, String... rest) {
    // Arguments pair up as key then value. An odd trailing key is dropped, e.g. ("x", "k", "v",
    // "t") sends {event=x, k=v}.
    HashMap hashMap = new HashMap();
    hashMap.put("event", event);
    String str = null;
    for (String str2 : rest) {
      if (str != null) {
        hashMap.put(str, str2);
        str2 = null;
      }
      str = str2;
    }
    eventSender.dispatchEvent("onVideoEvent", hashMap);
  }

  @Override
  public final void prepareFrameBitmap(int videoWidth, int videoHeight) {
    // Frames are grabbed at reduced size. For example, 1280x720 with a downscale of 4 gives
    // 320x180; max(..., 1) keeps each side at least 1 pixel.
    if (spinnerEnabled) {
      ConfigKey<Integer> downscaleKey = AdConfigKeys.spinnerFrameDownscale;
      int width = Math.max(videoWidth/ AdGlobals.getConfig().get(downscaleKey), 1);
      ConfigKey<Integer> downscaleKey2 = AdConfigKeys.spinnerFrameDownscale;
      int height = Math.max(videoHeight/ AdGlobals.getConfig().get(downscaleKey2), 1);
      if (frameBitmap == null
          || frameBitmap.getWidth() != width
          || frameBitmap.getHeight() != height) {
        // A new bitmap holds no frame yet, so the old captured state is cleared.
        frameBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        frameCaptured = false;
      }
    }
  }

  /**
   * Positions the player container at the given offset and size.
   */
  public final void setPlayerBounds(int x, int y, int width, int height) {
    // A zero width or height is ignored and keeps the previous bounds.
    if (!(width == 0 || height == 0)) {
      LayoutParams layoutParams = new LayoutParams(width, height);
      layoutParams.setMargins(x, y, 0, 0);
      playerContainer.setLayoutParams(layoutParams);
      requestLayout();
    }
  }

  @Override
  public final void onError(String action, String description) {
    sendEvent("error", "what",
        action, "extra", description);
  }

  @Override
  public final void onSurfaceCreated() {
    surfaceState.surfaceDestroyed = false;
    surfaceState.resume();
    // Posted to the main handler, so the event is sent after this callback returns.
    ThreadUtils.mainHandler.post(new Runnable() {
      @Override
      public final void run() {
        sendEvent("surfaceCreated");
      }
    });
  }

  @Override
  public final void onCanPlayThrough() {
    // A stoppedPosition of 0 means no surface has been lost mid-play; after a nonzero stop the
    // event is not repeated.
    if (player != null && stoppedPosition == 0) {
      // Milliseconds to seconds, e.g. 15500 becomes 15.5.
      float duration = ((float) player.getDuration()) / 1000.0f;
      int videoWidth = player.getVideoWidth();
      int videoHeight = player.getVideoHeight();
      sendEvent("canplaythrough", "duration",
          String.valueOf(duration), "videoWidth", String.valueOf(videoWidth), "videoHeight",
          String.valueOf(videoHeight));
    }
  }

  @Override
  public final void onResumed() {
    // Runs once per request. If the bit tested here is already set on the window, this view
    // neither adds the flag nor later clears it in releaseScreenOn.
    if (!(eventSender.getActivity() == null || screenOnRequested)) {
      screenOnAlreadySet = (eventSender.getActivity().getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0;
      if (!screenOnAlreadySet) {
        eventSender.getActivity().getWindow()
            .addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        screenOnRequested = true;
      }
    }
    surfaceVisible = true;
  }

  @Override
  public final void onEnded() {
    sendEvent("ended");
    releaseScreenOn();
  }

  @Override
  public final void onSurfaceDestroyed() {
    // Covers the lost surface with the last grabbed frame, if one exists, so the area does not go
    // blank.
    if (frameCaptured && frameBitmap != null && !isFrameViewAttached()) {
      frameView.setImageBitmap(frameBitmap);
      frameView.invalidate();
      playerContainer
          .addView(frameView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
      playerContainer.bringChildToFront(frameView);
    }
    surfaceState.surfaceDestroyed = true;
    // Keeps the position at which the surface was lost; a nonzero value stops later canplaythrough
    // events.
    stoppedPosition = lastPosition;
    ThreadUtils.mainHandler.post(new Runnable() {
      @Override
      public final void run() {
        sendEvent("surfaceDestroyed");
      }
    });
  }

  @Override
  public final void captureFrame() {
    // Once the surface is showing again, the still-frame overlay is taken down.
    if (surfaceVisible && isFrameViewAttached()) {
      playerContainer.removeView(frameView);
    }
    if (frameBitmap != null) {
      long elapsedRealtime = AdGlobals.getClock().elapsedRealtime();
      if (player.getBitmap(frameBitmap) != null) {
        frameCaptured = true;
      }
      long elapsedRealtime2 = AdGlobals.getClock().elapsedRealtime() - elapsedRealtime;
      if (AdScheduler.isLoggable()) {
        new StringBuilder(46).append("Spinner frame grab took ").append(elapsedRealtime2).append(
            "ms");
        AdScheduler.isLoggable();
      }
      // A grab slower than the threshold turns the spinner off for the rest of this view's life.
      // Dropping the bitmap makes later calls skip the grab.
      if (elapsedRealtime2 > jankThresholdMs) {
        spinnerEnabled = false;
        frameBitmap = null;
        if (eventLogger != null) {
          eventLogger.recordParam("spinner_jank", Long.toString(elapsedRealtime2));
        }
      }
    }
  }

  public final void startPlayback() {
    if (player != null) {
      if (!TextUtils.isEmpty(videoPath)) {
        player.setVideoPath(videoPath);
      } else {
        sendEvent("no_src");
      }
    }
  }

  /**
   * Shows an AdMob label in the centre of the video.
   */
  @TargetApi(14)
  public final void showAdMobWatermark() {
    if (player != null) {
      Context context = player.getContext();
      TextView textView = new TextView(context);
      String adTitle = player.getAdTitle();
      StringBuilder stringBuilder = new StringBuilder(String.valueOf(adTitle).length() + 9);
      stringBuilder.append("AdMob - ");
      stringBuilder.append(adTitle);
      textView.setText(stringBuilder.toString());
      textView.setTextColor(Color.RED);
      textView.setBackgroundColor(Color.YELLOW);
      playerContainer.addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT,
          LayoutParams.WRAP_CONTENT, Gravity.CENTER));
      playerContainer.bringChildToFront(textView);
    }
  }

  public final void releaseScreenOn() {
    // Clears the flag only when this view added it.
    if (eventSender.getActivity() != null && screenOnRequested && !screenOnAlreadySet) {
      eventSender.getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
      screenOnRequested = false;
    }
  }

  @Override
  public final void onPaused() {
    sendEvent("pause");
    releaseScreenOn();
    // Makes the next captureFrame keep the overlay up until the view resumes.
    surfaceVisible = false;
  }

  /**
   * Method to pause video playback.
   */
  public final void pause() {
    if (player != null) {
      player.pause();
    }
  }
}
