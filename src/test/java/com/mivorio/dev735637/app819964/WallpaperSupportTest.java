/*
 * Checks DeviceUtils.isWallpaperUnsupported against the flags of Robolectric's WallpaperManager
 * shadow. It then builds the first gallery's viewer with wallpapers unsupported. Its options menu
 * and the photo's long-press menu must keep share and drop set as wallpaper.
 */
package com.mivorio.dev735637.app819964;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.view.View;

import com.android.internal.view.menu.ContextMenuBuilder;
import com.android.internal.view.menu.MenuBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWallpaperManager;

/**
 * Whether the device lets the app set its wallpaper, and what the viewer offers when it doesn't.
 */
@RunWith(RobolectricTestRunner.class)
public class WallpaperSupportTest
{
    /**
     * Both flags start on, as the first assertion of
     * wallpaperIsUnsupportedWithoutSupportOrWhenDisallowed expects.
     */
    private final ShadowWallpaperManager wallpaper = shadowOf(WallpaperManager.getInstance(RuntimeEnvironment.getApplication()));

    @Test
    public void wallpaperIsUnsupportedWithoutSupportOrWhenDisallowed()
    {
        assertFalse(DeviceUtils.isWallpaperUnsupported());

        wallpaper.setIsSetWallpaperAllowed(false);
        assertTrue(DeviceUtils.isWallpaperUnsupported());

        // Allowed is restored first, so only the missing support can account for the next true.
        wallpaper.setIsSetWallpaperAllowed(true);
        wallpaper.setIsWallpaperSupported(false);
        assertTrue(DeviceUtils.isWallpaperUnsupported());
    }

    @Test
    public void viewerOffersNoWallpaperItemsWhereUnsupported()
    {
        wallpaper.setIsWallpaperSupported(false);

        final Gallery157785_Content viewer = Robolectric.buildActivity(Gallery157785_Content.class).setup().get();
        Screens.idle();

        // A fresh MenuBuilder lets the test call onCreateOptionsMenu itself and inspect exactly
        // what it adds.
        final MenuBuilder options = new MenuBuilder(viewer);
        viewer.onCreateOptionsMenu(options);
        assertNull(options.findItem(R.id.set_as_wallpaper));
        assertNotNull(options.findItem(R.id.share));

        final View photo = Screens.pageOnScreen((PhotoViewPager) viewer.findViewById(R.id.pager)).findViewById(R.id.photo);
        final ContextMenuBuilder menu = Screens.contextMenu(photo);
        assertEquals(1, menu.size());
        // The one remaining item is group 3, the share item.
        assertEquals(3, menu.getItem(0).getGroupId());
    }
}
