package com.mivorio.dev735637.app819964;

import android.app.Activity;
import android.widget.LinearLayout;

/**
 * Stand-in for an ad service: it is handed the banner layouts and shows no ad in them.
 */
public final class AdLoader
{
    // ----------------------------------------------------
    // Static Methods
    // ----------------------------------------------------

    public static void loadBanner(final Activity activity, final LinearLayout layout)
    {
        loadBanner(activity, layout, null);
    }

    public static void loadBanner(final Activity activity, final LinearLayout layout, final AdConfig.AdPlacement placement)
    {
        // No ad service: the layout, which may be null, stays empty.
    }

    public static void refresh()
    {
        // No ad service: nothing to reload.
    }
}
