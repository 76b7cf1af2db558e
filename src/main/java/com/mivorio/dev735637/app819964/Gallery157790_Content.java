/*
 * Shows a swipeable full-screen gallery of photos stored as app assets, with file names, titles
 * and captions taken from three parallel string arrays. PhotoPagerAdapter builds one
 * PhotoViewerFragment per page and keeps weak references to them by position, so the caption
 * toggle can reach fragments that are still alive. Page-change callbacks keep every visible page's
 * caption in step with the shared captionsShown flag, which is saved and restored with the
 * instance state. The menus lead to sharing through a content URI chooser, or to setting the
 * wallpaper after a storage permission check, either by streaming the asset into WallpaperManager
 * or by copying it to shared Pictures storage and offering an attach-data chooser. A receiver
 * registered in onCreate and unregistered in onDestroy shows a toast when a wallpaper change this
 * activity started completes.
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

public class Gallery157790_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {
	PhotoPagerAdapter adapter;
	PhotoViewPager pager;
	int pendingIndex = -1;
	/**
	 * When true, onCreate reads the "index_position" intent extra to choose the starting page.
	 */
	private boolean restoreIndexFromIntent = true;
	/**
	 * False on devices that DeviceUtils reports as unsupported; it hides the wallpaper menu
	 * entries and turns setWallpaperAt into a no-op.
	 */
	private boolean wallpaperEnabled = !DeviceUtils.isWallpaperUnsupported();
	private boolean shareEnabled = true;
	private boolean captionsEnabled = true;

	/**
	 * Set to 2 before each request; onRequestPermissionsResult matches on the literal 2, so the
	 * two values must stay equal.
	 */
	private int permissionRequestCode;

	private final BroadcastReceiver wallpaperReceiver = new WallpaperChangedReceiver();
	/**
	 * Set just before a direct WallpaperManager.setStream call, so the receiver toasts only for
	 * changes this activity started; cleared on IOException or once the toast is shown.
	 */
	private boolean wallpaperPending = false;
	/**
	 * This initializer only copies captionsEnabled at construction; onCreate replaces it with the
	 * saved state when there is one.
	 */
	private boolean captionsShown = captionsEnabled;
	private ImageCache imageCache = null;

	public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
		
		public PhotoPagerAdapter(FragmentManager fragmentManager) {
			super(fragmentManager);
		}

		/**
		 * Maps a position to the fragment last instantiated there. The reference is weak so the
		 * map does not keep alive fragments the state adapter has destroyed. Entries are cleared
		 * but never removed, so a present entry can still yield null from get().
		 */
		Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap();

		@Override
		public int getCount() {
			// The page count is the length of the file array; getItem indexes the title and
			// caption arrays with the same index, so those arrays must be at least as long.
			return getResources().getStringArray(R.array.Gallery157790_photo_files).length;
		}
		
		@Override
		public Fragment getItem(int i) {
			Fragment f = null;
			Resources res = getResources();
			if (res != null) {
				String[] photos = res.getStringArray(R.array.Gallery157790_photo_files);
				String[] titles = res.getStringArray(R.array.Gallery157790_photo_titles);
				String[] captions = res.getStringArray(R.array.Gallery157790_photo_captions);
				if (photos != null && titles != null && captions != null) {
					// Each page gets the asset folder path, the shared image cache and the current
					// caption state, so pages created later match the last toggle.
					f = PhotoViewerFragment.newInstance("Gallery157790/gallery_819964_735637_157790/" + photos[i], titles[i], captions[i], captionsShown, imageCache);
				}
			}

			return f;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The superclass returns the fragment already added for this position, or else calls
			// getItem; setFragmentCaptions depends on this to look up a page without creating a
			// duplicate. The cast assumes getItem produced a PhotoViewerFragment.
			Object instance = super.instantiateItem(container, position);
			if (instance != null) {
				PhotoViewerFragment fragment = (PhotoViewerFragment) instance;
				// Any older reference for this slot is cleared before it is replaced by the new
				// one.
				WeakReference fragmentRef = fragmentRefs.get(position);
				if (fragmentRef != null) {
					fragmentRef.clear();
				}
				fragmentRefs.put(position, new WeakReference(fragment));

			}
			return instance;

		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {

			super.destroyItem(container, position, object);

			// The weak reference is cleared but its map entry stays, so the caption loop in
			// onOptionsItemSelected skips this slot.
			WeakReference<Fragment> ref = fragmentRefs.get(position);
			if (ref != null) {
				ref.clear();
			}
		}
	}

	/**
	 * Receiver that is registered for wallpaper change actions and displays a
	 * toast when the system wallpaper is changed.
	 */
	private final class WallpaperChangedReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Wallpaper changes made by other apps arrive here too, but they show nothing while no
			// set is pending.
			if (wallpaperPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
		}

	}

	@Override
	public void onPageSelected(int position) {
		// Resets the pager's touchTarget on every page change, then reapplies the current caption
		// state, without fading, to the newly selected page.
		pager.touchTarget = null;
		setFragmentCaptions(position, captionsShown, false);
	}
	
	/**
	 * @param position the index of the image for which the caption's visibility 
	 * 			state will be changed
	 * @param show true if the caption is to be shown, false otherwise
	 */
	private void setFragmentCaptions(int position, boolean show, boolean fade) {
		// The bounds check matters because onPageScrolled passes position + 1: with 10 photos and
		// position 9, index 10 fails the check and is skipped.
		if (position >= 0 && position < adapter.getCount()) {
			// instantiateItem is used as a lookup here and returns the existing fragment when the
			// page is already attached.
			PhotoViewerFragment fragment = (PhotoViewerFragment) adapter.instantiateItem(pager, position);
			if (fragment != null) {
				fragment.setCaptionVisible(show, fade);
			}
		}
	}
	
	/**
	 * Copies the asset specified by the asset file descriptor to a destination file.
	 * 
	 * @param afd the file descriptor of the asset to copy
	 * @param dest the destination file
	 */
	private static void copyAssetToFile(AssetFileDescriptor afd, File dest)
			throws IOException {
		InputStream in = null;
		OutputStream out = null;
		try {
			in = new BufferedInputStream(afd.createInputStream());
			out = new BufferedOutputStream(new FileOutputStream(dest));

			// Copies in 8 KB chunks; read returns -1 at end of stream, and a partial read writes
			// only the next bytes it filled.
			byte[] buffer = new byte[8192];
			int next;
			while ((next = in.read(buffer)) != -1) {
				out.write(buffer, 0, next);
			}
		} catch (IOException e) {
			// The exception is logged and rethrown so copyAssetToPictures can catch it and return
			// null, while the finally block still closes the streams.
			e.printStackTrace();
			throw e;
		} finally {
			try {
				if (in != null) {
					in.close();
				}

				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
				throw e;
			}
		}
	}
	
	/**
	 * Creates a unique file name in the specified directory, using the specified
	 * base name and extension for the file.
	 *
	 * @param path the path to the directory
	 * @param baseName the base name for the file
	 * @param extension the file extension
	 * @return the unique file name
	 */
	private static String uniqueFilePath(String path, String baseName, String extension)
	{
		// Tries baseName + extension first, then appends a counter that starts at 1: "wallpaper",
		// ".jpg" gives wallpaper.jpg, then wallpaper1.jpg, wallpaper2.jpg, and so on until a name
		// is free.
		String fileName = baseName + extension;
	    File file = new File(path, fileName);
	    
	    int fileCounter = 0;

	    while (file.exists()) {
	        fileName = baseName + String.valueOf(++fileCounter) + extension;
	        file = new File(path, fileName);
	    }
	    
	    return "file://" + path + File.separator + fileName;
	}

	@Override
	protected boolean isDetailActivity() {
		return true;
	}
	
	@Override
	public void onPageScrollStateChanged(int state) {
		// Ignore
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// During a swipe, both the page leaving on the left and the page coming in from the right
		// get the current caption state, so the incoming page never shows a stale caption.
		setFragmentCaptions(position, captionsShown, false);
		setFragmentCaptions(position + 1, captionsShown, false);
	}
	
	/**
	 * Instantiates and returns the specified photo's context menu share intent
	 * 
	 * @param position the index of the photo to be shared
	 * @return the specified photo's context menu share intent
	 */
	private Intent createShareIntent(int position) {
		// Returns null when sharing is disabled or the position has no photo; both callers check
		// for null before startActivity.
		if (!shareEnabled) {return null;}
		
		Intent shareIntent = null;
		if (shareEnabled) {
			shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.setType("image/jpeg");
			String path = getPhotoPath(position);
			if (path != "") {
				// The asset's relative path is appended to the app's file-asset provider
				// authority, so the receiving app reads the image through a content URI.
				final Uri photoUri = Uri.parse("content://com.mivorio.dev735637.app819964.provider.FileAssetProvider/" + path);
				shareIntent.putExtra(Intent.EXTRA_STREAM, photoUri);
			} else {
				shareIntent = null;
			}
		}
	
		if (shareIntent != null) {
			// Wrapped in a chooser titled with share_using, so the user picks the target app each
			// time.
			shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
		}
		return shareIntent;
	}

	/**
	 * Returns "" when the position is out of range or the array entry is blank; every caller
	 * treats "" as "no photo here".
	 */
	private String getPhotoPath(int position) {
		String imgPath = "";
		String[] photoFiles = getResources().getStringArray(R.array.Gallery157790_photo_files);
		if (position >= 0 && position < photoFiles.length && !photoFiles[position].isEmpty()) {
			imgPath = "Gallery157790/gallery_819964_735637_157790/" + photoFiles[position];
		}
		return imgPath;
	}
	
	/**
	 * Copies the specified photo to a new file in a folder under the Pictures
	 * folder of the device's shared storage. The new file's name is based on the
	 * original file if possible and the new file is renamed if another file with
	 * the same name already exists in that folder.
	 * 
	 * @param position the index of the image to be copied
	 */
	private Uri copyAssetToPictures(int position, boolean isWallpaper) {
		Uri dest = null;
		String photoPath = "";
		AssetFileDescriptor afd = null;
		
		photoPath = getPhotoPath(position);
		if (photoPath != "") {
			Uri photo = Uri.parse(photoPath);
			if (photo != null) {
				String filename = photo.getLastPathSegment();
				// The extension is everything from the last dot, so "a.b.jpg" gives ".jpg".
				String ext = filename.substring(filename.lastIndexOf("."));
				
				// For a wallpaper the base name becomes "wallpaper" but the extension is kept:
				// "beach.png" becomes wallpaper.png, or wallpaper1.png if that file already
				// exists.
				if (isWallpaper) {
					if (filename != null && !"".equals(filename)) {
						ext = filename.substring(filename.lastIndexOf("."));
						filename = "wallpaper";
					} else {
						filename = "wallpaper";
						ext = ".jpg";
					}
				} else {
					if (filename == null || "".equals(filename)) {
						filename = "image";
						ext = ".jpg";
					}
				}
				
				File picturesDir = null;
				// On API 8 and later the public Pictures directory comes from the platform;
				// earlier builds assemble the same location from the external storage root.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					picturesDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Mobile Legend Wallpapers");
				} else {
					picturesDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Mobile Legend Wallpapers");
				}

				// The mkdirs result is not checked; if the folder cannot be created, the
				// FileOutputStream in copyAssetToFile throws, and the method returns null.
				if (!picturesDir.exists()) {
					picturesDir.mkdirs();
				}
				String savePath = picturesDir.getAbsolutePath();
				String destStr;
				if (savePath != null) {
					destStr = uniqueFilePath(savePath, filename, ext);
				} else {
					destStr = null;
				}

				if (destStr != null) {
					dest = Uri.parse(destStr);
				}
				File destFile = null;
				if (dest != null) {
					destFile = new File(dest.getPath());
				}
				
				if (destFile != null) {
					try {
						// openFd works on the asset's relative path; any IOException it raises, or
						// one from the copy, ends in a null result.
						afd = getResources().getAssets().openFd(photoPath);
						copyAssetToFile(afd, destFile);
						// The media scan broadcast makes the new file visible in the device's
						// media indexes and galleries.
						Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, dest);
						sendBroadcast(mediaScanIntent);			
					} catch (IOException e) {
						e.printStackTrace();
						// A null return is how setWallpaperAt learns that the copy failed and
						// shows the failure toast.
						dest = null;
					} 
				}
			}
		} 
		return dest;
	}

	private void setWallpaperAt(int position) {
		if (!wallpaperEnabled) {
			return;
		}
		
		// Before Gingerbread, when no set-as chooser is available, the asset is streamed straight
		// into WallpaperManager with no copy to storage.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.supportsSetAsChooser()) {
			String photoPath = getPhotoPath(position);
			if (photoPath != "") {
				try{
					wallpaperPending = true;
					InputStream is = getResources().getAssets().open(photoPath);
					WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
					try {
						wallpaperManager.setStream(is);
					} finally {
						is.close();
					}
				} catch(IOException e){
					wallpaperPending = false;
					Toast.makeText(this,
							R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
				}
			}
		} else {
			if (wallpaperEnabled) {
				String photoPath = getPhotoPath(position);
				if (photoPath != "") {
					// wallpaperEnabled is always true on this path, so the copy is always named
					// after "wallpaper".
					Uri uri = copyAssetToPictures(position, wallpaperEnabled);
					if (uri == null) {
						Toast.makeText(this,
								R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
						return;
					}
					File file = new File(uri.getPath());
					
					// Look up the copied image in the media store, adding it if it is not there yet.
					Uri wallpaperUri = null;
					String filePath = file.getAbsolutePath();
					// Looks for an existing media store row whose DATA column equals the copied
					// file's absolute path, so a content URI can be reused instead of adding a
					// duplicate row.
					Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] {MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ", new String[] {filePath}, null);
					if (cursor != null && cursor.moveToFirst()) {
						int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
						wallpaperUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
					}
					else if (file.exists()) {
						ContentValues values = new ContentValues();
						values.put(MediaStore.Images.Media.DATA, filePath);
						wallpaperUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
					}
					if (cursor != null) {
						cursor.close();
					}
					
					if (wallpaperUri != null) {
						Intent attachIntent = new Intent(Intent.ACTION_ATTACH_DATA);
						attachIntent.setDataAndType(wallpaperUri, "image/*");
						attachIntent.putExtra("mimeType", "image/*");
						// The read and write grants let whichever app handles ATTACH_DATA open the
						// media store URI.
						attachIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
					
						Intent chooserIntent = Intent.createChooser(attachIntent, getString(R.string.set_as_chooser_title));
						// NEW_TASK starts the chooser in its own task.
						chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						
						try {
							startActivity(chooserIntent);
						} catch (ActivityNotFoundException e) {
							// When nothing can handle the chooser, a fallback activity is tried,
							// and without one the asset is streamed directly into WallpaperManager
							// as on the old-platform path.
							if (WallpaperHelper.hasFallbackActivity()) {
								WallpaperHelper.startFallbackActivity(this);
							} else {
								try {
									String assetPath = getPhotoPath(position);
									if (assetPath != "") {
										try{
											wallpaperPending = true;
											InputStream is = getResources().getAssets().open(assetPath);
											WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
											try {
												wallpaperManager.setStream(is);
											} finally {
												is.close();
											}
										} catch(IOException ioe){
											wallpaperPending = false;
											Toast.makeText(this,
													R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
										}
									} 
								} catch (NullPointerException npe) {
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * If the permission is granted, the wallpaper is set at once for the current page. Otherwise
	 * the rationale dialog or a direct request is shown, and the result comes back through
	 * onRequestPermissionsResult.
	 */
	private void requestStoragePermissionAndSet() {
		permissionRequestCode = 2;
		int permission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		
		if (permission != PackageManager.PERMISSION_GRANTED) {
			
			if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				String message = getString(R.string.file_save_permission_request);
				DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case DialogInterface.BUTTON_POSITIVE:
							// Only the positive button requests the permission; Cancel and any
							// other button just dismiss the dialog.
							ActivityCompat.requestPermissions(Gallery157790_Content.this, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
							break;
						default:
							break;
						}
					}
				};
				
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder
					.setMessage(message)
					.setPositiveButton(android.R.string.ok, onClickListener)
					.setNegativeButton(android.R.string.cancel, onClickListener)
					.create()
					.show();
			} else {
				ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
			}
		
		} else {

			setWallpaperAt(pager.getCurrentItem());
		}
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// The current pager item is used instead of the menu info, so the action always targets
		// the visible photo.
		int position = pager.getCurrentItem();
		if (position != -1) {
			switch (item.getGroupId()) {
			// Group ids match those added in onCreateContextMenu: 1 is wallpaper and 3 is share;
			// group 2 is consumed without any action.
			case 1:
				if (wallpaperEnabled) {
				requestStoragePermissionAndSet(); }
				return true;
			case 2:
				return true;
			case 3:
				if (shareEnabled) {
					Intent shareIntent = createShareIntent(position);
					if (shareIntent != null) {
						startActivity(shareIntent);
					}
				}
				return true;
			default:
				return super .onContextItemSelected(item);
			}
		}

		return super.onContextItemSelected(item);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActivityTitle(R.string.Gallery157790_activity_title);
		
		// The caption state is restored from the bundle, defaulting to shown when the key is
		// absent, and it falls back to captionsEnabled on a fresh start.
		captionsShown = savedInstanceState != null ? savedInstanceState.getBoolean("CaptionState", true) : captionsEnabled;

		imageCache = ImageCache.getInstance(this);
		
		IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		// This registration is paired with the unregisterReceiver call in onDestroy.
		registerReceiver(wallpaperReceiver, filter);
		
		adapter = new PhotoPagerAdapter(getSupportFragmentManager());
		pager = (PhotoViewPager) findViewById(R.id.pager);
		// A 16 dp gap between pages is converted to pixels; at density 2.0 that is 32 px.
		pager.setPageMargin((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics()));
		pager.setAdapter(adapter);
		pager.setOnPageChangeListener(this);
		
		if (restoreIndexFromIntent) {
			int position = -1;
			Bundle extras = getIntent().getExtras();
			if (extras != null) {
				position = extras.getInt("index_position", -1);
			}
			// -1 means the extra was missing, so the pager stays on its first page.
			if (position != -1) {
				pager.setCurrentItem(position, false);
			}
		}
				
		AdLoader.loadBanner(this, (LinearLayout) findViewById(R.id.contentAdLayout), AdConfig.AdPlacement.CONTENT);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		menu.setHeaderTitle(R.string.photo_context_menu_title);
		if (wallpaperEnabled) {
			menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
		}
		if (shareEnabled) {
			menu.add(3, 0, 0, R.string.photo_context_menu_share);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater menuInflater = getMenuInflater();
		menuInflater.inflate(R.menu.photo_viewer_options_menu, menu);
		
		if (menu != null) {
			// Entries inflated from the menu resource are removed when their feature is disabled.
			if (!captionsEnabled) {
				menu.removeItem(R.id.captions);
			}
			
			if (!wallpaperEnabled) {
				menu.removeItem(R.id.set_as_wallpaper);
			}
		}
		
		if (shareEnabled) {
			// The share entry is added in code, not inflated, and is always shown as an action
			// with its icon.
			MenuItem item = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
			if (item != null) {
				item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
				if (item != null) {
					item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
					item.setIcon(R.drawable.ic_share_black_24dp);
				}
			}
		}
		
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(wallpaperReceiver);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {
		switch (menuItem.getItemId()) {
		case R.id.captions:
			captionsShown = !captionsShown;

			// Showing or hiding the caption should fade in or out, respectively,
			// so pass true
			int position = pager.getCurrentItem();
			setFragmentCaptions(position, captionsShown, true);

			// Every cached fragment other than the current one is updated without fading, so
			// off-screen pages are already correct when the user swipes to them.
			for (int i = 0; i < adapter.getCount(); i++) {
				Fragment cached = null;
				WeakReference<Fragment> ref = adapter.fragmentRefs.get(i);
				if (ref != null) {
					cached = ref.get();
				}
				PhotoViewerFragment fragment = (PhotoViewerFragment) cached;
				if (i != position && fragment != null) {
					fragment.setCaptionVisible(captionsShown, false);
				}
			}
			return true;
		case R.id.set_as_wallpaper:
			requestStoragePermissionAndSet();
			return true;
		case R.id.share:
			Intent shareIntent = createShareIntent(pager.getCurrentItem());
			if (shareIntent != null) {
				startActivity(shareIntent);
			}
			return true;
		default:
			return super.onOptionsItemSelected(menuItem);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
		case 2:
			// grantResults can be empty when the request is interrupted; then nothing is set.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				setWallpaperAt(pager.getCurrentItem());
			}
			break;
		default:
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			captionsShown = savedInstanceState.getBoolean("CaptionState", true);
		}
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (outState != null) {
			// The key "CaptionState" is shared with onCreate and onRestoreInstanceState.
			outState.putBoolean("CaptionState", captionsShown);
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
	public final String[] getActivityClasses() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}
	
	@Override
	protected boolean shouldShowAd() {
		return sHelper.shouldShow(this, "none");
	}
	
	@Override
	protected void setContentLayout() {
		setContentView(R.layout.photo_main);
	}
	
	@Override
	protected int getThemeStyle() {
		int styleId = super.getThemeStyle();
		// The unpinned detail styles are mapped to their pinned variants; any other style is
		// returned unchanged.
		if (styleId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
			styleId = R.style.DetailOverrides_PinnedWithBackgroundImage;
		} else if (styleId == R.style.DetailOverrides_UnpinnedNoImage) {
			styleId = R.style.DetailOverrides_PinnedNoImage;
		}
		return styleId;
	}

	@Override
	protected String getActivityType() {
		return "Photo";
	}

	@Override
	protected String getActivityTitle() {
		return getString(R.string.Gallery157790_activity_title);
	}

	@Override
	public final void loadAdBanner() {
		super.loadAdBanner();		
		// After the base class loads its banner, a second banner is loaded into this layout's
		// content ad container.
		AdLoader.loadBanner(this, (LinearLayout) findViewById(R.id.contentAdLayout), AdConfig.AdPlacement.CONTENT);
	}
	
	
	/**
	 * A single static AdHelper shared by every instance; shouldShowAd asks it with the key "none".
	 */
	private static AdHelper sHelper = new AdHelper();
}
