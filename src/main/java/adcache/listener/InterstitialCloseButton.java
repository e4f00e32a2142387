package adcache.listener;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Keep;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

/**
 * A transparent close button whose padding and size come from {@link CloseButtonParams}.
 */
@Keep
public final class InterstitialCloseButton extends FrameLayout implements View.OnClickListener {
  private final ImageButton closeButton;
  private final CloseClickListener closeListener;

  /**
   * Defaults give a 32 dp square button with no padding; every value is in dp.
   */
  static final class CloseButtonParams {
    public int paddingBottom = 0;

    public int paddingLeft = 0;

    public int paddingRight = 0;

    public int paddingTop = 0;

    public int size = 32;
  }

  public InterstitialCloseButton(Context context, CloseButtonParams closeButtonParams,
      CloseClickListener closeListener) {
    super(context);
    this.closeListener = closeListener;
    // Both the frame and the inner button route clicks to onClose, so a tap on the padding also
    // closes.
    setOnClickListener(this);
    closeButton = new ImageButton(context);
    closeButton.setImageResource(android.R.drawable.btn_dialog);
    // Colour 0 gives the button a fully transparent background, leaving only the icon.
    closeButton.setBackgroundColor(Color.TRANSPARENT);
    closeButton.setOnClickListener(this);
    DensityUtils.getInstance();
    int paddingLeftPx = ThreadUtils.dpToPixels(context, closeButtonParams.paddingLeft);
    DensityUtils.getInstance();
    int paddingTopPx = ThreadUtils.dpToPixels(context, 0);
    DensityUtils.getInstance();
    int paddingRightPx = ThreadUtils.dpToPixels(context, closeButtonParams.paddingRight);
    DensityUtils.getInstance();
    // Padding is converted from dp to pixels for the current display density.
    closeButton.setPadding(paddingLeftPx, paddingTopPx, paddingRightPx, ThreadUtils.dpToPixels(context,
        closeButtonParams.paddingBottom));
    closeButton.setContentDescription("Interstitial close button");
    DensityUtils.getInstance();
    ThreadUtils.dpToPixels(context, closeButtonParams.size);
    DensityUtils.getInstance();
    // The frame fits the icon plus its padding. For example, size 32 with 4 dp on the left and
    // right gives 40 dp wide; height is size plus bottom padding.
    int width = ThreadUtils.dpToPixels(context,
        (closeButtonParams.size + closeButtonParams.paddingLeft) + closeButtonParams.paddingRight);
    DensityUtils.getInstance();
    int height = ThreadUtils.dpToPixels(context,
        (0 + closeButtonParams.size) + closeButtonParams.paddingBottom);
    LayoutParams layoutParams = new LayoutParams(width, height, Gravity.CENTER);
    addView(closeButton, layoutParams);
  }

  public final void setCloseVisible(boolean useInvisible, boolean hidden) {
    if (hidden) {
      // INVISIBLE keeps the button's space in layout; GONE gives it up.
      if (useInvisible) {
        closeButton.setVisibility(View.INVISIBLE);
      } else {
        closeButton.setVisibility(View.GONE);
      }
    } else {
      closeButton.setVisibility(View.VISIBLE);
    }
  }

  @Override
  public final void onClick(View view) {
    // A null listener makes clicks do nothing.
    if (closeListener != null) {
      closeListener.onClose();
    }
  }
}
