/*
 * Shows the photos bundled in the app's assets as a grid of square thumbnails and lets the user
 * open, share or set one as wallpaper. The activity builds the grid in onCreate, and a
 * PhotoAdapter binds each asset path through the shared ImageCache. A tap goes through
 * ItemClickListener to onItemClick, which opens a content activity at that index. A long press
 * builds a context menu whose group id picks the action and whose item id carries the adapter
 * position, and onContextItemSelected decodes both. To set a wallpaper, the code checks the
 * storage permission, copies the asset to the public Pictures folder and indexes it in MediaStore,
 * then offers a chooser or writes the wallpaper directly, while a broadcast receiver reports
 * success.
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
 * Implements ItemClickListener so that every ThumbnailHolder can pass taps back to this activity
 * through the adapter.
 */
public class Gallery157788 extends MivorioActivity implements ItemClickListener {

    /**
     * Filled in once in onCreate from AppIdProvider, and nothing else in this class reads it.
     */
    int appId = -1;

    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    PhotoAdapter adapter;
    private int selectedIndex = -1;
    /**
     * Set just before WallpaperManager.setStream and cleared when setStream fails or when the
     * receiver sees the change, so that only wallpaper changes started here show the success
     * toast.
     */
    private boolean wallpaperPending = false;
    /**
     * The same instance must be passed to registerReceiver in onCreate and to unregisterReceiver
     * in onDestroy, which is why it is a final field.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
    /**
     * Computed in onCreate so that spanCount columns of this width fill the screen width, and also
     * used as each thumbnail's side length.
     */
    private int itemWidth = 0;
    private int spanCount = 0;
    /**
     * A value of 1 selects a GridLayoutManager with spacing decoration, and any other value
     * selects a single-column LinearLayoutManager.
     */
    private int layoutMode = 1;
    /**
     * These flags are static so the static nested ThumbnailHolder can read them; they decide which
     * context menu entries exist and which menu actions run.
     */
    private static boolean wallpaperEnabled = !DeviceUtils.isWallpaperUnsupported();
    private static boolean shareEnabled = true;


    /**
     * Broadcast Receiver to listen to wallpaper change events
     */

    private final class WallpaperReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            // A wallpaper change broadcast that arrives when no write from this class is pending
            // shows nothing.
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    /**
     * Finds the content activity by class name at runtime and passes it the tapped position as
     * "index_position". If that class cannot be found, the tap does nothing. With
     * FLAG_ACTIVITY_CLEAR_TOP, an instance already in the task is brought forward and the
     * activities above it are closed.
     */
    @Override
    public final void onItemClick(int index) {
        try {
            Class<?> cls = Class.forName("com.mivorio.dev735637.app819964.Gallery157788_Content");
            Intent i = new Intent(this, cls);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.putExtra("index_position", index);
            ActivityLauncher.start(this, i);
        } catch (ClassNotFoundException e) {
            // content activity not present; nothing to open
        }
    }


    /**
     * Adapter class to display photo thumbnails
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {

        private int thumbSize;
        private final LayoutInflater inflater;
        /**
         * Singleton cache shared by every adapter, keyed by asset path.
         */
        private ImageCache imageCache = null;
        Resources resources;
        /**
         * Loaded once in the constructor, and its length is the item count. A position here is
         * later passed to getPhotoPath, which reads a different array, so both arrays must list
         * the photos in the same order.
         */
        String[] photoFiles;
        /**
         * Resource ID of string array containing photo file names
         */
        int fileListRes = R.array.Gallery157788_photo_index_files;
        private ItemClickListener clickListener;

        /**
         * Adapter constructor
         *
         * @param context   the context with which to associate this adapter
         * @param thumbSize the size to which all thumbnails will be resized
         */
        public PhotoAdapter(Context context,
                            int thumbSize,
                            ItemClickListener clickListener) {
            inflater = LayoutInflater.from(context);
            imageCache = ImageCache.getInstance(context);
            resources = context.getResources();
            // Field initializers run before the constructor body, so fileListRes already holds the
            // array id when this line reads it.
            photoFiles = resources.getStringArray(fileListRes);
            this.thumbSize = thumbSize;
            this.clickListener = clickListener;
        }

        @Override
        public final int getItemCount() {
            return photoFiles.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            ThumbnailHolder thumbnailHolder = (ThumbnailHolder) holder;
            // A holder from this adapter whose layout lacks R.id.thumbnail has no ImageView, so
            // binding is skipped.
            if (thumbnailHolder == null || thumbnailHolder.thumbnail == null) {
                return;
            }

            String fileName = "Gallery157788/gallery_819964_735637_157788/" + photoFiles[position];
            ImageLoadTask imageLoadTask = new ImageLoadTask(thumbnailHolder.thumbnail, fileName);
            thumbnailHolder.thumbnail.setTag(fileName);
            BitmapDrawable d = imageCache.loadDrawable(fileName, imageLoadTask);
            if (d != null) {
                thumbnailHolder.thumbnail.setImageDrawable(d);
                thumbnailHolder.thumbnail.setTag(null);
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View thumbView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.index_grid_entry, parent, false);
            return new ThumbnailHolder(thumbView, thumbSize, clickListener);
        }

        public static final class ThumbnailHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {

            ImageView thumbnail = null;
            private ItemClickListener listener;

            public ThumbnailHolder(View row, int thumbSize, ItemClickListener clickListener) {
                super(row);
                listener = clickListener;
                row.setOnClickListener(this);
                // The context menu listener is only installed when at least one action is enabled,
                // so a long press never opens a menu with only a title.
                if (wallpaperEnabled || shareEnabled) {
                    row.setOnCreateContextMenuListener(this);
                }
                thumbnail = (ImageView) row.findViewById(R.id.thumbnail);
                if (null != thumbnail) {
                    //ensure view respects the thumbnail width
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    // Width and height are both thumbSize, which makes every thumbnail a square
                    // that is one grid column wide.
                    params.width = thumbSize;
                    params.height = thumbSize;
                    thumbnail.setLayoutParams(params);
                }
            }

            @Override
            public final void onClick(View view) {
                if (listener != null) {
                    int position = getAdapterPosition();
                    listener.onItemClick(position);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
                // The adapter position becomes each entry's item id, and the group id names the
                // action: Menu.FIRST (value 1) for wallpaper and Menu.FIRST + 2 for share.
                // onContextItemSelected reads both values back.
                int position = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperEnabled) {
                    menu.add(Menu.FIRST, position, 0, R.string.photo_context_menu_wallpaper);
                }
                if (shareEnabled) {
                    menu.add(Menu.FIRST + 2, position, 0, R.string.photo_context_menu_share);
                }
            }
        }
    }

    private Uri copyAssetToGallery(final int position, boolean asWallpaper) {
        String assetFileName = getPhotoPath(position);
        Uri assetUri;
        Uri outputUri = null;
        File outputFile = null;

        if (assetFileName != "" && ((assetUri = Uri.parse(assetFileName)) != null)) {
            String fileName = assetUri.getLastPathSegment();
            String suffix = fileName.substring(fileName.lastIndexOf("."));
            String prefix = fileName;
            if (asWallpaper == true) {
                if (fileName != null && (!"".equals(fileName))) {
                    suffix = fileName.substring(fileName.lastIndexOf("."));
                    prefix = "wallpaper";
                } else {
                    prefix = "wallpaper";
                    suffix = ".jpg";
                }
            } else if (fileName == null || ("".equals(fileName))) {
                prefix = "image";
                suffix = ".jpg";
            }
            File galleryDir;

            // getExternalStoragePublicDirectory exists only from API 8, so older devices build the
            // same Pictures path by hand from the storage root.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                galleryDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Mobile Legend Wallpapers");
            } else {
                galleryDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Mobile Legend Wallpapers");
            }
            if (!galleryDir.exists()) {
                galleryDir.mkdirs();
            }
            String galleryPath = galleryDir.getAbsolutePath();
            String fileUrl = null;
            if (galleryPath != null) {
                // Picks a name that no file in the folder already has, so earlier copies are never
                // overwritten.
                fileUrl = uniqueFileUrl(galleryPath, prefix, suffix);
            }
            if (fileUrl != null) {
                outputUri = Uri.parse(fileUrl);
                if (outputUri != null) {
                    outputFile = new File(outputUri.getPath());
                }
            }
            if (outputFile != null) {
                AssetFileDescriptor afd;
                try {
                    afd = this.getResources().getAssets().openFd(assetFileName);
                    copyStream(afd, outputFile);
                    // Request MediaScanner to scan the file so that it will be indexed for querying
                    Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, outputUri);
                    this.sendBroadcast(mediaScanIntent);
                } catch (IOException e) {
                    e.printStackTrace();
                    // A null result tells the caller the copy failed, even though a partial file
                    // may remain.
                    outputUri = null;
                }
            }
        }

        return outputUri;
    }

    /**
     * Get unique file URL to prevent collision
     *
     * @param dir       file directory
     * @param prefix    file prefix
     * @param extension file extension
     * @return a URI to access the file
     */
    private static String uniqueFileUrl(String dir, String prefix, String extension) {
        String fileName = prefix + extension;
        File tmpFile = new File(dir, fileName);
        int i = 0;
        while (tmpFile.exists()) {
            i += 1;
            fileName = prefix + i + extension;
            tmpFile = new File(dir, fileName);
        }
        return "file://" + dir + File.separator + fileName;
    }

    /**
     * Streams the asset into the file in 8 KB chunks until read returns -1. Each chunk writes only
     * the bytes actually read, because the last one is usually partial. IOExceptions are logged
     * and rethrown so copyAssetToGallery can return null. Closing the buffered output in finally
     * flushes its last bytes to disk.
     */
    private static void copyStream(AssetFileDescriptor assetFileDescriptor, File destinationFile) throws IOException {
        InputStream is = null;
        OutputStream os = null;

        try {
            byte[] buff = new byte[8192];
            is = new BufferedInputStream(assetFileDescriptor.createInputStream());
            os = new BufferedOutputStream(new FileOutputStream(destinationFile));

            int read;
            while ((read = is.read(buff)) != -1) {
                os.write(buff, 0, read);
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
     * Returns the path to a gallery photo file given its index in the context of this gallery
     *
     * @param index the photo index
     * @return the photo file path
     */
    private String getPhotoPath(int index) {
        String[] files = getResources().getStringArray(R.array.Gallery157788_photo_files);
        String photoPath = "";
        // An empty entry in the array gives "", which every caller treats as "no photo at this
        // index".
        if (!files[index].isEmpty()) {
            photoPath = "Gallery157788/gallery_819964_735637_157788/" + files[index];
        }
        return photoPath;
    }


    /**
     * Attempts to set a photo as the device wallpaper
     *
     * @param index the photo index
     */
    private void setAsWallpaper(final int index) {
        if (wallpaperEnabled) {
            String photoPath = "";
            Uri photoUri;
            if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) || (WallpaperHelper.supportsSetAsChooser())) {
                if (wallpaperEnabled) {
                    photoPath = getPhotoPath(index);
                    if (photoPath != "") {
                        photoUri = copyAssetToGallery(index, wallpaperEnabled);
                        if (photoUri == null) {
                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                            return;
                        }
                        File file = new File(photoUri.getPath());
                        String filePath = file.getAbsolutePath();
                        ContentResolver cr = getContentResolver();
                        // Matches the DATA column against the copy's absolute path to find the row
                        // the media scan created for it.
                        Cursor c = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                new String[]{MediaStore.Images.ImageColumns._ID},
                                MediaStore.Images.ImageColumns.DATA + "=? ",
                                new String[]{filePath}, null);

                        Uri fileUri = null;
                        if (c != null && c.moveToFirst()) {
                            int imageId = c.getInt(c.getColumnIndex(MediaStore.Images.ImageColumns._ID));
                            fileUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(imageId));
                        } else if (file.exists()) {
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.Images.Media.DATA, filePath);
                            fileUri = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        }
                        if (c != null) {
                            c.close();
                        }
                        if (fileUri != null) {
                            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                            intent.setDataAndType(fileUri, "image/*");
                            intent.putExtra("mimeType", "image/*");
                            // Grants the chosen app access to the MediaStore Uri, because it
                            // cannot open this app's content Uri without that grant.
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            try {
                                startActivity(chooser);
                            } catch (ActivityNotFoundException e) {
                                // When no app can handle ATTACH_DATA, the code first tries
                                // WallpaperHelper's fallback activity and only then writes the
                                // original asset through WallpaperManager.
                                if (WallpaperHelper.hasFallbackActivity()) {
                                    WallpaperHelper.startFallbackActivity(this);
                                } else {
                                    try {
                                        if (photoPath != "") {
                                            // The flag is raised before setStream because the
                                            // wallpaper change broadcast can arrive while or after
                                            // setStream runs.
                                            wallpaperPending = true;
                                            InputStream stream = getResources().getAssets().open(photoPath);
                                            WallpaperManager manager = WallpaperManager.getInstance(this);
                                            try {
                                                // The asset stream is closed in finally whether
                                                // setStream succeeds or throws.
                                                manager.setStream(stream);
                                            } finally {
                                                stream.close();
                                            }
                                        }
                                    } catch (IOException e2) {
                                        wallpaperPending = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                    } catch (NullPointerException e3) {
                                        //Make sure not to crash if the photoPath is invalid
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                // This route needs no gallery copy or MediaStore entry; it reads the asset and
                // writes it as the wallpaper directly.
                photoPath = getPhotoPath(index);
                if (photoPath != "") {
                    try {
                        wallpaperPending = true;
                        InputStream stream = getResources().getAssets().open(photoPath);
                        WallpaperManager manager = WallpaperManager.getInstance(this);
                        try {
                            manager.setStream(stream);
                        } finally {
                            stream.close();
                        }
                    } catch (IOException e2) {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }


    /**
     * Request code to use when launching a permission request
     */
    int permissionRequestCode;

    /**
     * Photo index to set as wallpaper once the user grants the
     * WRITE_EXTERNAL_STORAGE permission
     */
    private int pendingItemId;

    /**
     * Request code 2 is the storage permission request made by the wallpaper menu action. When
     * permission is granted, the wallpaper action resumes with the index saved in pendingItemId,
     * and a denial or an empty result does nothing. Other request codes go to the superclass.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 2: {
                if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    setAsWallpaper(pendingItemId);
                }
                break;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The item id was set to the holder's adapter position in onCreateContextMenu.
        int itemId = item.getItemId();
        // An item id of RecyclerView.NO_POSITION belongs to a holder that is not bound to the
        // adapter. That id cannot index the photo arrays, so it is handed to the superclass.
        if (itemId == RecyclerView.NO_POSITION) {
            return super.onContextItemSelected(item);
        }

        switch (item.getGroupId()) {
            case Menu.FIRST: {
                if (wallpaperEnabled) {
                    // The field is set because the dialog's click listener reads
                    // permissionRequestCode when it later makes the request.
                    permissionRequestCode = 2;
                    // Saved so onRequestPermissionsResult can resume the wallpaper action after
                    // the asynchronous permission dialog.
                    pendingItemId = itemId;
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        //request file write permissions
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            //Explain why the app needs this permission
                            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                                @Override
                                public final void onClick(DialogInterface dialog, int which) {
                                    // Only the positive button requests the permission, so Cancel
                                    // closes the dialog and nothing more happens.
                                    switch (which) {
                                        case DialogInterface.BUTTON_POSITIVE:
                                            ActivityCompat.requestPermissions(Gallery157788.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                                            break;
                                    }
                                }
                            };
                            new android.support.v7.app.AlertDialog.Builder(this)
                                    .setMessage(getString(R.string.file_save_permission_request))
                                    .setPositiveButton(android.R.string.ok, listener)
                                    .setNegativeButton(android.R.string.cancel, listener)
                                    .create().show();
                        } else {
                            //Make permission request directly
                            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                        }
                        // The menu event counts as handled once the request or rationale dialog is
                        // shown. The wallpaper itself is set later, in onRequestPermissionsResult.
                        return true;
                    } else {
                        setAsWallpaper(pendingItemId);
                        return true;
                    }
                }
                break;
            }
            // No menu entry in this class uses this group, so such an item is simply consumed.
            case Menu.FIRST + 1: {
                break;
            }
            // Shares the asset through a content Uri made of the FileAssetProvider authority
            // followed by the asset path, typed image/jpeg and wrapped in a chooser. If the photo
            // path is empty, no intent is started and the item is still consumed by the final
            // return.
            case Menu.FIRST + 2: {
                if (shareEnabled) {
                    Intent shareIntent = null;
                    if (shareEnabled) {
                        shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("image/jpeg");
                        String photoPath = getPhotoPath(itemId);
                        if (photoPath != "") {
                            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev735637.app819964.provider.FileAssetProvider/" + photoPath));
                            shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
                        } else {
                            shareIntent = null;
                        }
                    }
                    if (shareIntent != null) {
                        startActivity(shareIntent);
                        return true;
                    }
                }
                break;
            }
            default:
                return super.onContextItemSelected(item);
        }

        // A known group whose action is disabled or did nothing still returns true, so the
        // superclass never sees it.
        return true;
    }

    @Override
    protected final boolean shouldShowAd() {
        // Delegates to the shared AdHelper instance declared below.
        return helper.shouldShow(this, "none");
    }

    @Override
    protected final boolean isDetailActivity() {
        return false;
    }

    @Override
    protected final String getActivityType() {
        return "Photo Index";
    }

    /**
     * Static, so every instance of this activity shares one helper.
     */
    private static MivorioActivity.AdHelper helper = new MivorioActivity.AdHelper();

    @Override
    public final String[] getActivityClasses() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected final String getActivityTitle() {
        return getString(R.string.Gallery157788_activity_title);
    }

    @Override
    protected final void setContentLayout() {
        setContentView(R.layout.photo_index_main);
    }

    /**
     * Runs the superclass banner logic, then loads a banner into contentAdLayout.
     */
    @Override
    public final void loadAdBanner() {
        super.loadAdBanner();
        AdLoader.loadBanner(this, (LinearLayout) findViewById(R.id.contentAdLayout));
    }

    /**
     * Registers the wallpaper receiver, reads the app id once and sizes the grid from the screen.
     * The column width starts at one third of the shorter screen side. The column count is then
     * rounded up and the width is recomputed, so the columns span the full screen width. On a
     * 1920×1080 screen, itemWidth = min(640, 360) = 360 and 1920 / 360 = 5, which is less than
     * 5.33, so spanCount becomes 6 and itemWidth becomes 1920 / 6 = 320. On a 1080×1920 screen,
     * the result is 3 columns of 360.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Registered for the whole activity lifetime, not only while resumed, so a change that
        // finishes in the background still clears the pending flag.
        registerReceiver(wallpaperReceiver, filter);

        // A value of -1 means the app id has not been read yet, so it is read once from the app.
        if (-1 == appId) {
            appId = AppIdProvider.getAppId(this);
        }
        setActivityTitle(R.string.Gallery157788_activity_title);

        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        if (null != recyclerView) {
            Display screen = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            itemWidth = Math.min(screen.getWidth() / 3, screen.getHeight() / 3);
            spanCount = screen.getWidth() / itemWidth;
            if (spanCount < ((double) screen.getWidth() / itemWidth)) {
                spanCount += 1;
            }
            itemWidth = screen.getWidth() / spanCount;

            // Item changes never change the RecyclerView's own size, so it can skip relayout of
            // itself on adapter updates.
            recyclerView.setHasFixedSize(true);

            switch (layoutMode) {
                case 0: {
                    layoutManager = new LinearLayoutManager(this);
                    break;
                }

                case 1: {
                    layoutManager = new GridLayoutManager(this, spanCount);
                    break;
                }

                default: {
                    layoutManager = new LinearLayoutManager(this);
                    break;
                }
            }

            recyclerView.setLayoutManager(layoutManager);

            // Each thumbnail is made one column wide, and the activity receives the clicks.
            adapter = new PhotoAdapter(this, itemWidth, this);

            if (layoutMode == 1) {
                // Spacing is added only in grid mode, where it separates the columns.
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
            }
            recyclerView.setAdapter(adapter);
        }

        // Runs even when the layout has no RecyclerView, so the banner is requested either way.
        AdLoader.loadBanner(this, (LinearLayout) findViewById(R.id.contentAdLayout));
    }


    /**
     * The lifecycle, back and menu overrides that follow only delegate to the superclass, except
     * onDestroy.
     */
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
    public void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in onCreate, so the receiver does not outlive the activity.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }
}
