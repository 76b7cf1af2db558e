/*
 * A GridLayoutManager that, when DeviceUtils reports an adaptive grid, raises its column count so
 * that each column's width stays near the width the configured count would have on a reference
 * width. It holds a weak reference to its RecyclerView between attach and detach. Attaching
 * recomputes the count, and if the view has no width yet, a one-shot global layout listener
 * recomputes it after layout. The configured count in spanCount is always the base, while adapted
 * counts go straight to the superclass.
 */
package com.mivorio.dev735637.app819964;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

public class ColumnGridLayoutManager
        extends GridLayoutManager
{
    // ----------------------------------------------------
    // Instance Fields
    // ----------------------------------------------------
    protected WeakReference<RecyclerView> recyclerView = new WeakReference<>(null);
    /**
     * The configured count: set by callers of setSpanCount and used as the base when recomputing.
     * The adapted counts go to the superclass only, so recomputing never starts from them.
     */
    protected int spanCount;

    // ----------------------------------------------------
    // Constructor
    // ----------------------------------------------------

    public ColumnGridLayoutManager(final Context context, final int spanCount)
    {
        super(context, spanCount);
    }

    // ----------------------------------------------------
    // Recycler View Overrides
    // ----------------------------------------------------

    @Override
    public void onAttachedToWindow(final RecyclerView recyclerView)
    {
        // The reference is stored before recomputing, because computeSpanCount reads it and falls
        // back to the configured count when it is empty.
        super.onAttachedToWindow(recyclerView);

        // Store parent view
        this.recyclerView = new WeakReference<>(recyclerView);

        // Update span count
        super.setSpanCount(computeSpanCount(spanCount));
    }

    @Override
    public void onDetachedFromWindow(final RecyclerView recyclerView, final RecyclerView.Recycler recycler)
    {
        // Clearing the reference makes any later recompute, including a pending listener's, return
        // the configured count.
        super.onDetachedFromWindow(recyclerView, recycler);

        // Remove parent view
        this.recyclerView = new WeakReference<>(null);
    }

    @Override
    public void setSpanCount(final int spanCount)
    {
        // The raw count reaches the superclass unadapted; adaptation happens only on attach or in
        // a pending layout callback.
        super.setSpanCount(spanCount);

        this.spanCount = spanCount;
    }

    // ----------------------------------------------------
    // Methods
    // ----------------------------------------------------
    protected final int computeSpanCount(final int defaultValue)
    {

        final RecyclerView recyclerView = this.recyclerView.get();

        if (recyclerView == null)
            return defaultValue;

        // Zero width means layout hasn't happened yet: the default is returned for now, and the
        // listener applies the adapted count later. Each zero-width call registers another
        // listener.
        if (recyclerView.getWidth() == 0)
            recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new SpanCountUpdater(recyclerView));
        else
        {
            final Context context = recyclerView.getContext();

            if (DeviceUtils.isAdaptiveGrid(context))
            {
                final int actualWidth = recyclerView.getWidth();
                final int maximumWidth = DeviceUtils.getReferenceWidth(context);
                // The target column width is the reference width split by the configured count.
                final int approximateWidth = maximumWidth / defaultValue;

                int bestSpan = defaultValue;
                int bestSpanDiff = Integer.MAX_VALUE;
                int prevSpanDiff = Integer.MAX_VALUE;

                // Counts from default to default+8 are tried, keeping the one whose column width
                // is closest to the target and stopping once the gap grows. Example: reference 720
                // and default 2 give a target of 360; at width 1080, count 2 is off by 180, count
                // 3 by 0, and count 4 by 90, so the loop breaks and 3 wins.
                for (int i = 0; i < 9; ++i)
                {
                    final int adjustedSpanCount = defaultValue + i;
                    final int potentialWidth = actualWidth / adjustedSpanCount;
                    final int spanSizeDiff = Math.abs(potentialWidth - approximateWidth);

                    if (spanSizeDiff < bestSpanDiff)
                    {
                        bestSpanDiff = spanSizeDiff;
                        bestSpan = adjustedSpanCount;
                    }
                    else if (spanSizeDiff > prevSpanDiff)
                        break;

                    // On equal gaps the smaller count is kept and the search goes on.
                    prevSpanDiff = spanSizeDiff;
                }

                return bestSpan;
            }
        }

        return defaultValue;
    }

    // ----------------------------------------------------
    // Nested Types
    // ----------------------------------------------------
    protected final class SpanCountUpdater
            implements ViewTreeObserver.OnGlobalLayoutListener
    {
        // --------------------------------------------------------------------
        // Instance Fields
        // --------------------------------------------------------------------
        private RecyclerView recyclerView;

        // --------------------------------------------------------------------
        // Constructor
        // --------------------------------------------------------------------

        public SpanCountUpdater(final RecyclerView recyclerView)
        {
            this.recyclerView = recyclerView;
        }

        @Override
        public final void onGlobalLayout()
        {
            // The listener removes itself first so it runs only once; below API 16 the older
            // method name is used.
            final View parentView = this.recyclerView;

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
                parentView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            else
                parentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

            // Update span count
            ColumnGridLayoutManager.super.setSpanCount(computeSpanCount(ColumnGridLayoutManager.this.spanCount));
        }
    }
}
