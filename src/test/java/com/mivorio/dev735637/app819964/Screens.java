/*
 * Holds what the gallery tests share. It lists the five gallery ids that parameterize them, and
 * looks up each gallery's string arrays and asset paths by naming convention. It also drives the
 * screen as a user would: contextMenu, itemOfGroup and pageOnScreen find what a long press or a
 * swipe reaches, and assertSharedPhoto checks the share chooser a screen started.
 */
package com.mivorio.dev735637.app819964;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;
import android.view.View;

import com.android.internal.view.menu.ContextMenuBuilder;

import java.util.Arrays;
import java.util.Collection;

import org.robolectric.RuntimeEnvironment;

/**
 * What the gallery tests share: the galleries, and the screen as a user meets it.
 */
final class Screens
{
    static Collection<Object[]> galleries()
    {
        // Each row is the constructor argument list for one gallery: a single id string.
        return Arrays.asList(new Object[][] {{"157785"}, {"157788"}, {"157789"}, {"157790"}, {"157791"}});
    }

    static String[] array(final String gallery, final String name)
    {
        // Looks the array up by a name built from Gallery, the id and the suffix; an unknown name
        // yields id 0, and getStringArray then throws Resources.NotFoundException.
        final int id = RuntimeEnvironment.getApplication().getResources().getIdentifier("Gallery" + gallery + "_" + name, "array", RuntimeEnvironment.getApplication().getPackageName());

        return RuntimeEnvironment.getApplication().getResources().getStringArray(id);
    }

    static String folder(final String gallery)
    {
        // Asset folders nest a gallery-named directory inside another, and the trailing slash lets
        // callers append a file name directly.
        return "Gallery" + gallery + "/gallery_819964_735637_" + gallery + "/";
    }

    static String assetPath(final String gallery, final int index)
    {
        return folder(gallery) + array(gallery, "photo_files")[index];
    }

    static void idle()
    {
        // Runs everything queued on the paused main looper, including results posted by tasks that
        // ran inline.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The context menu a long press on the view builds, as the framework builds it.
     */
    static ContextMenuBuilder contextMenu(final View view)
    {
        final ContextMenuBuilder menu = new ContextMenuBuilder(view.getContext());
        // createContextMenu calls the view's onCreateContextMenu and its registered listener,
        // filling the menu as a real long press would.
        view.createContextMenu(menu);

        return menu;
    }

    static MenuItem itemOfGroup(final ContextMenuBuilder menu, final int group)
    {
        // Returns the first item of the group, so a group is expected to hold a single item.
        for (int i = 0; i < menu.size(); i++)
            if (menu.getItem(i).getGroupId() == group)
                return menu.getItem(i);

        throw new AssertionError("no item of group " + group);
    }

    /**
     * The page view the pager shows now.
     */
    static View pageOnScreen(final ViewPager pager)
    {
        for (int i = 0; i < pager.getChildCount(); i++)
            if (pager.getChildAt(i).getLeft() == pager.getScrollX())
                return pager.getChildAt(i);

        throw new AssertionError("no page on screen");
    }

    /**
     * Checks that the activity started a share chooser for the gallery's photo.
     */
    static void assertSharedPhoto(final Activity activity, final String gallery, final int index)
    {
        // getNextStartedActivity removes the intent it returns, so the next call sees the
        // following one.
        final Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());

        final Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        // The stream must be the app's asset provider authority followed by the asset path, so the
        // shared photo is served from the assets.
        assertEquals(Uri.parse("content://com.mivorio.dev735637.app819964.provider.FileAssetProvider/" + assetPath(gallery, index)),
            send.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
