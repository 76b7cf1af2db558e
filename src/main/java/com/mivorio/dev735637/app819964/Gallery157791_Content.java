/*
 * Shows a fixed set of bundled photo assets as swipeable pages and lets the user toggle captions,
 * share the current photo, or set it as wallpaper. The asset names come from a string array
 * resource. The adapter turns each entry into a PhotoViewerFragment, and getPhotoPath turns an
 * entry into an asset path for sharing and wallpaper. Caption visibility lives in captionState and
 * is pushed to the loaded fragments on page changes and menu toggles. Wallpaper requests run
 * requestStoragePermission, then setWallpaper, which either streams the asset to WallpaperManager
 * or copies it out through prepareImageFile and offers a "set as" chooser. The wallpaper-changed
 * receiver is registered in onCreate and must be unregistered in onDestroy.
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
import android.content.res.AssetManager;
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
import android.support.v4.view.ViewPager;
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

/**
 * Detail activity whose page changes are received through the OnPageChangeListener callbacks
 * below.
 */
public class Gallery157791_Content extends MivorioActivity
        implements ViewPager.OnPageChangeListener {

    // Support fields

    private static MivorioActivity.AdHelper adHelper = new MivorioActivity.AdHelper();
    /**
     * Holds the request code 2 passed to requestPermissions from the rationale dialog;
     * onRequestPermissionsResult only acts on code 2.
     */
    private int permissionRequestCode;

    // Content fields

    PhotoViewPager pager;
    PhotoPagerAdapter pagerAdapter;
    int lastPosition = -1;

    // Preferences and runtime properties

    private boolean restoreIndexFromIntent = true;
    /**
     * Computed once when the activity is constructed; gates the wallpaper context item, the
     * options item and all of setWallpaper.
     */
    private boolean wallpaperEnabled = !DeviceUtils.isWallpaperUnsupported();
    private boolean shareEnabled = true;
    private boolean captionsEnabled = true;

    // Runtime objects

    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
    /**
     * Set to true only just before a direct WallpaperManager.setStream call, so the
     * wallpaper-changed broadcast that follows shows a success toast; it is cleared on failure or
     * once the toast is shown.
     */
    private boolean wallpaperSetPending = false;
    /**
     * Caption visibility shared by every page: it starts from captionsEnabled, is flipped by the
     * captions menu item and survives recreation under the "CaptionState" key.
     */
    private boolean captionState = captionsEnabled;


    // Image cache - initialized via onCreate()

    private ImageCache imageCache = null;

    @Override
    protected final boolean isDetailActivity() { return true; }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setActivityTitle(R.string.Gallery157791_activity_title);

        // Restore caption state if passed in

        captionState = (savedInstanceState != null) ?
                savedInstanceState.getBoolean("CaptionState", true) : captionsEnabled;

        // Initialize image cache

        this.imageCache = ImageCache.getInstance(this);

        // Get ready to receive wallpaper notifications

        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Paired with unregisterReceiver in onDestroy; registering without that call would leave
        // the receiver attached after the activity is gone.
        registerReceiver(wallpaperReceiver, filter);

        this.pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());

        this.pager = (PhotoViewPager)findViewById(R.id.pager);

        // Converts 16 dp to pixels for the gap between pages; at a display density of 2.0 this
        // gives a 32 px margin.
        this.pager.setPageMargin((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                getResources().getDisplayMetrics()));

        this.pager.setAdapter(this.pagerAdapter);
        // Page-change callbacks drive caption updates, so the listener must be set for the caption
        // state to follow swipes.
        this.pager.setOnPageChangeListener(this);

        // Set index position from bundle

        int indexPosition = -1;

        // A missing extra or the -1 default keeps the pager on its first page; otherwise it jumps
        // straight to the requested index without animating.
        if (restoreIndexFromIntent) {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                indexPosition = extras.getInt("index_position", -1);
            }
            if (indexPosition != -1) {
                this.pager.setCurrentItem(indexPosition, false);
            }
        }

        // Load AdActivityContent views for this screen

        AdLoader.loadBanner(this, (LinearLayout) findViewById(R.id.contentAdLayout), AdConfig.AdPlacement.CONTENT);

    }


    @Override
    public final void loadAdBanner() {

        // Load AdActivityContent views for this screen

        super.loadAdBanner();
        // Re-adds the content-placement banner after the base class has loaded its own ad views.
        AdLoader.loadBanner(this, (LinearLayout) findViewById(R.id.contentAdLayout), AdConfig.AdPlacement.CONTENT);


    }

    @Override
    protected final boolean shouldShowAd() {

        return adHelper.shouldShow(this, "none");

    }

    @Override
    protected final int getThemeStyle() {

        int theme = super.getThemeStyle();
        // Swaps each unpinned detail theme for its pinned counterpart; any other theme is returned
        // unchanged.
        if (theme == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            return R.style.DetailOverrides_PinnedWithBackgroundImage;
        } else if (theme == R.style.DetailOverrides_UnpinnedNoImage) {
            return R.style.DetailOverrides_PinnedNoImage;
        }
        return theme;
    }

    @Override
    protected final String getActivityType() {

        return "Photo";

    }

    @Override
    protected final String getActivityTitle() {

        return getString(R.string.Gallery157791_activity_title);

    }

    @Override
    protected final void setContentLayout() {

        setContentView(R.layout.photo_main);

    }

    @Override
    protected void onStart() {

        super.onStart();

    }

    @Override
    protected void onResume() {

        super.onResume();

    }

    @Override
    protected void onPause() {

        super.onPause();

    }

    @Override
    protected void onStop() {

        super.onStop();

    }

    @Override
    public final String[] getActivityClasses() {

        return getResources().getStringArray(R.array.activity_000_classes);

    }


    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {

        super.onCreateContextMenu(menu, v, menuInfo);

        menu.setHeaderTitle(R.string.photo_context_menu_title);

        // Both items use item id 0, so the group id (1 for wallpaper, 3 for share) is what
        // onContextItemSelected switches on.
        if (wallpaperEnabled) menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        if (shareEnabled) menu.add(3, 0, 0, R.string.photo_context_menu_share);

    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {

        int position = this.pager.getCurrentItem();

        if (position != -1) {
            // Dispatches on the group id set in onCreateContextMenu; group 2 is consumed with no
            // action, and unknown groups fall through to the base class.
            switch (item.getGroupId()) {
                case 1:
                    // The permission flow ends in setWallpaper for the page current at that time,
                    // not for the page current now.
                    if (wallpaperEnabled) requestStoragePermission();
                    return true;
                case 2:
                    return true;
                case 3:
                    if (shareEnabled) {
                        Intent shareIntent = createShareIntent(position);
                        if (shareIntent != null) startActivity(shareIntent);
                    }
                    return true;
                default:
                    break;
            }
        }
        return super.onContextItemSelected(item);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        MenuInflater inflater = getMenuInflater();

        inflater.inflate(R.menu.photo_viewer_options_menu, menu);

        // Show hide items if they don't apply

        if (menu != null) {
            // Removes inflated items whose features are turned off, so the menu only offers
            // working actions.
            if (!captionsEnabled) menu.removeItem(R.id.captions);
            if (!wallpaperEnabled) menu.removeItem(R.id.set_as_wallpaper);
        }

        // Add the share item

        if (shareEnabled) {
            // The share item is added in code rather than inflated so that it can be forced into
            // the action bar with its own icon.
            MenuItem shareItem = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
            if (shareItem != null) {
                shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                shareItem.setIcon(R.drawable.ic_share_black_24dp);
            }
        }

        return super.onCreateOptionsMenu(menu);

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        switch (id) {

            // Set as wallpaper button

            case R.id.set_as_wallpaper:

                // Goes through the storage permission check first; setWallpaper runs right away
                // only if the permission is already granted.
                requestStoragePermission();

                return true;

            // Captions toggle button

            case R.id.captions:

                // Change current state

                captionState = !captionState;

                // Show hide caption for current fragment

                int currentItem = pager.getCurrentItem();
                // Only the visible page animates its caption change; the other loaded pages switch
                // instantly in the loop below.
                setFragmentCaptions(currentItem, captionState, true);

                // Show hide captions for all other loaded fragments

                for (int pos = 0; pos < pagerAdapter.getCount(); pos++) {

                    Fragment loadedFragment = null;
                    // Weak references may already be cleared for pages the adapter destroyed, so
                    // those pages are skipped; they pick up captionState when getItem recreates
                    // them.
                    WeakReference<Fragment> ref = pagerAdapter.fragments.get(pos);
                    if (ref != null) loadedFragment = ref.get();
                    PhotoViewerFragment fragment = (PhotoViewerFragment)loadedFragment;
                    if (pos != currentItem && fragment != null) fragment.setCaptionVisible(captionState, false);

                }
                return true;

            // Share button

            case R.id.share:

                // Create intent for sharing and launch it

                Intent shareIntent = createShareIntent(pager.getCurrentItem());
                if (shareIntent != null) startActivity(shareIntent);

                return true;

        }

        return super.onOptionsItemSelected(item);

    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {

        super.onSaveInstanceState(savedInstanceState);

        // Save state in bundle

        if (savedInstanceState != null) {

            // Saved under the same key that onCreate and onRestoreInstanceState read back.
            savedInstanceState.putBoolean("CaptionState", captionState);

        }

    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {

        // Recover state from bundle

        if (savedInstanceState != null) {

            // Defaults to visible captions when the bundle lacks the key.
            captionState = savedInstanceState.getBoolean("CaptionState", true);

        }

        // Chain to super class

        super.onRestoreInstanceState(savedInstanceState);

    }

    @Override
    public void onDestroy() {

        // Clean up broadcast receiver

        super.onDestroy();
        // Removes the receiver registered in onCreate.
        unregisterReceiver(wallpaperReceiver);

    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();

    }

    @Override
    public final void onPageScrollStateChanged(int state) {

        // Ignore

    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        // Show / hide the caption of the current and the next fragment

        setFragmentCaptions(position, captionState, false);
        // Also updates the page sliding in from the right so that it already matches captionState
        // while visible; when position + 1 equals the page count, setFragmentCaptions ignores it.
        setFragmentCaptions(position + 1, captionState, false);

    }


    @Override
    public final void onPageSelected(int position) {

        // Update the caption of the selected item

        pager.touchTarget = null;
        // Applies the caption state again to the page that settled, without animation.
        setFragmentCaptions(position, captionState, false);

    }

    /**
     * Looks up the fragment through instantiateItem, which returns the existing fragment for the
     * position or creates one through getItem.
     */
    private void setFragmentCaptions(int position, boolean show, boolean animate) {

        // Out-of-range positions are ignored, for example position + 1 past the last page during a
        // scroll.
        if (position >= 0 && position < pagerAdapter.getCount()) {
            PhotoViewerFragment fragment = (PhotoViewerFragment) pagerAdapter.instantiateItem(pager, position);
            if (fragment != null) fragment.setCaptionVisible(show, animate);
        }

    }

    /**
     * Copies the asset in 8 KB chunks until read returns -1; any IOException is logged and
     * rethrown, and both streams are closed in the finally block.
     */
    private static void copyAsset(AssetFileDescriptor assetFD, File dest) throws IOException {

        // Open streams

        InputStream in = null;
        OutputStream out = null;
        try {
            byte[] bufr = new byte[8*1024];
            in = new BufferedInputStream(assetFD.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(dest));
            for (;;) {
                int len = in.read(bufr);
                if (len == -1) break;
                out.write(bufr, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }

    }

    private static String uniqueFileUrl(String intendedDir, String intendedName, String intendedExt) {

        String workingName = intendedName + intendedExt;
        File file = new File(intendedDir, workingName);
        for (int index = 1; file.exists(); index++) {
            workingName = intendedName + index + intendedExt;
            file = new File(intendedDir, workingName);
        }
        return "file://" + intendedDir + File.separator + workingName;

    }

    /**
     * Copies the asset at position into a public Pictures subfolder under a fresh name, so earlier
     * copies are never overwritten. Wallpaper copies are named "wallpaper" plus the original
     * extension. Returns null when there is no photo at position or the copy fails; the failure
     * is logged.
     */
    private Uri prepareImageFile(int position, boolean asWallpaper) {

        // Get URI for file at the indicated position

        String fileName = getPhotoPath(position);

        // Copy the asset to a file in the pictures folder

        Uri tmpUri = null;
        File tmpFile = null;
        // An empty path means there is no photo at this position, and null is returned.
        if (fileName != "") {
            tmpUri = Uri.parse(fileName);
            if (tmpUri != null) {
                String name = tmpUri.getLastPathSegment();
                // The extension keeps its leading dot, taken from the last dot of the final
                // segment; for "dir/photo.png" it is ".png".
                String ext = name.substring(name.lastIndexOf("."));
                // Wallpaper copies always take the base name "wallpaper" and keep the asset's
                // extension, so repeated wallpaper saves become wallpaper1, wallpaper2 and so on.
                if (asWallpaper) {
                    if (name != null && !"".equals(name)) {
                        ext = name.substring(name.lastIndexOf("."));
                        name = "wallpaper";
                    } else {
                        name = "wallpaper";
                        ext = ".jpg";
                    }
                } else {
                    if (name != null && !"".equals(name)) {
                        // ok
                    } else {
                        name = "image";
                        ext = ".jpg";
                    }
                }
                String tmpPath;
                // API 8 and later use the platform's public Pictures directory; older versions
                // build the same Pictures path under the external storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    tmpPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) +
                            File.separator + "Mobile Legend Wallpapers";
                } else {
                    tmpPath = Environment.getExternalStorageDirectory() + File.separator + "Pictures" +
                            File.separator + "Mobile Legend Wallpapers";
                }
                File tmpDir = new File(tmpPath);
                // Creates the subfolder and any missing parents before a unique name is chosen
                // inside it.
                if (!tmpDir.exists()) tmpDir.mkdirs();
                tmpPath = tmpDir.getAbsolutePath();
                if (tmpPath != null) {
                    String uniqueFilePath = uniqueFileUrl(tmpPath, name, ext);
                    if (uniqueFilePath != null) tmpUri = Uri.parse(uniqueFilePath);
                } else {
                    tmpUri = null;
                }
                if (tmpUri != null) tmpFile = new File(tmpUri.getPath());
                if (tmpFile != null) {
                    try {
                        Resources resources = getResources();
                        AssetManager assetManager = resources.getAssets();
                        AssetFileDescriptor assetFd = assetManager.openFd(fileName);
                        copyAsset(assetFd, tmpFile);
                        // Asks the media scanner to index the new file so gallery apps and the
                        // media store can see it.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, tmpUri));
                    } catch (IOException e) {
                        e.printStackTrace();
                        // A failed copy returns null, which setWallpaper reports as a failure
                        // toast.
                        tmpUri = null;
                    }
                }
            }
        }
        return tmpUri;

    }

    private void requestStoragePermission() {

        // The rationale path reads this field as its request code, while the direct request below
        // passes the literal 2; both match the case in onRequestPermissionsResult.
        this.permissionRequestCode = 2;
        // If the permission is already granted, no prompt is shown and the current page goes
        // straight to setWallpaper.
        if (android.support.v4.content.ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // When the system says a rationale should be shown, a dialog explains the request
            // first; OK asks for the permission and Cancel does nothing.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                final String aRationaleMessage = getString(R.string.file_save_permission_request);
                final DialogInterface.OnClickListener dialogButtonClickListener =
                        new DialogInterface.OnClickListener() {
                            @Override
                            public final void onClick(DialogInterface dialog, int clicked) {
                                switch (clicked) {
                                    case DialogInterface.BUTTON_POSITIVE:
                                        ActivityCompat.requestPermissions(Gallery157791_Content.this,
                                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                permissionRequestCode);
                                        break;
                                    case DialogInterface.BUTTON_NEGATIVE:
                                        break;
                                    default:
                                        break;
                                }
                            }
                        };
                new android.support.v7.app.AlertDialog.Builder(this)
                        .setMessage(aRationaleMessage)
                        .setPositiveButton(android.R.string.ok, dialogButtonClickListener)
                        .setNegativeButton(android.R.string.cancel, dialogButtonClickListener)
                        .create()
                        .show();
            } else {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        2);
            }
        } else {
            setWallpaper(pager.getCurrentItem());
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        switch (requestCode) {
            case 2: {
                // Only the first result is checked, since one permission was requested; a denial
                // or an empty result array ends silently.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setWallpaper(pager.getCurrentItem());
                }
                return;
            }
            default:
                break;
        }
        // Request codes other than 2 are passed on to the base class.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    }

    private void setWallpaper(int currentPosition) {

        if (wallpaperEnabled) {

            // The direct WallpaperManager path is used only below API 9 when the helper reports no
            // chooser support; in every other case the file-copy and chooser path is used.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD &&
                    !WallpaperHelper.supportsSetAsChooser()) {

                // On older Android versions, set the wallpaper directly through WallpaperManager

                String file = getPhotoPath(currentPosition);


                if (file != "") {
                    try {
                        // Marked before setStream so the wallpaper-changed broadcast shows the
                        // success toast.
                        wallpaperSetPending = true;
                        InputStream image = getResources().getAssets().open(file);
                        try {
                            WallpaperManager.getInstance(this).setStream(image);
                        } finally {
                            image.close();
                        }
                    } catch (IOException e) {
                        wallpaperSetPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }

            } else {

                // Copy the image to a file, register it with the media store and offer a "set as" chooser

                if (wallpaperEnabled) {

                    String file = getPhotoPath(currentPosition);

                    if (file != "") {
                        // wallpaperEnabled is always true at this point, so the copy is saved
                        // under the "wallpaper" base name.
                        Uri tmpUri = prepareImageFile(currentPosition, wallpaperEnabled);
                        if (tmpUri == null) {
                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                            return;
                        }
                        File tmpFile = new File(tmpUri.getPath());
                        String filePath = tmpFile.getAbsolutePath();
                        Uri uri = null;
                        // Looks for an existing media store row whose DATA column equals the
                        // copy's absolute path; if none exists and the file is on disk, a new row
                        // is inserted instead.
                        Cursor cursor = getContentResolver().query(
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                new String[]{MediaStore.Images.Media._ID},
                                MediaStore.Images.Media.DATA + "=? ",
                                new String[]{filePath}, null);
                        if (cursor != null && cursor.moveToFirst()) {
                            int id = cursor.getInt(cursor
                                    .getColumnIndex(MediaStore.MediaColumns._ID));
                            // Builds the content URI from the row id; id 42 gives the external
                            // images URI followed by "/42".
                            uri = Uri.withAppendedPath(
                                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                    String.valueOf(id));
                        } else if (tmpFile.exists()) {
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.Images.Media.DATA, filePath);
                            uri = getContentResolver().insert(
                                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        }
                        // The cursor is closed whether or not a row was found.
                        if (cursor != null) {
                            cursor.close();
                        }

                        if (uri != null) {
                            // ACTION_ATTACH_DATA with an image type lets installed apps offer to
                            // use the image, for example as a wallpaper; the grant flags give the
                            // receiving app access to the content URI.
                            Intent intent = new Intent(
                                    Intent.ACTION_ATTACH_DATA);
                            intent.setDataAndType(uri, "image/*");
                            intent.putExtra("mimeType", "image/*");
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                                    | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            Intent chooserIntent = Intent.createChooser(intent,
                                    getString(R.string.set_as_chooser_title));
                            // The chooser is started in a new task.
                            chooserIntent
                                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            try {
                                startActivity(chooserIntent);
                            } catch (ActivityNotFoundException e) {
                                // When nothing can handle the chooser, the helper's fallback
                                // activity is tried first; otherwise the asset is streamed
                                // straight into WallpaperManager.
                                if (WallpaperHelper.hasFallbackActivity()) {
                                    WallpaperHelper.startFallbackActivity(this);
                                } else {
                                    try {
                                        if (file != "") {
                                            wallpaperSetPending = true;
                                            InputStream image =
                                                    getResources().getAssets().open(file);
                                            try {
                                                WallpaperManager.getInstance(this).setStream(image);
                                            } finally {
                                                image.close();
                                            }
                                        }
                                    } catch (IOException ioe) {
                                        wallpaperSetPending = false;
                                        Toast.makeText(this,
                                                R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                    } catch (NullPointerException npe) {
                                        // ignore
                                    }
                                }
                            }
                        }
                    }
                }

            }

        }

    }

    /**
     * Returns a chooser around an ACTION_SEND of the current photo, or null when there is no photo
     * at the position or sharing is off.
     */
    private Intent createShareIntent(int currentPosition) {

        Intent intent = null;

        if (shareEnabled) {
            if (shareEnabled) {
                intent = new Intent(Intent.ACTION_SEND);
                intent.setType("image/jpeg");
                String file = getPhotoPath(currentPosition);
                if (file != "") {
                    // The content URI is the provider authority followed by the asset path from
                    // getPhotoPath, so the provider receives the same relative asset path.
                    Uri uri = Uri.parse("content://com.mivorio.dev735637.app819964.provider.FileAssetProvider/" + file);
                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                } else {
                    intent = null;
                }
            }

            if (intent != null) {
                return Intent.createChooser(intent, getString(R.string.share_using));
            }

        }

        return null;

    }

    /**
     * Maps a pager position to its asset path inside the gallery folder; returns an empty string
     * when the position is out of range or the array entry is blank.
     */
    private String getPhotoPath(int currentPosition) {
        Resources resources = getResources();
        String[] fileNames = resources.getStringArray(R.array.Gallery157791_photo_files);
        if (currentPosition >= 0 && currentPosition < fileNames.length) {
            String fileName = fileNames[currentPosition];
            if (!fileName.isEmpty()) {
                return "Gallery157791/gallery_819964_735637_157791/"+fileName;
            }
        }
        return "";
    }

    // Adapter
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * Tracks the fragment last instantiated at each position: entries are replaced in
         * instantiateItem and cleared, but not removed, in destroyItem; weak references keep the
         * map from holding destroyed fragments.
         */
        Map<Integer, WeakReference<Fragment>> fragments = new HashMap<>();

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public final int getCount() {

            Resources resources = getResources();

            // The page count is the length of the file-name array; the title and caption arrays
            // are indexed in parallel with it.
            return resources.getStringArray(R.array.Gallery157791_photo_files).length;

        }

        @Override
        public final Fragment getItem(int position) {

            Resources resources = getResources();

            if (resources != null) {

                String[] fileNames = resources.getStringArray(R.array.Gallery157791_photo_files);
                String[] fileTitles = resources.getStringArray(R.array.Gallery157791_photo_titles);
                String[] fileCaptions = resources.getStringArray(R.array.Gallery157791_photo_captions);

                if (fileNames != null && fileTitles != null && fileCaptions != null) {
                    // The name, title and caption at the same index build one page; each new
                    // fragment starts with the current captionState and the shared image cache.
                    String fileName = "Gallery157791/gallery_819964_735637_157791/" + fileNames[position];
                    String fileTitle = fileTitles[position];
                    String fileCaption = fileCaptions[position];
                    return PhotoViewerFragment.newInstance(fileName, fileTitle, fileCaption, captionState, imageCache);
                }

            }

            return null;

        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position) {

            // Reuses or creates the fragment, then replaces any older weak reference for this
            // position, so the caption loop sees the live instance.
            Object object = super.instantiateItem(container, position);
            if (object != null) {
                PhotoViewerFragment fragment = (PhotoViewerFragment)object;
                WeakReference<Fragment> ref = this.fragments.get(position);
                if (ref != null) ref.clear();
                this.fragments.put(position, new WeakReference<Fragment>(fragment));
            }
            return object;

        }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {

            // The weak reference is cleared but the key stays in the map, so later lookups get a
            // reference whose get() returns null.
            super.destroyItem(container, position, object);
            WeakReference<Fragment> ref = this.fragments.get(position);
            if (ref != null) ref.clear();

        }

    }

    /**
     * The receiver is notified of every wallpaper change, including changes made by other apps.
     */
    private final class WallpaperReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {

            // A toast is shown only while a direct set from this activity is pending, and the flag
            // is reset so the next unrelated change stays silent.
            if (wallpaperSetPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperSetPending = false;
            }

        }
    }

}
