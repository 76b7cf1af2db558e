/*
 * Shows the app's bundled asset photos in a swipeable pager with one fragment per entry of a
 * string-array resource, and lets the user toggle captions, share the current photo or set it as
 * wallpaper. A shared captionState flag, kept across recreation through the saved-instance bundle,
 * is pushed into fragments as pages are created, scrolled, selected or toggled from the options
 * menu. Setting wallpaper first passes a storage-permission check, then either streams the asset
 * straight to WallpaperManager or copies it to the public Pictures folder, registers it with
 * MediaStore and offers an attach-data chooser. A receiver registered in onCreate and removed in
 * onDestroy turns the wallpaperPending flag into a success toast.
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
import android.provider.MediaStore.Images.Media;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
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
 * Registers itself as the pager's page-change listener in onCreate, so caption state follows
 * scrolling and page selection.
 */
public class Gallery157789_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {

	/**
	 * Static, so one helper serves every instance of this activity; shouldShowAd asks it with the
	 * key "none".
	 */
	private static MivorioActivity.AdHelper adHelper = new MivorioActivity.AdHelper();

	PhotoPagerAdapter adapter;
	PhotoViewPager pager;
	private int permissionRequestCode;
	int pendingIndex = -1;
	/**
	 * While true, onCreate opens on the page given by the launching intent's "index_position"
	 * extra.
	 */
	private boolean useIntentIndex = true;
	/**
	 * Computed once per instance; it decides whether the wallpaper menu entries appear and whether
	 * setAsWallpaper does anything.
	 */
	private boolean wallpaperEnabled = !DeviceUtils.isWallpaperUnsupported();
	private boolean shareEnabled = true;
	private boolean captionsEnabled = true;
	private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();
	/**
	 * Set just before a direct WallpaperManager.setStream call and cleared on failure or by the
	 * receiver's toast; the chooser route leaves it false, so no toast follows a chooser hand-off.
	 */
	private boolean wallpaperPending = false;
	/**
	 * Caption visibility applied to every page; onCreate replaces this default with the saved
	 * value or with captionsEnabled.
	 */
	private boolean captionState = true;
	private ImageCache imageCache = null;

	/**
	 * Maps a pager index to an asset path inside the gallery folder, or returns an empty string
	 * when the index is out of range or the array entry is empty, e.g. index 5 with three files
	 * yields "". Callers test for that empty result before touching assets.
	 */
	private String getPhotoPath(int i) {
		String[] files = getResources().getStringArray(
				R.array.Gallery157789_photo_files);
		if (i >= 0 && i < files.length && !files[i].isEmpty())
			return "Gallery157789/gallery_819964_735637_157789/" + files[i];
		else
			return "";
	}

	private Uri exportPhoto(int index, boolean asWallpaper) {
		Uri uri = null;

		String fileName = "";
		String suggestedName = "";
		String ext = ".jpg";

		File destDir = null;
		File destFile = null;

		String path = getPhotoPath(index);
		if (path != "") {
			// get the file name
			uri = Uri.parse(path);
			if (uri != null) {
				// get the filename
				fileName = uri.getLastPathSegment();
				// get the extension
				int pos = fileName.lastIndexOf(".");
				// The extension runs from the last dot, so "sunset.png" gives ".png".
				ext = fileName.substring(pos);
				// Wallpaper copies use the base name "wallpaper" with the asset's extension, so
				// repeated exports become wallpaper.png, wallpaper1.png and so on.
				if (asWallpaper) {
					// wallpaper copies are saved under a fixed base name
					if (fileName == null || "".equals(fileName)) {
						suggestedName = "wallpaper";
						ext = ".jpg";
					} else {
						pos = fileName.lastIndexOf(".");
						ext = fileName.substring(pos);
						suggestedName = "wallpaper";
					}
				} else {
					if (fileName == null || "".equals(fileName)) {
						suggestedName = "image";
						ext = ".jpg";
					} else {
						suggestedName = fileName;
					}
				}

				// get the path to the device's public pictures directory.
				// Use Environment.getExternalStoragePublicDirectory if the SDK
				// version
				// is new enough, otherwise build the same path by hand
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					destDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Mobile Legend Wallpapers");
				} else {
					// old versions of Android don't have
					// getExternalStoragePublicDirectory
					File rootDir = Environment.getExternalStorageDirectory();
					destDir = new File(rootDir + File.separator + "Pictures"
							+ File.separator + "Mobile Legend Wallpapers");
				}
				if (!destDir.exists()) {
					// Creates any missing parent folders too; if creation fails, opening the
					// output stream later throws and the method returns null.
					destDir.mkdirs();
				}
				String destFilePath = destDir.getAbsolutePath();
				if (destFilePath != null) {
					// create a unique file name for this picture. We do this
					// by
					// repeatedly trying files (file, file1, file2, etc) until
					// we find a file that doesn't exist.
					destFilePath = uniqueFilePath(destFilePath, suggestedName,
							ext);

				}

				if (destFilePath != null) {
					uri = Uri.parse(destFilePath);
					if (uri != null) {
						destFile = new File(uri.getPath());
					}
				} else {
					uri = null;
				}
				if (destFile != null) {
					try {
						// get a file descriptor for the asset
						AssetFileDescriptor afd = getResources().getAssets()
								.openFd(path);
						// copy the file to the new target path.
						copyAssetToFile(afd, destFile);
						// notify the media scanner to tell it about this new
						// file
						sendBroadcast(new Intent(
								Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
					} catch (IOException e) {
						// the asset could not be copied
						e.printStackTrace();
						// Clearing the URI reports the failed copy to the caller.
						uri = null;
					}
				}

			}
		}
		return uri;
	}

	private static String uniqueFilePath(String basePath, String detailedName,
			String extension) {
		int index = 0;
		String name = String.format("%s%s", detailedName, extension);
		File check = new File(basePath, name);

		// go until we find a non-existant name in this folder
		while (check.exists()) {
			index++;

			name = detailedName + index + extension;

			check = new File(basePath, name);
		}

		return String.format("file://%s%s%s", basePath, File.separator, name);
	}

	/**
	 * Bounds-checks against the adapter count, so onPageScrolled may pass position + 1 past the
	 * last page. instantiateItem returns the pager's live fragment or creates one through getItem,
	 * and records it in the adapter's weak-reference map.
	 */
	private void setFragmentCaption(int index, boolean state, boolean animate) {
		if (index >= 0 && index < adapter.getCount()) {
			PhotoViewerFragment fragment = (PhotoViewerFragment) adapter
					.instantiateItem(pager, index);
			if (fragment != null) {
				fragment.setCaptionVisible(state, animate);
			}
		}
	}

	/**
	 * Streams the asset in 8 KB chunks; any IOException is logged and rethrown so exportPhoto can
	 * return null.
	 */
	private static void copyAssetToFile(AssetFileDescriptor afd,
			File destinationFile) throws IOException {

		InputStream source = null;
		OutputStream target = null;

		try {

			byte[] buffer = new byte[8192];
			int bytesRead;

			source = new BufferedInputStream(afd.createInputStream());
			target = new BufferedOutputStream(new FileOutputStream(
					destinationFile));

			// read returns -1 only at end of stream; each pass writes exactly the bytes read.
			while ((bytesRead = source.read(buffer)) != -1) {
				target.write(buffer, 0, bytesRead);
			}

		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} finally {
			try {
				if (source != null) {
					source.close();
				}
				if (target != null) {
					// Closing the buffered output stream also flushes the last partial buffer to
					// the file.
					target.close();
				}

			} catch (IOException e) {
				e.printStackTrace();
				throw e;
			}

		}
	}

	/**
	 * Create an intent to share the given item.
	 * 
	 * @param index
	 *            the index of the item to share
	 * @return an Intent that can be started to show the OS share-item dialog.
	 *         If sharing is disabled this will return null.
	 * 
	 * @see Intent#createChooser(Intent, CharSequence)
	 * @see #shareEnabled
	 */
	private Intent createShareIntent(int index) {
		Intent res = null;
		if (shareEnabled) {

			if (shareEnabled) {
				res = new Intent(Intent.ACTION_SEND);
				// The type is always declared as image/jpeg; the stream itself is a content URI on
				// the app's asset provider with the asset path appended.
				res.setType("image/jpeg");
				String path = getPhotoPath(index);
				if (path != "") {
					res.putExtra(Intent.EXTRA_STREAM, Uri.parse(
							"content://com.mivorio.dev735637.app819964.provider.FileAssetProvider/" + path));
				} else {
					res = null;
				}
			}

			if (res != null) {
				// Wrapping in a chooser makes the system ask for a target app on every share.
				res = Intent.createChooser(res, getString(R.string.share_using));
			}
		}
		return res;
	}

	/**
	 * Send a photo to the OS to be set as the wallpaper
	 * 
	 * @param index
	 *            the index of the photo to set as the wallpaper
	 */
	private void setAsWallpaper(int index) {
		if (wallpaperEnabled) {
			// The direct stream route is used only below Gingerbread when WallpaperHelper reports
			// no set-as chooser; every other device exports a copy and uses the chooser.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.supportsSetAsChooser()) {

				// older devices: set the wallpaper directly from the asset stream
				String path = getPhotoPath(index);
				if (path != "") {
					try {
						// Set before setStream so the wallpaper-changed broadcast that follows
						// triggers the success toast.
						wallpaperPending = true;
						InputStream is = getResources().getAssets().open(path);
						try {
							WallpaperManager.getInstance(this).setStream(is);
						} finally {
							is.close();
						}
					}
					catch (IOException ioe) {
						wallpaperPending = false;
						Toast.makeText(this, R.string.failed_to_set_wallpaper,
								Toast.LENGTH_LONG).show();
					}
				}
			}
			else {
				// newer devices: offer the saved copy to a "set as" chooser
				if (wallpaperEnabled) {
					String path = getPhotoPath(index);
					if (path != ""){
						// wallpaperEnabled is true inside this branch, so the copy is saved under
						// the "wallpaper" base name.
						Uri fileUri = exportPhoto(index, wallpaperEnabled);
						if (fileUri == null) {
							Toast.makeText(this, R.string.failed_to_set_wallpaper,
									Toast.LENGTH_LONG).show();
							return;
						}
						File file = new File(fileUri.getPath());
						String imagePath = file.getAbsolutePath();
						Uri uri = null;
						// Looks up a MediaStore row whose DATA column equals the copy's absolute
						// path; if one exists its _ID builds the content URI, otherwise a new row
						// is inserted when the file is present.
						Cursor c = getContentResolver().query(
								Media.EXTERNAL_CONTENT_URI,
								new String[] { Media._ID }, Media.DATA + "=? ",
								new String[] { imagePath }, null);
						if (c != null && c.moveToFirst()) {
							int id = c.getInt(c.getColumnIndex(Media._ID));
							Uri baseUri = Media.EXTERNAL_CONTENT_URI;
							uri = Uri.withAppendedPath(baseUri, "" + id);
						} else if (file.exists()) {
							ContentValues values = new ContentValues();
							values.put(Media.DATA, imagePath);
			
							uri = getContentResolver().insert(Media.EXTERNAL_CONTENT_URI,
									values);
						}
						if (c != null) {
							c.close();
						}
			
						// A null URI here means no MediaStore entry could be found or made, and
						// the method ends silently.
						if (uri != null) {
							Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
							intent.setDataAndType(uri, "image/*");
							intent.putExtra("mimeType", "image/*");
							// let the receiving app read and write the image
							intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
									| Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
			
							Intent chooser = Intent.createChooser(intent,
									getString(R.string.set_as_chooser_title));
								// The chooser starts with the new-task flag so the receiving app
								// can run in its own task.
								chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								try {
									startActivity(chooser);
								} catch (ActivityNotFoundException exception) {
									// see if it looks like the fallback activity is
									// available and start it if it is
									if (WallpaperHelper.hasFallbackActivity()) {
										WallpaperHelper.startFallbackActivity(this);
									} else {
										// fallback wallpaper mode
										try {
											if (path != ""){
												wallpaperPending = true;
												InputStream is = getResources().getAssets().open(path);
												try {
													WallpaperManager.getInstance(this).setStream(is);
												} finally {
													is.close();
												}
											}
										}
										catch (IOException ioe) {
											wallpaperPending = false;
											// notify user wallpaper set failed
											Toast.makeText(this,
													R.string.failed_to_set_wallpaper,
													Toast.LENGTH_LONG).show();									
										}
										catch (NullPointerException npe) {
											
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
	 * Request code 2 must match the case in onRequestPermissionsResult, which resumes the
	 * wallpaper flow once permission is granted. With permission already held it sets the current
	 * page at once; otherwise it shows a rationale dialog or asks directly, and the result arrives
	 * asynchronously.
	 */
	private void checkStoragePermission() {

		permissionRequestCode = 2;
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			if(ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				String fileWriteMessage = getString(R.string.file_save_permission_request);
				DialogInterface.OnClickListener fileWriteOkAction = new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// OK and Cancel share this listener, but only the positive button asks for
						// the permission; Cancel just dismisses the dialog.
						switch (which) {
						case DialogInterface.BUTTON_POSITIVE:
							ActivityCompat.requestPermissions(Gallery157789_Content.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
							break;

						default:
							break;
						}
						
					}
				};
				android.support.v7.app.AlertDialog.Builder fileWriteDialog = new android.support.v7.app.AlertDialog.Builder(this);
				fileWriteDialog.setMessage(fileWriteMessage).setPositiveButton(android.R.string.ok, fileWriteOkAction).setNegativeButton(android.R.string.cancel, fileWriteOkAction).create().show();
			}
			else {
				ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
			}
		}
		else {
			setAsWallpaper(pager.getCurrentItem());			
		}
	}


	@Override
	public final String[] getActivityClasses() {
		return getResources().getStringArray(
				R.array.activity_000_classes);
	}

	@Override
	protected final String getActivityType() {
		return "Photo";
	}

	@Override
	protected final String getActivityTitle() {
		return getString(R.string.Gallery157789_activity_title);
	}

	@Override
	protected final boolean shouldShowAd() {
		return adHelper.shouldShow(this, "none");
	}

	@Override
	protected final boolean isDetailActivity() {
		return true;
	}

	@Override
	protected final void setContentLayout() {
		setContentView(R.layout.photo_main);
	}

	@Override
	protected final int getThemeStyle() {
		int resId = super.getThemeStyle();
		// Swaps each unpinned detail style for its pinned counterpart; any other style the parent
		// returns passes through unchanged.
		if (resId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
			resId = R.style.DetailOverrides_PinnedWithBackgroundImage;
		}
		else if (resId == R.style.DetailOverrides_UnpinnedNoImage) {
			resId = R.style.DetailOverrides_PinnedNoImage;			
		}
		return resId;
	}

	@Override
	public final void loadAdBanner() {
		super.loadAdBanner();
		// After the parent's banner, loads the content banner into this layout's contentAdLayout.
		AdLoader.loadBanner(this, (LinearLayout)findViewById(R.id.contentAdLayout), AdConfig.AdPlacement.CONTENT);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		int idx = pager.getCurrentItem();

		if (idx != -1) {
			// Group ids match onCreateContextMenu: Menu.FIRST is 1 for wallpaper and Menu.FIRST +
			// 2 is 3 for share; group 2 is consumed with no action.
			switch (item.getGroupId()) {
			case 1:
				if (wallpaperEnabled) {
					checkStoragePermission();
				}
				break;
			case 2:
				break;
			case 3:
				if (shareEnabled) {
					Intent intent = createShareIntent(idx);
					if (intent != null)
						startActivity(intent);
				}
				break;
			default:
				return super.onContextItemSelected(item);
			}

			return true;
		}

		return super.onContextItemSelected(item);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActivityTitle(R.string.Gallery157789_activity_title);

		// restore the caption visibility
		if (savedInstanceState != null) {
			// Restores the caption setting saved by onSaveInstanceState, defaulting to visible; a
			// fresh start takes captionsEnabled.
			captionState = savedInstanceState.getBoolean("CaptionState", true);
		} else {
			captionState = captionsEnabled;
		}
		// Fetched before the adapter exists because getItem hands this cache to every new
		// fragment.
		imageCache = ImageCache.getInstance(this);

		// listen for wallpaper changes
		IntentFilter intentFilter = new IntentFilter(
				Intent.ACTION_WALLPAPER_CHANGED);
		// Must stay paired with unregisterReceiver in onDestroy.
		registerReceiver(wallpaperReceiver, intentFilter);

		adapter = new PhotoPagerAdapter(getSupportFragmentManager());
		pager = (PhotoViewPager) findViewById(R.id.pager);
		// Converts 16 dp to pixels for the gap between pages; at density 2.0 this gives 32 px.
		int margin = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 16, getResources()
						.getDisplayMetrics());
		pager.setPageMargin(margin);
		pager.setAdapter(adapter);
		pager.setOnPageChangeListener(this);

		if (useIntentIndex) {
			Bundle extras = getIntent().getExtras();
			int selectedIndex = -1;
			if (extras != null) {
				selectedIndex = extras.getInt("index_position", -1);
			}
			if (selectedIndex != -1) {
				// Jumps without animation; a missing extra or -1 leaves the pager on page 0.
				pager.setCurrentItem(selectedIndex, false);
			}
		}
		AdLoader.loadBanner(this, (LinearLayout)findViewById(R.id.contentAdLayout), AdConfig.AdPlacement.CONTENT);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		menu.setHeaderTitle(R.string.photo_context_menu_title);
		if (wallpaperEnabled) {
			menu.add(Menu.FIRST, Menu.NONE, Menu.NONE,
					R.string.photo_context_menu_wallpaper);
		}
		if (shareEnabled) {
			menu.add(Menu.FIRST + 2, Menu.NONE, Menu.NONE,
					R.string.photo_context_menu_share);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);

		if (menu != null) {
			if (!captionsEnabled) {
				// Removes entries from the inflated menu for disabled features.
				menu.removeItem(R.id.captions);
			}
			if (!wallpaperEnabled) {
				menu.removeItem(R.id.set_as_wallpaper);
			}
		}
		MenuItem item;
		if (shareEnabled) {
			// The share item is added in code rather than inflated, and always shown as an action
			// with an icon.
			item = menu.add(Menu.NONE, R.id.share, Menu.NONE,
					R.string.options_menu_share);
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
		// remove the broadcast receiver observing wallpaper
		// activities
		unregisterReceiver(wallpaperReceiver);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.set_as_wallpaper:
			checkStoragePermission();
			return true;

		case R.id.captions:
			// The current page animates its change; other live pages update silently, and pages
			// created later read captionState in getItem.
			captionState = !captionState;
			int index = pager.getCurrentItem();
			setFragmentCaption(index, captionState, true);
			for (int i = 0; i < adapter.getCount(); i++) {
				// only update fragments the adapter still holds
				Fragment cached = null;
				// Entries may be absent or cleared by destroyItem or garbage collection; those
				// pages are skipped.
				WeakReference<Fragment> ref = adapter.fragments.get(i);
				if (ref != null) {
					cached = ref.get();
				}
				PhotoViewerFragment fragment = (PhotoViewerFragment) cached;
				if (i != index && fragment != null) {
					fragment.setCaptionVisible(captionState, false);
				}
			}

			return true;

		case R.id.share:
			Intent intent = createShareIntent(pager.getCurrentItem());
			if (intent != null) {
				startActivity(intent);
			}

			return true;

		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public final void onPageScrollStateChanged(int state) {
		// do nothing
	}

	@Override
	public final void onPageScrolled(int position, float offset, int offsetPixels) {
		// initialize the caption on both surrounding fragments (position,
		// position + 1);
		setFragmentCaption(position, captionState, false);
		// On the last page position + 1 equals the count and setFragmentCaption ignores it.
		setFragmentCaption(position + 1, captionState, false);
	}

	@Override
	public final void onPageSelected(int position) {
		// release the pager's touch target
		pager.touchTarget = null;

		// when a new picture is selected initialize its caption settings
		setFragmentCaption(position, captionState, false);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 2: {
                // An empty result array means the request was cancelled, so the wallpaper flow
                // only continues on an explicit grant.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setAsWallpaper(pager.getCurrentItem());
                } 
                break;
            }
            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			// Read before the parent call so captionState is set before the parent restores saved
			// state.
			captionState = savedInstanceState.getBoolean("CaptionState", true);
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

		if (savedInstanceState != null) {
			// The key must match the one read in onCreate and onRestoreInstanceState.
			savedInstanceState.putBoolean("CaptionState", captionState);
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

	/**
	 * Creates page fragments on demand and lets the parent adapter destroy off-screen ones; the
	 * fragments map holds weak references by position so the caption toggle can reach live
	 * fragments without keeping them alive.
	 */
	public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
		Map<Integer, WeakReference<Fragment>> fragments = new HashMap<Integer, WeakReference<Fragment>>();

		public PhotoPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public final void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);
			// The map entry stays, but its referent is cleared so the destroyed fragment is not
			// updated later.
			WeakReference<Fragment> ref = fragments.get(position);
			if (ref != null) {
				ref.clear();
			}
		}

		@Override
		public final int getCount() {
			// Reads the photo array on each call, so the page count always matches the resource.
			return getResources().getStringArray(
					R.array.Gallery157789_photo_files).length;
		}

		@Override
		public final Fragment getItem(int position) {
			Resources res = getResources();

			if (res == null) {
				return null;
			}

			String[] files = res.getStringArray(R.array.Gallery157789_photo_files);
			String[] titles = res.getStringArray(R.array.Gallery157789_photo_titles);
			String[] captions = res.getStringArray(R.array.Gallery157789_photo_captions);

			if (files == null || titles == null || captions == null) {
				return null;
			}

			// Title and caption come from the same position as the file, so both arrays must be at
			// least as long as the file array or indexing throws.
			return PhotoViewerFragment.newInstance(
					"Gallery157789/gallery_819964_735637_157789/" + files[position], 
					titles[position],
					captions[position],
					captionState,
					imageCache);
		}

		@Override
		public final Object instantiateItem(ViewGroup container, int position) {
			// The parent returns the existing fragment for this position or calls getItem; the map
			// then replaces any old reference with the current one.
			Object obj = super.instantiateItem(container, position);
			if (obj != null) {
				PhotoViewerFragment fragment = (PhotoViewerFragment) obj;
				WeakReference<Fragment> ref = fragments.get(position);
				if (ref != null) {
					ref.clear();
				}
				fragments.put(position, new WeakReference<Fragment>(fragment));
			}
			return obj;
		}
	}

	/**
	 * Listens for wallpaper-changed broadcasts and shows the success toast only when this activity
	 * set wallpaperPending, then clears it so changes made elsewhere show nothing.
	 */
	private final class WallpaperSetReceiver extends BroadcastReceiver {

		@Override
		public final void onReceive(Context context, Intent intent) {
			if (wallpaperPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully,
						Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
		}

	}
}
