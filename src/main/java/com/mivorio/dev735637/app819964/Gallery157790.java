/*
 * Shows a grid of photo thumbnails read from bundled assets and lets the user open a photo, share
 * it, or set it as wallpaper. onCreate sizes square cells from the display, builds the
 * RecyclerView around PhotoAdapter, and registers a receiver for wallpaper-changed broadcasts. A
 * tap sends the adapter position to onItemClick, which starts the content activity. A long press
 * builds a context menu whose group id picks the action and whose item id carries the position.
 * The wallpaper action first checks storage write permission and keeps the position in
 * pendingPosition so onRequestPermissionsResult can resume it before applyWallpaper runs.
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
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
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

public class Gallery157790 extends MivorioActivity implements ItemClickListener {

    /**
     * Static so the static nested PhotoViewHolder can read it; it decides whether the share menu
     * item is added and, with wallpaperEnabled, whether a context menu is attached at all.
     */
    private static boolean shareEnabled = true;
    /**
     * Evaluated once when the class loads; it gates the wallpaper menu item, the wallpaper branch
     * of onContextItemSelected and all of applyWallpaper.
     */
    private static boolean wallpaperEnabled = !DeviceUtils.isWallpaperUnsupported();
    private static AdHelper adHelper = new AdHelper();
    PhotoAdapter adapter;
    /**
     * Set to 2 before asking for storage permission; the rationale dialog's OK button reuses it,
     * and onRequestPermissionsResult acts only on code 2.
     */
    int permissionRequestCode;
    /**
     * Position the wallpaper action targets, kept across the asynchronous permission request so
     * the result callback can apply it.
     */
    private int pendingPosition;
    int appId = -1;
    private int lastSelectedIndex = -1;
    /**
     * True only while this activity itself is setting the wallpaper through WallpaperManager; the
     * receiver clears it after showing the success toast, and the IOException handlers reset it on
     * failure.
     */
    private boolean wallpaperSetPending = false;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    /**
     * Square cell width in pixels and column count, both computed in onCreate from the display
     * size.
     */
    private int itemSize = 0;
    private int spanCount = 0;
    /**
     * Fixed at GRID here; it picks the layout manager and decides whether the spacing decoration
     * is added.
     */
    private int layoutMode = 1;// 0 linear, 1 grid
    private static final int GRID = 1;
    private static final int LIST = 0;

    private final class WallpaperChangeReceiver extends BroadcastReceiver {

        @Override
        public final void onReceive(Context context, Intent intent) {

            // Only changes started by this activity produce the toast; wallpaper changes made
            // elsewhere or through the chooser leave the flag false and are ignored.
            if (wallpaperSetPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully,
                        Toast.LENGTH_LONG).show();  // succeeded to set wallpaper image
                wallpaperSetPending = false;
            }
        }
    }

    private Uri copyAssetToPictures(int index, boolean setWallpaper) {
        String filename = getPhotoPath(index);
        if (filename != "") {
            Uri sourceUri = Uri.parse(filename);

            if (sourceUri != null) {

                String displayName = sourceUri.getLastPathSegment();
                // The extension keeps its dot and starts at the last dot, so "a.b.jpg" yields
                // ".jpg".
                String extension = displayName.substring(displayName.lastIndexOf("."));

                if (setWallpaper) {
                    if ((displayName != null) && (!"".equals(displayName))) {
                        extension = displayName.substring(displayName.lastIndexOf("."));
                        displayName = "wallpaper";
                    } else {
                        displayName = "wallpaper";
                        extension = ".jpg";
                    }
                } else {
                    if ((displayName == null) || ("".equals(displayName))) {
                        displayName = "image";
                        extension = ".jpg";
                    }
                }

                File targetDirectory = null;

                // From API 8 the platform supplies the public Pictures directory; older builds
                // assemble the same location by hand under the external storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    targetDirectory = new File(
                            Environment
                                    .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                            File.separator + "Mobile Legend Wallpapers");
                } else {
                    targetDirectory = new File(
                            Environment.getExternalStorageDirectory() + File.separator
                                    + "Pictures" + File.separator + "Mobile Legend Wallpapers");
                }

                if (!targetDirectory.exists()) {
                    targetDirectory.mkdirs();
                }
                String filePath = targetDirectory.getAbsolutePath();
                Uri destUri = null;
                File destFile = null;
                if (filePath != null) {
                    filePath = uniqueFilePath(filePath, displayName, extension);
                    if (filePath != null) {
                        destUri = Uri.parse(filePath);
                        if (destUri != null) {
                            destFile = new File(destUri.getPath());
                        }
                    }
                }
                if (destFile != null) {
                    AssetFileDescriptor assetFD = null;
                    Resources resources = this.getResources();
                    AssetManager assets = resources.getAssets();
                    try {
                        // The asset is opened by the same relative path that getPhotoPath built.
                        assetFD = assets.openFd(filename);
                        copyAssetToFile(assetFD, destFile);
                        // Asks the media scanner to index the new file so it appears in the
                        // MediaStore and in gallery apps.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, destUri));

                        return destUri;

                    } catch (IOException ioEx) {
                        ioEx.printStackTrace();
                        // A failed copy makes the method return null, which callers treat as
                        // failure.
                        destUri = null;
                    }
                }
                return destUri;
            }
        }
        return null;
    }

    private static String uniqueFilePath(String directory, String displayName, String extension) {
        File tmpFile = null;
        String tmpDisplayName = displayName + extension;
        tmpFile = new File(directory, tmpDisplayName);

        int counter = 0;
        while (tmpFile.exists()) {
            counter++;
            tmpDisplayName = displayName + counter + extension;
            tmpFile = new File(directory, tmpDisplayName);
        }
        return "file://" + directory + File.separator + tmpDisplayName;
    }

    /**
     * Streams the asset into destFile in 8 KB chunks; an IOException is logged and rethrown so
     * copyAssetToPictures can return null.
     */
    private static void copyAssetToFile(AssetFileDescriptor assetFD, File destFile) throws IOException {
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            byte[] buf = new byte[8 * 1024];
            inputStream = new BufferedInputStream(assetFD.createInputStream());
            outputStream = new BufferedOutputStream(new FileOutputStream(destFile));
            // read returns -1 at the end of the stream, and only the len bytes actually read are
            // written, so a short final chunk is copied exactly.
            for (int len; (len = inputStream.read(buf)) != -1; ) {
                outputStream.write(buf, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            // Closing the buffered output stream flushes the remaining bytes to the file; an error
            // while closing is rethrown like a copy error.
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

    /**
     * Maps a list position to the matching entry of the photo_files array under the gallery asset
     * folder, or "" when that entry is empty. The adapter shows thumbnails from the separate
     * photo_index_files array, so both arrays must stay the same length and in the same order. A
     * position outside the array throws ArrayIndexOutOfBoundsException.
     */
    private String getPhotoPath(int position) {
        Resources resources = getResources();
        String[] photoFiles = resources
                .getStringArray(R.array.Gallery157790_photo_files);

        String filename = photoFiles[position];
        if (!filename.isEmpty()) {
            return "Gallery157790/gallery_819964_735637_157790/" + filename;
        }

        return "";
    }

    /**
     * Does nothing while wallpaper support is off.
     */
    private void applyWallpaper(int position) {
        if (wallpaperEnabled) {
            String filename;
            ContentValues values;
            Cursor cursor;

            // The photo is streamed straight to WallpaperManager only below Gingerbread and when
            // WallpaperHelper reports no set-as chooser. In every other case the photo is copied
            // to Pictures and offered to other apps.
            if (!(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.supportsSetAsChooser())) {
                filename = getPhotoPath(position);
                if (filename != "") {
                    try {
                        wallpaperSetPending = true; // set flag to indicate we are in the process of wallpaper image setting
                        AssetManager assets = getResources().getAssets();
                        InputStream photoStream = assets.open(filename);
                        WallpaperManager manager = WallpaperManager.getInstance(this);
                        try {
                            // A successful setStream changes the wallpaper, and the
                            // wallpaper-changed broadcast then reaches the receiver, which sees
                            // the flag and shows the success toast.
                            manager.setStream(photoStream);
                        } finally {
                            photoStream.close();
                        }
                    } catch (IOException e) {
                        // Clearing the flag keeps a later, unrelated wallpaper change from showing
                        // the success toast.
                        wallpaperSetPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            } else if (wallpaperEnabled) {
                String path = getPhotoPath(position);
                if (path != "") {
                    // Passing wallpaperEnabled, which is true on this path, names the copy
                    // "wallpaper" plus the original extension.
                    Uri copyUri = copyAssetToPictures(position, wallpaperEnabled);
                    if (copyUri == null) {
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                        return;
                    }

                    Uri photoUri = null;

                    File photoFile = new File(copyUri.getPath());
                    String filePath = photoFile.getAbsolutePath();

                    // Looks for an existing MediaStore row whose DATA column equals the copy's
                    // absolute path, so the chooser can receive a content Uri instead of a file
                    // Uri.
                    cursor = getContentResolver().query(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            new String[] { MediaStore.Images.Media._ID },
                            MediaStore.Images.Media.DATA + "=? ",
                            new String[] { filePath }, null);

                    // A match turns the row id into a content Uri such as EXTERNAL_CONTENT_URI
                    // followed by "/42".
                    if (cursor != null && cursor.moveToFirst()) {
                        int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media._ID);
                        int photoId = cursor.getInt(columnIndex);

                        photoUri = Uri.withAppendedPath(
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(photoId));
                    } else if (photoFile.exists()) {
                        values = new ContentValues();

                        values.put(MediaStore.Images.Media.DATA, filePath);

                        photoUri = getContentResolver().insert(
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    }
                    // The cursor is closed whichever branch ran.
                    if (cursor != null) {
                        cursor.close();
                    }

                    if (photoUri != null) {
                        // ACTION_ATTACH_DATA with an image type lets the user choose an app to use
                        // the photo, such as a wallpaper setter; the grant flags let that app open
                        // the content Uri.
                        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                        intent.setDataAndType(photoUri, "image/*");
                        intent.putExtra("mimeType", "image/*");
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                        Intent intentChooser = Intent.createChooser(intent,
                                getString(R.string.set_as_chooser_title));
                        // NEW_TASK lets the chooser start in its own task.
                        intentChooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        try {
                            startActivity(intentChooser);
                        } catch (ActivityNotFoundException e) {
                            // With no activity for the chooser, WallpaperHelper's fallback
                            // activity is used when available; otherwise the original asset is
                            // streamed to WallpaperManager, as in the direct branch.
                            if (WallpaperHelper.hasFallbackActivity()) {
                                WallpaperHelper.startFallbackActivity(this);
                            } else {
                                try {
                                    if (path != "") {
                                        try {
                                            wallpaperSetPending = true; // set flag to indicate we are in the process of wallpaper image setting
                                            AssetManager assets = getResources().getAssets();
                                            InputStream photoStream = assets.open(path);
                                            WallpaperManager manager = WallpaperManager.getInstance(this);
                                            try {
                                                manager.setStream(photoStream);
                                            } finally {
                                                photoStream.close();
                                            }
                                        } catch (IOException e2) {
                                            wallpaperSetPending = false;
                                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                        }
                                    }

                                } catch (NullPointerException e3) {

                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Supplies one cell per entry of photo_index_files, each a square thumbnail itemWidth pixels
     * wide. It is static and reaches the activity only through the ItemClickListener passed in.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {
        int photoIndexFilesRes = R.array.Gallery157790_photo_index_files;

        private final LayoutInflater inflater;
        Resources resources;
        String[] photoFiles;
        private ImageCache imageLoader = null;
        private ItemClickListener clickListener;
        private int itemWidth;

        public PhotoAdapter(Context context, int width, ItemClickListener listener) {
            inflater = LayoutInflater.from(context);
            imageLoader = ImageCache.getInstance(context);
            resources = context.getResources();
            photoFiles = resources.getStringArray(photoIndexFilesRes);
            itemWidth = width;
            clickListener = listener;
        }

        @Override
        public final int getItemCount() {
            return photoFiles.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            PhotoViewHolder vh = (PhotoViewHolder) holder;

            if (vh != null && vh.thumbnail != null) {
                // The thumbnail path uses the same asset folder as getPhotoPath but reads the
                // index array rather than the full-size photo array.
                String path = "Gallery157790/gallery_819964_735637_157790/" + photoFiles[position];

                ImageLoadTask mLoadTask = new ImageLoadTask(vh.thumbnail,
                        path);

                // The view is tagged with the requested path before loading. When the cache
                // returns a drawable at once, it is shown and the tag cleared; otherwise display
                // is left to the ImageLoadTask handed to the cache.
                vh.thumbnail.setTag(path);

                BitmapDrawable mDrawable = imageLoader.loadDrawable(path,
                        mLoadTask);
                if (mDrawable != null) {
                    vh.thumbnail.setImageDrawable(mDrawable);
                    vh.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView attaches item views itself; the parent is
            // still passed so the layout's params are resolved.
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.index_grid_entry, parent, false);
            PhotoViewHolder holder = new PhotoViewHolder(itemView, itemWidth, clickListener);
            return holder;
        }

        /**
         * Holds one thumbnail cell, forwards taps to the listener, and builds the long-press menu.
         */
        public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements
                View.OnClickListener, View.OnCreateContextMenuListener {

            ImageView thumbnail = null;
            private ItemClickListener clickListener;

            public PhotoViewHolder(View itemView, int width, ItemClickListener listener) {
                super(itemView);
                clickListener = listener;
                itemView.setOnClickListener(this);
                // The context menu listener is attached only when at least one action is enabled,
                // so no empty menu is shown.
                if (wallpaperEnabled || shareEnabled) {
                    itemView.setOnCreateContextMenuListener(this);
                }
                thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // Forces a width-by-width square so cells match the column width computed in
                    // onCreate.
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, width);
                    thumbnail.setLayoutParams(lp);
                }
            }

            @Override
            public final void onClick(View v) {
                if (clickListener != null) {
                    // getAdapterPosition can be RecyclerView.NO_POSITION while the item is being
                    // changed; it is passed on as is.
                    clickListener.onItemClick(getAdapterPosition());
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v,
                                            ContextMenu.ContextMenuInfo menuInfo) {

                // Each item's id carries the adapter position and its group names the action, with
                // 1 for wallpaper and 3 for share; onContextItemSelected decodes both.
                int position = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperEnabled) {
                    menu.add(1, position, 0,
                            R.string.photo_context_menu_wallpaper);
                }

                if (shareEnabled) {
                    menu.add(3, position, 0,
                            R.string.photo_context_menu_share);
                }
            }
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {

        // The menu item id is the photo position set in onCreateContextMenu, not a fixed action
        // id.
        int position = item.getItemId();
        if (position != RecyclerView.NO_POSITION) {
            Intent intent = null;
            switch (item.getGroupId()) {
                case 1:
                    if (wallpaperEnabled) {
                        // Both fields must be stored before any permission prompt, because the
                        // grant arrives later in onRequestPermissionsResult.
                        permissionRequestCode = 2;
                        pendingPosition = position;
                        if (ContextCompat.checkSelfPermission(this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            // When Android asks for a rationale, a dialog explains the need first;
                            // OK issues the request, while Cancel drops the action.
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                String rationalePermMessage = getString(R.string.file_save_permission_request);
                                DialogInterface.OnClickListener alertListener = new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        switch (which) {
                                            case DialogInterface.BUTTON_POSITIVE:
                                                ActivityCompat
                                                        .requestPermissions(
                                                                Gallery157790.this,
                                                                new String[] {
                                                                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                                                },
                                                                permissionRequestCode);
                                                break;
                                            case DialogInterface.BUTTON_NEGATIVE:
                                                break;
                                            default:
                                                break;
                                        }
                                    }
                                };
                                new AlertDialog.Builder(this).setMessage(rationalePermMessage).setPositiveButton(android.R.string.ok, alertListener).setNegativeButton(android.R.string.cancel, alertListener)
                                        .create().show();
                                return true;
                            }
                            // The literal 2 must match the case handled in
                            // onRequestPermissionsResult.
                            ActivityCompat
                                    .requestPermissions(
                                            this,
                                            new String[] {
                                                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                            }, 2);
                            return true;
                        } else {
                            // With permission already granted, the wallpaper is applied at once.
                            applyWallpaper(pendingPosition);
                        }
                    }
                    break;
                // The menu never adds group 2, so this case only consumes the event.
                case 2:
                    break;
                case 3:
                    if (shareEnabled) {
                        if (shareEnabled) {
                            Intent sendIntent = new Intent(Intent.ACTION_SEND);
                            sendIntent.setType("image/jpeg");
                            String path = getPhotoPath(position);
                            if (path != "") {
                                // The photo is shared through a content Uri on the app's asset
                                // provider authority with the asset path appended; the MIME type
                                // is declared as image/jpeg for every photo.
                                sendIntent.putExtra(Intent.EXTRA_STREAM,
                                        Uri.parse("content://com.mivorio.dev735637.app819964.provider.FileAssetProvider/" + path));
                                intent = Intent.createChooser(sendIntent,
                                        getString(R.string.share_using));
                            }
                        }
                    }
                    // If the path was empty, intent stays null; the break then leads to returning
                    // true without starting anything.
                    if (intent != null) {
                        startActivity(intent);
                        return true;
                    }
                    break;
                default:
                    return super.onContextItemSelected(item);
            }
            return true;
        }

        // Items without a valid position are left to the superclass.
        return super.onContextItemSelected(item);
    }

    @Override
    public final String[] getActivityClasses() {
        Resources resources = this.getResources();
        return resources.getStringArray(
                R.array.activity_000_classes);
    }

    @Override
    protected final String getActivityType() {
        return "Photo Index";
    }

    @Override
    protected final void setContentLayout() {
        setContentView(R.layout.photo_index_main);
    }

    @Override
    protected final String getActivityTitle() {
        return getString(R.string.Gallery157790_activity_title);
    }

    @Override
    protected final boolean isDetailActivity() {
        return false;
    }

    @Override
    public final void loadAdBanner() {
        super.loadAdBanner();
        AdLoader.loadBanner(this,
                (LinearLayout) findViewById(R.id.contentAdLayout));
    }

    @Override
    protected final boolean shouldShowAd() {
        // Delegates to the shared static adHelper with the "none" key.
        return adHelper
                .shouldShow(this, "none");

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // this activity instance.
        final IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, filter);

        // -1 marks the app id as not yet fetched, so it is fetched once per instance.
        if (appId == -1) {
            appId = AppIdProvider.getAppId(this);
        }

        this.setActivityTitle(R.string.Gallery157790_activity_title);

        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        if (recyclerView != null) {
            Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

            // Takes a third of the shorter screen side as the starting cell size.
            int newItemSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            // round the column count up so the thumbnails fill the whole width
            spanCount = display.getWidth() / newItemSize;
            // Example: on a 1920x1080 screen, newItemSize is min(640, 360) = 360; 1920 / 360 gives
            // 5 by integer division but 5.33 as a double, so spanCount becomes 6.
            if (spanCount < (double) display.getWidth() / newItemSize) {
                spanCount++;
            }
            // The final cell width divides the screen width evenly across the columns, so the
            // 1920-wide example gives 320 pixels per cell.
            newItemSize = display.getWidth() / spanCount;
            itemSize = newItemSize;

            // Item changes do not alter the RecyclerView's own size, which lets it skip relayout.
            recyclerView.setHasFixedSize(true);

            switch (layoutMode) {
                case LIST:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case GRID:
                    layoutManager = new GridLayoutManager(this, spanCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }

            recyclerView.setLayoutManager(layoutManager);

            ItemClickListener listener = this;
            adapter = new PhotoAdapter(this, itemSize, listener);
            if (layoutMode == GRID) {
                // Spacing between cells is added only in grid mode.
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
            }
            recyclerView.setAdapter(adapter);
        }
        // The banner is also loaded here, besides in the loadAdBanner override.
        AdLoader.loadBanner(this,
                (LinearLayout) findViewById(R.id.contentAdLayout));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registerReceiver call in onCreate.
        unregisterReceiver(wallpaperReceiver);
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
    public final void onItemClick(int position) {
        try {
            Class<?> activityClass = Class
                    .forName("com.mivorio.dev735637.app819964.Gallery157790_Content");
            Intent intent = new Intent(this, activityClass);

            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            intent.putExtra("index_position", position);

            ActivityLauncher.start(this, intent);
        } catch (ClassNotFoundException e) {
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Only request code 2, the storage permission for wallpaper, is handled here; other codes
        // go to the superclass.
        switch (requestCode) {
            case 2: {
                // An empty result array, as when the request is cancelled, or a denial drops the
                // pending wallpaper action.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    applyWallpaper(pendingPosition);
                }
            }
            break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions,
                        grantResults);
                break;
        }
    }
}
