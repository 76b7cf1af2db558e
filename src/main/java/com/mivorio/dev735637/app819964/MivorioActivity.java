package com.mivorio.dev735637.app819964;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/**
 * Base of every screen: theme, layout, title, the Up arrow of detail screens, and the hooks that
 * each screen answers.
 */
public abstract class MivorioActivity
        extends AppCompatActivity
{
    // ----------------------------------------------------
    // Overrides
    // ----------------------------------------------------

    @Override
    protected void onCreate(final Bundle savedInstanceState)
    {
        // The theme must be set before the window is created.
        setTheme(getThemeStyle());
        super.onCreate(savedInstanceState);
        setContentLayout();

        final ActionBar actionBar = getSupportActionBar();

        if (actionBar != null && isDetailActivity())
            actionBar.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    protected void onRestart()
    {
        super.onRestart();

        // Back on screen: the banner is loaded anew.
        loadAdBanner();
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item)
    {
        // Up leaves a detail screen for the screen below it.
        if (item.getItemId() == android.R.id.home && isDetailActivity())
        {
            finish();

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    // ----------------------------------------------------
    // Methods
    // ----------------------------------------------------

    protected int getThemeStyle()
    {
        return isDetailActivity() ? R.style.DetailOverrides_UnpinnedWithBackgroundImage : R.style.AppTheme;
    }

    protected void setActivityTitle(final int stringRes)
    {
        setTitle(stringRes);
    }

    public void loadAdBanner()
    {
    }

    // ----------------------------------------------------
    // Hooks
    // ----------------------------------------------------

    /**
     * True for a screen that shows one item and goes Up to its list.
     */
    protected abstract boolean isDetailActivity();

    protected abstract boolean shouldShowAd();

    /**
     * Class names, relative to the package, of the app's listed screens.
     */
    public abstract String[] getActivityClasses();

    protected abstract String getActivityType();

    protected abstract String getActivityTitle();

    /**
     * Sets the screen's layout; called by onCreate.
     */
    protected abstract void setContentLayout();

    // ----------------------------------------------------
    // Nested Types
    // ----------------------------------------------------

    /**
     * Ad gate of the ad-service stand-in (see AdLoader).
     */
    public static class AdHelper
    {
        /**
         * @param network the ad network the screen uses; "none" shows no ad
         */
        public boolean shouldShow(final Activity activity, final String network)
        {
            return !"none".equals(network);
        }
    }
}
