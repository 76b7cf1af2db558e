/*
 * Configures the start screen by answering the base hooks: a visible action bar, no ad, no Up
 * arrow, and tiles for the activity_000_classes array, titled with the app name.
 */
package com.mivorio.dev735637.app819964;

/**
 * The start screen: the dashboard of the galleries.
 */
public class MainActivity
        extends DashboardActivity
{
    // ----------------------------------------------------
    // Static Fields
    // ----------------------------------------------------
    private static final MivorioActivity.AdHelper adHelper = new MivorioActivity.AdHelper();

    // ----------------------------------------------------
    // Hooks
    // ----------------------------------------------------

    @Override
    protected boolean shouldHideActionBar()
    {
        return false;
    }

    @Override
    protected boolean shouldShowAd()
    {
        // The network is fixed to none, so AdHelper returns false and no banner is shown.
        return adHelper.shouldShow(this, "none");
    }

    @Override
    protected boolean isDetailActivity()
    {
        // False selects the AppTheme style and leaves Up disabled.
        return false;
    }

    @Override
    public String[] getActivityClasses()
    {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected String getActivityType()
    {
        return "Dashboard";
    }

    @Override
    protected String getActivityTitle()
    {
        return getString(R.string.app_name);
    }
}
