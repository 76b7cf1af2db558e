package android.app.wallpaper;

/**
 * Test host stand-in: Robolectric 4.18.1's ShadowWallpaperManager names this Android 16 class in its
 * method signatures, and SDK 35 (the host's android-all) lacks it, so WallpaperManager can't load
 * under test without it. Nothing uses it.
 */
public final class WallpaperDescription
{
}
