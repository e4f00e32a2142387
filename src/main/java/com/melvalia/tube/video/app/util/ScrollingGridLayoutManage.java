/*
 * GridLayoutManager whose smooth scroll takes a time in proportion to an estimated pixel distance.
 * smoothScrollToPosition measures the first attached child and estimates the distance from the
 * position gap times that child's height. It then starts a GridDurationScroller for the target.
 * The inner scroller turns that distance into a total time and shares it out over each chunk of
 * scrolling.
 */
package com.melvalia.tube.video.app.util;

import android.support.v7.widget.LinearSmoothScroller;

import android.content.Context;
import android.graphics.PointF;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

public class ScrollingGridLayoutManage extends GridLayoutManager {

    /**
     * Used only for scrolls of 10000 px or more. It stays 0 unless the five-argument constructor
     * sets it.
     */
    private int duration = 0;
    private boolean scrollEnabled = true;

    public ScrollingGridLayoutManage(Context context, int spanCount) {
        super(context,spanCount);
    }

    public ScrollingGridLayoutManage(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    public ScrollingGridLayoutManage(Context context, int spanCount, int orientation, boolean reverseLayout, int duration) {
        super(context, spanCount, orientation, reverseLayout);
        this.duration = duration;
    }

    public ScrollingGridLayoutManage(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public final void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        // This starts the stock scroller. startSmoothScroll below stops it and runs the timed
        // scroller instead.
        super.smoothScrollToPosition(recyclerView,state,position);
        View firstVisibleChild = recyclerView.getChildAt(0);
        // With no child laid out yet there is nothing to measure: the scroll started above stands.
        if (firstVisibleChild == null) {
            return;
        }
        int itemHeight = firstVisibleChild.getHeight();
        int currentPosition = recyclerView.getChildLayoutPosition(firstVisibleChild);
        // Example: first visible position 2, target 7 and item height 200 give |(2-7)*200| = 1000
        // px.
        int distanceInPixels = Math.abs((currentPosition - position) * itemHeight);
        if (distanceInPixels == 0) {
            // The distance is zero when the target is already the first child. The child's Y
            // offset is then used, so a partly scrolled item still gets a real distance.
            distanceInPixels = (int) Math.abs(firstVisibleChild.getY());
        }
        final RecyclerView.SmoothScroller smoothScroller =
                new GridDurationScroller(recyclerView.getContext(), distanceInPixels,duration);
        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }

    // Smooth scroller whose total time scales with the distance to scroll.
    final class GridDurationScroller extends LinearSmoothScroller {

        private final float distancePx;
        private final float durationMs;

        public GridDurationScroller(Context context, int distance, int duration) {
            super(context);
            this.distancePx = distance;
            final float millisecondsPerPx =
                    calculateSpeedPerPixel(context.getResources().getDisplayMetrics());
            // Example: at 0.25 ms per px, 1000 px gives 250 ms. The product is cut to an int
            // before it is stored.
            this.durationMs = (distance < 10000) ?
                    (int) (millisecondsPerPx * Math.abs(distance)) : duration;
        }

        @Override
        public final PointF computeScrollVectorForPosition(int targetPosition) {
            // Direction comes from the outer manager, so it follows the grid's orientation and
            // reverse setting.
            return ScrollingGridLayoutManage.this.
                    computeScrollVectorForPosition(targetPosition);
        }

        @Override
        protected final int calculateTimeForScrolling(int dx) {
            // Example: dx 500 of a distance of 1000 is 0.5, and with 250 ms that returns 125 ms.
            final float proportion = dx / distancePx;
            return (int) (proportion * durationMs);
        }
    }
}
