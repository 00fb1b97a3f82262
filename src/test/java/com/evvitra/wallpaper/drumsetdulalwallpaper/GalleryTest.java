/*
 * Tests the gallery screen allows: the counters reset at start-up, the background decode that
 * fills the preview, the apply, save and share actions, and the interstitial shown while browsing.
 * AsyncTask work runs on the paused executor from AppTestBase. Each test therefore decides when
 * decodes run, with background.runNext or runAll, then idles the main looper to deliver their
 * results. Wallpapers are found by name from the "larvae" string array and the resource type held
 * by "tails". Save and share first go through a storage permission request, answered by press.
 */
package com.evvitra.wallpaper.drumsetdulalwallpaper;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.InterstitialAd;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;

public class GalleryTest extends AppTestBase {

    static String name(allows a, int index) {
        return a.getResources().getStringArray(R.array.larvae)[index];
    }

    static int wallpaper(allows a, int index) {
        // Looks the wallpaper up by the name at that index in "larvae", using the resource type
        // held by "tails".
        return a.getResources().getIdentifier(name(a, index), setting("tails"), a.getPackageName());
    }

    static void assertShows(allows a, int index, Bitmap shown) {
        // Compares pixels with sameAs, not object identity, because the preview holds its own
        // decoded bitmap.
        assertTrue(BitmapFactory.decodeResource(a.getResources(), wallpaper(a, index)).sameAs(shown));
    }

    static Bitmap preview(allows a) {
        BitmapDrawable drawable = (BitmapDrawable) ((ImageView) a.findViewById(R.id.finn)).getDrawable();
        // Null until a decode has delivered, which is how tests see that no preview has been shown
        // yet.
        return drawable == null ? null : drawable.getBitmap();
    }

    static PermissionsRequest press(allows a, int button, int answer) {
        a.findViewById(button).performClick();
        // Checks that the click started the permission request activity before answering it.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(a).getNextStartedActivity().getAction());
        PermissionsRequest request = shadowOf(a).getLastRequestedPermission();
        assertTrue(Arrays.asList(request.requestedPermissions).contains(WRITE_EXTERNAL_STORAGE));
        if (answer == PERMISSION_GRANTED) {
            // Granting on the application first makes later permission checks agree with the
            // answer.
            shadowOf(a.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        }
        int[] answers = new int[request.requestedPermissions.length];
        Arrays.fill(answers, answer);
        // Feeds the same answer back for every requested permission.
        a.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, answers);
        return request;
    }

    File saved(allows a) {
        // The expected file in Downloads, built from settings and the first wallpaper's name.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                setting("seasons") + setting("mehul") + name(a, 0) + setting("kudoz") + setting("royalty"));
    }

    @Test
    public void startLoadsSettingsResetsTheLaunchAndPreviewsTheSelectedWallpaper() {
        prefs().edit().putLong("workout", 4).putLong("balwant", 3).putLong("signage", 2).putLong("zeta", 1)
                .putBoolean("matters", false).putBoolean("postcard", true).apply();
        allows a = launch().get();
        // The launch raises "workout" from 4 to 5. Reading the three counters with a default of 1
        // and getting a sum of 0 proves each was stored as 0, not removed.
        assertEquals(5, prefs().getLong("workout", 0));
        assertEquals(0, prefs().getLong("balwant", 1) + prefs().getLong("signage", 1) + prefs().getLong("zeta", 1));
        assertTrue(prefs().getBoolean("matters", false));
        assertFalse(prefs().getBoolean("postcard", true));
        assertEquals(setting("attn"), setting("sutej"));
        assertFalse(setting("aerosol").isEmpty());
        assertEquals(setting("aerosol"), setting("grips"));
        long vacancy = prefs().getLong("vacancy" + setting("illnesses"), 0);
        // The vacancy stored for "illnesses" must lie from 1 up to the "submitting" value.
        assertTrue(vacancy >= 1 && vacancy <= Long.parseLong(setting("submitting")));
        Gallery gallery = a.findViewById(R.id.everest);
        assertEquals(a.getResources().getStringArray(R.array.larvae).length, gallery.getCount());
        assertEquals(3, gallery.getCount());
        // The preview stays empty until the paused executor runs the decode.
        assertNull(preview(a));
        background.runAll();
        idle();
        assertShows(a, 0, preview(a));
    }

    @Test
    public void selectingAnotherWallpaperCancelsTheRunningDecodeAndPreviewsIt() {
        allows a = launch().get();
        ((Gallery) a.findViewById(R.id.everest)).setSelection(1);
        idle();
        // Running only the first queued task leaves the preview empty, so the earlier decode's
        // result is not shown. Running the rest previews item 1.
        background.runNext();
        idle();
        assertNull(preview(a));
        background.runAll();
        idle();
        assertShows(a, 1, preview(a));
    }

    @Test
    public void applySetsTheWallpaperCountsItAndOpensTheDoneScreen() {
        allows a = launch().get();
        a.findViewById(R.id.talbot).performClick();
        // Apply sets the system wallpaper to item 0, counts one in both "balwant" and "schooling",
        // and opens the done screen with the "thick" text.
        assertShows(a, 0, shadowOf(WallpaperManager.getInstance(a)).getBitmap(WallpaperManager.FLAG_SYSTEM));
        assertEquals(1, prefs().getLong("balwant", 0));
        assertEquals(1, prefs().getLong("schooling", 0));
        shiromani done = openDone(a).get();
        assertEquals(setting("thick"), ((TextView) done.findViewById(R.id.preferred)).getText().toString());
    }

    @Test
    public void saveAsksForStorageThenCopiesTheWallpaperToDownloadsEveryTime() throws Exception {
        allows a = launch().get();
        byte[] bytes;
        try (InputStream in = a.getResources().openRawResource(wallpaper(a, 0))) {
            bytes = in.readAllBytes();
        }
        // After the grant, the raw resource bytes are copied unchanged. "zeta" and "clifford" each
        // count one, and the done screen names the file after the "sivakumaran" text.
        press(a, R.id.neurons, PERMISSION_GRANTED);
        assertArrayEquals(bytes, Files.readAllBytes(saved(a).toPath()));
        assertEquals(1, prefs().getLong("zeta", 0));
        assertEquals(1, prefs().getLong("clifford", 0));
        shiromani done = openDone(a).get();
        assertEquals(setting("sivakumaran") + saved(a).getName(), ((TextView) done.findViewById(R.id.preferred)).getText().toString());
        // The permission is already granted, so this click saves again without asking. The same
        // file is overwritten and "clifford" reaches 2.
        a.findViewById(R.id.neurons).performClick();
        assertArrayEquals(bytes, Files.readAllBytes(saved(a).toPath()));
        assertEquals(2, prefs().getLong("clifford", 0));
    }

    @Test
    public void aDeniedPermissionSavesNothing() {
        allows a = launch().get();
        // A denial writes no file, leaves "zeta" at 0 and opens no further screen.
        press(a, R.id.neurons, PERMISSION_DENIED);
        assertFalse(saved(a).exists());
        assertEquals(0, prefs().getLong("zeta", 0));
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void shareWritesThePngIntoTheCacheAndOpensTheChooserWithItsContentUri() {
        allows a = launch().get();
        // The PNG is written under the cache directory's "carole" folder and shared through a
        // content Uri whose authority is the package name.
        press(a, R.id.sudip, PERMISSION_GRANTED);
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/png", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        assertEquals(a.getPackageName(), stream.getAuthority());
        File png = new File(new File(a.getCacheDir(), setting("carole")), stream.getLastPathSegment());
        assertShows(a, 0, BitmapFactory.decodeFile(png.getPath()));
    }

    @Test
    public void browsingShowsThePreloadedInterstitialAfterTheExemptionThenEveryStoolsViews() {
        launch();
        ActivityController<allows> controller = relaunchWith("", ad("christian", "unit", 0), "", "");
        allows a = controller.get();
        AppConfig config = new Gson().fromJson(setting("officers"), AppConfig.class);
        Gallery gallery = a.findViewById(R.id.everest);
        BaseAdapter adapter = (BaseAdapter) gallery.getAdapter();
        // Starting from viewCount, views are requested until the count reaches exemption plus 5.
        // The interstitial stays loaded throughout.
        for (long view = a.viewCount; view < config.exemption + 5; view++) {
            adapter.getView(0, null, gallery);
        }
        assertTrue(AdManager.googleInterstitialShared.isLoaded());
        // The next view shows it, counting one impression each under "illnesses" and "licensure",
        // and sets "sutej" to "owners".
        adapter.getView(0, null, gallery);
        assertFalse(AdManager.googleInterstitialShared.isLoaded());
        assertEquals(1, today("crystal", "illnesses"));
        assertEquals(1, today("crystal", "licensure"));
        assertEquals(setting("owners"), setting("sutej"));
        controller.pause().resume();
        // After the resume reloads the ad, views up to "stools" keep it loaded. The following view
        // shows it again, and "illnesses" reaches 2.
        for (long view = a.viewCount; view < config.stools; view++) {
            adapter.getView(0, null, gallery);
        }
        assertTrue(AdManager.googleInterstitialShared.isLoaded());
        adapter.getView(0, null, gallery);
        assertEquals(2, today("crystal", "illnesses"));
    }

    @Test
    public void aLaterResumeReloadsTheInterstitialUnlessOneIsReadyAndLeavingReleasesIt() {
        launch();
        ActivityController<allows> controller = relaunchWith("", ad("christian", "unit", 0), "", "");
        InterstitialAd preloaded = AdManager.googleInterstitialShared;
        assertEquals(setting("illnesses"), AdManager.requestPlacement);
        controller.pause().resume();
        // A resume with the ad still loaded keeps the same object. After it is shown, the next
        // resume loads a new one.
        assertSame(preloaded, AdManager.googleInterstitialShared);
        AdManager.showAd(controller.get(), 0, setting("illnesses"));
        controller.pause().resume();
        assertNotSame(preloaded, AdManager.googleInterstitialShared);
        assertTrue(AdManager.googleInterstitialShared.isLoaded());
        // Destroying the gallery releases the shared slot to null.
        controller.pause().stop().destroy();
        assertNull(AdManager.googleInterstitialShared);
    }
}
