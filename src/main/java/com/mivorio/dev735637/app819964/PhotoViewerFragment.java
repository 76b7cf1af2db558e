package com.mivorio.dev735637.app819964;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One page of a photo viewer: the photo, its title and its caption. A long press on the photo
 * opens the activity's context menu.
 */
public class PhotoViewerFragment
        extends Fragment
{
    // ----------------------------------------------------
    // Constants
    // ----------------------------------------------------
    private static final String ARG_ASSET_PATH = "asset_path";
    private static final String ARG_TITLE = "title";
    private static final String ARG_CAPTION = "caption";
    private static final String ARG_CAPTION_VISIBLE = "caption_visible";

    // ----------------------------------------------------
    // Static Methods
    // ----------------------------------------------------

    public static PhotoViewerFragment newInstance(final String assetPath, final String title, final String caption, final boolean captionVisible, final ImageCache cache)
    {
        final Bundle args = new Bundle();
        args.putString(ARG_ASSET_PATH, assetPath);
        args.putString(ARG_TITLE, title);
        args.putString(ARG_CAPTION, caption);
        args.putBoolean(ARG_CAPTION_VISIBLE, captionVisible);

        final PhotoViewerFragment fragment = new PhotoViewerFragment();
        fragment.setArguments(args);
        fragment.imageCache = cache;

        return fragment;
    }

    // ----------------------------------------------------
    // Instance Fields
    // ----------------------------------------------------
    private ImageCache imageCache;
    private View captionPanel;

    // ----------------------------------------------------
    // Constructor
    // ----------------------------------------------------

    public PhotoViewerFragment()
    {
    }

    // ----------------------------------------------------
    // Fragment Overrides
    // ----------------------------------------------------

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
    {
        final Bundle args = getArguments();
        final View view = inflater.inflate(R.layout.photo_page, container, false);

        ((TextView) view.findViewById(R.id.photo_title)).setText(args.getString(ARG_TITLE));
        ((TextView) view.findViewById(R.id.photo_caption)).setText(args.getString(ARG_CAPTION));
        captionPanel = view.findViewById(R.id.caption_panel);
        captionPanel.setVisibility(args.getBoolean(ARG_CAPTION_VISIBLE) ? View.VISIBLE : View.GONE);

        // A fragment restored from saved state has no cache handed in.
        if (imageCache == null)
            imageCache = ImageCache.getInstance(getContext());

        final String assetPath = args.getString(ARG_ASSET_PATH);
        final ImageView photo = (ImageView) view.findViewById(R.id.photo);
        photo.setTag(assetPath);

        final BitmapDrawable drawable = imageCache.loadDrawable(assetPath, new ImageLoadTask(photo, assetPath));

        if (drawable != null)
        {
            photo.setImageDrawable(drawable);
            photo.setTag(null);
        }

        registerForContextMenu(photo);

        return view;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        captionPanel = null;
    }

    // ----------------------------------------------------
    // Methods
    // ----------------------------------------------------

    /**
     * Shows or hides the title and caption, fading them when animate is set. A page without its
     * view yet keeps the state for when it is created.
     */
    public void setCaptionVisible(final boolean visible, final boolean animate)
    {
        getArguments().putBoolean(ARG_CAPTION_VISIBLE, visible);

        if (captionPanel == null || (captionPanel.getVisibility() == View.VISIBLE) == visible)
            return;

        captionPanel.setVisibility(visible ? View.VISIBLE : View.GONE);

        if (animate)
        {
            // A view that is gone is still drawn while its animation runs, so it fades out too.
            final AlphaAnimation fade = visible ? new AlphaAnimation(0f, 1f) : new AlphaAnimation(1f, 0f);
            fade.setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime));
            captionPanel.startAnimation(fade);
        }
    }
}
