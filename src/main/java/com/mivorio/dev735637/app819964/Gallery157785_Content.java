/*
 * Shows a swipeable viewer over a fixed list of bundled asset photos, with optional captions,
 * sharing and set-as-wallpaper actions. onCreate builds a PhotoPagerAdapter whose fragments are
 * made from three parallel string arrays (files, titles, captions), and page-change callbacks keep
 * each visible fragment's caption state matched to captionsVisible. Wallpaper requests pass
 * through ensureStoragePermission and then setWallpaper, which either writes the asset straight to
 * WallpaperManager or exports it to public Pictures storage, registers it in the media store and
 * opens a set-as chooser. A wallpaper-changed receiver lives from onCreate to onDestroy and
 * reports success only while wallpaperPending is set.
 */
package com.mivorio.dev735637.app819964;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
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

public class Gallery157785_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {

    /**
     * Static, so one helper is shared by every instance of this activity; only shouldShowAd reads
     * it.
     */
    private static MivorioActivity.AdHelper adHelper = new MivorioActivity.AdHelper();

    /**
     * Created with the activity so that the same instance registered in onCreate can be
     * unregistered in onDestroy.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
    PhotoPagerAdapter pagerAdapter;
    PhotoViewPager pager;
    int selectedIndex = -1;

    /**
     * Set to 2 by ensureStoragePermission before the rationale dialog reads it;
     * onRequestPermissionsResult matches the literal 2, so the two values must stay equal.
     */
    private int permissionRequestCode;
    /**
     * When true, onCreate jumps to the page given by the "index_position" intent extra.
     */
    private boolean scrollToSavedIndex = true;
    /**
     * Set just before a direct WallpaperManager write and cleared on IOException or by the
     * receiver, so the success toast follows only direct writes, not chooser-based ones.
     */
    private boolean wallpaperPending = false;
    /**
     * Computed once per instance from DeviceUtils; it gates the wallpaper menu entries and
     * setWallpaper itself.
     */
    private boolean wallpaperEnabled = !DeviceUtils.isWallpaperUnsupported();
    private boolean shareEnabled = true;
    private boolean captionsEnabled = true;
    /**
     * Only a starting value; onCreate overwrites it from the saved state or from captionsEnabled.
     */
    private boolean captionsVisible = captionsEnabled;
    /**
     * Filled in onCreate before the adapter is attached, because getItem hands it to every
     * fragment it builds.
     */
    private ImageCache imageCache = null;

    @Override
    protected final int getThemeStyle() {
        // Maps each of the two unpinned detail styles to its pinned counterpart; any other style
        // passes through unchanged.
        int i = super.getThemeStyle();
        if(i == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            i = R.style.DetailOverrides_PinnedWithBackgroundImage;
        } else if (i == R.style.DetailOverrides_UnpinnedNoImage) {
            i = R.style.DetailOverrides_PinnedNoImage;
        }
        return i;
    }

    @Override
    public final String[] getActivityClasses() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected final String getActivityTitle() {
        return getString(R.string.Gallery157785_activity_title);
    }

    @Override
    protected final String getActivityType() {
        return "Photo";
    }

    @Override
    protected final void setContentLayout() {
        setContentView(R.layout.photo_main);
    }

    /**
     * Returns the asset-relative path for a page, or an empty string when position is out of range
     * or its file entry is empty. Example: position 0 with files[0] "a.jpg" gives
     * "Gallery157785/gallery_819964_735637_157785/a.jpg". Callers compare the result with "" to
     * detect the no-file case.
     */
    private String getPhotoPath(int position){
        String[] files = getResources().getStringArray(R.array.Gallery157785_photo_files);
        if(position >= 0 && position < files.length) {
            if (!files[position].isEmpty()) {
                return "Gallery157785/gallery_819964_735637_157785/" + files[position];
            }
        }
        return "";
    }

    /**
     * Copies the asset for position into a public Pictures subfolder under a free name, then asks
     * the media scanner to index it. Returns null when position has no file or the copy fails;
     * the IOException is logged.
     */
    private Uri exportPhotoUri(int position, boolean forWallpaper) {
        String path = getPhotoPath(position);
        Uri uri = null;
        Uri exportUri = null;
        File file = null;
        // Defaults used when the asset path yields an empty name.
        String fileName = "image";
        String fileExtension = ".jpg";
        String wallpaperPrefix = "wallpaper";

        if(path != "") {
            uri = Uri.parse(path);
            if(uri != null) {
                fileName = uri.getLastPathSegment();
                // The extension keeps its dot and is taken from the last one, so "sunset.png"
                // gives ".png".
                fileExtension = fileName.substring(fileName.lastIndexOf("."));
                // For wallpaper exports the base name is replaced while the extension is kept, so
                // "sunset.png" becomes "wallpaper.png" before uniqueFileUri numbers it.
                if(forWallpaper) {
                    if(fileName != null && !"".equals(fileName)) {
                        fileExtension = fileName.substring(fileName.lastIndexOf("."));
                        fileName = wallpaperPrefix;
                    } else {
                        fileName = wallpaperPrefix;
                        fileExtension = ".jpg";
                    }
                } else {
                    if(fileName == null || "".equals(fileName)) {
                        fileName = "image";
                        fileExtension = ".jpg";
                    }
                }

                File dirPath = null;
                // API 8 and later use the public Pictures directory; older builds join the
                // external storage root with "Pictures" by hand.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    dirPath = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Mobile Legend Wallpapers");
                } else {
                    dirPath = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Mobile Legend Wallpapers");
                }

                if(!dirPath.exists()) {
                    // Creates any missing parent folders too, so the first export on a device
                    // works.
                    dirPath.mkdirs();
                }

                String saveFilePath = dirPath.getAbsolutePath();

                if(saveFilePath != null) {
                    saveFilePath = uniqueFileUri(saveFilePath, fileName, fileExtension);
                }
                if(saveFilePath != null) {
                    exportUri = Uri.parse(saveFilePath);
                    if (exportUri != null) {
                        file = new File(exportUri.getPath());
                    }
                }
                if(file != null) {
                    try {
                        // openFd reads the asset in place from the APK, which Android allows only
                        // for uncompressed assets; otherwise it throws an IOException that lands
                        // in the catch below.
                        AssetFileDescriptor fileDescriptor = getResources().getAssets().openFd(path);
                        copyAssetToFile(fileDescriptor, file);
                        // Asks the media scanner to index the new file so galleries, and the
                        // MediaStore query in setWallpaper, can find it.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, exportUri));
                    } catch (IOException exc) {
                        exc.printStackTrace();
                        // A null result is how callers learn the export failed; setWallpaper shows
                        // a failure toast on it.
                        exportUri = null;
                    }
                }
            }
        }

        return exportUri;
    }

    /**
     * Streams the asset into target in 8 KB chunks through buffered streams. Any IOException is
     * logged and rethrown so exportPhotoUri can report failure, and the finally block closes both
     * streams even when the copy fails.
     */
    private static void copyAssetToFile(AssetFileDescriptor afd, File target) throws IOException {
        InputStream input = null;
        OutputStream output = null;
        try {
            byte[] buffer = new byte[8192];

            input = new BufferedInputStream(afd.createInputStream());
            output = new BufferedOutputStream(new FileOutputStream(target));

            int length;
            while ((length = input.read(buffer)) != -1) {
                output.write(buffer, 0, length);
            }
        }
        catch (IOException exc) {
            exc.printStackTrace();
            throw exc;
        } finally {
            try {
                if (input != null) input.close();
                if (output != null) output.close();
            }
            catch (IOException ioe) {
                ioe.printStackTrace();
                throw ioe;
            }
        }
    }

    private static String uniqueFileUri(String filePath, String fileName, String fileExtension) {
        String result = null;

        int fileIndex = 0;
        String nextFileName = fileName + fileExtension;
        File currentFile = new File(filePath, nextFileName);
        // Append an increasing number until the name is free
        while (currentFile.exists()) {
            fileIndex++;
            nextFileName = fileName + fileIndex + fileExtension;
            currentFile = new File(filePath, nextFileName);
        }

        result = "file://"+ filePath + File.separator + nextFileName;
        return result;
    }

    /**
     * Sets the wallpaper for the page at position in one of three ways: a direct WallpaperManager
     * write on old devices, a set-as chooser for an exported copy, or a fallback activity or
     * direct write when no chooser target exists. Nothing happens while wallpaperEnabled is false.
     */
    private void setWallpaper(int position) {
        if(wallpaperEnabled) {
            Uri uri = null;
            // Devices below Gingerbread without set-as chooser support skip the export and write
            // the asset bytes straight into WallpaperManager.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.supportsSetAsChooser()) {
                //Just set the wallpaper without any user notification.
                String path = getPhotoPath(position);
                if(path != "") {
                    try {
                        // Raised before setStream so the wallpaper-changed broadcast that follows
                        // produces the success toast.
                        wallpaperPending = true;
                        InputStream stream = getResources().getAssets().open(path);
                        WallpaperManager manager = WallpaperManager.getInstance(this);
                        try {
                            manager.setStream(stream);
                        } finally {
                            stream.close();
                        }
                    } catch (IOException e) {
                        wallpaperPending = false;
                        Toast.makeText(this,R.string.failed_to_set_wallpaper,Toast.LENGTH_LONG).show();
                    }
                }
                // Returns so the old-device path never falls through to the export path.
                return;
            } else if (wallpaperEnabled) {
                String path = getPhotoPath(position);
                if(path != "") {
                    // Exports a copy named "wallpaper" plus a number into public Pictures storage,
                    // since other apps need a real file to work with.
                    uri = exportPhotoUri(position, true);
                    if (uri == null) {
                        Toast.makeText(this,R.string.failed_to_set_wallpaper,Toast.LENGTH_LONG).show();
                        return;
                    }
                    File f = new File(uri.getPath());
                    Uri imageUri = null;
                    ContentResolver cr = getContentResolver();

                    // The absolute path is matched against the media store DATA column to find an
                    // existing row.
                    String filePath = f.getAbsolutePath();
                    //First attempt to find the image in the media library.
                    Cursor cursor = cr.query(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            new String[] { MediaStore.Images.Media._ID },
                            MediaStore.Images.Media.DATA + "=? ",
                            new String[] { filePath },null
                        );
                    // The scanner broadcast from the export may already have indexed the file;
                    // then its _ID becomes a content URI, e.g. id 42 gives
                    // EXTERNAL_CONTENT_URI/42.
                    if (cursor != null && cursor.moveToFirst()) {
                        int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                        imageUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id) );
                    } else {
                        //As no library entry exists, just create one
                        if (f.exists()) {
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.Images.Media.DATA, filePath);
                            imageUri = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        }
                    }
                    if (cursor != null) {
                        cursor.close();
                    }
                    //If an image record is found, continue with setting the wallpaper.
                    if (imageUri != null) {
                        // ACTION_ATTACH_DATA with an image type offers "set as" targets; the
                        // read/write grants let the chosen app open the content URI.
                        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                        intent.setDataAndType(imageUri, "image/*");
                        intent.putExtra("mimeType", "image/*");
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                        Intent chooseIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                        // NEW_TASK starts the chooser in its own task.
                        chooseIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        try {
                            startActivity(chooseIntent);
                            return;
                        } catch (ActivityNotFoundException ex) {
                            // When nothing can handle the chooser, a fallback activity is tried
                            // first, and only then the direct WallpaperManager write used on old
                            // devices.
                            if (WallpaperHelper.hasFallbackActivity()) {
                                WallpaperHelper.startFallbackActivity(this);
                                return;
                            }
                            else {
                                try {
                                    //Just set the wallpaper without any user notification.
                                    if(path != "") {
                                        try {
                                            wallpaperPending = true;
                                            InputStream stream = getResources().getAssets().open(path);
                                            WallpaperManager manager = WallpaperManager.getInstance(this);
                                            try {
                                                manager.setStream(stream);
                                            } finally {
                                                stream.close();
                                            }
                                        } catch (IOException e) {
                                            wallpaperPending = false;
                                            Toast.makeText(this,R.string.failed_to_set_wallpaper,Toast.LENGTH_LONG).show();
                                        }
                                    }
                                    return;
                                } catch(NullPointerException exc){
                                    return;
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * instantiateItem returns the fragment already attached at position or makes one through
     * getItem, then applies the caption state. Out-of-range positions are ignored, so callers may
     * pass position + 1 on the last page.
     */
    private void refreshFragment(int position, boolean showCaption, boolean animate) {
        if(position >=0 && position < pagerAdapter.getCount()) {
            PhotoViewerFragment pvf =
                    (PhotoViewerFragment) pagerAdapter.instantiateItem(pager, position);
            if (pvf != null) {
                pvf.setCaptionVisible(showCaption, animate);
            }
        }
    }

    /**
     * Returns a chooser wrapping an ACTION_SEND of a JPEG whose stream is a content URI made from
     * the provider authority plus the asset path. It returns null when sharing is off or the page
     * has no file, and both callers check for that.
     */
    private Intent createShareIntent(int position) {
        Intent shareIntent = null;
        if(shareEnabled) {
            if(shareEnabled) {
                shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/jpeg");
                String path = getPhotoPath(position);
                if (path != "") {
                    shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev735637.app819964.provider.FileAssetProvider/" + path));
                } else {
                    shareIntent = null;
                }
            }

            if (shareIntent != null) {
                return Intent.createChooser(shareIntent, getString(R.string.share_using));
            }
        }
        return null;
    }

    /**
     * If write access is already granted the current page's wallpaper is set at once. Otherwise,
     * when Android says a rationale is due, a dialog explains it and its OK button requests
     * permission; if not, permission is requested directly. In both cases the result reaches
     * onRequestPermissionsResult under code 2, which then calls setWallpaper.
     */
    private void ensureStoragePermission() {
        permissionRequestCode = 2;
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                String explanation =
                        getString(R.string.file_save_permission_request);
                DialogInterface.OnClickListener clickHandler =
                        new DialogInterface.OnClickListener() {
                            @Override
                            public final void onClick(
                                    DialogInterface dialog,
                                    int which) {
                                // Cancel only dismisses the dialog; no permission request is made.
                                if (which != DialogInterface.BUTTON_POSITIVE) {
                                    return;
                                }
                                ActivityCompat.requestPermissions(
                                        Gallery157785_Content.this,
                                        new String[] {
                                                Manifest.permission.WRITE_EXTERNAL_STORAGE },
                                        permissionRequestCode);
                            }
                        };
                new android.support.v7.app.AlertDialog.Builder(this)
                        .setMessage(explanation)
                        .setPositiveButton(android.R.string.ok, clickHandler)
                        .setNegativeButton(android.R.string.cancel, clickHandler)
                        .create()
                        .show();
                return;
            } else {
                ActivityCompat.requestPermissions(this,
                        new String[]{
                                Manifest.permission.WRITE_EXTERNAL_STORAGE
                        },
                        2);
            }
        } else {
            setWallpaper(pager.getCurrentItem());
        }
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // While swiping, the outgoing page (position) and the incoming one (position + 1) both get
        // the current caption state, without animation.
        refreshFragment(position, captionsVisible, false);

        refreshFragment(position + 1, captionsVisible, false);
    }

    @Override
    public final void onPageSelected(int position) {
        // Clears the pager's touchTarget whenever a new page settles.
        pager.touchTarget = null;
        //Update captions for the selected page.
        refreshFragment(position, captionsVisible, false);
    }

    @Override
    protected final boolean shouldShowAd() {
        // Asks the shared static helper with the placement string "none".
        return adHelper.shouldShow(this,"none");
    }

    @Override
    public final void loadAdBanner() {

        super.loadAdBanner();

        // After the base banner, a second banner loads into the content ad layout of this screen.
        LinearLayout layout = (LinearLayout) findViewById(R.id.contentAdLayout);
                    //Load the ad banner into the 'layout' LinearLayout object.
        AdLoader.loadBanner(this, layout, AdConfig.AdPlacement.CONTENT);


    }

    @Override
    protected final boolean isDetailActivity() {
        return true;
    }

    private final class WallpaperReceiver extends BroadcastReceiver {

        @Override
        public final void onReceive(Context context, Intent intent) {
            // Only a write started here raises the flag, so wallpaper changes made elsewhere stay
            // silent; clearing it gives one toast per write.
            if(wallpaperPending){
                Toast.makeText(context,
                        R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }        
    
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Caption state is restored before the adapter exists, because getItem passes
        // captionsVisible into every new fragment. The key "CaptionState" defaults to true.
        super.onCreate(savedInstanceState);
        setActivityTitle(R.string.Gallery157785_activity_title);
        if(savedInstanceState!=null) {
            this.captionsVisible =
                    savedInstanceState.getBoolean("CaptionState", true);
        }
        else {
            this.captionsVisible = captionsEnabled;
        }
        imageCache = ImageCache.getInstance(this);


        // Registered here and unregistered in onDestroy so the receiver lives exactly as long as
        // the activity.
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, filter);
        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        pager = (PhotoViewPager)findViewById(R.id.pager);

        // Converts a 16 dp gap between pages to pixels, e.g. 32 px at density 2.0.
        pager.setPageMargin((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics()));
        pager.setAdapter(pagerAdapter);
        pager.setOnPageChangeListener(this);

        // The "index_position" extra picks the start page without animation; -1, or no extras at
        // all, leaves the pager on page 0.
        if(scrollToSavedIndex) {
            Bundle extras = getIntent().getExtras();
            int index = -1;
            if(extras != null)
            {
                index = extras.getInt("index_position", -1);
            }
            if(index != -1) {
                pager.setCurrentItem(index,false);
            }
        }

        // The content banner is also requested here during creation.
        AdLoader.loadBanner(this, (LinearLayout) findViewById(R.id.contentAdLayout), AdConfig.AdPlacement.CONTENT);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        // Each entry is told apart by group id (1 wallpaper, 3 share) since all item ids are 0;
        // onContextItemSelected switches on the group.
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if(wallpaperEnabled) {
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }
        if(shareEnabled) {
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item){
        int position = pager.getCurrentItem();
        // Guards against the pager reporting no current page by handing the item back to the base
        // class.
        if (position == -1) {
            return super.onContextItemSelected(item);
        }
        switch(item.getGroupId())
        {
            case 1:{
                if(wallpaperEnabled) {
                    ensureStoragePermission();
                }
                return true;
            }
            // Group 2 is consumed with no action, and no menu entry here uses it.
            case 2:{
                return true;
            }
            case 3:{
                if(shareEnabled) {
                    Intent shareIntent = createShareIntent(position);
                    if(shareIntent != null) {
                        startActivity(shareIntent);
                    }
                }
                return true;
            }
            default:break;
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        // After inflation, items for disabled captions or wallpaper are removed, and a share item
        // is added that is always shown in the action bar.
        inflater.inflate(R.menu.photo_viewer_options_menu, menu);

        if(menu != null) {
            if(!captionsEnabled) {
                menu.removeItem(R.id.captions);
            }
            if (!wallpaperEnabled) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }

        if(shareEnabled) {
            MenuItem share = menu.add(0, R.id.share, 0, R.string.options_menu_share);

            if (share != null) {
                // MenuItem.SHOW_AS_ACTION_ALWAYS keeps share in the action bar.
                share.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                if (share != null) {
                    share.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    share.setIcon(R.drawable.ic_share_black_24dp);
                }
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    protected void onRestoreInstanceState (Bundle savedInstanceState) {
        // Reads the same "CaptionState" key as onCreate, defaulting to true.
        if(savedInstanceState != null) {
            this.captionsVisible =
                    savedInstanceState.getBoolean("CaptionState",true);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

        // Save UI state changes
        if(savedInstanceState!=null) {
            // The key must match the readers in onCreate and onRestoreInstanceState.
            savedInstanceState.putBoolean("CaptionState", this.captionsVisible);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.set_as_wallpaper:
                ensureStoragePermission();
                return true;
            case R.id.share:
                Intent shareIntent = createShareIntent(pager.getCurrentItem());
                if (shareIntent != null) {
                    startActivity(shareIntent);
                }
                return true;
            case R.id.captions:
                PhotoViewerFragment pvf;
                // Flips the caption state; the current page animates while every other live page
                // in fragmentCache updates without animation. Entries whose fragments were
                // collected or cleared by destroyItem yield null and are skipped, and pages built
                // later pick up the new state through getItem.
                this.captionsVisible = !this.captionsVisible;
                int position = pager.getCurrentItem();
                refreshFragment(position, captionsVisible, true);

                for (int i = 0;  i < pagerAdapter.getCount(); i++) {
                    Fragment fragment = null;
                    WeakReference<Fragment> ref = pagerAdapter.fragmentCache.get(i);
                    if (ref != null) {
                        fragment = ref.get();
                    }
                    pvf = (PhotoViewerFragment) fragment;
                    if (pvf != null && i != position) {
                        pvf.setCaptionVisible(captionsVisible, false);
                    }
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Only code 2 from ensureStoragePermission is handled here; an empty result, as when the
        // request is interrupted, does nothing.
        if (requestCode == 2) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                setWallpaper(pager.getCurrentItem());
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * fragmentCache maps each position to a weak reference to the fragment last instantiated
     * there, so the caption toggle can reach live fragments without keeping them alive.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {

        Map<Integer, WeakReference<Fragment>> fragmentCache = new HashMap<Integer, WeakReference<Fragment>>();

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public final Fragment getItem(int position) {
            PhotoViewerFragment fragment = null;
            Resources res = getResources();
            if(res != null) {
                int index = position;
                // The three arrays are read at the same index, so titles and captions must be at
                // least as long as files, whose length getCount returns.
                String[] files = res.getStringArray(R.array.Gallery157785_photo_files);
                String[] titles = res.getStringArray(R.array.Gallery157785_photo_titles);
                String[] captions = res.getStringArray(R.array.Gallery157785_photo_captions);
                if(files != null && titles != null && captions != null) {
                    fragment = PhotoViewerFragment.newInstance(
                            "Gallery157785/gallery_819964_735637_157785/" + files[index],
                            titles[index],
                            captions[index],
                            captionsVisible,
                            imageCache);
                }
            }
            return fragment;
        }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            // The weak reference is cleared but its map key stays, so later lookups for this
            // position return a reference holding null.
            WeakReference<Fragment> ref = fragmentCache.get(position);
            if (ref != null) {
                ref.clear();
            }
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            Object obj = super.instantiateItem(container, position);
            if (obj != null) {
                PhotoViewerFragment frag = (PhotoViewerFragment) obj;
                // Any older reference for this position is cleared and replaced, leaving one entry
                // per page.
                WeakReference<Fragment> ref = fragmentCache.get(position);
                if (ref != null) {
                    ref.clear();
                }
                fragmentCache.put(position, new WeakReference<Fragment>(frag));
            }
            return obj;
        }

        @Override
        public final int getCount() {
            // The file array is read from resources again on each call, so the page count always
            // equals its length.
            return getResources().getStringArray(R.array.Gallery157785_photo_files).length;
        }
    }
}
