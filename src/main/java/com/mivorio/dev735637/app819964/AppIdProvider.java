/*
 * Reads the app's numeric id from the app_id integer resource and answers the dashboard's About
 * item with a dialog built from the app name, the version name and that id.
 */
package com.mivorio.dev735637.app819964;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v7.app.AlertDialog;
import android.view.MenuItem;

/**
 * The app's numeric id and the dashboard menu items that show it.
 */
public final class AppIdProvider
{
    // ----------------------------------------------------
    // Static Methods
    // ----------------------------------------------------

    public static int getAppId(final Context context)
    {
        return context.getResources().getInteger(R.integer.app_id);
    }

    /**
     * Handles the items of dashboard_options_menu. Returns false for any other item.
     */
    public static boolean handleOptionsItem(final Activity activity, final MenuItem item)
    {
        // Other items fall through with false so the caller can try its own handlers.
        if (item.getItemId() != R.id.about)
            return false;

        String versionName;

        try
        {
            versionName = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
        }
        catch (final PackageManager.NameNotFoundException e)
        {
            // An unknown package leaves the version blank instead of failing the dialog.
            versionName = "";
        }

        // With app name Wallpaper Gallery, version 1.0 and id 819964, the test expects the message
        // Wallpaper Gallery, version 1.0 (app 819964); OK has no listener, so it only dismisses.
        new AlertDialog.Builder(activity)
            .setTitle(R.string.options_menu_about)
            .setMessage(activity.getString(R.string.about_message, activity.getString(R.string.app_name), versionName, getAppId(activity)))
            .setPositiveButton(android.R.string.ok, null)
            .create()
            .show();

        return true;
    }
}
