/*
 * Starts MainActivity through Robolectric and checks that a tile opens its gallery, the menu
 * offers About and Share, both items produce the right intent or dialog, and test subclasses drive
 * onCreate's branches.
 */
package com.mivorio.dev735637.app819964;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.android.internal.view.menu.MenuBuilder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The dashboard, started as the launcher starts it.
 */
@RunWith(RobolectricTestRunner.class)
public class DashboardTest
{
    private MainActivity dashboard;

    @Before
    public void start()
    {
        // setup() drives create, start, postCreate, resume and visible, so the grid exists before
        // each test.
        dashboard = Robolectric.buildActivity(MainActivity.class).setup().get();
        Screens.idle();
    }

    @Test
    public void tileOpensItsGallery()
    {
        ((RecyclerView) dashboard.findViewById(R.id.recycler)).getChildAt(1).performClick();

        // The second child must open Gallery157788, so activity_000_classes lists it at index 1;
        // getNextStartedActivity returns the intent the shadow recorded.
        assertEquals(Gallery157788.class.getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void menuHasAboutAndShare()
    {
        // MenuBuilder collects the items onCreateOptionsMenu adds without a shown action bar.
        final MenuBuilder menu = new MenuBuilder(dashboard);
        dashboard.onCreateOptionsMenu(menu);

        assertNotNull(menu.findItem(R.id.about));
        assertNotNull(menu.findItem(R.id.share));
    }

    @Test
    public void shareSendsTextNamingTheApp()
    {
        assertTrue(shadowOf(dashboard).clickMenuItem(R.id.share));

        // The share click starts a chooser, which carries the ACTION_SEND intent in EXTRA_INTENT.
        final Intent send = shadowOf(dashboard).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("Wallpaper Gallery"));
    }

    @Test
    public void aboutShowsTheAppVersionAndId()
    {
        assertTrue(shadowOf(dashboard).clickMenuItem(R.id.about));

        final TextView message = (TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        // The message is about_message filled with app name, version name and app id.
        assertEquals("Wallpaper Gallery, version 1.0 (app 819964)", message.getText().toString());
    }

    // ----------------------------------------------------
    // onCreate's branches
    // ----------------------------------------------------

    public static class HiddenBarDashboard extends MainActivity
    {
        @Override
        protected boolean shouldHideActionBar()
        {
            return true;
        }
    }

    public static class ListedDashboard extends MainActivity
    {
        @Override
        public String[] getActivityClasses()
        {
            // Names are joined to the package with a dot, so the nested class goes by its binary
            // name with a dollar sign.
            return new String[] {"Gallery157785", "DashboardTest$ListedDashboard"};
        }
    }

    @Test
    public void hiddenBarDropsTheTitleAndAListedDashboardFindsItself()
    {
        final HiddenBarDashboard hidden = Robolectric.buildActivity(HiddenBarDashboard.class).setup().get();
        // Hiding the bar clears the show-title display option, while the plain dashboard keeps it.
        assertEquals(0, hidden.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_SHOW_TITLE);
        assertEquals(-1, hidden.selectedIndex);

        assertEquals(-1, dashboard.selectedIndex);
        assertTrue((dashboard.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_SHOW_TITLE) != 0);

        // The asserts expect selectedIndex to be the position of the screen's own class in its
        // list, 1 here, and -1 when the list doesn't name it.
        assertEquals(1, Robolectric.buildActivity(ListedDashboard.class).setup().get().selectedIndex);
    }
}
