package android.app.wallpaper;

/**
 * Test host fix: Robolectric 4.18.1's WallpaperManager shadow names this Android 16 class in its
 * method signatures, and SDK 35 lacks it, so WallpaperManager would fail to load. Nothing uses it.
 */
public final class WallpaperDescription {
}
