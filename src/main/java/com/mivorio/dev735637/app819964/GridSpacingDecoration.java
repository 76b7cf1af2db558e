package com.mivorio.dev735637.app819964;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

/**
 * Even spacing between grid cells: half the spacing on every side of each item.
 */
public class GridSpacingDecoration
        extends RecyclerView.ItemDecoration
{
    // ----------------------------------------------------
    // Instance Fields
    // ----------------------------------------------------
    private final int halfSpacing;

    // ----------------------------------------------------
    // Constructor
    // ----------------------------------------------------

    /**
     * @param spacingDp the space between two cells, in dp
     */
    public GridSpacingDecoration(final Context context, final float spacingDp)
    {
        halfSpacing = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, spacingDp, context.getResources().getDisplayMetrics()) / 2);
    }

    // ----------------------------------------------------
    // Item Decoration Overrides
    // ----------------------------------------------------

    @Override
    public void getItemOffsets(final Rect outRect, final View view, final RecyclerView parent, final RecyclerView.State state)
    {
        outRect.set(halfSpacing, halfSpacing, halfSpacing, halfSpacing);
    }
}
