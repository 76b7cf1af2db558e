package com.mivorio.dev735637.app819964;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.util.LruCache;

/**
 * The app's memory cache of decoded photos, keyed by asset path. A miss starts the load task,
 * which fills the cache and the view still waiting for that path.
 */
public final class ImageCache
{
    // ----------------------------------------------------
    // Static Fields
    // ----------------------------------------------------
    private static ImageCache instance;

    // ----------------------------------------------------
    // Static Methods
    // ----------------------------------------------------

    public static synchronized ImageCache getInstance(final Context context)
    {
        if (instance == null)
        {
            // An eighth of the app's memory class, in kilobytes.
            final ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            instance = new ImageCache(activityManager.getMemoryClass() * 1024 / 8);
        }

        return instance;
    }

    // ----------------------------------------------------
    // Instance Fields
    // ----------------------------------------------------
    private final LruCache<String, BitmapDrawable> drawables;

    // ----------------------------------------------------
    // Constructor
    // ----------------------------------------------------

    private ImageCache(final int sizeInKilobytes)
    {
        drawables = new LruCache<String, BitmapDrawable>(sizeInKilobytes)
        {
            @Override
            protected int sizeOf(final String assetPath, final BitmapDrawable drawable)
            {
                return drawable.getBitmap().getByteCount() / 1024 + 1;
            }
        };
    }

    // ----------------------------------------------------
    // Methods
    // ----------------------------------------------------

    /**
     * Returns the cached drawable, or null after starting the task when there is none yet.
     */
    public BitmapDrawable loadDrawable(final String assetPath, final ImageLoadTask task)
    {
        final BitmapDrawable drawable = drawables.get(assetPath);

        if (drawable == null)
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        return drawable;
    }

    void put(final String assetPath, final BitmapDrawable drawable)
    {
        drawables.put(assetPath, drawable);
    }
}
