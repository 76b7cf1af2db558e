/*
 * Runs the set-as-wallpaper flow from every gallery screen: ten runs, one for each gallery id with
 * the grid and with the viewer, each opened at photo 1. setAsWallpaper reaches the action through
 * the viewer's options item or through the grid's long-press menu. The tests follow the paths the
 * action can take: copying the asset into the public pictures folder and offering an attach-data
 * chooser, asking for write storage permission first, showing a rationale dialog, refusing an
 * empty photo entry, falling back to the system set-wallpaper activity, and setting the wallpaper
 * itself and reporting it once.
 */
package com.mivorio.dev735637.app819964;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Set as wallpaper, from each of the ten gallery screens.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class WallpaperTest
{
    @ParameterizedRobolectricTestRunner.Parameters(name = "Gallery{0}{1}")
    public static Collection<Object[]> screens()
    {
        // Two rows per gallery: an empty suffix for the index screen and _Content for the viewer,
        // joined by the name pattern into the screen's class name.
        final List<Object[]> screens = new ArrayList<>();

        for (Object[] gallery : Screens.galleries())
        {
            screens.add(new Object[] {gallery[0], ""});
            screens.add(new Object[] {gallery[0], "_Content"});
        }

        return screens;
    }

    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * The position of the photo every test works on, used both as the viewer's start index and as
     * the grid child pressed.
     */
    private static final int PHOTO = 1;

    private final String gallery;
    private final boolean viewer;
    private final Application application = RuntimeEnvironment.getApplication();
    private Activity activity;

    public WallpaperTest(final String gallery, final String screen)
    {
        this.gallery = gallery;
        // An empty suffix means the grid screen; any other suffix means the viewer.
        this.viewer = !screen.isEmpty();
    }

    @Before
    public void openScreenAtThePhoto() throws Exception
    {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Robolectric's media provider follows scoped storage and refuses the _data column that this
        // app's MediaStore row is made of; without it the resolver keeps the rows itself.
        ShadowContentResolver.registerProviderInternal("media", null);

        final Class<? extends Activity> screen = Class.forName(getClass().getPackage().getName() + ".Gallery" + gallery + (viewer ? "_Content" : "")).asSubclass(Activity.class);
        activity = Robolectric.buildActivity(screen, new Intent(application, screen).putExtra("index_position", PHOTO)).setup().get();
        Screens.idle();
    }

    /**
     * "Set as wallpaper": the viewer's options item for the photo on screen, the grid's long press
     * menu for the photo pressed.
     */
    private void setAsWallpaper()
    {
        if (viewer)
            assertTrue(shadowOf(activity).clickMenuItem(R.id.set_as_wallpaper));
        else
        {
            final RecyclerView grid = (RecyclerView) activity.findViewById(R.id.recycler);
            // Group 1 of the pressed tile's context menu is the set as wallpaper item.
            assertTrue(activity.onContextItemSelected(Screens.itemOfGroup(Screens.contextMenu(grid.getChildAt(PHOTO)), 1)));
        }

        // Lets anything the action posted to the main looper run before the checks.
        Screens.idle();
    }

    private File exported(final String name)
    {
        final String photo = Screens.assetPath(gallery, PHOTO);

        // The expected path is the public Pictures directory, then the app's folder, then the
        // given name with the asset's own extension; for example, the name wallpaper and a .png
        // asset give wallpaper.png.
        return new File(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Mobile Legend Wallpapers"),
            name + photo.substring(photo.lastIndexOf('.')));
    }

    private byte[] assetBytes() throws Exception
    {
        try (InputStream in = application.getAssets().open(Screens.assetPath(gallery, PHOTO)))
        {
            // available() is taken as the full size, and the assertion on read confirms that one
            // read filled the buffer.
            final byte[] bytes = new byte[in.available()];
            assertEquals(bytes.length, in.read(bytes));

            return bytes;
        }
    }

    private void assertSetAsChooserStarted()
    {
        final Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());

        final Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertEquals("image/*", attach.getType());
        // The data must be a MediaStore images row, which the resolver keeps itself after the
        // media provider is unregistered in setup.
        assertTrue(attach.getData().toString().startsWith("content://media/external/images/media/"));
        // Both grant flags must be set so the receiving app can read and write the row; other
        // flags are masked off.
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION,
            attach.getFlags() & (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
    }

    private void assertOnlyThePermissionRequestStarted()
    {
        // Robolectric records requestPermissions as a started activity with this action; the null
        // after it shows that nothing else was started.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(activity).getNextStartedActivity().getAction());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /**
     * No app takes ACTION_ATTACH_DATA, so starting the chooser fails.
     */
    private void noSetAsApp()
    {
        // With checkActivities on, Robolectric throws ActivityNotFoundException for any intent
        // that no registered activity resolves.
        shadowOf(application).checkActivities(true);
    }

    @Test
    public void exportsThePhotoUnderAFreeNameAndOffersTheSetAsChooser() throws Exception
    {
        // Granting first takes the path without a permission prompt.
        shadowOf(application).grantPermissions(STORAGE);

        setAsWallpaper();
        assertArrayEquals(assetBytes(), Files.readAllBytes(exported("wallpaper").toPath()));
        assertSetAsChooserStarted();

        // The first broadcast is the media scan request for the exported file.
        final Intent scan = shadowOf(application).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(exported("wallpaper").getAbsolutePath(), scan.getData().getPath());

        // The first file still exists, so the second export must take the next free name,
        // wallpaper1.
        setAsWallpaper();
        assertArrayEquals(assetBytes(), Files.readAllBytes(exported("wallpaper1").toPath()));
        assertSetAsChooserStarted();
    }

    @Test
    public void withoutPermissionRequestsItAndAGrantSetsThePendingPhoto() throws Exception
    {
        setAsWallpaper();
        // The screen must use request code 2, and the callback below is called with the same code.
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertArrayEquals(STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        assertOnlyThePermissionRequestStarted();

        shadowOf(application).grantPermissions(STORAGE);
        activity.onRequestPermissionsResult(2, STORAGE, new int[] {PackageManager.PERMISSION_GRANTED});
        // The photo chosen before the prompt is set without a second tap.
        assertSetAsChooserStarted();
        assertArrayEquals(assetBytes(), Files.readAllBytes(exported("wallpaper").toPath()));
    }

    @Test
    public void aDenialSetsNothing()
    {
        setAsWallpaper();
        // A denial must leave only the permission request started and no exported file.
        activity.onRequestPermissionsResult(2, STORAGE, new int[] {PackageManager.PERMISSION_DENIED});

        assertOnlyThePermissionRequestStarted();
        assertFalse(exported("wallpaper").exists());
    }

    @Test
    public void rationaleCancelRequestsNothingAndOkRequestsThePermission()
    {
        // With a rationale due, the screen is expected to show a dialog before any request.
        shadowOf(application.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);

        setAsWallpaper();
        AlertDialog rationale = (AlertDialog) ShadowDialog.getLatestDialog();
        rationale.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Screens.idle();
        // Cancelling the rationale must not lead to a permission request.
        assertNull(shadowOf(activity).getLastRequestedPermission());

        setAsWallpaper();
        rationale = (AlertDialog) ShadowDialog.getLatestDialog();
        // OK in the rationale is expected to request the permission with code 2.
        rationale.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.idle();
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
    }

    @Test
    public void anEmptyPhotoEntryIsNeitherSetNorShared()
    {
        shadowOf(application).grantPermissions(STORAGE);

        // From here on the screen reads its photo list with an empty entry, a string of its own as
        // resources give it, at the photo's place.
        final Resources real = activity.getResources();
        final int files = real.getIdentifier("Gallery" + gallery + "_photo_files", "array", activity.getPackageName());
        // Replaces the mResources field of AppCompatActivity so that this activity's later lookups
        // go through the overriding Resources; the photo_files array id is resolved from the real
        // resources first.
        ReflectionHelpers.setField(AppCompatActivity.class, activity, "mResources", new Resources(real.getAssets(), real.getDisplayMetrics(), real.getConfiguration())
        {
            @Override
            public String[] getStringArray(final int id)
            {
                final String[] entries = super.getStringArray(id);

                if (id == files)
                    entries[PHOTO] = new String();

                return entries;
            }
        });

        setAsWallpaper();
        // Set must start nothing for an empty entry, not even a permission request, since the
        // permission is already granted.
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Share uses the same two routes as set: the viewer's options item, or group 3 of the grid
        // tile's menu.
        if (viewer)
            assertTrue(shadowOf(activity).clickMenuItem(R.id.share));
        else
            assertTrue(activity.onContextItemSelected(Screens.itemOfGroup(Screens.contextMenu(((RecyclerView) activity.findViewById(R.id.recycler)).getChildAt(PHOTO)), 3)));

        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void withoutASetAsAppTheFallbackActivityStarts()
    {
        shadowOf(application).grantPermissions(STORAGE);
        noSetAsApp();

        final ResolveInfo picker = new ResolveInfo();
        picker.activityInfo = new ActivityInfo();
        picker.activityInfo.packageName = "com.example.picker";
        picker.activityInfo.name = "com.example.picker.Picker";
        // Registers an activity for ACTION_SET_WALLPAPER alone, so that this intent resolves while
        // the attach-data chooser does not.
        shadowOf(application.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SET_WALLPAPER), picker);

        setAsWallpaper();
        assertEquals(Intent.ACTION_SET_WALLPAPER, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void withoutAnyAppThePhotoIsSetDirectlyAndToldOnce()
    {
        shadowOf(application).grantPermissions(STORAGE);
        noSetAsApp();

        // A change that this screen did not start is not reported.
        application.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        Screens.idle();
        assertEquals(0, ShadowToast.shownToastCount());

        setAsWallpaper();
        // With nothing to handle either intent, the screen is expected to set the bitmap on the
        // WallpaperManager itself, stored as the system wallpaper.
        assertNotNull(shadowOf(WallpaperManager.getInstance(application)).getBitmap(WallpaperManager.FLAG_SYSTEM));

        application.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        // A second change broadcast after one set must not add a second toast.
        application.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        Screens.idle();
        assertEquals(1, ShadowToast.shownToastCount());
        // The one toast shows the wallpaper_set_successfully string.
        assertEquals(application.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
    }
}
