/*
 * Resolves the app's launcher activity through the package manager, as a home screen would, starts
 * it with that MAIN intent and drains the main looper. It then reads each tile label of the
 * dashboard's RecyclerView and prints the action bar title and the labels to standard output.
 * Finally it checks both against the expected title and the five gallery names, in order.
 */
package com.mivorio.dev735637.app819964;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as a launcher does (the manifest's MAIN/LAUNCHER entry) and prints its screen.
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest
{
    @Test
    public void launcherShowsTheFiveGalleries() throws Exception
    {
        final Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
            .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Limiting the query to the app's own package means only its manifest entries count, and
        // exactly one of them must claim MAIN with LAUNCHER.
        final List<ResolveInfo> launchers = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
        assertEquals(1, launchers.size());

        @SuppressWarnings("unchecked")
        final Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launchers.get(0).activityInfo.name);
        final AppCompatActivity activity = (AppCompatActivity) Robolectric.buildActivity(launcher, main).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        final RecyclerView recycler = (RecyclerView) activity.findViewById(R.id.recycler);
        final List<String> tiles = new ArrayList<>();

        // Only laid-out children are read, so all five tiles must fit in the list for the names to
        // appear.
        for (int i = 0; i < recycler.getChildCount(); i++)
            tiles.add(((TextView) recycler.getChildAt(i).findViewById(R.id.tile_label)).getText().toString());

        System.out.println("Screen: " + activity.getSupportActionBar().getTitle());
        System.out.println("Tiles:  " + tiles);
        assertEquals("Wallpaper Gallery", activity.getSupportActionBar().getTitle().toString());
        assertEquals("[Dawn, Ocean, Forest, Desert, Night]", tiles.toString());
    }
}
