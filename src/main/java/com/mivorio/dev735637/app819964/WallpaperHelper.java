package com.mivorio.dev735637.app819964;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

/**
 * Which way a wallpaper can be set on this device.
 */
public final class WallpaperHelper
{
    // ----------------------------------------------------
    // Static Methods
    // ----------------------------------------------------

    /**
     * True when some app takes a photo through ACTION_ATTACH_DATA ("set as"), so the chooser is
     * used even where WallpaperManager could be called directly.
     */
    public static boolean supportsSetAsChooser()
    {
        final Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
        intent.setType("image/*");

        return !getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }

    /**
     * True when the system wallpaper picker exists.
     */
    public static boolean hasFallbackActivity()
    {
        return getPackageManager().resolveActivity(new Intent(Intent.ACTION_SET_WALLPAPER), 0) != null;
    }

    public static void startFallbackActivity(final Activity activity)
    {
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }

    private static PackageManager getPackageManager()
    {
        return MivorioApplication.getInstance().getPackageManager();
    }
}
