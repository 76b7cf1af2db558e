/*
 * Tests ImageCache together with ImageLoadTask. loadDrawable either returns a cached drawable at
 * once, or returns null and runs the task. The task's result reaches the ImageView only if the
 * view's tag still names the requested path. Each test resets the singleton and runs tasks inline,
 * so results arrive when the main looper is idled.
 */
package com.mivorio.dev735637.app819964;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ImageCacheTest
{
    private static final String PATH = "Gallery157785/gallery_819964_735637_157785/dawn_01_thumb.png";

    private final Context context = RuntimeEnvironment.getApplication();
    private ImageCache cache;

    @Before
    public void emptyCache()
    {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Clears the static field named instance before calling getInstance, so that entries
        // cached by an earlier test are not seen here.
        ReflectionHelpers.setStaticField(ImageCache.class, "instance", null);
        cache = ImageCache.getInstance(context);
    }

    private ImageView viewWaitingFor(final String path)
    {
        // The tag holds the path the view waits for; a result for any other path is expected to be
        // dropped.
        final ImageView view = new ImageView(context);
        view.setTag(path);

        return view;
    }

    @Test
    public void missLoadsOnceAndFillsOnlyAViewStillWaitingForThatPath()
    {
        // The view is bound to another photo before its load ends.
        final ImageView rebound = viewWaitingFor(PATH);
        // A miss returns null and starts the task; with the inline executor the asset is read at
        // once, but its delivery waits in the main looper.
        assertNull(cache.loadDrawable(PATH, new ImageLoadTask(rebound, PATH)));
        // Rebinding before idle means the result, delivered at idle, finds a different tag.
        rebound.setTag("Gallery157785/gallery_819964_735637_157785/dawn_02_thumb.png");
        Screens.idle();

        assertNull(rebound.getDrawable());

        // The load filled the cache: the next request is a hit, returned at once, and its task never runs.
        final ImageLoadTask unused = new ImageLoadTask(viewWaitingFor(PATH), PATH);
        assertNotNull(cache.loadDrawable(PATH, unused));
        // PENDING shows that a hit never executed the task it was given.
        assertEquals(AsyncTask.Status.PENDING, unused.getStatus());
    }

    @Test
    public void missingAssetLeavesTheViewWaitingAndCachesNothing()
    {
        final String missing = "Gallery157785/gallery_819964_735637_157785/none.png";
        final ImageView waiting = viewWaitingFor(missing);

        assertNull(cache.loadDrawable(missing, new ImageLoadTask(waiting, missing)));
        Screens.idle();

        assertNull(waiting.getDrawable());
        // The tag stays, so the view still counts as waiting after a failed load.
        assertEquals(missing, waiting.getTag());

        final ImageLoadTask again = new ImageLoadTask(viewWaitingFor(missing), missing);
        assertNull(cache.loadDrawable(missing, again));
        Screens.idle();
        // The second miss runs its own task to FINISHED, which shows the failed load stored
        // nothing.
        assertEquals(AsyncTask.Status.FINISHED, again.getStatus());
    }
}
