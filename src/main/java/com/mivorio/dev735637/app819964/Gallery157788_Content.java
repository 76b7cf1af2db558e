/*
 * Shows photos bundled as app assets in a swipeable pager, with captions that can be switched on
 * and off, sharing, and set-as-wallpaper. onCreate attaches a PhotoPagerAdapter to the
 * PhotoViewPager and jumps to the intent's index_position extra; the adapter builds a
 * PhotoViewerFragment for each entry of the photo file array. captionState is the shared flag: it
 * is saved with instance state, passed to new fragments, and pushed to live fragments on page
 * changes or when the captions menu item flips it. A wallpaper request goes through a storage
 * permission check to applyWallpaper, which copies the asset to public Pictures, finds a media
 * store URI for it and offers a chooser. If no chooser exists it falls back to WallpaperManager,
 * and wallpaperPending lets the broadcast receiver toast success.
 */
package com.mivorio.dev735637.app819964;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery157788_Content extends MivorioActivity implements ViewPager.OnPageChangeListener
{
    /**
     * Registered for wallpaper-changed broadcasts in onCreate and unregistered in onDestroy; it
     * toasts success only when the WallpaperManager route in applyWallpaper has set
     * wallpaperPending.
     */
    private final class WallpaperChangeReceiver extends BroadcastReceiver
    {
        private WallpaperChangeReceiver()
        {
        }

        @Override
        public final void onReceive(Context context, Intent intent)
        {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                // Clearing the flag keeps a later wallpaper change made elsewhere from showing the
                // toast again.
                wallpaperPending = false;
            }
        }
    }

    /**
     * Static, so every instance of this activity shares one helper; shouldShowAd delegates to it.
     */
    private static MivorioActivity.AdHelper adHelper = new MivorioActivity.AdHelper();
    PhotoPagerAdapter adapter;
    int initialIndex = -1;
    private ImageCache imageCache = null;
    /**
     * Feature switch: when false, the captions options item is removed. It is also the caption
     * state used on a fresh start.
     */
    private boolean captionsEnabled = true;
    /**
     * Current caption visibility for all pages; starts from captionsEnabled and is overwritten
     * from the "CaptionState" key when instance state exists.
     */
    private boolean captionState = captionsEnabled;
    /**
     * When true, onCreate moves the pager to the index passed in the launching intent.
     */
    private boolean restoreIndex = true;
    private boolean shareEnabled = true;
    /**
     * Computed once per instance; when false, the wallpaper menu entries are hidden and
     * applyWallpaper returns at once.
     */
    private boolean wallpaperEnabled = !DeviceUtils.isWallpaperUnsupported();
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();
    /**
     * Set just before WallpaperManager.setStream, and cleared either by the receiver or when
     * opening or setting the stream throws IOException.
     */
    private boolean wallpaperPending = false;
    /**
     * Set to 2 by requestStoragePermission and used by the rationale dialog's request;
     * onRequestPermissionsResult acts on code 2.
     */
    private int permissionRequestCode;
    /**
     * Assigned in onCreate; page listeners and menu handlers read its current item, so they rely
     * on onCreate having run.
     */
    PhotoViewPager pager;

    @Override
    public final void loadAdBanner()
    {
        super.loadAdBanner();
        // After the base behavior, loads the banner into contentAdLayout with the CONTENT
        // placement, the same call onCreate makes.
        AdLoader.loadBanner(this, (LinearLayout)findViewById(R.id.contentAdLayout), AdConfig.AdPlacement.CONTENT);
    }

    @Override
    protected final boolean shouldShowAd()
    {
        // Delegates to the shared static helper with the literal key "none".
        return adHelper.shouldShow(this, "none");
    }

    @Override
    protected final boolean isDetailActivity()
    {
        return true;
    }

    @Override
    protected final String getActivityTitle()
    {
        return getString(R.string.Gallery157788_activity_title);
    }

    @Override
    protected final int getThemeStyle()
    {
        // Swaps the two unpinned detail styles for their pinned counterparts, so UnpinnedNoImage
        // becomes PinnedNoImage; any other style from the base class passes through unchanged.
        int style = super.getThemeStyle();
        if (style == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            style = R.style.DetailOverrides_PinnedWithBackgroundImage;
        } else if (style == R.style.DetailOverrides_UnpinnedNoImage) {
            style = R.style.DetailOverrides_PinnedNoImage;
        }
        return style;
    }

    @Override
    public final String[] getActivityClasses()
    {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected final String getActivityType()
    {
        return "Photo";
    }

    @Override
    protected final void setContentLayout()
    {
        // The photo_main layout must provide the pager and contentAdLayout ids that onCreate looks
        // up.
        setContentView(R.layout.photo_main);
    }

    @Override
    protected void onRestoreInstanceState(Bundle state)
    {
        if (state != null) {
            // The default is true when the key is absent; onCreate reads the same key, so this
            // reapplies the value before the base restore runs.
            captionState = state.getBoolean("CaptionState", true);
        }
        super.onRestoreInstanceState(state);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            // Stored under "CaptionState", the key read back in onCreate and
            // onRestoreInstanceState.
            outState.putBoolean("CaptionState", captionState);
        }
    }

    @Override
    protected void onStop()
    {
        super.onStop();
    }

    @Override
    public final void onPageScrollStateChanged(int state)
    {
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {
        // During a swipe both this page and the next can be partly on screen, so both get the
        // current caption state without animation; updateFragment ignores position + 1 when it is
        // past the last page.
        updateFragment(position, captionState, false);
        updateFragment(position + 1, captionState, false);
    }

    @Override
    public final void onPageSelected(int position)
    {
        // The pager's touch target is cleared before the newly selected page gets the caption state.
        pager.touchTarget = null;
        // The newly selected page is updated without animation.
        updateFragment(position, captionState, false);
    }

    private Uri copyAssetToGallery(int index, boolean wallpaper)
    {
        String assetFilePath = getPhotoPath(index);
        Uri fileUri = null;
        File file = null;
        if (assetFilePath != "") {
            fileUri = Uri.parse(assetFilePath);
            if (fileUri != null) {
                String name = fileUri.getLastPathSegment();
                // The extension keeps its dot, so "sea.png" gives ".png".
                String extension = name.substring(name.lastIndexOf("."));
                if (wallpaper) {
                    if (name == null || "".equals(name)) {
                        name = "wallpaper";
                        extension = ".jpg";
                    } else {
                        extension = name.substring(name.lastIndexOf("."));
                        name = "wallpaper";
                    }
                } else if (name == null || "".equals(name)) {
                    name = "image";
                    extension = ".jpg";
                }

                File picturesDirectory;
                // From API 8 the platform supplies the public Pictures directory; older versions
                // build the same path by hand under the external storage root. Both end in the
                // same subfolder.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    picturesDirectory = new File(
                            Environment
                                    .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                            File.separator + "Mobile Legend Wallpapers");
                } else {
                    picturesDirectory = new File(Environment
                            .getExternalStorageDirectory()
                            + File.separator
                            + "Pictures"
                            + File.separator
                            + "Mobile Legend Wallpapers");
                }

                if (!picturesDirectory.exists()) {
                    // mkdirs also creates missing parents. Its result is not checked, so a
                    // directory that cannot be created surfaces later as an IOException from the
                    // copy, which makes the method return null.
                    picturesDirectory.mkdirs();
                }

                String localUrl = picturesDirectory.getAbsolutePath();
                if (localUrl != null) {
                    localUrl = uniqueFileUrl(localUrl, name, extension);
                }
                if (localUrl != null) {
                    fileUri = Uri.parse(localUrl);
                    if (fileUri != null) {
                        file = new File(fileUri.getPath());
                    }
                } else {
                    fileUri = null;
                }

                if (file != null) {
                    try {
                        // AssetManager.openFd throws for assets stored compressed in the package;
                        // that lands in the catch below and the method returns null.
                        AssetFileDescriptor afd = getResources()
                                .getAssets().openFd(assetFilePath);
                        copyStream(afd, file);

                        // Asks the media scanner to index the new file so the media store query in
                        // applyWallpaper can find it; scanning may finish later, and
                        // applyWallpaper inserts a row itself when its query finds none.
                        sendBroadcast(new Intent(
                                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                fileUri));
                    } catch (IOException e) {
                        e.printStackTrace();
                        fileUri = null;
                    }
                }
            }
        }
        return fileUri;
    }

    private static String uniqueFileUrl(String directoryName, String filename,
                                        String fileType) {
        String basename = filename + fileType;
        File test = new File(directoryName, basename);
        int index = 0;
        while (test.exists()) {
            index++;
            basename = filename + index + fileType;
            test = new File(directoryName, basename);
        }
        return "file://" + directoryName + File.separator + basename;
    }

    /**
     * Positions outside 0..count-1 are ignored, so callers may pass position + 1 on the last page.
     * instantiateItem hands back the fragment the state adapter already holds for the position, or
     * builds one through getItem, and either way records it in the adapter's weak map.
     */
    private void updateFragment(int position, boolean captions, boolean animate) {
        if (position >= 0 && position < adapter.getCount()) {
            PhotoViewerFragment f = (PhotoViewerFragment) adapter
                    .instantiateItem(pager, position);
            if (f != null) {
                f.setCaptionVisible(captions, animate);
            }
        }
    }


    /**
     * Copies the whole asset stream to toFile in 8 KB chunks through buffered streams.
     * IOExceptions are printed and rethrown, and both streams are closed in finally, input first;
     * closing the buffered output flushes its last bytes, so a failure there also propagates.
     */
    private static void copyStream(AssetFileDescriptor afd, File toFile)
            throws IOException {
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            byte[] buffer = new byte[8192];
            int n;
            inputStream = new BufferedInputStream(afd.createInputStream());
            outputStream = new BufferedOutputStream(new FileOutputStream(toFile));
            // read returns -1 only at end of stream, and only n bytes are written because the
            // final chunk is usually shorter than the buffer.
            while ((n = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, n);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    private Intent createShareIntent(int index)
    {
        Intent intent = null;
        if (shareEnabled) {
            if (shareEnabled) {
                intent = new Intent(Intent.ACTION_SEND);
                intent.setType("image/jpeg");
                String photoPath = getPhotoPath(index);
                if (photoPath != "") {
                    intent.putExtra(Intent.EXTRA_STREAM,
                            Uri.parse("content://com.mivorio.dev735637.app819964.provider.FileAssetProvider/" + photoPath));
                } else {
                    intent = null;
                }
            } else {
                intent = null;
            }
            if (intent != null) {
                intent = Intent.createChooser(intent, getString(R.string.share_using));
            }
        }
        return intent;
    }

    /**
     * Prefixes the asset folder to the photo file array entry at index. It returns "" for an
     * out-of-range index or an empty entry, and callers treat "" as no photo.
     */
    private String getPhotoPath(int index)
    {
        String result = "";
        String photoFiles[] = getResources().getStringArray(
                R.array.Gallery157788_photo_files);
        if (index >= 0 && index < photoFiles.length
                && !photoFiles[index].isEmpty()) {
            result = "Gallery157788/gallery_819964_735637_157788/" + photoFiles[index];
        }
        return result;
    }

    /**
     * Does nothing unless wallpaperEnabled. On API 9+, or when WallpaperHelper reports chooser
     * support, it copies the asset to the gallery, finds or creates a media store row for the
     * copy, and launches an ACTION_ATTACH_DATA chooser on that content URI so the user picks the
     * app that sets the wallpaper. Otherwise it streams the asset straight into WallpaperManager.
     */
    private void applyWallpaper(int index) {
        if (!wallpaperEnabled) return;

        Uri wallpaperUri;
        WallpaperManager wm;
        InputStream inputStream;
        File wallpaperFile;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.supportsSetAsChooser()) {
            if (wallpaperEnabled) {
                String assetPath = getPhotoPath(index);
                if (assetPath != "") {
                    // Copy asset to Gallery
                    wallpaperUri = copyAssetToGallery(index, wallpaperEnabled);
                    // A null copy means the asset could not be written, so the user gets the
                    // failure toast and nothing else happens.
                    if (wallpaperUri == null) {
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                        return;
                    }

                    // Create uri for the apply window
                    wallpaperFile = new File(wallpaperUri.getPath());
                    String filePath = wallpaperFile.getAbsolutePath();
                    // Looks for a media store row whose DATA column equals the copy's absolute
                    // path; the scan started by copyAssetToGallery may not have indexed the file
                    // yet.
                    Cursor cursor = getContentResolver()
                            .query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                    new String[]{MediaStore.Images.ImageColumns._ID},
                                    MediaStore.Images.ImageColumns.DATA + "=? ",
                                    new String[]{filePath}, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        int id = cursor.getInt(cursor
                                .getColumnIndex(MediaStore.MediaColumns._ID));
                        // A found row gives the images content URI with the id appended, e.g. id
                        // 42 becomes .../images/media/42.
                        wallpaperUri = Uri.withAppendedPath(
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                String.valueOf(id));
                    } else if (wallpaperFile.exists()) {
                        // With no row yet but the file on disk, a row holding only the DATA path
                        // is inserted and its returned URI is used; a null insert result skips the
                        // chooser.
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Images.ImageColumns.DATA, filePath);
                        wallpaperUri = getContentResolver().insert(
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    } else {
                        wallpaperUri = null;
                    }
                    if (cursor != null) {
                        cursor.close();
                    }

                    if (wallpaperUri != null) {
                        Intent intent = new Intent(
                                Intent.ACTION_ATTACH_DATA);
                        intent.setDataAndType(wallpaperUri, "image/*");
                        intent.putExtra("mimeType", "image/*");
                        // The grant flags let the chosen app open the media URI, and NEW_TASK
                        // starts the chooser in its own task; the "mimeType" extra repeats the
                        // type for receivers that read it from extras.
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        Intent chooserIntent = Intent
                                .createChooser(
                                        intent,
                                        getString(R.string.set_as_chooser_title));
                        chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        // Launch the wallpaper chooser activity
                        try {
                            startActivity(chooserIntent);
                        } catch (ActivityNotFoundException e) {
                            // No wallpaper chooser can be found, try using the WallpaperManager
                            if (WallpaperHelper.hasFallbackActivity()) {
                                // Hand over to the fallback activity
                                WallpaperHelper.startFallbackActivity(this);
                            } else {
                                try {
                                    if (assetPath != "") {
                                        try {
                                            // Set before setStream so the wallpaper-changed
                                            // broadcast that follows shows the success toast.
                                            wallpaperPending = true;
                                            inputStream = getResources()
                                                    .getAssets().open(assetPath);
                                            wm = WallpaperManager
                                                    .getInstance(this);
                                            try {
                                                // The stream is closed in finally whether setStream
                                                // succeeds or throws.
                                                wm.setStream(inputStream);
                                            } finally {
                                                inputStream.close();
                                            }
                                        } catch (IOException e1) {
                                            wallpaperPending = false;
                                            Toast.makeText(
                                                    this,
                                                    R.string.failed_to_set_wallpaper,
                                                    Toast.LENGTH_LONG).show();
                                        }
                                    }
                                } catch (NullPointerException e1) {
                                    // Ignored
                                }
                            }
                        }
                    }
                }
            }
        } else {
            // Direct route: the asset stream goes straight to WallpaperManager with no gallery
            // copy, using the same pending flag and failure toast as the fallback above.
            String assetPath = getPhotoPath(index);
            if (assetPath != "") {
                try {
                    wallpaperPending = true;
                    inputStream = getResources().getAssets().open(assetPath);
                    wm = WallpaperManager.getInstance(this);
                    try {
                        wm.setStream(inputStream);
                    } finally {
                        inputStream.close();
                    }
                } catch (IOException e1) {
                    wallpaperPending = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * If WRITE_EXTERNAL_STORAGE is already granted, applies the wallpaper to the current page at
     * once. Otherwise it requests the permission, first showing a rationale dialog when the system
     * says one is due. Both request paths use code 2, and onRequestPermissionsResult applies the
     * wallpaper only on a grant.
     */
    private void requestStoragePermission() {
        permissionRequestCode = 2;
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                String message = getString(R.string.file_save_permission_request);
                DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            // Cancel just closes the dialog, so no request is made and no
                            // wallpaper is set.
                            case DialogInterface.BUTTON_NEGATIVE:
                                break;
                            case DialogInterface.BUTTON_POSITIVE:
                                // OK starts the system permission request; its result arrives in
                                // onRequestPermissionsResult.
                                ActivityCompat.requestPermissions(
                                        Gallery157788_Content.this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        permissionRequestCode);
                                return;
                        }
                    }
                };
                new AlertDialog.Builder(this).setMessage(message)
                        .setPositiveButton(android.R.string.ok, onClickListener)
                        .setNegativeButton(android.R.string.cancel, onClickListener)
                        .create().show();
            } else {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        2);
            }
        } else {
            applyWallpaper(pager.getCurrentItem());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // A grant under code 2 applies the wallpaper to whichever page is current when the answer
        // arrives. A denial or an empty result array does nothing, and other codes go to the base
        // class.
        switch (requestCode) {
            case 2:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    applyWallpaper(pager.getCurrentItem());
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * FragmentStatePagerAdapter may destroy fragments of pages far from the current one and keep
     * only their saved state. The fragments map holds a weak reference per position so
     * onOptionsItemSelected can reach fragments that are still alive without keeping them in
     * memory.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        Map<Integer, WeakReference<Fragment>> fragments = new HashMap<Integer, WeakReference<Fragment>>();

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public final int getCount() {
            Resources res = getResources();
            // Re-read from resources on every call; the page count equals the number of photo file
            // entries.
            return res.getStringArray(R.array.Gallery157788_photo_files).length;
        }

        @Override
        public final Fragment getItem(int num) {
            // Builds the page from the files, titles and captions arrays at the same index, so the
            // title and caption arrays must be at least as long as the files array. Each fragment
            // gets the current captionState and the shared imageCache.
            Resources res = getResources();
            Fragment result = null;
            if (res != null) {
                String[] files = res
                        .getStringArray(R.array.Gallery157788_photo_files);
                String[] titles = res
                        .getStringArray(R.array.Gallery157788_photo_titles);
                String[] captions = res
                        .getStringArray(R.array.Gallery157788_photo_captions);

                if (files != null && titles != null && captions != null) {
                    result = PhotoViewerFragment.newInstance(
                            "Gallery157788/gallery_819964_735637_157788/" + files[num], titles[num],
                            captions[num], captionState, imageCache);
                }
            }
            return result;
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            // The base returns the fragment already held for the position when there is one, and
            // calls getItem only otherwise.
            Object result = super.instantiateItem(container, position);
            if (result != null) {
                PhotoViewerFragment fragment = (PhotoViewerFragment) result;
                WeakReference<Fragment> oldFragment = fragments.get(position);
                if (oldFragment != null) {
                    // clear drops only the weak reference; the previous fragment itself is left
                    // alone.
                    oldFragment.clear();
                }
                fragments.put(position, new WeakReference<Fragment>(fragment));
            }
            return result;
        }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
            // After the base removes the fragment, the position's reference is cleared; the map
            // entry stays, but its get returns null.
            super.destroyItem(container, position, object);
            WeakReference<Fragment> oldFragment = fragments.get(position);
            if (oldFragment != null) {
                oldFragment.clear();
            }
        }
    }
    @Override
    protected void onStart()
    {
        super.onStart();
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters here: captionState and imageCache must be set before the adapter is
        // attached, because getItem passes both to new fragments.
        super.onCreate(savedInstanceState);
        setActivityTitle(R.string.Gallery157788_activity_title);
        if (savedInstanceState != null) {
            captionState = savedInstanceState.getBoolean("CaptionState", true);
        } else {
            captionState = captionsEnabled;
        }
        imageCache = ImageCache.getInstance(this);
        IntentFilter wallpaperFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Paired with the unregisterReceiver in onDestroy.
        registerReceiver(wallpaperReceiver, wallpaperFilter);
        adapter = new PhotoPagerAdapter(getSupportFragmentManager());
        pager = (PhotoViewPager) findViewById(R.id.pager);
        // Converts 16 dp to pixels for the gap between pages, e.g. 32 px at a display density of
        // 2.0.
        pager.setPageMargin((int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 16, getResources()
                        .getDisplayMetrics()));
        pager.setAdapter(adapter);
        // Routes onPageScrolled and onPageSelected to this activity so caption state follows the
        // visible pages.
        pager.setOnPageChangeListener(this);
        if (restoreIndex) {
            Bundle data = getIntent().getExtras();
            int initialIndex = -1;
            if (data != null) {
                initialIndex = data.getInt("index_position", -1);
            }

            // Only a real index moves the pager, and false jumps there without a smooth scroll;
            // ViewPager clamps an index past the last page.
            if (initialIndex != -1) {
                pager.setCurrentItem(initialIndex, false);
            }
        }
        // The banner is loaded here as well as in the loadAdBanner override.
        AdLoader.loadBanner(this, (LinearLayout)findViewById(R.id.contentAdLayout),
                AdConfig.AdPlacement.CONTENT);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        // Items are told apart by group id, 1 for wallpaper and 3 for share, since every item has
        // id 0; onContextItemSelected switches on the group.
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if (wallpaperEnabled) {
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }
        if (shareEnabled) {
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int currentIndex = pager.getCurrentItem();
        if (currentIndex == -1) {
            // A current index of -1 is passed to the base class without handling.
            return super.onContextItemSelected(item);
        }
        boolean result = true;
        switch (item.getGroupId()) {
            case 1:
                if (wallpaperEnabled) {
                    // The permission check applies the wallpaper to the current page once storage
                    // access is granted.
                    requestStoragePermission();
                }
                break;
            case 2:
                // Group 2 is consumed without any action.
                break;
            case 3:
                // Share
                if (shareEnabled) {
                    Intent shareIntent = createShareIntent(currentIndex);
                    if (shareIntent != null) {
                        startActivity(shareIntent);
                    }
                }
                break;
            default:
                result = super.onContextItemSelected(item);
                break;
        }
        return result;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        // Items from the inflated menu are removed when their feature is off. Share is added at
        // runtime under R.id.share as an always-shown action with the share icon, and the base
        // call's result decides whether the menu is shown.
        inflater.inflate(R.menu.photo_viewer_options_menu, menu);
        if (menu != null) {
            if (!captionsEnabled) {
                menu.removeItem(R.id.captions);
            }
            if (!wallpaperEnabled) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }
        if (shareEnabled) {
            MenuItem item = menu.add(0, R.id.share, 0,
                    R.string.options_menu_share);
            if (item != null) {
                item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            }
            if (item != null) {
                item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                item.setIcon(R.drawable.ic_share_black_24dp);
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean callSuper = false;
        switch (item.getItemId()) {
            case R.id.captions:
                // Switch states
                captionState = !captionState;

                // Update current fragment
                int currentIndex = pager.getCurrentItem();
                // Only the current page animates its caption change.
                updateFragment(currentIndex, captionState, true);

                // Walks every position except the current one and updates fragments that are still
                // alive without animation; positions with no reference or with a collected
                // fragment are skipped.
                for (int idx = 0; idx < adapter.getCount(); idx++) {
                    Fragment cached = null;
                    WeakReference<Fragment> reference = adapter.fragments.get(idx);
                    if (reference != null) {
                        cached = reference.get();
                    }
                    PhotoViewerFragment fragment = (PhotoViewerFragment) cached;
                    if (idx != currentIndex) {
                        if (fragment != null) {
                            fragment.setCaptionVisible(captionState, false);
                        }
                    }
                }
                break;
            case R.id.set_as_wallpaper:
                // Same permission-then-apply path as the context menu's wallpaper item.
                requestStoragePermission();
                break;
            case R.id.share:
                // Nothing starts when createShareIntent returns null, that is when sharing is off
                // or the page has no asset.
                Intent shareIntent = createShareIntent(pager.getCurrentItem());
                if (shareIntent != null) {
                    startActivity(shareIntent);
                }
                break;
            default:
                callSuper = true;
                break;
        }
        // Items handled above return true; all others go to the base class.
        if (!callSuper) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

}
