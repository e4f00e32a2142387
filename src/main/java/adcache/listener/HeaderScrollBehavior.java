package adcache.listener;

import android.content.Context;
import android.graphics.Rect;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.math.MathUtils;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.WindowInsetsCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Places a child below a header view taken from its dependencies and can pull it up over the
 * header by an overlap; subclasses pick the header.
 */
public abstract class HeaderScrollBehavior extends CoordinatorLayout.Behavior<View> {

    /**
     * Largest overlap in pixels; 0 turns overlap off.
     */
    public int maxOffset;
    protected final Rect tempRect = new Rect();
    /**
     * Both rects are reused on every layout pass instead of being allocated each time.
     */
    final Rect outRect = new Rect();
    protected int headerOffset = 0;

    public HeaderScrollBehavior() {
        super();
    }

    public HeaderScrollBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onMeasureChild(CoordinatorLayout parent, View child, int parentWidthMeasureSpec, int widthUsed, int parentHeightMeasureSpec, int heightUsed) {
        final int childLpHeight = child.getLayoutParams().height;
        // Children with a fixed height fall through and return false, leaving measuring to the
        // parent.
        if (childLpHeight == ViewGroup.LayoutParams.MATCH_PARENT || childLpHeight == ViewGroup.LayoutParams.WRAP_CONTENT) {
            // If the child's height is match_parent/wrap_content, measure it against the space below the header
            final List<View> dependencies = parent.getDependencies(child);
            final View header = findHeader(dependencies);
            if (header != null) {
                if (ViewCompat.getFitsSystemWindows(header) && !ViewCompat.getFitsSystemWindows(child)) {
                    ViewCompat.setFitsSystemWindows(child, true);

                    if (ViewCompat.getFitsSystemWindows(child)) {
                        // The child now fits system windows, so it has to be laid out again
                        child.requestLayout();
                        return true;
                    }
                }

                int availableHeight = View.MeasureSpec.getSize(parentHeightMeasureSpec);
                if (availableHeight == 0) {
                    // If the measure spec doesn't specify a size, use the current height
                    availableHeight = parent.getHeight();
                }

                // Example: available 1920, header measured 300 and the default getHeaderHeight of
                // 300 give 1920; a header height of 100 gives 1720.
                final int height = availableHeight - header.getMeasuredHeight()
                        + getHeaderHeight(header);
                final int heightMeasureSpec;
                // MATCH_PARENT gets exactly this height and WRAP_CONTENT gets at most this height.
                if (childLpHeight == ViewGroup.LayoutParams.MATCH_PARENT) {
                    heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(
                            height, View.MeasureSpec.EXACTLY);
                } else {
                    heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(
                            height, View.MeasureSpec.AT_MOST);
                }

                parent.onMeasureChild(child, parentWidthMeasureSpec,
                        widthUsed, heightMeasureSpec, heightUsed);
                // Returning true tells the parent this child is already measured.
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, View child, int layoutDirection) {
        layoutChild(parent, child, layoutDirection);
        return true;
    }

    protected final void layoutChild(CoordinatorLayout parent, View child, int layoutDirection) {
        final List<View> dependencies = parent.getDependencies(child);
        final View header = findHeader(dependencies);
        if (header != null) {
            final CoordinatorLayout.LayoutParams lp =
                    (CoordinatorLayout.LayoutParams) child.getLayoutParams();
            final Rect available = tempRect;
            // The area starts at the header's bottom and keeps the parent's height; parent 1920
            // with header bottom 300 and no padding gives top 300, bottom 2220.
            available.set(
                    parent.getPaddingLeft() + lp.leftMargin,
                    header.getBottom() + lp.topMargin,
                    parent.getWidth() - parent.getPaddingRight() - lp.rightMargin,
                    parent.getHeight() + header.getBottom()
                            - parent.getPaddingBottom() - lp.bottomMargin);

            final WindowInsetsCompat parentInsets = parent.getLastWindowInsets();
            if (parentInsets != null &&
                    ViewCompat.getFitsSystemWindows(parent) &&
                    !ViewCompat.getFitsSystemWindows(child)) {
                // The parent handles insets but this child doesn't, so apply the horizontal insets here
                available.left += parentInsets.getSystemWindowInsetLeft();
                available.right -= parentInsets.getSystemWindowInsetRight();
            }

            final Rect out = outRect;
            GravityCompat.apply(
                    resolveGravity(lp.gravity),
                    child.getMeasuredWidth(),
                    child.getMeasuredHeight(),
                    available,
                    out,
                    layoutDirection);

            // With maxOffset 200 and the default ratio 1.0, the value passed on is 200.
            final int overlap = computeOffset(header);

            child.layout(out.left, out.top - overlap, out.right, out.bottom - overlap);
            // Gap between the child's top before overlap and the header bottom; with top gravity
            // it equals the top margin.
            headerOffset = out.top - header.getBottom();
        } else {
            parent.onLayoutChild(child, layoutDirection);
            // Without a header the child is laid out normally and has no offset.
            headerOffset = 0;
        }
    }

    /**
     * Returns the header view from the given dependencies, or null if there is none.
     */
    public abstract View findHeader(List<View> dependencies);

    /**
     * Height of the header view used when measuring the child.
     */
    public int getHeaderHeight(View dependency){
        return dependency.getMeasuredHeight();
    }

    /**
     * Share of maxOffset that is applied as overlap to the child.
     */
    public float getOverlapRatio(View dependency){
        return 1.0f;
    }

    private int resolveGravity(int gravity) {
        // NO_GRAVITY falls back to top and start so the child sits at the top of the area.
        return gravity == Gravity.NO_GRAVITY ? Gravity.START | Gravity.TOP : gravity;
    }

    protected final int computeOffset(View dependency) {
        // When maxOffset is 0 this returns 0 without calling getOverlapRatio.
        return maxOffset != 0 ? MathUtils.clamp(
                (int) (getOverlapRatio(dependency) * maxOffset), 0, maxOffset) : 0;
    }
}
