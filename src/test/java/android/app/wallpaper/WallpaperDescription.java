// Host fix, not app code: Robolectric 4.18.1's ShadowWallpaperManager names this Android 16 class,
// which the SDK 35 jar lacks, so WallpaperManager can't load. This empty stand-in lets it load.
package android.app.wallpaper;

public final class WallpaperDescription {
}
