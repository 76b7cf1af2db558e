/*
 * Displays a photo set bundled in the APK assets as a grid of square thumbnails. A tap opens a
 * detail screen for that index, and a long press opens a context menu to set the photo as
 * wallpaper or share it. The nested adapter reads the thumbnail list from one string array, and
 * its holders report taps back through ItemClickListener. The holders also build the context menu,
 * whose item id carries the adapter position that onContextItemSelected reads back. Setting a
 * wallpaper may wait for a storage permission result, and the receiver shows a success toast
 * through the shared wallpaperPending flag.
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
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Shows the gallery's photos as a grid of thumbnails.
 */
public class Gallery157789 extends MivorioActivity implements ItemClickListener {


    PhotoAdapter adapter;
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;

    /**
     * Static so the static nested view holder can read it when deciding whether to attach a
     * context menu.
     */
    private static boolean shareEnabled = true;
    /**
     * Evaluated once when the class loads; the holder and every wallpaper path check it.
     */
    private static boolean wallpaperEnabled = !DeviceUtils.isWallpaperUnsupported();
    private static AdHelper adHelper = new AdHelper();
    /**
     * Keeps the long-pressed position across the asynchronous permission request so
     * onRequestPermissionsResult can act on it.
     */
    private int selectedPosition;
    /**
     * Assigned before the rationale dialog is shown; the dialog's listener reads it when the user
     * taps OK.
     */
    int permissionRequestCode;
    /**
     * -1 means not yet fetched; onCreate fills it only while it still holds -1.
     */
    int appId = -1;
    private int selectedIndex = -1;
    private boolean wallpaperPending = false;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
    /**
     * Thumbnail edge in pixels, computed in onCreate from the display size and handed to the
     * adapter.
     */
    private int columnWidth = 0;
    private int columnCount = 0;
    /**
     * 1 selects a grid with spacing decoration; any other value gives a plain vertical list.
     */
    private int layoutMode = 1;

    private Uri exportAssetToUri(int i, boolean wallpaper) {
        String path = this.getPhotoPath(i);

        if (path == "") {
            return null;
        }
        Uri assetUri = Uri.parse(path);

        if (assetUri == null) {
            return null;
        }
        String fileName = assetUri.getLastPathSegment();
        // The extension keeps its leading dot, so "photo.jpg" yields ".jpg".
        String assetExtension = fileName.substring(fileName.lastIndexOf("."));
        if (wallpaper) {
            if (fileName != null && !"".equals(fileName)) {
                assetExtension = fileName.substring(fileName.lastIndexOf("."));
                fileName = "wallpaper";
            } else {
                fileName = "wallpaper";
                assetExtension = ".jpg";
            }
        } else if (fileName == null || "".equals(fileName)) {
            fileName = "image";
            assetExtension = ".jpg";
        }

        File targetDirectory;
        // FROYO and later use the public Pictures API; older builds assemble the same Pictures
        // folder path by hand under external storage.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            targetDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Mobile Legend Wallpapers");
        } else {
            targetDirectory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Mobile Legend Wallpapers");
        }
        // The mkdirs result is not checked; if the folder is still missing, the FileOutputStream
        // in copyStream throws an IOException, which makes this method return null.
        if (!targetDirectory.exists()) {
            targetDirectory.mkdirs();
        }

        String targetDirectoryPath = targetDirectory.getAbsolutePath();
        String fileUri = null;
        Uri targetUri = null;
        File targetFile = null;
        if (targetDirectoryPath != null) {
            fileUri = Gallery157789.uniqueFileUri(targetDirectoryPath, fileName, assetExtension);
        }
        if (fileUri != null) {
            targetUri = Uri.parse(fileUri);
            if (targetUri != null) {
                targetFile = new File(targetUri.getPath());
            }
        }
        if (targetFile != null) {
            try {
                // The path is relative to the APK assets. The media scanner broadcast follows only
                // a completed copy. On IOException null is returned.
                Gallery157789.copyStream(this.getResources().getAssets().openFd(path), targetFile);
                this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, targetUri));
            } catch (IOException e) {
                e.printStackTrace();
                targetUri = null;
            }
        }
        return targetUri;
    }

    private static String uniqueFileUri(String targetDirectory, String fileName, String fileExtension) {
        String uniqueFileName = fileName + fileExtension;
        File outFile = new File(targetDirectory, uniqueFileName);
        int i = 0;
        while (outFile.exists()) {
            i++;
            uniqueFileName = fileName + i + fileExtension;
            outFile = new File(targetDirectory, uniqueFileName);
        }
        return "file://" + targetDirectory + File.separator + uniqueFileName;
    }

    /**
     * Streams the asset into target through an 8 KB buffer. Errors are logged and rethrown so the
     * caller can clear its result, and both streams are closed in the finally block.
     */
    private static void copyStream(AssetFileDescriptor src, File target) throws IOException {
        InputStream is = null;
        OutputStream os = null;
        try {
            byte[] buffer = new byte[8192];
            is = new BufferedInputStream(src.createInputStream());
            os = new BufferedOutputStream(new FileOutputStream(target));
            int countBytes;
            // read returns -1 at end of stream; only the bytes actually read are written, so a
            // short final chunk is not padded.
            while ((countBytes = is.read(buffer)) != -1) {
                os.write(buffer, 0, countBytes);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
                if (os != null) {
                    os.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Maps a grid position to an asset-relative path in the fixed gallery folder, or to "" when
     * that array entry is empty, which callers treat as nothing to do. The context menu passes
     * adapter positions here, so this array must line up entry for entry with the adapter's
     * thumbnail array. An out-of-range position throws ArrayIndexOutOfBoundsException.
     */
    private String getPhotoPath(int position) {
        String[] allFiles = this.getResources().getStringArray(R.array.Gallery157789_photo_files);

        if (!allFiles[position].isEmpty()){
            return "Gallery157789/gallery_819964_735637_157789/"+allFiles[position];
        } else {
            return "";
        }
    }

    /**
     * Takes one of two routes. Before GINGERBREAD, when the helper reports no set-as chooser, the
     * asset is streamed straight into WallpaperManager. Otherwise it is exported to a file, a
     * MediaStore content Uri is found or created for it, and an ATTACH_DATA chooser lets the user
     * pick the app that applies it.
     */
    private void setAsWallpaper(int index) {
        if (!wallpaperEnabled)
        {
            return;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD &&
            !WallpaperHelper.supportsSetAsChooser()) {
            String path = this.getPhotoPath(index);

            if (path != ""){
                try {
                    // Raised before setStream so the WALLPAPER_CHANGED broadcast that follows is
                    // recognised as this request; it is cleared on failure so no success toast
                    // appears.
                    wallpaperPending = true;

                    InputStream ims = this.getResources().getAssets().open(path);

                    WallpaperManager wpm = WallpaperManager.getInstance(this);
                    try {
                        wpm.setStream(ims);
                    } finally {
                        ims.close();
                    }
                } catch (IOException e) {
                    // oh well, we tried
                    wallpaperPending = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
        } else {
            if (!wallpaperEnabled)
            {
                return;
            }
            String path = this.getPhotoPath(index);

            if (path == ""){
                return;
            }
            // wallpaperEnabled is always true at this point because of the earlier return, so the
            // export uses the "wallpaper" base name.
            Uri tempExport = this.exportAssetToUri(index, wallpaperEnabled);
            if (tempExport == null){
                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                return;
            }
            File existingImage = new File(tempExport.getPath());
            String existingImagePath = existingImage.getAbsolutePath();

            Uri contentUri = null;
            // Looks for an existing MediaStore row whose DATA column equals the exported path. If
            // the scanner has not indexed the file yet, a new row is inserted for it, as long as
            // the file exists.
            Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ", new String[]{existingImagePath}, null);
            if (cursor != null && cursor.moveToFirst()) {
                // The row id appended to the images collection Uri gives the content Uri that is
                // handed to other apps.
                int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                contentUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
            } else if (existingImage.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, existingImagePath);
                contentUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            }
            if (cursor != null) {
                cursor.close();
            }

            // With neither an indexed row nor a file on disk, the method returns without any
            // message.
            if (contentUri == null){
                return;
            }
            Intent setAsIntent = new Intent(Intent.ACTION_ATTACH_DATA);
            setAsIntent.setDataAndType(contentUri, "image/*");
            setAsIntent.putExtra("mimeType", "image/*");
            // The grant flags let the chosen app open the content Uri it receives.
            setAsIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            setAsIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

            // let the user pick the app that sets the image
            Intent chooseIntent = Intent.createChooser(setAsIntent, this.getString(R.string.set_as_chooser_title));
            chooseIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            // If launching fails, a helper fallback activity is used when one exists; otherwise
            // the asset is streamed into WallpaperManager directly, as on the old route.
            try {
                this.startActivity(chooseIntent);
            } catch (ActivityNotFoundException e) {
                // try again, only this time we'll set it
                if (WallpaperHelper.hasFallbackActivity()) {
                    WallpaperHelper.startFallbackActivity(this);
                    return;
                }
                try {
                    if (path != ""){
                        try {
                            wallpaperPending = true;

                            InputStream ims = this.getResources().getAssets().open(path);

                            WallpaperManager wpm = WallpaperManager.getInstance(this);
                            try {
                                wpm.setStream(ims);
                            } finally {
                                ims.close();
                            }
                        } catch (IOException ex) {
                            // oh well, we tried
                            wallpaperPending = false;
                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (NullPointerException ignore) {
                }
            }
        }
    }

    /**
     * Starts the detail activity, looked up by class name, with the tapped position under
     * "index_position". CLEAR_TOP is set on the intent. If the class cannot be found, the tap does
     * nothing.
     */
    @Override
    public final void onItemClick(int position) {
        try {
            Class cls = Class.forName("com.mivorio.dev735637.app819964.Gallery157789_Content");
            Intent detailIntent = new Intent(this, cls);
            detailIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            detailIntent.putExtra("index_position", position);
            ActivityLauncher.start(this, detailIntent);
        } catch (ClassNotFoundException ignore) {
        }
    }

    @Override
    protected final boolean isDetailActivity() {
        return false;
    }

    @Override
    public final String[] getActivityClasses() {
        // The class list comes from a shared resource array, not from this activity.
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected final String getActivityType() {
        return "Photo Index";
    }

    @Override
    protected final String getActivityTitle() {
        return this.getString(R.string.Gallery157789_activity_title);
    }

    @Override
    protected final boolean shouldShowAd() {
        // Decided by the shared static helper with the key "none".
        return adHelper.shouldShow(this, "none");
    }

    @Override
    protected final void setContentLayout() {
        setContentView(R.layout.photo_index_main);

    }

    @Override
    public final void loadAdBanner() {
        super.loadAdBanner();


        // Puts a banner into contentAdLayout after the superclass's own banner handling; onCreate
        // loads the same banner as well.
        AdLoader.loadBanner(this, (LinearLayout) findViewById(R.id.contentAdLayout));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * The menu item id is the adapter position and the group id is the action: 1 sets the
     * wallpaper, 2 does nothing, 3 shares. NO_POSITION (-1) and unknown groups go to the
     * superclass. Handled cases return true even when nothing was started.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int index = item.getItemId();
        if (index == RecyclerView.NO_POSITION) {
            return super.onContextItemSelected(item);
        }
        switch (item.getGroupId()) {
            case 1: {
                if (!wallpaperEnabled)
                {
                    break;
                }
                // Recorded before any permission prompt, because the wallpaper is set later from
                // the permission callback.
                permissionRequestCode = 2;
                selectedPosition = index;
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    // After an earlier denial, a rationale dialog is shown first. Only its OK
                    // button requests the permission; Cancel ends the flow without setting
                    // anything.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        String permissionDescription = this.getString(R.string.file_save_permission_request);
                        DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener(){

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case DialogInterface.BUTTON_POSITIVE: {
                                        ActivityCompat.requestPermissions(Gallery157789.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                                        return;
                                    }
                                }
                            }
                        };
                        new android.support.v7.app.AlertDialog.Builder(this).setMessage(permissionDescription).setPositiveButton(android.R.string.ok, onClickListener).setNegativeButton(android.R.string.cancel, onClickListener).create().show();
                        return true;
                    }
                    // The literal 2 matches the case that onRequestPermissionsResult handles.
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                    return true;
                }
                // The permission is already granted, so the wallpaper is set at once.
                this.setAsWallpaper(selectedPosition);
                break;
            }
            case 2: {
                break;
            }
            case 3: {
                if (!shareEnabled) break;
                Intent shareIntent = null;
                if (shareEnabled) {
                    Intent sendIntent = new Intent(Intent.ACTION_SEND);
                    sendIntent.setType("image/jpeg");
                    String path = this.getPhotoPath(index);
                    if (path != "") {
                        // The shared stream is a content Uri under the app's file provider
                        // authority, followed by the asset path. The MIME type is fixed as
                        // image/jpeg.
                        sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev735637.app819964.provider.FileAssetProvider/" + path));
                        shareIntent = Intent.createChooser(sendIntent, this.getString(R.string.share_using));
                    }
                }
                // An empty path leaves shareIntent null, so the case falls through to return true
                // without starting anything.
                if (shareIntent != null) {
                    this.startActivity(shareIntent);
                    return true;
                }
                break;
            }
            default: {
                return super.onContextItemSelected(item);
            }
        }
        return true;
    }

    /**
     * Registers the wallpaper receiver, fetches the app id once, and sizes and attaches the
     * thumbnail grid. The receiver registered here must be unregistered in onDestroy.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // deal with wallpaper set callbacks
        IntentFilter wallpaperFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        this.registerReceiver(wallpaperReceiver, wallpaperFilter);

        if (appId == -1) {
            appId = AppIdProvider.getAppId(this);
        }

        setActivityTitle(R.string.Gallery157789_activity_title);
        recyclerView = (RecyclerView)this.findViewById(R.id.recycler);
        if (recyclerView != null) {
            WindowManager mWindowManager = (WindowManager)this.getSystemService(Context.WINDOW_SERVICE);
            Display display = mWindowManager.getDefaultDisplay();
            // For 1080x1920: min(360, 640) = 360 gives 3 columns, 3 < 3.0 is false, and the width
            // stays 360. For 1000x1920: min(333, 640) = 333 gives 3, 3 < 3.003 rounds up to 4, and
            // the width becomes 250. Columns therefore fill the whole width with no leftover.
            columnWidth = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            columnCount = display.getWidth() / columnWidth;
            if (columnCount < (double)display.getWidth() / (double)columnWidth) {
                ++columnCount;
            }
            columnWidth = display.getWidth() / columnCount;
            recyclerView.setHasFixedSize(true);
            switch (layoutMode) {
                case 1: {
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                }
                default: {
                    layoutManager = new LinearLayoutManager(this);
                }
            }
            recyclerView.setLayoutManager(layoutManager);
            // columnWidth becomes the edge of each square thumbnail; it stays 0 if the recycler
            // view is missing.
            adapter = new PhotoAdapter(this, columnWidth, this);
            switch (layoutMode) {
                case 1: {
                    // Spacing is added only in grid mode.
                    recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0f));
                }
            }
            recyclerView.setAdapter(adapter);
        }
        AdLoader.loadBanner(this, (LinearLayout) findViewById(R.id.contentAdLayout));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Pairs with the registration in onCreate.
        this.unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Handles only code 2. An empty result (the request was interrupted) or a denial does nothing;
     * a grant sets the wallpaper for the position stored earlier.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 2: {
                if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) break;
                this.setAsWallpaper(selectedPosition);
                break;
            }
            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    /**
     * Shows the success toast only while a request of this activity is pending, then clears the
     * flag. Wallpaper changes made elsewhere stay silent, and each request gives at most one
     * toast.
     */
    private final class WallpaperReceiver extends BroadcastReceiver {

        @Override
        public final void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    /**
     * Static adapter whose item list is read once, at construction, from the thumbnail string
     * array; the item count is that array's length.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {

        private ImageCache imageLoader = null;
        private final LayoutInflater inflater;
        Resources resources;
        int fileListResId = R.array.Gallery157789_photo_index_files;
        String[] photoFiles;
        private ItemClickListener clickListener;
        private int thumbnailSize;

        public PhotoAdapter(Context context, int size, ItemClickListener listener) {
            this.inflater = LayoutInflater.from(context);
            this.imageLoader = ImageCache.getInstance(context);
            this.resources = context.getResources();
            this.photoFiles = this.resources.getStringArray(fileListResId);
            this.thumbnailSize = size;
            this.clickListener = listener;
        }

        @Override
        public final int getItemCount() {
            return photoFiles.length;
        }

        /**
         * The asset path doubles as the cache key and is stored as the view's tag while the load
         * is outstanding. When the cache returns a drawable at once, it is shown and the tag is
         * cleared.
         */
        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            PhotoViewHolder ivh = (PhotoViewHolder) holder;
            if (ivh != null && ivh.thumbnail != null)
            {
                String cacheKey = "Gallery157789/gallery_819964_735637_157789/"+photoFiles[position];
                ImageLoadTask task = new ImageLoadTask(ivh.thumbnail, cacheKey);
                ivh.thumbnail.setTag(cacheKey);

                BitmapDrawable cachedImage = imageLoader.loadDrawable(cacheKey, task);
                if (cachedImage != null) {
                    ivh.thumbnail.setImageDrawable(cachedImage);
                    ivh.thumbnail.setTag(null);
                }
            }
        }

        /**
         * Each holder gets the shared thumbnail size and click listener.
         */
        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            final LayoutInflater inflater = LayoutInflater.from(parent.getContext());

            final View view = inflater.inflate(R.layout.index_grid_entry, parent, false);

            return new PhotoViewHolder(view, thumbnailSize, clickListener);
        }

        /**
         * Every row gets a click listener. The context menu is attached only if wallpaper or share
         * is enabled, and the thumbnail is forced to a size×size square.
         */
        public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener
        {
            ImageView thumbnail = null;
            private ItemClickListener listener;
            public PhotoViewHolder(View itemView, int size, ItemClickListener clickListener) {
                super(itemView);
                this.listener = clickListener;

                itemView.setOnClickListener(this);
                if (wallpaperEnabled || shareEnabled) {
                    itemView.setOnCreateContextMenuListener(this);
                }
                thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(size, size));
                }
            }
            @Override
            public final void onClick(View v){
                if (listener != null) {
                    // getAdapterPosition may return NO_POSITION (-1), which is passed on
                    // unchanged.
                    final int position = getAdapterPosition(); // gets item position
                    listener.onItemClick(position);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                final int position = getAdapterPosition(); // gets item position
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperEnabled) {
                    menu.add(1, position, Menu.NONE, R.string.photo_context_menu_wallpaper);
                }
                if (shareEnabled) {
                    menu.add(3, position, Menu.NONE, R.string.photo_context_menu_share);
                }
            }
        }
    }

}
