package com.mivorio.dev735637.app819964;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

/**
 * Decodes an asset off the main thread into the ImageCache, then shows it in the target view if
 * the view's tag still names that asset (a recycled view may wait for another one).
 */
public class ImageLoadTask
        extends AsyncTask<Void, Void, BitmapDrawable>
{
    // ----------------------------------------------------
    // Instance Fields
    // ----------------------------------------------------
    private final WeakReference<ImageView> target;
    private final Context context;
    private final String assetPath;

    // ----------------------------------------------------
    // Constructor
    // ----------------------------------------------------

    public ImageLoadTask(final ImageView target, final String assetPath)
    {
        this.target = new WeakReference<>(target);
        this.context = target.getContext().getApplicationContext();
        this.assetPath = assetPath;
    }

    // ----------------------------------------------------
    // Async Task Overrides
    // ----------------------------------------------------

    @Override
    protected BitmapDrawable doInBackground(final Void... params)
    {
        try (InputStream in = context.getAssets().open(assetPath))
        {
            final Bitmap bitmap = BitmapFactory.decodeStream(in);

            return bitmap == null ? null : new BitmapDrawable(context.getResources(), bitmap);
        }
        catch (final IOException e)
        {
            // Missing or unreadable asset: the view stays empty.
            return null;
        }
    }

    @Override
    protected void onPostExecute(final BitmapDrawable drawable)
    {
        if (drawable == null)
            return;

        ImageCache.getInstance(context).put(assetPath, drawable);

        final ImageView view = target.get();

        if (view != null && assetPath.equals(view.getTag()))
        {
            view.setImageDrawable(drawable);
            view.setTag(null);
        }
    }
}
