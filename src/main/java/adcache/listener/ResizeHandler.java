package adcache.listener;

import android.app.Activity;
import android.support.annotation.Keep;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps track of the View's properties and dispatches events.
 */
@Keep
public final class ResizeHandler extends BridgeHandler {
  /**
   * Close positions the bridge accepts. computeResizePosition treats any unlisted value like
   * top-right.
   */
  static final Set<String> validPositions;

  static {
    String[] positionArray = new String[] {
        "top-left", "top-right", "top-center", "center", "bottom-left",
        "bottom-right", "bottom-center"
    };

    // The wrapper makes the set read-only once the class is initialized.
    validPositions = Collections.unmodifiableSet(
        new HashSet<>(Arrays.asList(positionArray)));
  }

  /**
   * Layout used before hiding the AdWebView.
   */
  AdServiceProvider savedLayout;

  /**
   * The original parent ViewGroup of the AdContent.
   */
  ViewGroup originalParent;

  /**
   * The empty view that keeps the ad's place in its original parent while it is resized.
   */
  ImageView placeholder;

  /**
   * The main resized view the close button will sit on.
   */
  RelativeLayout rootLayout;

  /**
   * The currently visible window for a resized AdWebView.
   */
  PopupWindow popupWindow;

  /**
   * The activity that owns this AdContent.
   */
  final Activity activity;

  /**
   * The View object for our ads.
   */
  final AdContent adWebView;

  /**
   * The layout that displays the close button region to the user.
   */
  LinearLayout closeRegion;

  /**
   * The possible positions of the close button on the PopupWindow.
   */
  String closePosition = "top-right";

  /**
   * Whether offscreen positions for the PopupWindow are allowed. If true, the
   * close button must still fit on the screen.
   */
  boolean allowOffscreen = true;

  /**
   * Holds the offset of the left bounds of the resize component in pixels.
   */
  int offsetX = 0;

  /**
   * Holds the offset of the top bounds of the resize component in pixels.
   */
  int offsetY = 0;

  /**
   * The optional height of the resized AdWebView in pixels.
   */
  int height = -1;

  /**
   * The margin added to the offset in the X direction, in pixels.
   */
  int marginX = 0;

  /**
   * The margin added to the offset in the Y direction, in pixels.
   */
  int marginY = 0;

  /**
   * The listener notified when the resized view is closed.
   */
  ResizeListener listener;

  /**
   * The optional width of the resized AdWebView in pixels.
   */
  int width = -1;

  /**
   * There are potential race conditions that require locking the state of the
   * resized component.
   */
  final Object lock = new Object();

  /**
   * Constructor.
   *
   * @param adContent The ad content object associated with this handler.
   * @param listener The listener for this handler.
   */
  public ResizeHandler(AdContent adContent, ResizeListener listener) {
    super(adContent, "resize");
    this.adWebView = adContent;
    this.activity = adContent.getActivity();
    this.listener = listener;
  }

  /**
   * Resizes the ad as the page asks: width and height (dp), offsetX and offsetY from its default
   * position, allowOffscreen and customClosePosition. The ad moves into a popup with a 50 dp close
   * area; a size or place that does not fit is refused with an error.
   *
   * @param request The page's resize parameters.
   */
  public final void resize(Map<String, String> request) {
    synchronized (this.lock) {
      if (this.activity == null) {
        showError("Not an activity context. Cannot resize.");
        return;
      }
      this.width = readInt(request, "width", this.width);
      this.height = readInt(request, "height", this.height);
      this.marginX = readInt(request, "offsetX", this.marginX);
      this.marginY = readInt(request, "offsetY", this.marginY);
      if (!TextUtils.isEmpty(request.get("allowOffscreen"))) {
        this.allowOffscreen = Boolean.parseBoolean(request.get("allowOffscreen"));
      }
      if (validPositions.contains(request.get("customClosePosition"))) {
        this.closePosition = request.get("customClosePosition");
      }
      int[] position = computeResizePosition();
      if (position == null) {
        showError("Resize location out of screen or close button is not visible.");
        return;
      }
      View view = this.adWebView.getView();
      if (this.popupWindow == null) {
        if (!(view.getParent() instanceof ViewGroup)) {
          showError("Webview is detached, probably in the middle of a resize or expand.");
          return;
        }
        // A placeholder keeps the ad's place in its parent until it is restored.
        this.originalParent = (ViewGroup) view.getParent();
        this.savedLayout = this.adWebView.getLayout();
        this.originalParent.removeView(view);
        this.placeholder = new ImageView(this.activity);
        this.originalParent.addView(this.placeholder);
      } else {
        this.popupWindow.dismiss();
        this.rootLayout.removeView(view);
      }
      this.rootLayout = new RelativeLayout(this.activity);
      this.rootLayout.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
      this.closeRegion = new LinearLayout(this.activity);
      this.closeRegion.setContentDescription("Close button");
      this.closeRegion.setOnClickListener(new ResizeCloseListener(this));
      int closeSize = ThreadUtils.dpToPixels(this.activity, 50);
      RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(closeSize, closeSize);
      closeParams.addRule(this.closePosition.startsWith("bottom") ? RelativeLayout.ALIGN_PARENT_BOTTOM
          : "center".equals(this.closePosition) ? RelativeLayout.CENTER_VERTICAL : RelativeLayout.ALIGN_PARENT_TOP);
      closeParams.addRule(this.closePosition.endsWith("left") ? RelativeLayout.ALIGN_PARENT_LEFT
          : this.closePosition.endsWith("center") ? RelativeLayout.CENTER_HORIZONTAL : RelativeLayout.ALIGN_PARENT_RIGHT);
      this.rootLayout.addView(this.closeRegion, closeParams);
      this.popupWindow = new PopupWindow(this.rootLayout, ThreadUtils.dpToPixels(this.activity, this.width),
          ThreadUtils.dpToPixels(this.activity, this.height), false);
      this.popupWindow.setClippingEnabled(!this.allowOffscreen);
      this.popupWindow.showAtLocation(this.activity.getWindow().getDecorView(), Gravity.NO_GRAVITY,
          ThreadUtils.dpToPixels(this.activity, position[0]), ThreadUtils.dpToPixels(this.activity, position[1]));
      notifySizeChanged(position[0], position[1]);
      setState("resized");
    }
  }

  private static int readInt(Map<String, String> request, String key, int current) {
    String value = request.get(key);
    if (TextUtils.isEmpty(value)) {
      return current;
    }
    try {
      return Integer.parseInt(value);
    } catch (NumberFormatException ex) {
      return current;
    }
  }

  /**
   * Notifies resize webviews that their screen coordinates have changed.
   *
   * @param x The screen's x coordinate relative to location on screen.
   * @param y The screen's y coordinate relative to location on screen.
   */
  final void notifySizeChanged(int x, int y) {
    AdGlobals.warmUp();
    // Y is reported relative to the top of the visible area; y 300 with visible top 75 gives 225.
    // Width and height are sent as set, or -1 if never given.
    int yOffset = ThreadUtils.getVisibleBounds(activity)[0];
    int rectY = y - yOffset;
    int rectWidth = this.width;
    int rectHeight = this.height;

    try {
      JSONObject jsonObj = new JSONObject()
          .put("x", x)
          .put("y", rectY)
          .put("width", rectWidth)
          .put("height", rectHeight);
      super.adWebView.dispatchEvent("onSizeChanged", jsonObj);
    } catch (JSONException ex) { /* Ignore. */ }
  }

  /**
   * Puts the AdContent back in the default state.
   *
   * @param sendValue If true, sets the "default" state and notifies the
   *     listener.
   */
  public final void closeResizedView(boolean sendValue) {
    // The lock keeps isResized from seeing a half-torn-down state. A second call finds popupWindow
    // null and does nothing.
    synchronized (this.lock) {
      if (this.popupWindow != null) {
        this.popupWindow.dismiss();
        // The web view must leave rootLayout before it can be added back to its original parent,
        // because an Android view has only one parent.
        this.rootLayout.removeView(adWebView.getView());

        // Without an original parent, the view stays detached and the saved layout is not
        // restored.
        if (this.originalParent != null) {
          this.originalParent.removeView(this.placeholder);
          this.originalParent.addView(this.adWebView.getView());
          this.adWebView.setLayout(this.savedLayout);
        }

        // With sendValue false the view is restored quietly, with no state change and no listener
        // call.
        if (sendValue) {
          this.setState("default");
          if (this.listener != null) {
            this.listener.onResizeClosed();
          }
        }

        // Clearing popupWindow is what makes isResized report false.
        this.popupWindow = null;
        this.rootLayout = null;
        this.originalParent = null;
        this.closeRegion = null;
      }
    }
  }

  /**
   * Computes the final position of the resize component using display and
   * provided offsets.
   *
   * @return The position of the resize component, or null if invalid.
   */
  final int[] computeResizePosition() {
    // The close button is treated as a 50-pixel square. The method returns {left, top}, or null.
    AdGlobals.warmUp();
    int[] displaySize = ThreadUtils.getDisplaySize(activity);
    AdGlobals.warmUp();
    int[] visibleBounds = ThreadUtils.getVisibleBounds(activity);

    int screenWidth = displaySize[0];
    int screenHeight = displaySize[1];

    // Each side must be between 50 and the display size, inclusive. On a 1080x1920 display,
    // 1080x1920 passes this test, but the next check rejects it.
    boolean invalid = this.width < 50 || this.width > screenWidth
        || this.height < 50 || this.height > screenHeight;

    // Check whether the dimensions of the AdWebView are valid.
    if (!invalid) {
      if (this.height == screenHeight && this.width == screenWidth) {
        // Resizing to the full screen size is not allowed.
        invalid = true;
      } else if (this.allowOffscreen) {
        // In this mode the view may overhang the screen, but the close button square must fit. Its
        // x must lie within the display width and its y within the visible bounds.
        int computedX;
        int computedY;

        // This finds the close square's top-left corner; 25 is half its side. For top-center with
        // offset 100, margin 0 and width 300, x is 100 + 150 - 25 = 225.
        switch (this.closePosition) {
          case "top-left":
            computedX = this.offsetX + this.marginX;
            computedY = this.offsetY + this.marginY;
            break;
          case "top-center":
            computedX = this.offsetX + this.marginX + this.width / 2 - 25;
            computedY = this.offsetY + this.marginY;
            break;
          case "center":
            computedX = this.offsetX + this.marginX + this.width / 2 - 25;
            computedY = this.offsetY + this.marginY + this.height / 2 - 25;
            break;
          case "bottom-left":
            computedX = this.offsetX + this.marginX;
            computedY = this.offsetY + this.marginY + this.height - 50;
            break;
          case "bottom-center":
            computedX = this.offsetX + this.marginX + this.width / 2 - 25;
            computedY = this.offsetY + this.marginY + this.height - 50;
            break;
          case "bottom-right":
            computedX = this.offsetX + this.marginX + this.width - 50;
            computedY = this.offsetY + this.marginY + this.height - 50;
            break;
          default:
            // top-right
            computedX = this.offsetX + this.marginX + this.width - 50;
            computedY = this.offsetY + this.marginY;
        }

        // X offset must be within the bounds of the on screen X axis.
        if (computedX < 0 || computedX + 50 > screenWidth) {
          invalid = true;
        }

        // Y offset must be within the bounds of the available Y axis.
        if (computedY < visibleBounds[0]
            || computedY + 50 > visibleBounds[1]) {
          invalid = true;
        }
      }
    }

    // It's fine; return a fully populated array.
    if (!invalid) {
      // Figure out the optimum position to place the resized view.
      if (this.allowOffscreen) {
        // The position is used as given, even if part of the view lies offscreen.
        return new int[] {
            this.offsetX + this.marginX, this.offsetY + this.marginY
        };
      } else {
        // Obtain display's dimensions.
        AdGlobals.warmUp();
        int[] displaySize2 = ThreadUtils.getDisplaySize(activity);

        // Obtain the visible layout bounds without interference of status bar.
        AdGlobals.warmUp();
        int[] visibleBounds2 = ThreadUtils.getVisibleBounds(activity);

        // The view is clamped horizontally to the display and vertically to the visible bounds.
        // Left -20 becomes 0. On a 1080-wide display, left 900 with width 300 becomes 780.
        int left = this.offsetX + this.marginX;
        int top = this.offsetY + this.marginY;

        // Bottom of the visible bounds.
        int visibleBottom = visibleBounds2[1];

        // Adjust the X offset to fit the screen.
        if (left < 0) {
          left = 0;
        } else if (left + this.width > displaySize2[0]) {
          left = displaySize2[0] - this.width;
        }

        // Adjust the Y offset to fit within the visible bounds.
        if (top < visibleBounds2[0]) {
          top = visibleBounds2[0];
        } else if (top + this.height > visibleBottom) {
          top = visibleBottom - this.height;
        }

        return new int[] { left, top };
      }
    }

    // Null means a size or close-button check failed. Nothing is clamped in that case.
    return null;
  }

  /**
   * Returns the resize state of the ResizeView.
   *
   * @return True if the view is currently resized.
   */
  public final boolean isResized() {
    // This reads under the same lock that closeResizedView uses.
    boolean resized;
    synchronized (this.lock) {
      resized = this.popupWindow != null;
    }

    return resized;
  }
}
