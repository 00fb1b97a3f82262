/*
 * Tests the done screen shiromani, opened the way the gallery opens it. applyAndOpen clicks the
 * apply button (talbot) and builds shiromani from the intent the gallery started. Assertions
 * compare view texts with settings strings. The rating prompt is steered through the "wins" and
 * "signage" counters and the day's "crystal" impression counter. Later tests follow the "early"
 * button's branches: store app, web page, gallery again, or configured link. The "urgent" button,
 * the close button and the resume path all use the preloaded shared interstitial.
 */
package com.evvitra.wallpaper.drumsetdulalwallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.InterstitialAd;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class DoneScreenTest extends AppTestBase {

    /**
     * Each call applies the current wallpaper again, so applying twice on the same gallery raises
     * the gallery's apply count.
     */
    static ActivityController<shiromani> applyAndOpen(allows gallery) {
        gallery.findViewById(R.id.talbot).performClick();
        return openDone(gallery);
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static int shown(Activity screen, int id) {
        return screen.findViewById(id).getVisibility();
    }

    @Test
    public void itShowsItsTextsButtonsAndAsksForARating() {
        shiromani done = applyAndOpen(launch().get()).get();
        assertEquals(setting("harlem"), text(done, R.id.junior));
        assertEquals(setting("thick"), text(done, R.id.preferred));
        assertEquals(setting("village"), text(done, R.id.comment));
        assertEquals(View.VISIBLE, shown(done, R.id.mazda));
        assertEquals(setting("early"), text(done, R.id.bacon));
        assertEquals(setting("urgent"), text(done, R.id.vantage));
        assertEquals(View.VISIBLE, shown(done, R.id.vantage));
    }

    @Test
    public void onceRatedAnAdSeenTodayOrFivePromptsMadeItThanksInstead() {
        launch();
        // Built the same way as AppTestBase.today: counter name, date, then the placement setting.
        String seen = "crystal" + TODAY + setting("licensure");
        prefs().edit().putLong("wins", 1).apply();
        shiromani done = Robolectric.buildActivity(shiromani.class).setup().get();
        assertEquals(setting("jessica"), text(done, R.id.comment));
        assertEquals(View.GONE, shown(done, R.id.mazda));
        prefs().edit().putLong("wins", 0).putLong(seen, 1).apply();
        assertEquals(setting("jessica"), text(Robolectric.buildActivity(shiromani.class).setup().get(), R.id.comment));
        // The impression key is removed so that only the signage count of 5 applies.
        prefs().edit().remove(seen).putLong("signage", 5).apply();
        assertEquals(setting("jessica"), text(Robolectric.buildActivity(shiromani.class).setup().get(), R.id.comment));
    }

    @Test
    public void afterMoreAppliesThanDayashankarUrgentHidesAndEarlyIsCentred() {
        allows gallery = launch().get();
        // After the first apply "vantage" is visible; after the second it is gone.
        assertEquals(View.VISIBLE, shown(applyAndOpen(gallery).get(), R.id.vantage));
        shiromani done = applyAndOpen(gallery).get();
        assertEquals(View.GONE, shown(done, R.id.vantage));
        int[] rules = ((RelativeLayout.LayoutParams) done.findViewById(R.id.bacon).getLayoutParams()).getRules();
        // getRules() is indexed by verb. RelativeLayout.TRUE (-1) means the rule is set, and 0
        // means unset, so "bacon" is centred and no longer pinned right. "signage" ends at 1 after
        // these two openings.
        assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.CENTER_IN_PARENT]);
        assertEquals(0, rules[RelativeLayout.ALIGN_PARENT_RIGHT]);
        assertEquals(1, prefs().getLong("signage", 0));
    }

    @Test
    public void itsOwnBannerShowsAndItsInterstitialIsPreloaded() {
        launch();
        // The done screen's placements go into point31 and point32. Its banner counts one
        // impression under "venimadhav", the text turns to "jessica", and the shared interstitial
        // is preloaded under "pleased".
        allows gallery = relaunchWith("", "", ad("christian", "banner", 0), ad("christian", "interstitial", 0)).get();
        shiromani done = applyAndOpen(gallery).get();
        assertEquals(1, today("crystal", "venimadhav"));
        assertEquals(setting("jessica"), text(done, R.id.comment));
        assertEquals(setting("pleased"), AdManager.requestPlacement);
        assertTrue(AdManager.googleInterstitialShared.isLoaded());
    }

    @Test
    public void earlyOpensThisAppsPageInTheStoreAppAndCountsIt() {
        shiromani done = applyAndOpen(launch().get()).get();
        Intent page = new Intent(Intent.ACTION_VIEW, Uri.parse(setting("theta") + done.getPackageName()));
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.name = "Store";
        store.activityInfo.applicationInfo = new ApplicationInfo();
        store.activityInfo.applicationInfo.packageName = setting("morphology");
        // Registering a resolver lets the package manager find an app for the store page intent.
        // The click then targets that app's package with the same data, and "wins" becomes 1.
        shadowOf(done.getPackageManager()).addResolveInfoForIntent(page, store);
        done.findViewById(R.id.bacon).performClick();
        Intent opened = shadowOf(done).getNextStartedActivity();
        assertEquals(setting("morphology"), opened.getComponent().getPackageName());
        assertEquals(page.getData(), opened.getData());
        assertEquals(1, prefs().getLong("wins", 0));
    }

    @Test
    public void earlyOpensTheWebPageWithoutAStoreAppThenTheGalleryOrTheLink() {
        allows gallery = launch().get();
        shiromani done = applyAndOpen(gallery).get();
        done.findViewById(R.id.bacon).performClick();
        // With no resolver, the same click opens the "arcadia" web address plus the package name
        // instead, and still counts one win.
        assertEquals(Uri.parse(setting("arcadia") + done.getPackageName()), shadowOf(done).getNextStartedActivity().getData());
        assertEquals(1, prefs().getLong("wins", 0));

        done = applyAndOpen(gallery).get();
        done.findViewById(R.id.bacon).performClick();
        // Once "wins" is 1, the click opens isaiarasu.
        assertEquals(isaiarasu.class.getName(), shadowOf(done).getNextStartedActivity().getComponent().getClassName());

        AppConfig config = stored();
        // Setting "enacted" to the "dheivamani" text makes the click open the "storesshop" plus
        // "satyavrata" link. It also sets "sutej" to "mailer", and a later pause and resume
        // finishes the screen.
        config.enacted = setting("dheivamani");
        store(prefs().getLong("tall", 0), config);
        ActivityController<shiromani> linked = applyAndOpen(gallery);
        linked.get().findViewById(R.id.bacon).performClick();
        Intent link = shadowOf(linked.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals(Uri.parse(setting("storesshop") + setting("satyavrata")), link.getData());
        assertEquals(setting("mailer"), setting("sutej"));
        linked.pause().resume();
        assertTrue(linked.get().isFinishing());
    }

    @Test
    public void urgentShowsThePreloadedInterstitialElseCloses() {
        launch();
        allows gallery = relaunchWith("", "", "", ad("christian", "interstitial", 0)).get();
        shiromani done = applyAndOpen(gallery).get();
        // The first tap shows the preloaded ad, counting one impression under "pleased". The
        // screen stays open.
        done.findViewById(R.id.vantage).performClick();
        assertEquals(1, today("crystal", "pleased"));
        assertFalse(AdManager.googleInterstitialShared.isLoaded());
        assertFalse(done.isFinishing());
        // With no ad left loaded, the second tap closes the screen; the "overweight" button below
        // closes it too.
        done.findViewById(R.id.vantage).performClick();
        assertTrue(done.isFinishing());
        done = applyAndOpen(gallery).get();
        done.findViewById(R.id.overweight).performClick();
        assertTrue(done.isFinishing());
    }

    @Test
    public void onReturnItStaysOrClosesBySutejAndReloadsItsInterstitial() {
        launch();
        allows gallery = relaunchWith("", "", ad("christian", "banner", 0), ad("christian", "interstitial", 0)).get();
        ActivityController<shiromani> done = applyAndOpen(gallery);
        assertEquals(setting("owners"), setting("sutej"));
        InterstitialAd preloaded = AdManager.googleInterstitialShared;
        // While the ad is still loaded, a resume keeps both the screen and the same ad object, and
        // "sutej" becomes "striving".
        done.pause().resume();
        assertFalse(done.get().isFinishing());
        assertSame(preloaded, AdManager.googleInterstitialShared);
        assertEquals(setting("striving"), setting("sutej"));
        preloaded.show();
        // Once the ad has been shown, a resume loads a new one.
        done.pause().resume();
        assertFalse(done.get().isFinishing());
        assertNotSame(preloaded, AdManager.googleInterstitialShared);
        assertTrue(AdManager.googleInterstitialShared.isLoaded());
        // Tapping "vantage" shows the new ad, after which the next resume finishes the screen.
        done.get().findViewById(R.id.vantage).performClick();
        done.pause().resume();
        assertTrue(done.get().isFinishing());
    }
}
