/*
 * A base activity for dashboard screens, configured by subclasses through two abstract hooks.
 * onCreate either hides the action bar title or finds selectedIndex by matching its own class name
 * against package-prefixed entries from getActivityClasses. It then optionally loads a banner and
 * refreshes ads. The options menu adds a share item that launches DeviceUtils' share intent; any
 * other item goes to AppIdProvider, then to the superclass.
 */
package com.mivorio.dev735637.app819964;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.LinearLayout;

public abstract class DashboardActivity
        extends MivorioRecyclerActivity
{
    // ----------------------------------------------------
    // Instance Fields
    // ----------------------------------------------------
    int selectedIndex = -1;
    private ImageView backgroundImage;

    // ----------------------------------------------------
    // Constructor
    // ----------------------------------------------------

    public DashboardActivity()
    {
    }

    // ----------------------------------------------------
    // Overrides
    // ----------------------------------------------------

    public void onBackPressed()
    {
        super.onBackPressed();
    }

    public void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        {
            boolean shouldHide = shouldHideActionBar();

            if (shouldHide)
            {
                final ActionBar actionBar = getSupportActionBar();

                if (actionBar != null)
                    actionBar.setDisplayShowTitleEnabled(false);
            }
            else if (selectedIndex == -1)
            {
                // The lookup runs only while selectedIndex is still -1, so an index set earlier is
                // kept. Entries are package-relative, so "MainActivity" matches the package name
                // plus ".MainActivity"; with no match, the index stays -1.
                final String[] activityNames = getActivityClasses();
                final String selfActivityName = getClass().getName();

                for (int activityItem = 0, appActivityCount = activityNames.length; activityItem < appActivityCount; ++activityItem)
                {
                    if (selfActivityName.equals(getPackageName() + '.' + activityNames[activityItem]))
                    {
                        selectedIndex = activityItem;

                        break;
                    }
                }
            }
        }

        // The banner goes into the contentAdLayout view of the current layout; refresh runs
        // whether or not a banner was requested.
        boolean useAdBanner = shouldShowAd();

        if (useAdBanner)
            AdLoader.loadBanner(this, (LinearLayout)findViewById(R.id.contentAdLayout));

        AdLoader.refresh();
    }

    public boolean onCreateOptionsMenu (final Menu menu)
    {
        MenuInflater menuInflater = getMenuInflater();

        if (menuInflater != null)
        {
            menuInflater.inflate(R.menu.dashboard_options_menu, menu);
        }

        // The share item is added in code after the XML menu is inflated, in group 0 with order 0.
        MenuItem item = menu.add(0, R.id.share, 0, R.string.options_menu_share);

        if (item != null)
        {
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);

            if (item != null)
            {
                item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
                item.setIcon(R.drawable.ic_share_black_24dp);
            }
        }

        // The superclass's result decides whether the menu is shown.
        return super.onCreateOptionsMenu(menu);
    }

    protected void onDestroy()
    {
        super.onDestroy();

        // Release cached resources
        if (backgroundImage != null)
        {
            // Both drawables are cleared so neither keeps pointing back at the view.
            backgroundImage.setImageDrawable(null);
            backgroundImage.setBackgroundDrawable(null);
            backgroundImage = null;
        }
    }

    public boolean onOptionsItemSelected (final MenuItem menuItem)
    {
        final boolean handledResult;

        // The share item is checked first, then AppIdProvider, then the superclass.
        if (menuItem.getItemId() == R.id.share)
        {
            // Create Intent
            startActivity(DeviceUtils.createShareIntent(this));
            handledResult = true;
        }
        else if (AppIdProvider.handleOptionsItem(this, menuItem))
            handledResult = true;
        else
            handledResult = super.onOptionsItemSelected(menuItem);

        return handledResult;
    }

    protected void onPause()
    {
        super.onPause();
    }

    protected void onResume()
    {
        super.onResume();
    }

    protected void onStart()
    {
        super.onStart();
    }

    protected void onStop()
    {
        super.onStop();
    }

    /**
     * Both hooks are read in onCreate after super.onCreate has run.
     */
    protected abstract boolean shouldHideActionBar();

    protected abstract boolean shouldShowAd();

}
