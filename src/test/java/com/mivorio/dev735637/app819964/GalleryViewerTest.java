/*
 * Checks each of the five photo viewer screens, with one run per gallery id. open builds the
 * viewer named after the gallery with an optional index_position extra and drains the main looper.
 * page finds the page the pager shows at that moment through Screens.pageOnScreen. The tests cover
 * the starting photo with and without the extra, the caption toggle across live pages and
 * recreation, share from both menus, the up arrow and the detail hooks. Photo loads run inline
 * through the executor set in loadPhotosInline, so each test depends on idling after the screen is
 * built.
 */
package com.mivorio.dev735637.app819964;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.android.internal.view.menu.ContextMenuBuilder;

import java.util.Collection;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * The five photo viewers.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class GalleryViewerTest
{
    @ParameterizedRobolectricTestRunner.Parameters(name = "Gallery{0}_Content")
    public static Collection<Object[]> galleries()
    {
        return Screens.galleries();
    }

    private final String gallery;

    public GalleryViewerTest(final String gallery)
    {
        this.gallery = gallery;
    }

    @Before
    public void loadPhotosInline()
    {
        // Background work runs on the calling thread, but its results still come through the main
        // looper, which is why open idles.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /**
     * Passing null leaves the extra out entirely, which is not the same as passing 0;
     * opensAtTheFirstPhotoWithoutAnIndex depends on that.
     */
    private ActivityController<? extends Activity> open(final Integer index) throws Exception
    {
        final Class<? extends Activity> viewer = Class.forName(getClass().getPackage().getName() + ".Gallery" + gallery + "_Content").asSubclass(Activity.class);
        final Intent intent = new Intent(RuntimeEnvironment.getApplication(), viewer);

        if (index != null)
            intent.putExtra("index_position", index);

        // The intent becomes the one the activity was started with, so the viewer reads
        // index_position from it during setup.
        final ActivityController<? extends Activity> controller = Robolectric.buildActivity(viewer, intent).setup();
        Screens.idle();

        return controller;
    }

    private static View page(final Activity activity)
    {
        return Screens.pageOnScreen((PhotoViewPager) activity.findViewById(R.id.pager));
    }

    /**
     * Casts without checking, so the id must name a TextView inside the page.
     */
    private static String text(final View page, final int id)
    {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void opensAtTheGivenPhotoWithItsTitleAndCaption() throws Exception
    {
        final Activity activity = open(2).get();
        final View page = page(activity);

        // Index 2 is the third photo; its title and caption come from the same position in the
        // gallery's arrays.
        assertEquals(2, ((PhotoViewPager) activity.findViewById(R.id.pager)).getCurrentItem());
        assertEquals(Screens.array(gallery, "photo_titles")[2], text(page, R.id.photo_title));
        assertEquals(Screens.array(gallery, "photo_captions")[2], text(page, R.id.photo_caption));
        // Captions start visible, and the toggle test below hides them.
        assertEquals(View.VISIBLE, page.findViewById(R.id.caption_panel).getVisibility());
        assertTrue(((android.widget.ImageView) page.findViewById(R.id.photo)).getDrawable() != null);
    }

    @Test
    public void opensAtTheFirstPhotoWithoutAnIndex() throws Exception
    {
        final Activity activity = open(null).get();

        assertEquals(Screens.array(gallery, "photo_titles")[0], text(page(activity), R.id.photo_title));
    }

    @Test
    public void captionsToggleOnEveryLivePageAndSurviveRecreation() throws Exception
    {
        final ActivityController<? extends Activity> controller = open(1);
        final PhotoViewPager pager = (PhotoViewPager) controller.get().findViewById(R.id.pager);

        // clickMenuItem goes through the activity's options item handling and returns whether the
        // item was handled.
        assertTrue(shadowOf(controller.get()).clickMenuItem(R.id.captions));
        Screens.idle();

        // The page on screen and the pages kept beside it.
        assertEquals(3, pager.getChildCount());
        // At index 1 there is one kept page on each side, and every live page must hide its panel,
        // not only the one on screen.
        for (int i = 0; i < pager.getChildCount(); i++)
            assertEquals(View.GONE, pager.getChildAt(i).findViewById(R.id.caption_panel).getVisibility());

        // Recreation destroys and rebuilds the activity with its saved state, and the hidden
        // setting must reach the new pages.
        controller.recreate();
        Screens.idle();
        assertEquals(View.GONE, page(controller.get()).findViewById(R.id.caption_panel).getVisibility());

        // The same item shows the panel again, so it toggles rather than only hiding.
        assertTrue(shadowOf(controller.get()).clickMenuItem(R.id.captions));
        Screens.idle();
        assertEquals(View.VISIBLE, page(controller.get()).findViewById(R.id.caption_panel).getVisibility());
    }

    @Test
    public void shareFromTheOptionsMenuSendsTheCurrentPhoto() throws Exception
    {
        final Activity activity = open(1).get();

        assertTrue(shadowOf(activity).clickMenuItem(R.id.share));
        Screens.assertSharedPhoto(activity, gallery, 1);
    }

    @Test
    public void longPressOnThePhotoOffersWallpaperAndShare() throws Exception
    {
        final Activity activity = open(2).get();
        final ContextMenuBuilder menu = Screens.contextMenu(page(activity).findViewById(R.id.photo));

        assertEquals(2, menu.size());
        assertEquals(activity.getString(R.string.photo_context_menu_wallpaper), Screens.itemOfGroup(menu, 1).getTitle().toString());
        // Group 3 is the share item, and the shared photo must be the one on screen, index 2.
        assertTrue(activity.onContextItemSelected(Screens.itemOfGroup(menu, 3)));
        Screens.assertSharedPhoto(activity, gallery, 2);
    }

    @Test
    public void upArrowReturnsToTheIndex() throws Exception
    {
        final AppCompatActivity activity = (AppCompatActivity) open(1).get();

        // The up arrow must be shown in the support action bar, and pressing home must finish the
        // viewer.
        assertTrue((activity.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        assertTrue(shadowOf(activity).clickMenuItem(android.R.id.home));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void themeIsThePinnedDetailStyle() throws Exception
    {
        final MivorioActivity activity = (MivorioActivity) open(0).get();

        assertEquals(R.style.DetailOverrides_PinnedWithBackgroundImage, activity.getThemeStyle());
        assertEquals(true, activity.isDetailActivity());
        assertEquals("Photo", activity.getActivityType());
    }
}
