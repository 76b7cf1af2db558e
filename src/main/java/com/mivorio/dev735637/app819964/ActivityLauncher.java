/*
 * Single point through which the app's screens start other activities: the given intent goes
 * unchanged to the caller's startActivity.
 */
package com.mivorio.dev735637.app819964;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts the app's screens.
 */
public final class ActivityLauncher
{
    // ----------------------------------------------------
    // Static Methods
    // ----------------------------------------------------

    public static void start(final Activity activity, final Intent intent)
    {
        activity.startActivity(intent);
    }
}
