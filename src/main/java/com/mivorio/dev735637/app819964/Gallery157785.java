/*
 * Shows a grid of photos bundled as assets and lets the user open one, or long-press it to set it
 * as wallpaper or share it. onCreate sizes the grid from the display and gives PhotoAdapter a
 * thumbnail size. Each PhotoViewHolder sends taps to onItemClick, which opens the detail activity,
 * and builds a context menu whose group id picks the action in onContextItemSelected. The
 * wallpaper action first makes sure external-storage write permission is held, keeping the chosen
 * index in pendingPhotoIndex until onRequestPermissionsResult arrives. setWallpaper then exports
 * the asset to public storage and offers a set-as chooser, or writes the asset through
 * WallpaperManager and raises wallpaperPending so the wallpaper-changed receiver can show a
 * success toast.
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

public class Gallery157785 extends MivorioActivity implements ItemClickListener {

    /**
     * Static flags shared by the activity and the nested view holder; together they decide whether
     * rows get a context menu at all and which items that menu lists.
     */
    private static boolean shareEnabled = true;
    /**
     * Fixed once when the class loads; when false, setWallpaper returns at once and the view
     * holder never adds the wallpaper menu item.
     */
    private static boolean wallpaperEnabled = !DeviceUtils.isWallpaperUnsupported();
    private static AdHelper adHelper = new AdHelper();
    protected RecyclerView recycler;
    protected RecyclerView.LayoutManager layoutManager;
    PhotoAdapter adapter;
    /**
     * -1 means not yet fetched; onCreate asks AppIdProvider only while it still holds that value.
     */
    int appId = -1;
    /**
     * Read by the rationale dialog's OK button, so it is set to 2 before the dialog shows and the
     * answer reaches the case 2 branch of onRequestPermissionsResult.
     */
    int permissionRequestCode;
    private int savedIndex = -1;
    /**
     * Photo index waiting for the write permission; read again once the grant arrives, so it must
     * be set before any request is made.
     */
    private int pendingPhotoIndex;
    /**
     * True between a direct WallpaperManager write and the next wallpaper-changed broadcast, so
     * the success toast appears only after a write made here.
     */
    private boolean wallpaperPending = false;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();

    /**
     * Filled in by onCreate from the display size and passed to PhotoAdapter as the square
     * thumbnail edge.
     */
    private int itemSize = 0;
    private int spanCount = 0;
    /**
     * 1 selects a grid with spacing; any other value gives a single-column list without spacing.
     */
    private int layoutType = 1;

    /**
     * Copies the asset photo at photoIndex into a folder under the public Pictures directory and
     * returns a file URI for the copy. It returns null when the index has no file or the copy
     * fails. The extension is taken from the last dot of the asset name. For wallpapers the base
     * name becomes "wallpaper", so an asset "sea.png" is saved as "wallpaper.png", then
     * "wallpaper1.png" once that name exists.
     */
    private Uri exportPhotoUri(int photoIndex, boolean isWallpaper) {
        File exportFile;
        String photoPath = getPhotoPath(photoIndex);
        if (photoPath == "") {
            return null;
        }
        String fileName,
                fileExtension;
        Uri assetUri = Uri.parse(photoPath);
        if (assetUri == null) {
            return null;
        }
        fileName = assetUri.getLastPathSegment();
        fileExtension = fileName.substring(fileName.lastIndexOf("."));
        if (isWallpaper) {
            if (fileName == null || "".equals(fileName)) {
                fileName = "wallpaper";
                fileExtension = ".jpg";
            }
            else {
                fileExtension = fileName.substring(fileName.lastIndexOf("."));
                fileName = "wallpaper";
            }
        }
        else {
            if (fileName == null || "".equals(fileName)) {
                fileName = "image";
                fileExtension = ".jpg";
            }
        }
        File exportDirectory;
        // FROYO is API level 8; below it the same Pictures path is built by hand under the
        // external storage root.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            exportDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                    File.separator  + "Mobile Legend Wallpapers");
        }
        else {
            exportDirectory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures"
                    + File.separator + "Mobile Legend Wallpapers");
        }
        // If the folder cannot be created, the copy below throws an IOException, and the method
        // then returns null.
        if (!exportDirectory.exists()) {
            exportDirectory.mkdirs();
        }
        String exportDir = exportDirectory.getAbsolutePath();
        String fileUri = null;
        if (exportDir != null) {
            // Picks a name not yet used in the folder, so an earlier export is never overwritten.
            fileUri = uniqueFileUri(exportDir, fileName, fileExtension);
        }
        Uri exportFileUri = null;
        if (fileUri != null) {
            exportFileUri = Uri.parse(fileUri);
            if (exportFileUri != null) {
                // The file points at the same absolute path that uniqueFileUri joined from the
                // folder and the chosen name.
                exportFile = new File(exportFileUri.getPath());
            }
            else {
                exportFile = null;
            }
        }
        else {
            exportFile = null;
        }
        if (exportFile != null) {
            try {
                // Any IOException here, including one from openFd, is caught below, so the caller
                // gets null and never sees a partly written copy.
                copyAssetToFile(getResources().getAssets().openFd(photoPath), exportFile);
                // Tell the MediaScanner about the file so it's visible to Gallery, etc.
                Intent mediaScannerIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, exportFileUri);
                sendBroadcast(mediaScannerIntent);
            } catch (IOException e) {
                e.printStackTrace();
                // A file that failed to copy is not handed on.
                exportFileUri = null;
            }
        }
        return exportFileUri;
    }

    private static String uniqueFileUri(String path, String fileName, String fileExt) {
        String currentFileName = fileName + fileExt;
        File currentFile = new File(path, currentFileName);
        int fileNameSuffix = 0;
        while (currentFile.exists()) {
            fileNameSuffix++;
            currentFileName = fileName + fileNameSuffix + fileExt;
            currentFile = new File(path, currentFileName);
        }
        return "file://" + path + File.separator + currentFileName;
    }

    /**
     * Streams the asset into toFile in 8 KB chunks, replacing any existing content. Errors are
     * printed and rethrown so the caller can drop the export, and the finally block closes
     * whichever streams were opened.
     */
    private static void copyAssetToFile(AssetFileDescriptor afd, File toFile) throws IOException {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new BufferedInputStream(afd.createInputStream());
            byte[] buf = new byte[8192];
            int read;
            out = new BufferedOutputStream(new FileOutputStream(toFile));
            // read returns -1 only at end of stream, and each write passes only the bytes filled
            // this round, because the last chunk is usually shorter than the buffer.
            while ((read = in.read(buf)) != -1) {
                out.write(buf, 0, read);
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

    /**
     * Turns a list index into an asset path by putting the gallery folder in front of the matching
     * entry of the full-size photo array; an empty entry gives the empty string, which callers
     * treat as "no photo". The index must lie inside the array. The context menu passes adapter
     * positions from the thumbnail array, so both arrays must list the photos in the same order.
     */
    private String getPhotoPath(int index) {
        String photoPath = "";
        String[] photoFiles;
        photoFiles = getResources().getStringArray(R.array.Gallery157785_photo_files);
        if (!photoFiles[index].isEmpty()) {
            photoPath = "Gallery157785/gallery_819964_735637_157785/" + photoFiles[index];
        }
        return photoPath;
    }

    /**
     * On SDK 9 and later, or when WallpaperHelper supports the set-as chooser, the photo is exported and handed
     * to a chooser. WallpaperManager.setStream on the raw asset is used only when no chooser
     * target exists and no fallback is available, or on older platforms.
     */
    private void setWallpaper(int photoIndex) {
        if (!wallpaperEnabled) {
            return;
        }

        // GINGERBREAD is API level 9; this branch hands an exported copy to other apps, and the
        // else branch writes the asset directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.supportsSetAsChooser()) {
            if (wallpaperEnabled) {
                String photoPath = getPhotoPath(photoIndex);
                if (photoPath == "") {
                    return;
                }
                // wallpaperEnabled is true at this point, so the exported copy always gets the
                // wallpaper base name.
                Uri exportUri = exportPhotoUri(photoIndex, wallpaperEnabled);
                if (exportUri == null) {
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    return;
                }
                File photoFile = new File(exportUri.getPath());
                Uri wallpaperUri = null;
                Cursor cursor = null;
                String photoFilePath = photoFile.getAbsolutePath();
                // Looks for an existing media store row whose DATA column equals the exported
                // path, because the chooser's targets receive the image as a content URI rather
                // than a file path.
                cursor = getContentResolver().query(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        new String[] {
                                MediaStore.Images.ImageColumns._ID
                        },
                        MediaStore.Images.ImageColumns.DATA + "=? ",
                        new String[] {
                                photoFilePath
                        }, null);
                // If no row exists yet, for example because the scan requested in exportPhotoUri
                // has not finished, a row is inserted with only DATA set. Without a cursor hit or
                // an existing file, no URI is made and the method ends with no message.
                if (cursor != null && cursor.moveToFirst()) {
                    int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                    wallpaperUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                } else if (photoFile.exists()) {
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.Images.Media.DATA, photoFilePath);
                    wallpaperUri = getContentResolver().insert(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                }
                if (cursor != null) {
                    cursor.close();
                }
                if (wallpaperUri != null) {
                    Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                    intent.setDataAndType(wallpaperUri, "image/*");
                    intent.putExtra("mimeType", "image/*");
                    // The grants let the app picked in the chooser open the media store item
                    // without its own storage permission.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    Intent chooserIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                    // NEW_TASK lets the chosen app start in its own task.
                    chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        startActivity(chooserIntent);
                    } catch (ActivityNotFoundException e) {
                        // Couldn't find app, set the wallpaper with fallback
                        if (WallpaperHelper.hasFallbackActivity()) {
                            // The fallback activity takes over, so the direct write below is
                            // skipped.
                            WallpaperHelper.startFallbackActivity(this);
                            return;
                        } else {
                            try {
                            if (photoPath != "") {
                                try {
                                    // Set before the write so the broadcast that follows setStream
                                    // finds it true and shows the success toast; cleared again if
                                    // the write fails.
                                    wallpaperPending = true;
                                    InputStream stream = getResources().getAssets().open(photoPath);
                                    try {
                                        WallpaperManager.getInstance(Gallery157785.this).setStream(stream);
                                    } finally {
                                        stream.close();
                                    }
                                     } catch (IOException e2) {
                                        wallpaperPending = false;
                                        Toast.makeText(Gallery157785.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                    }
                                }
                            } catch( NullPointerException e1)
                            {
                                return;
                            }
                          
                        }
                    }
                }
            }
        } else {
            // Set wallpaper with old API
            String photoPath = getPhotoPath(photoIndex);
            if (photoPath == "") {
                return;
            }
            try {
                wallpaperPending = true;
                InputStream stream = getResources().getAssets().open(photoPath);
                try {
                    WallpaperManager.getInstance(Gallery157785.this).setStream(stream);
                } finally {
                    stream.close();
                }
            } catch (IOException e) {
                wallpaperPending = false;
                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
	public final void onItemClick(int position) {
		try {
			Class<?> contentClass = Class.forName("com.mivorio.dev735637.app819964.Gallery157785_Content");
			final Intent intent = new Intent(this, contentClass);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("index_position", position);
			ActivityLauncher.start(this, intent);
		} catch (ClassNotFoundException e) {

		}
	}

	@Override
	protected final boolean isDetailActivity() {
		return false;
	}

	@Override
	public final String[] getActivityClasses() {
		// Activity classes come from a string array resource rather than code, so the list can
		// change without touching this class.
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected final String getActivityType() {
		return "Photo Index";
	}

	@Override
	protected final String getActivityTitle() {
		return getString(R.string.Gallery157785_activity_title);
	}

	@Override
	protected final boolean shouldShowAd() {
		return adHelper.shouldShow(this, "none");
	}

	@Override
	protected final void setContentLayout() {
		setContentView(R.layout.photo_index_main);
	}

	@Override
	public final void loadAdBanner() {
		super.loadAdBanner();
		// loadAdBanner loads a banner into the same layout that onCreate also fills.
		final LinearLayout contentAdLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
		AdLoader.loadBanner(this, contentAdLayout);
	}

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int photoIndex = item.getItemId();
        // NO_ID and RecyclerView's NO_POSITION are both -1, so a menu built for a row that had
        // lost its position is passed to the superclass.
        if (photoIndex == View.NO_ID) {
            return super.onContextItemSelected(item);
        }
        switch (item.getGroupId()) {
            case(1):
                if (wallpaperEnabled) {
                    permissionRequestCode = 2;
                    pendingPhotoIndex = photoIndex;
                    // If the permission is already held, the wallpaper is set at once. Otherwise
                    // the system is asked, with or without a rationale dialog first, and the work
                    // resumes in onRequestPermissionsResult with code 2.
                    if (ContextCompat.checkSelfPermission(this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            String message = getString(R.string.file_save_permission_request);
                            DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface di, int button) {
                                    // Only OK starts the request; Cancel leaves pendingPhotoIndex
                                    // set, but nothing ever reads it for this attempt.
                                    switch (button) {
                                        case DialogInterface.BUTTON_POSITIVE:
                                            ActivityCompat.requestPermissions(Gallery157785.this,
                                                    new String[] {
                                                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                                                    },
                                                    permissionRequestCode);
                                            break;
                                        default:
                                            return;
                                    }
                                }
                            };

                            new android.support.v7.app.AlertDialog.Builder(this).setMessage(message)
                                    .setPositiveButton(android.R.string.ok, clickListener)
                                    .setNegativeButton(android.R.string.cancel, clickListener).create().show();
                        } else {
                            ActivityCompat.requestPermissions(this,
                                    new String[]{
                                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                                    },
                                    2);
                        }
                    } else {
                        setWallpaper(pendingPhotoIndex);
                    }
                }
                break;
            case(2):
                break;
            case(3):
                if (shareEnabled) {
                    Intent shareIntent = null;
                    if (shareEnabled) {
                        // The stream is a content URI naming the asset path under the app's asset
                        // provider authority, so sharing makes no copy and asks for no storage
                        // permission.
                        shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("image/jpeg");
                        String photoPath = getPhotoPath(photoIndex);
                        if (photoPath != "") {
                            shareIntent.putExtra(Intent.EXTRA_STREAM,
                                    Uri.parse("content://com.mivorio.dev735637.app819964.provider.FileAssetProvider/" + photoPath));
                            shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
                        } else {
                            shareIntent = null;
                        }
                    }
                    // shareIntent stays null when the photo entry is empty, and then nothing is
                    // started.
                    if (shareIntent != null) {
                        startActivity(shareIntent);
                    }
                }
                break;
            default:
                return super.onContextItemSelected(item);
        }
        return true;
    }

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // this activity instance.
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, intentFilter);
        if (appId == -1) {
            appId = AppIdProvider.getAppId(this);
        }

        setActivityTitle(R.string.Gallery157785_activity_title);
        recycler = (RecyclerView) findViewById(R.id.recycler);

        if (recycler != null) {
            Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            itemSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            // For a 1920x1080 landscape display: itemSize = min(640, 360) = 360, and 1920 / 360
            // gives 5 with a remainder, so the next step raises it to 6. The final size is then
            // 1920 / 6 = 320.
            spanCount = display.getWidth() / itemSize;
            // Round the column count up when the width is not an exact multiple of the item size
            if (spanCount < (double) display.getWidth() / itemSize) {
                spanCount++;
            }
            // Recomputes the size so the columns fill the width. On a 1080x1920 display:
            // min(360, 640) = 360, exactly 3 columns, size stays 360.
            itemSize = display.getWidth() / spanCount;
            recycler.setHasFixedSize(true);
            switch (layoutType) {
                case(1):
                    // The grid gets spanCount columns, and the adapter gets itemSize, so every
                    // cell is an itemSize square.
                    layoutManager = new GridLayoutManager(this, spanCount);
                    break;
                case(0):
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;

            }
            recycler.setLayoutManager(layoutManager);
            adapter = new PhotoAdapter(this, itemSize, this);
            if (layoutType == 1) {
                // Spacing is added only in grid mode; the list layout has none.
                recycler.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
            }
            recycler.setAdapter(adapter);
        }
        final LinearLayout contentAdLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
        AdLoader.loadBanner(this, contentAdLayout);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver registered in onCreate; without this step the activity would
        // leak the registration.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case(2):
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setWallpaper(pendingPhotoIndex);
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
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
     * Supplies one square thumbnail per entry of the thumbnail array. Images go through the shared
     * ImageCache keyed by asset path, and the adapter's listener is passed to every view holder it
     * creates.
     */
    public static final class PhotoAdapter
            extends RecyclerView.Adapter {

        private final LayoutInflater inflater;
        private ItemClickListener itemClickListener;
        String[] photoFiles;
        private ImageCache imageCache = null;
        Resources resources;
        int photoArrayId;
        private int thumbSize;



        public PhotoAdapter(final Context context, int thumbSize, ItemClickListener listener) {
            // Thumbnail list, separate from the full-size array used by getPhotoPath; positions in
            // the two must refer to the same photo.
            this.photoArrayId = R.array.Gallery157785_photo_index_files;
            inflater = LayoutInflater.from(context);
            imageCache = ImageCache.getInstance(context);
            resources = context.getResources();
            photoFiles = resources.getStringArray(photoArrayId);
            this.thumbSize = thumbSize;
            this.itemClickListener = listener;
        }

        @Override
        public final int getItemCount() {
            return photoFiles.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            PhotoViewHolder viewHolder = (PhotoViewHolder) holder;
            if (viewHolder == null || viewHolder.thumbnail == null) {
                // We failed to initialize the view
                return;
            }
            String photoPath = "Gallery157785/gallery_819964_735637_157785/" + photoFiles[position];
            final ImageLoadTask loadTask = new ImageLoadTask(viewHolder.thumbnail, photoPath);
            viewHolder.thumbnail.setTag(photoPath);
            final BitmapDrawable b = imageCache.loadDrawable(photoPath, loadTask);
            if (b != null) {
                viewHolder.thumbnail.setImageDrawable(b); // Got from cache
                viewHolder.thumbnail.setTag(null);
            }
        }

        /**
         * Forces the thumbnail to a thumbSize square through LinearLayout parameters, sends taps
         * to the listener and builds the long-press menu.
         */
        public static final class PhotoViewHolder extends RecyclerView.ViewHolder  implements View.OnClickListener, View.OnCreateContextMenuListener{
            private ItemClickListener listener;
            ImageView thumbnail = null;

            public PhotoViewHolder(final View rowView, int thumbSize, ItemClickListener listener) {
                super(rowView);
                this.listener = listener;
                rowView.setOnClickListener(this);
                // With both actions disabled, no context menu listener is set, so a long press
                // shows nothing.
                if (!wallpaperEnabled && !shareEnabled) {
                }
                else {
                    rowView.setOnCreateContextMenuListener(this);
                }
                thumbnail = (ImageView) rowView.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(
                            thumbSize, thumbSize
                    );
                    thumbnail.setLayoutParams(linearLayoutParams);
                }
            }

            @Override
            public final void onClick(View view) {
                if (listener != null) {
                    // getAdapterPosition can return -1 while the row is being removed or a layout
                    // is pending, and that value is passed on unchanged.
                    int position = getAdapterPosition();
                    listener.onItemClick(position);
                }
            }

            @Override
            public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                // The item id is the row position and the group ids 1 and 3 match the cases in
                // onContextItemSelected; both items use order 0, so they appear in the order they
                // were added.
                final int index = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperEnabled) {
                    menu.add(1, index, 0, R.string.photo_context_menu_wallpaper);
                }
                if (shareEnabled) {
                    menu.add(3, index, 0, R.string.photo_context_menu_share);
                }
            }
        }


        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(
                final ViewGroup parent, final int viewType) {
            // attachToRoot is false because RecyclerView attaches the row itself.
            View v = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.index_grid_entry, parent, false
            );
            return new PhotoViewHolder(v, thumbSize, itemClickListener);
        }
    }

    /**
     * Inner class, so it reads and clears the activity's wallpaperPending. Any wallpaper change
     * while the flag is true, even one made by another app, shows the success toast once.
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
}
