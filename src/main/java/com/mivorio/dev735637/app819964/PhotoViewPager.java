package com.mivorio.dev735637.app819964;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * The photo viewers' pager.
 */
public class PhotoViewPager
        extends ViewPager
{
    // ----------------------------------------------------
    // Instance Fields
    // ----------------------------------------------------
    /**
     * A page's view that holds the touch; the viewers clear it when another page is selected.
     */
    View touchTarget;

    // ----------------------------------------------------
    // Constructor
    // ----------------------------------------------------

    public PhotoViewPager(Context context)
    {
        super(context);
    }

    public PhotoViewPager(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
}
