/*
 * Drives AdManager through the gallery screen (allows) and the done screen (shiromani). Each test
 * first launches once, so that the stored version and settings exist, then seeds a newer remote
 * config with relaunchWith. The next launch picks up the placement strings built by ad(). Results
 * are read back from the daily "crystal" impression and "laden" click counters in shared
 * preferences. Ad callbacks are fired directly by pulling, through reflection, the listener an ad
 * object holds, so clicks happen without any real network.
 */
package com.evvitra.wallpaper.drumsetdulalwallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.unity3d.ads.UnityAds;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

public class AdManagerTest extends AppTestBase {

    /** What an ad SDK holds: the listener AdManager gave it, or one of AdManager's slots. */
    static Object field(Class<?> type, Object owner, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /**
     * Returns the listener held by a Google interstitial, so a test can fire its callbacks the way
     * the SDK would.
     */
    static AdListener googleListener(Object ad) throws Exception {
        return (AdListener) field(ad.getClass(), ad, "listener");
    }

    /**
     * Takes two reflective hops: first the static slot in AdManager (owner null), then the
     * "listener" field of whatever that slot holds. If the slot is still null, ad.getClass()
     * throws a NullPointerException.
     */
    static InterstitialAdListener facebookListener(String slot) throws Exception {
        Object ad = field(AdManager.class, null, slot);
        return (InterstitialAdListener) field(ad.getClass(), ad, "listener");
    }

    @Test
    public void theNamedNetworkLoadsShowsAndCountsImpressionsAndClicks() throws Exception {
        launch();
        // The first two placement strings go into point21 and point22. The launch that follows
        // counts one impression under the placement held by "madur".
        relaunchWith(ad("christian", "banner", 0), ad("christian", "interstitial", 0), "", "");
        assertEquals(1, today("crystal", "madur"));
        // Leaving the application is counted as a click. It adds one click to both "illnesses" and
        // "licensure", and none to the banner's placement.
        googleListener(AdManager.googleInterstitialShared).onAdLeftApplication();
        assertEquals(1, today("laden", "illnesses"));
        assertEquals(1, today("laden", "licensure"));
        assertEquals(0, today("laden", "madur"));
    }

    @Test
    public void facebookAndUnityCountClicksUnderTheirOwnPlacement() throws Exception {
        launch();
        relaunchWith(ad("prozac", "banner", 0), ad("prozac", "interstitial", 0), "", "");
        // One click on each Facebook slot. "madur" and "illnesses" get one click each, while
        // "licensure" collects both and ends at 2.
        facebookListener("facebookInterstitial").onAdClicked(null);
        facebookListener("facebookInterstitialShared").onAdClicked(null);
        assertEquals(1, today("laden", "madur"));
        assertEquals(1, today("laden", "illnesses"));
        assertEquals(2, today("laden", "licensure"));

        // Clicks step by one per event. The relaunch with the "game#" units takes "madur" from 1
        // to 2, and the show below takes "illnesses" from 1 to 2. "licensure" rises with both,
        // from 2 to 4.
        allows a = relaunchWith(ad("ecuador", "game#banner", 0), ad("ecuador", "game#interstitial", 0), "", "").get();
        assertEquals(2, today("laden", "madur"));
        assertTrue(AdManager.isAdReady(a));
        AdManager.showAd(a, 0, setting("illnesses"));
        assertEquals(2, today("laden", "madur"));
        assertEquals(2, today("laden", "illnesses"));
        assertEquals(4, today("laden", "licensure"));
    }

    @Test
    public void loadAndShowShowsAUnityPlacementThatThePreloadAlreadyReadied() {
        launch();
        allows a = relaunchWith("", ad("ecuador", "game#banner", 0), "", "").get();
        assertTrue(AdManager.isAdReady(a));
        // The preload has already readied the Unity placement. Loading and showing it then
        // consumes it, so "banner" is no longer ready, and one impression is counted.
        AdManager.loadAndShowAd("game#banner", a, 0L, setting("madur"));
        assertFalse(UnityAds.isReady("banner"));
        assertEquals(1, today("crystal", "madur"));
    }

    @Test
    public void theDailyCapsStopAPlacementsAds() {
        launch();
        // In AdSettings order: impression cap 1, click cap 5, delay 0, offset 1, vacancy limit
        // 101. The first launch shows the banner once.
        relaunchWith("1,5,0,1,101," + setting("christian") + ",banner,0", "", "", "");
        assertEquals(1, today("crystal", "madur"));
        // A second launch on the same day hits the impression cap of 1, so the count stays at 1.
        launch();
        assertEquals(1, today("crystal", "madur"));
        // The impression cap is raised to 5, but a click cap of 0 still stops the ad.
        relaunchWith("5,0,0,1,101," + setting("christian") + ",banner,0", "", "", "");
        assertEquals(1, today("crystal", "madur"));
    }

    @Test
    public void shouldShowAdPassesEveryOffsetRequestAfterTheDelayWhileTheVacancyIsUnderItsLimit() {
        allows a = launch().get();
        StringBuilder answers = new StringBuilder();
        for (int request = 1; request <= 9; request++) {
            // With delay 2, offset 3 and vacancy limit 1 on a fresh placement, only requests 3, 6
            // and 9 pass.
            answers.append(AdManager.shouldShowAd(a, "placement", 2L, 3L, 1L) ? 'y' : '-');
        }
        assertEquals("--y--y--y", answers.toString());
        long vacancy = prefs().getLong("vacancy" + setting("madur"), 0);
        // The vacancy stored at launch must be strictly below the limit. A limit equal to it
        // refuses the ad, and one above it passes.
        assertFalse(AdManager.shouldShowAd(a, setting("madur"), 0L, 1L, vacancy));
        assertTrue(AdManager.shouldShowAd(a, setting("madur"), 0L, 1L, vacancy + 1));
    }

    @Test
    public void doubledReadsEightValuesAndAnythingElseStopsEveryAd() {
        AdSettings settings = new AdSettings("5,3,2,4,101,google,ca-app-pub-0000000000000000/0000000000,250");
        assertEquals(5, settings.dailyImpressionLimit);
        assertEquals(3, settings.dailyClickLimit);
        assertEquals(2, settings.delay);
        assertEquals(4, settings.offset);
        assertEquals(101, settings.vacancyLimit);
        assertEquals("google", settings.network);
        assertEquals("ca-app-pub-0000000000000000/0000000000", settings.adUnitId);
        assertEquals(250, settings.leadInDelay);
        // "".split(",", -1) yields a single empty part, not eight. So every number stays 0 and
        // both names stay empty.
        AdSettings none = new AdSettings("");
        assertEquals(0, none.dailyImpressionLimit + none.dailyClickLimit + none.delay + none.offset + none.vacancyLimit + none.leadInDelay);
        assertEquals("", none.network + none.adUnitId);
    }

    @Test
    public void anAdLoadedForAnotherScreenIsNotShownThere() {
        launch();
        relaunchWith("", ad("christian", "interstitial", 0), "", "");
        // With "postcard" set, showAd from a different activity counts no impression and leaves
        // the interstitial loaded. Instead it toasts the "dietary" text.
        prefs().edit().putBoolean("postcard", true).apply();
        Activity other = Robolectric.buildActivity(shiromani.class).setup().get();
        AdManager.showAd(other, 0, setting("illnesses"));
        assertEquals(0, today("crystal", "illnesses"));
        assertTrue(AdManager.googleInterstitialShared.isLoaded());
        assertEquals(setting("dietary"), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aNonZeroReasonLeadsInThroughHingeAndShowsTheAdOnlyWhenItFinishes() {
        launch();
        allows a = relaunchWith("", ad("christian", "interstitial", 250), "", "").get();
        // A lead-in of 250 ms starts hinge for a result instead of showing the ad. The impression
        // is already counted once at this point.
        AdManager.showAd(a, 250, setting("illnesses"));
        IntentForResult lead = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(hinge.class.getName(), lead.intent.getComponent().getClassName());
        assertEquals(1, today("crystal", "illnesses"));
        hinge left = Robolectric.buildActivity(hinge.class, lead.intent).setup().get();
        TextView shown = (TextView) ((ViewGroup) left.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(setting("grips"), shown.getText().toString());
        // Going back gives RESULT_CANCELED, and the ad stays loaded for the next try.
        left.onBackPressed();
        shadowOf(a).receiveResult(lead.intent, shadowOf(left).getResultCode(), null);
        assertTrue(AdManager.googleInterstitialShared.isLoaded());

        AdManager.showAd(a, 250, setting("illnesses"));
        lead = shadowOf(a).getNextStartedActivityForResult();
        ActivityController<hinge> waited = Robolectric.buildActivity(hinge.class, lead.intent).setup();
        assertFalse(waited.get().isFinishing());
        // Advancing the main looper 250 ms fires hinge's delayed finish with RESULT_OK. Passing
        // that result back shows the ad and sets "sutej" to the "owners" text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        assertTrue(waited.get().isFinishing());
        shadowOf(a).receiveResult(lead.intent, shadowOf(waited.get()).getResultCode(), null);
        assertFalse(AdManager.googleInterstitialShared.isLoaded());
        assertEquals(setting("owners"), setting("sutej"));
    }

    @Test
    public void inTestModeAdErrorsAndAnUnknownNetworkAreToasted() {
        launch();
        // Stored at the current version, so no newer remote record replaces it. An unknown network
        // name ("nowhere") then makes the done screen toast "truly".
        AppConfig config = config(setting("phosphorus"), "", "", "", "5,5,0,1,101,nowhere,unit,0");
        store(prefs().getLong("tall", 0), config);
        launch();
        Robolectric.buildActivity(shiromani.class).setup();
        assertEquals(setting("truly"), ShadowToast.getTextOfLatestToast());
        // A Google placement with an empty unit string makes the done screen's toast end with the
        // "sperm" text.
        config.point31 = ad("christian", "", 0);
        config.point32 = "";
        store(prefs().getLong("tall", 0), config);
        launch();
        Robolectric.buildActivity(shiromani.class).setup();
        assertTrue(ShadowToast.getTextOfLatestToast().toString().endsWith(setting("sperm")));
    }
}
