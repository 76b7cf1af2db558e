/*
 * Shows a screen-sized grid of photo thumbnails read from the app's assets. A tap opens a detail
 * activity for that position, and a long-press menu can set the photo as wallpaper or share it.
 * onCreate registers a wallpaper-changed receiver, works out the thumbnail size and column count,
 * and attaches PhotoAdapter, whose view holders send taps to onItemClick and build the context
 * menu. To set a wallpaper, the code checks the storage permission, copies the asset into a public
 * Pictures folder, finds or inserts its MediaStore row and offers a "set as" chooser. The
 * wallpaperPending flag links the direct WallpaperManager path to the receiver's success toast.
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

public class Gallery157791 extends MivorioActivity implements ItemClickListener {

  private static boolean shareEnabled = true;
  /**
   * Read once when the class loads. When false, the wallpaper menu item is never added and group 1
   * menu selections do nothing.
   */
  private static boolean wallpaperEnabled = !DeviceUtils.isWallpaperUnsupported();

  /**
   * -1 means the id has not been fetched yet, so onCreate asks AppIdProvider only once per
   * instance.
   */
  int appId = -1;
  PhotoAdapter adapter;
  private int unusedIndex = -1;
  /**
   * Set true just before WallpaperManager.setStream and cleared on IOException or by
   * WallpaperSetReceiver after its toast. The chooser path never sets it, so only direct sets show
   * the success toast.
   */
  private boolean wallpaperPending = false;
  /**
   * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired.
   */
  private final BroadcastReceiver wallpaperSetReceiver = new WallpaperSetReceiver();
  /**
   * Set to 2 before the rationale dialog shows, so the dialog's OK button requests with the code
   * that onRequestPermissionsResult handles in case 2.
   */
  int permissionRequestCode;
  /**
   * Holds the menu-selected position across the asynchronous permission request, so the grant
   * callback knows which photo to use.
   */
  private int pendingPosition;
  private int itemSize = 0;
  private int spanCount = 0;
  /**
   * 1 picks the grid manager plus spacing decoration in onCreate; 0 or any other value gives a
   * vertical list.
   */
  private int layoutType = 1;
  protected RecyclerView recyclerView;
  protected RecyclerView.LayoutManager layoutManager;
  private static AdHelper adHelper = new AdHelper();

  private Uri copyPhotoToPictures(int position, boolean wallpaper) {
    Uri uri = null;
    String srcPath = photoPath(position);
    if (srcPath != "") {
      Uri srcUri = Uri.parse(srcPath);
      if (srcUri != null) {
        String srcFileName = srcUri.getLastPathSegment();
        String ext = srcFileName.substring(srcFileName.lastIndexOf("."));
        String fileName;
        if (wallpaper) {
          fileName = "wallpaper";
          if (srcFileName != null && !"".equals(srcFileName)) {
            ext = srcFileName.substring(srcFileName.lastIndexOf("."));
          } else {
            ext = ".jpg";
          }
        } else {
          fileName = "image";
          if (srcFileName != null && !"".equals(srcFileName)) {
            fileName = srcFileName;
          } else {
            ext = ".jpg";
          }
        }
        File dir;
        // From API 8 the platform gives the public Pictures directory; older builds put together
        // the same location from the storage root.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
          dir = new File(
              Environment.getExternalStoragePublicDirectory(
                  Environment.DIRECTORY_PICTURES), File.separator
                  + "Mobile Legend Wallpapers");
        } else {
          dir = new File(Environment.getExternalStorageDirectory()
              + File.separator + "Pictures" + File.separator
              + "Mobile Legend Wallpapers");
        }
        // create the target directory if it is missing
        if (!dir.exists()) {
          // Whether mkdirs succeeds is not checked. If it fails, the copy below throws an
          // IOException, which is logged, and null is returned.
          dir.mkdirs();
        }
        String destUri = dir.getAbsolutePath();
        if (destUri != null) {
          destUri = uniqueFileUri(destUri, fileName, ext);
        }
        File destFile = null;
        if (destUri != null) {
          uri = Uri.parse(destUri);
          if (uri != null) {
            destFile = new File(uri.getPath());

          }
        }
        if (destFile != null) {
          try {
            // openFd works only on assets stored uncompressed in the APK. A compressed asset
            // throws an IOException here, which is handled below by returning null.
            AssetFileDescriptor afd = getResources().getAssets()
                .openFd(srcPath);
            copyAsset(afd, destFile);
            // ask the media scanner to pick up the new file
            Intent intent = new Intent(
                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
            sendBroadcast(intent);
          } catch (IOException ex) {
            ex.printStackTrace();
            // Null tells setWallpaper the copy failed, so it shows the failure toast instead of
            // going on.
            uri = null;
          }
        }
      }
    }
    return uri;
  }

  private static String uniqueFileUri(String dir, String prefix,
                                      String postfix) {
    String fileName = prefix + postfix;
    File file = new File(dir, fileName);
    int suffix = 0;
    while (file.exists()) {
      suffix++;
      fileName = prefix + suffix + postfix;
      file = new File(dir, fileName);
    }

    // At this point, fileName is uniquified
    return "file://" + dir + File.separator + fileName;
  }

  /**
   * Copies an asset to a file on the device.
   *
   * @param afd  the afd
   * @param file the file
   * @throws java.io.IOException if an IO error occurs
   */
  private static void copyAsset(AssetFileDescriptor afd, File file) throws IOException {
    InputStream in = null;
    OutputStream out = null;
    try {
      in = new BufferedInputStream(afd.createInputStream());
      out = new BufferedOutputStream(new FileOutputStream(file));
      byte[] data = new byte[8 * 1024];
      int len;
      // Copies in 8 KB chunks until read returns -1. Only len bytes are written each time, because
      // the last chunk is usually partial.
      while ((len = in.read(data)) != -1) {
        out.write(data, 0, len);
      }
    } catch (IOException e) {
      e.printStackTrace();
      // Rethrown after logging so copyPhotoToPictures sees the failure and returns null.
      throw e;
    } finally {
      try {
        if (in != null) {
          in.close();
        }
        if (out != null) {
          // Closing the buffered stream flushes its remaining bytes, so the file is complete only
          // after this call.
          out.close();
        }
      } catch (IOException e) {
        e.printStackTrace();
        throw e;
      }
    }
  }

  /**
   * Maps a position to an asset path under the gallery folder by using the photo_files array. An
   * empty entry gives "", which callers treat as nothing to use. The position must be in range for
   * that array. The adapter draws thumbnails from photo_index_files, so the same position indexes
   * both arrays.
   */
  private String photoPath(int position) {
    String photoPath;
    String[] photoFiles = getResources().getStringArray(
        R.array.Gallery157791_photo_files);
    if (!photoFiles[position].isEmpty()) {
      photoPath = "Gallery157791/gallery_819964_735637_157791/"
          + photoFiles[position];
    } else {
      photoPath = "";
    }
    return photoPath;
  }

  private void setWallpaper(int position) {
    if (wallpaperEnabled) {
      // On Gingerbread or later, or when WallpaperHelper reports chooser support, the photo is
      // copied and offered through a chooser. Otherwise the asset is streamed straight into
      // WallpaperManager.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.supportsSetAsChooser()) {
        if (wallpaperEnabled) {
          String path = photoPath(position);
          if (path != "") {
            Uri destUri = copyPhotoToPictures(position, wallpaperEnabled);
            if (destUri == null) {
              Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
              return;
            }
            File file = new File(destUri.getPath());
            String filePath = file.getAbsolutePath();
            ContentResolver cr = getContentResolver();
            // Looks up the MediaStore row whose DATA column equals the copied file's path. The
            // scan broadcast is handled asynchronously, so the row may not exist yet, and the next
            // branch inserts one.
            Cursor cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.ImageColumns._ID}, MediaStore.Images.ImageColumns.DATA + "=? ", new String[]{filePath}, null);
            Uri uri = null;
            if (cursor != null && cursor.moveToFirst()) {
              int id = cursor.getInt(cursor
                  .getColumnIndex(MediaStore.MediaColumns._ID));
              // Builds the content Uri from the row id; for example, id 42 gives
              // EXTERNAL_CONTENT_URI/42.
              uri = Uri.withAppendedPath(
                  MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                  "" + id);
            } else if (file.exists()) {
              ContentValues values = new ContentValues();
              values.put(MediaStore.Images.Media.DATA, filePath);
              uri = cr.insert(
                  MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            }
            if (cursor != null) {
              cursor.close();
            }
            if (uri != null) {
              // ACTION_ATTACH_DATA with an image type reaches apps that offer "set as". The read
              // and write grants let the chosen app open the content Uri.
              Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
              intent.setDataAndType(uri, "image/*");
              intent.putExtra("mimeType", "image/*");
              intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                  | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
              String title = getString(R.string.set_as_chooser_title);
              Intent chooser = Intent.createChooser(intent, title);
              chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
              try {
                startActivity(chooser);
              } catch (ActivityNotFoundException ex) {
                // If starting the chooser throws, WallpaperHelper's own activity is used when
                // there is one. Otherwise the asset is written directly through WallpaperManager.
                if (WallpaperHelper.hasFallbackActivity()) {
                  WallpaperHelper.startFallbackActivity(this);
                } else {
                  try {
                    if (path != "") {
                      try {
                        // Set before setStream so the wallpaper-changed broadcast this causes
                        // shows the success toast.
                        wallpaperPending = true;
                        InputStream is = getResources().getAssets()
                            .open(path);
                        WallpaperManager wm = WallpaperManager
                            .getInstance(this);
                        try {
                          wm.setStream(is);
                        } finally {
                          // The asset stream is closed in finally, whether setStream succeeds or
                          // throws.
                          is.close();
                        }
                      } catch (IOException ioex) {
                        wallpaperPending = false;
                        Toast.makeText(this,
                            R.string.failed_to_set_wallpaper,
                            Toast.LENGTH_LONG).show();
                      }
                    }
                  } catch (NullPointerException e) {
                  }
                }
              }
            }
          }
        }
      } else {
        // Direct path: the wallpaper comes straight from the asset stream, with no copy,
        // MediaStore row or chooser.
        String path = photoPath(position);
        if (path != "") {
          try {
            wallpaperPending = true;
            InputStream is = getResources().getAssets().open(path);
            WallpaperManager wm = WallpaperManager
                .getInstance(this);
            try {
              wm.setStream(is);
            } finally {
              is.close();
            }
          } catch (IOException ex) {
            wallpaperPending = false;
            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
          }
        }
      }
    }
  }

  /**
   * Opens the content activity by class name and passes the tapped position as "index_position".
   * CLEAR_TOP reuses an instance already in the back stack. If the class cannot be loaded, the tap
   * does nothing.
   */
  @Override
  public void onItemClick(int position) {
    try {
      Class<?> dest = Class
          .forName("com.mivorio.dev735637.app819964.Gallery157791_Content");
      Intent intent = new Intent(this, dest);
      intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      intent.putExtra("index_position", position);
      ActivityLauncher.start(this, intent);
    } catch (ClassNotFoundException e) {
      ;
    }
  }

  @Override
  protected boolean isDetailActivity() {
    return false;
  }

  @Override
  public String[] getActivityClasses() {
    String[] classNames = getResources().getStringArray(
        R.array.activity_000_classes);
    return classNames;
  }

  @Override
  protected String getActivityType() {
    return "Photo Index";
  }

  @Override
  protected String getActivityTitle() {
    return getString(R.string.Gallery157791_activity_title);
  }

  @Override
  protected boolean shouldShowAd() {
    return adHelper.shouldShow(this, "none");
  }

  @Override
  protected void setContentLayout() {
    setContentView(R.layout.photo_index_main);
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
  }

  /**
   * The menu item id holds the adapter position and the group id picks the action: 1 for wallpaper
   * and 3 for share, as added in onCreateContextMenu.
   */
  @Override
  public boolean onContextItemSelected(MenuItem menuItem) {
    int index = menuItem.getItemId();
    // NO_POSITION comes from a holder that was not bound when the menu was built; such items go to
    // the superclass.
    if (index != RecyclerView.NO_POSITION) {
      switch (menuItem.getGroupId()) {
        case 1:
          if (wallpaperEnabled) {
            // The position is saved before the permission check because a grant comes back later
            // in onRequestPermissionsResult.
            permissionRequestCode = 2;
            pendingPosition = index;
            if (android.support.v4.content.ContextCompat.checkSelfPermission(
                this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
              // After an earlier denial, a dialog explains the request first. OK requests the
              // permission, and Cancel drops the action.
              if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                  Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                String message = getString(R.string.file_save_permission_request);
                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                  @Override
                  public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                      case DialogInterface.BUTTON_POSITIVE:
                        ActivityCompat.requestPermissions(Gallery157791.this,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            permissionRequestCode);
                        break;
                      case DialogInterface.BUTTON_NEGATIVE:
                        break;
                    }
                  }
                };
                new android.support.v7.app.AlertDialog.Builder(this)
                    .setMessage(message)
                    .setPositiveButton(android.R.string.ok, listener)
                    .setNegativeButton(android.R.string.cancel, listener)
                    .create()
                    .show();
              } else {
                // The literal 2 matches permissionRequestCode, so both request paths end in the
                // same result case.
                ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    2);
              }
            } else {
              setWallpaper(pendingPosition);
            }
          }
          return true;
        // Group 2 is consumed with no action; onCreateContextMenu never adds items in this group.
        case 2:
          return true;
        case 3:
          if (shareEnabled) {
            Intent shareIntent = null;
            if (shareEnabled) {
              // Shares through ACTION_SEND with EXTRA_STREAM set to a content Uri made from the
              // app's provider authority plus the asset path, so the receiving app reads the asset
              // through that provider.
              Intent intent = new Intent(Intent.ACTION_SEND);
              intent.setType("image/jpeg");
              String path = photoPath(index);
              if (path != "") {
                intent.putExtra(Intent.EXTRA_STREAM,
                    Uri.parse("content://com.mivorio.dev735637.app819964.provider.FileAssetProvider/" + path));
                shareIntent = Intent.createChooser(intent, getString(R.string.share_using));
              }
            }
            // shareIntent stays null when the position's entry is empty, so nothing is started.
            if (shareIntent != null) {
              startActivity(shareIntent);
            }
          }
          return true;
        default:
          return super.onContextItemSelected(menuItem);
      }
    }
    return super.onContextItemSelected(menuItem);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
    registerReceiver(wallpaperSetReceiver, filter);
    if (appId == -1) {
      appId = AppIdProvider.getAppId(this);
    }

    setActivityTitle(R.string.Gallery157791_activity_title);

    recyclerView = (RecyclerView) findViewById(R.id.recycler);
    if (recyclerView != null) {

      // Size the thumbnails and columns to the screen
      WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
      Display display = wm.getDefaultDisplay();
      // Thumbnails start at a third of the shorter display side. For example, on 1080x1920:
      // min(360, 640) = 360, spanCount = 1080/360 = 3, and itemSize stays 360.
      itemSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
      spanCount = display.getWidth() / itemSize;
      if (spanCount < (double) display.getWidth() / itemSize) {
        spanCount++;
      }
      itemSize = display.getWidth() / spanCount;

      // use this setting to improve performance if you know that changes
      // in content do not change the layout size of the RecyclerView
      recyclerView.setHasFixedSize(true);

      // 0 = list, 1 = grid
      switch (layoutType) {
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
        }
      }
      recyclerView.setLayoutManager(layoutManager);

      // specify an adapter
      adapter = new PhotoAdapter(this, itemSize, this);
      if (layoutType == 1) {
        // Spacing is added only in grid mode, using a value of 4.0f.
        GridSpacingDecoration gridSpacingDecoration =
          new GridSpacingDecoration(this, 4.0f);
        recyclerView.addItemDecoration(gridSpacingDecoration);
      }
      recyclerView.setAdapter(adapter);
    }
    final LinearLayout bannerContainer = (LinearLayout) findViewById(R.id.contentAdLayout);
    // Loads the banner into the same container that loadAdBanner fills again later.
    AdLoader.loadBanner(this, bannerContainer);
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    return super.onCreateOptionsMenu(menu);
  }

  /**
   * Provides one square thumbnail per entry of photo_index_files. The file names are read once in
   * the constructor, and images are drawn through the shared ImageCache.
   */
  public static final class PhotoAdapter extends RecyclerView.Adapter {
    private final LayoutInflater inflater;
    private ImageCache imageCache = null;
    int photoArrayRes = R.array.Gallery157791_photo_index_files;
    Resources resources;
    String[] fileNames;
    private int itemSize;
    private ItemClickListener clickListener;


    public PhotoAdapter(Context context, int itemSize, ItemClickListener clickListener) {
      inflater = LayoutInflater.from(context);
      imageCache = ImageCache.getInstance(context);
      resources = context.getResources();
      fileNames = resources.getStringArray(photoArrayRes);
      this.itemSize = itemSize;
      this.clickListener = clickListener;
    }

    @Override
    public int getItemCount() {
      return fileNames.length;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      // Every holder comes from onCreateViewHolder below, so the cast holds.
      PhotoViewHolder photoHolder = (PhotoViewHolder) holder;
      if (photoHolder != null && photoHolder.thumbnail != null) {
        String fileName = "Gallery157791/gallery_819964_735637_157791/" + fileNames[position];
        ImageLoadTask task =
            new ImageLoadTask(photoHolder.thumbnail, fileName);
        // The view is tagged with its asset path before the cache lookup. When loadDrawable
        // returns a drawable at once, it is shown and the tag cleared; otherwise the tag stays and
        // the image is left to the task given to the cache.
        photoHolder.thumbnail.setTag(fileName);
        BitmapDrawable image = imageCache.loadDrawable(fileName, task);
        if (image != null) {
          photoHolder.thumbnail.setImageDrawable(image);
          photoHolder.thumbnail.setTag(null);
        }
      }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
      // attachToRoot is false because RecyclerView adds the item view itself.
      View v = LayoutInflater.from(viewGroup.getContext()).inflate(
          R.layout.index_grid_entry, viewGroup, false);
      return new PhotoViewHolder(v, itemSize, clickListener);
    }

    public static final class PhotoViewHolder
        extends RecyclerView.ViewHolder implements View.OnClickListener,
        View.OnCreateContextMenuListener {
      ImageView thumbnail = null;
      private ItemClickListener listener;

      public PhotoViewHolder(View v, int itemSize, ItemClickListener clickListener) {
        super(v);
        listener = clickListener;
        v.setOnClickListener(this);
        // The long-press menu is enabled only when at least one of its two actions is allowed.
        if (wallpaperEnabled || shareEnabled) {
          v.setOnCreateContextMenuListener(this);
        }
        thumbnail = (ImageView) v.findViewById(R.id.thumbnail);
        if (thumbnail != null) {
          // Makes each thumbnail a square of itemSize by itemSize so it matches the computed grid
          // columns.
          ViewGroup.LayoutParams lp = new LinearLayout.LayoutParams(itemSize, itemSize);
          thumbnail.setLayoutParams(lp);
        }
      }

      @Override
      public void onClick(View v) {
        if (listener != null) {
          // The current adapter position is sent to the activity, which passes it on as the detail
          // screen's index.
          int pos = getAdapterPosition();
          listener.onItemClick(pos);
        }
      }

      @Override
      public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        int position = getAdapterPosition();
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if (wallpaperEnabled) {
          // The item id carries the position, and the group id (1 for wallpaper, 3 for share)
          // tells onContextItemSelected which action to run.
          menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
        }
        if (shareEnabled) {
          menu.add(3, position, 0, R.string.photo_context_menu_share);
        }
      }
    }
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
  public void onRequestPermissionsResult(int requestCode,
                                         String[] permissions,
                                         int[] grantResults) {
    switch (requestCode) {
      // Code 2 is used by both request paths. An interrupted request returns empty results, and a
      // denial also leads to no action; only a grant sets the wallpaper for the saved
      // pendingPosition.
      case 2: {
        if (grantResults.length > 0
            && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
          setWallpaper(pendingPosition);
        }
      }
      break;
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

  @Override
  public void loadAdBanner() {
    super.loadAdBanner();
    // Loader for Content Ad
    final LinearLayout contentAdContainer = (LinearLayout) findViewById(R.id.contentAdLayout);
    // Reloads the content banner into the container that onCreate also filled.
    AdLoader.loadBanner(this, contentAdContainer);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Unregisters the receiver registered in onCreate, so it does not outlive the activity.
    unregisterReceiver(wallpaperSetReceiver);
  }

  /**
   * ACTION_WALLPAPER_CHANGED arrives for any wallpaper change. The toast appears only while
   * wallpaperPending is set, and clearing the flag limits it to one toast per direct set.
   */
  private final class WallpaperSetReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
      if (wallpaperPending) {
        Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
        wallpaperPending = false;
      }
    }
  }
}
