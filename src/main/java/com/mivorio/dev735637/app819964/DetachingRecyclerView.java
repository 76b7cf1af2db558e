/*
 * A RecyclerView that drops its adapter when detached from the window. Passing true to swapAdapter
 * removes and recycles the current views along with the adapter, so on reattach the list is empty
 * until a new adapter is set.
 */
package com.mivorio.dev735637.app819964;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class DetachingRecyclerView
    extends RecyclerView
{
    // ----------------------------------------------------
    // Constructor
    // ----------------------------------------------------

    public DetachingRecyclerView(Context context)
    {
        super(context);
    }

    public DetachingRecyclerView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public DetachingRecyclerView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    // ----------------------------------------------------
    // Overrides
    // ----------------------------------------------------

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();

        // Setting the adapter to null also unregisters the view from the old adapter's change
        // notifications.
        swapAdapter(null, true);
    }
}
