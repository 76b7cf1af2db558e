/*
 * Runs the same grid checks against each of the five gallery index screens, with one test instance
 * per gallery id from Screens.galleries(). openGrid starts the index activity whose class name is
 * built from the package, "Gallery" and the id. It then drains the main looper so thumbnail
 * results land, and keeps the grid for the tests. The tests check the thumbnails against the
 * bundled assets, the viewer intent that a tap starts, the long-press menu with its share intent,
 * and what the screen's MivorioActivity hooks report.
 */
package com.mivorio.dev735637.app819964;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import java.io.InputStream;
import java.util.Collection;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * The five gallery grids.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class GalleryIndexTest
{
    /**
     * Each row holds one gallery id, and the name pattern labels each run with the screen class it
     * opens.
     */
    @ParameterizedRobolectricTestRunner.Parameters(name = "Gallery{0}")
    public static Collection<Object[]> galleries()
    {
        return Screens.galleries();
    }

    private final String gallery;
    private Activity activity;
    private RecyclerView grid;

    public GalleryIndexTest(final String gallery)
    {
        this.gallery = gallery;
    }

    @Before
    public void openGrid() throws Exception
    {
        // Thumbnails load on the calling thread; their results still arrive through the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Resolves the screen class by name so one test class covers every gallery; setup() takes
        // the activity through create, start and resume.
        activity = Robolectric.buildActivity(Class.forName(getClass().getPackage().getName() + ".Gallery" + gallery).asSubclass(Activity.class)).setup().get();
        // Without this, results posted by the inline loads would still sit in the main looper and
        // the thumbnails would be empty.
        Screens.idle();
        grid = (RecyclerView) activity.findViewById(R.id.recycler);
    }

    @Test
    public void gridShowsThumbnailsAndTapOpensViewerAtThatPhoto() throws Exception
    {
        final String[] thumbnails = Screens.array(gallery, "photo_index_files");
        // Every entry of the gallery's photo_index_files array is expected to be a laid-out child
        // of the grid at once.
        assertEquals(thumbnails.length, grid.getChildCount());

        final ImageView thumbnail = (ImageView) grid.getChildAt(1).findViewById(R.id.thumbnail);
        // A null tag after idling marks a finished load; ImageCacheTest shows that a view still
        // waiting keeps the requested path as its tag.
        assertNull(thumbnail.getTag());

        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(Screens.folder(gallery) + thumbnails[1]))
        {
            final Bitmap asset = BitmapFactory.decodeStream(in);
            // sameAs compares size, config and pixels, so the second tile must hold exactly its
            // own asset, not a neighbour's.
            assertTrue(asset.sameAs(((BitmapDrawable) thumbnail.getDrawable()).getBitmap()));
        }

        // Taps the third tile, which is why the expected index_position below is 2.
        grid.getChildAt(2).performClick();

        final Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(getClass().getPackage().getName() + ".Gallery" + gallery + "_Content", viewer.getComponent().getClassName());
        assertEquals(2, viewer.getIntExtra("index_position", -1));
        assertTrue((viewer.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void longPressOffersWallpaperAndShareAndSharesThatPhoto()
    {
        final com.android.internal.view.menu.ContextMenuBuilder menu = Screens.contextMenu(grid.getChildAt(1));
        // Two items are expected: group 1 is set as wallpaper and group 3 is share.
        assertEquals(2, menu.size());
        assertEquals(activity.getString(R.string.photo_context_menu_wallpaper), Screens.itemOfGroup(menu, 1).getTitle().toString());

        // onContextItemSelected is called directly because the menu was built outside the
        // framework, and it must report the item as handled.
        assertTrue(activity.onContextItemSelected(Screens.itemOfGroup(menu, 3)));
        Screens.assertSharedPhoto(activity, gallery, 1);
    }

    @Test
    public void hooksAnswerAsAnIndex()
    {
        final MivorioActivity screen = (MivorioActivity) activity;
        assertEquals(false, screen.isDetailActivity());
        assertEquals(false, screen.shouldShowAd());
        assertEquals("Photo Index", screen.getActivityType());
        assertEquals(5, screen.getActivityClasses().length);
        assertEquals(activity.getTitle().toString(), screen.getActivityTitle());
        assertNotNull(activity.findViewById(R.id.contentAdLayout));
    }
}
