package com.mivorio.dev735637.app819964;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * What the device and the app's settings allow.
 */
public final class DeviceUtils
{
    // ----------------------------------------------------
    // Static Methods
    // ----------------------------------------------------

    /**
     * True when this device can't have its wallpaper set by the app: no wallpaper support, or
     * setting it is disallowed for this user.
     */
    public static boolean isWallpaperUnsupported()
    {
        final WallpaperManager manager = WallpaperManager.getInstance(MivorioApplication.getInstance());

        if (manager == null)
            return true;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !manager.isWallpaperSupported())
            return true;

        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && !manager.isSetWallpaperAllowed();
    }

    /**
     * A chooser for sending a line of text that names the app.
     */
    public static Intent createShareIntent(final Activity activity)
    {
        final Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.share_app_text, activity.getString(R.string.app_name)));

        return Intent.createChooser(intent, activity.getString(R.string.share_using));
    }

    // ----------------------------------------------------
    // Grid Settings
    // ----------------------------------------------------

    public static boolean isAdaptiveGrid(final Context context)
    {
        return context.getResources().getBoolean(R.bool.adaptive_grid);
    }

    /**
     * The width, in pixels, that the configured columns of an adaptive grid share.
     */
    public static int getReferenceWidth(final Context context)
    {
        return context.getResources().getDimensionPixelSize(R.dimen.grid_reference_width);
    }
}
