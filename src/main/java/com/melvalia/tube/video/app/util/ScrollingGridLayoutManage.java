package com.melvalia.tube.video.app.util;

import adcache.listener.lc;

import android.content.Context;
import android.graphics.PointF;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

public class ScrollingGridLayoutManage extends GridLayoutManager {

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
    public final void a(RecyclerView recyclerView, RecyclerView.s state, int position) {
        super.a(recyclerView,state,position);
        View firstVisibleChild = recyclerView.getChildAt(0);
        int itemHeight = firstVisibleChild.getHeight();
        int currentPosition = RecyclerView.bb(firstVisibleChild);
        // Treats every item as tall as the first visible child: moving from position 2 to 12 with
        // 100px children gives 1000px.
        int distanceInPixels = Math.abs((currentPosition - position) * itemHeight);
        // When the target is the first visible position, that child's offset is used, so a partly
        // scrolled item still gets a nonzero distance.
        if (distanceInPixels == 0) {
            distanceInPixels = (int) Math.abs(firstVisibleChild.getY());
        }
        final RecyclerView.r smoothScroller =
                new GridDurationScroller(recyclerView.getContext(), distanceInPixels,duration);
        smoothScroller.Rb = position;
        a(smoothScroller);
    }

    // Smooth scroller whose total time scales with the distance to scroll.
    final class GridDurationScroller extends lc {

        private final float distancePx;
        private final float durationMs;

        public GridDurationScroller(Context context, int distance, int duration) {
            super(context);
            this.distancePx = distance;
            final float millisecondsPerPx =
                    a(context.getResources().getDisplayMetrics());
            // Under 10000px the time grows with distance. From 10000px on, the fixed duration
            // applies, which is 0 unless the five-argument constructor set it.
            float prodDuration = (distance < 10000) ?
                    (int) (millisecondsPerPx * Math.abs(distance)) : duration;
            this.durationMs = prodDuration;
        }

        @Override
        public final PointF aY(int targetPosition) {
            return ScrollingGridLayoutManage.this.
                    aY(targetPosition);
        }

        @Override
        protected final int bb(int dx) {
            // dx gets its share of the total, so 500 of 2000px over 1000ms gives 250ms. A
            // distancePx of 0 yields NaN or infinity, which the cast turns into 0 or an int
            // extreme.
            final float proportion = (float) dx / distancePx;
            return (int) (proportion * durationMs);
        }
    }
}
