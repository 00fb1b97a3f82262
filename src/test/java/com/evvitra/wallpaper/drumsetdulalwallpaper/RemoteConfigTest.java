/*
 * Tests how the app picks, stores and applies its config record, using Robolectric and the
 * in-memory database stub. Each test launches the app, writes a stored config and a remote record
 * with chosen versions, relaunches, and checks shared preferences and the record read back. The
 * version kept under "tall" is the number the scenarios raise and lower. The flags "postcard" and
 * "matters" and the today counts show which config and which ads took effect.
 */
package com.evvitra.wallpaper.drumsetdulalwallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class RemoteConfigTest extends AppTestBase {

    /**
     * Reads the record at the path joined from two settings. The stub database calls onDataChange
     * before addListenerForSingleValueEvent returns, so found[0] is already set when it is
     * returned. It stays null when nothing stands at the path, and onCancelled leaves it null.
     */
    static ConfigRecord remote() {
        ConfigRecord[] found = new ConfigRecord[1];
        FirebaseDatabase.getInstance().getReference(setting("akram") + setting("arul")).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                found[0] = snapshot.getValue(ConfigRecord.class);
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        return found[0];
    }

    /**
     * False when the flag was never written.
     */
    static boolean testMode() {
        return prefs().getBoolean("postcard", false);
    }

    @Test
    public void withNoRemoteRecordTheDefaultsAreStoredAndUploaded() {
        launch();
        // The defaults' version is a numeric setting, and parseLong throws if it is not a number.
        long defaults = Long.parseLong(setting("submitting"));
        assertEquals(defaults, prefs().getLong("tall", 0));
        assertEquals(defaults, remote().dependent);
        assertEquals(setting("analyse"), remote().math.surfing);
        assertEquals(new Gson().toJson(remote().math), setting("officers"));
    }

    @Test
    public void theRemoteVersionDecidesBetweenTheStoredConfigAndADownload() {
        launch();
        long defaults = prefs().getLong("tall", 0);
        String live = setting("analyse");
        String test = setting("phosphorus");
        // The stored config and the remote record share one version but carry different values,
        // and the stored test value must win.
        store(defaults, config(test, "", "", "", ""));
        seed(defaults, live, "", "", "", "");
        launch();
        assertTrue(testMode());
        assertEquals(test, stored().surfing);

        // The remote record moves to 999 while "tall" still holds the defaults' version, yet test
        // mode stays on and "tall" is unchanged.
        seed(999, live, "", "", "", "");
        launch();
        assertTrue(testMode());
        assertEquals(defaults, prefs().getLong("tall", 0));

        // Lowering "tall" by one makes the next launch take the remote record, so the live value
        // is applied and "tall" becomes 999.
        prefs().edit().putLong("tall", defaults - 1).apply();
        launch();
        assertFalse(testMode());
        assertEquals(live, stored().surfing);
        assertEquals(999, prefs().getLong("tall", 0));

        // A remote version seven above brings its test value in and becomes the new "tall".
        seed(defaults + 7, test, "", "", "", "");
        launch();
        assertTrue(testMode());
        assertEquals(defaults + 7, prefs().getLong("tall", 0));
    }

    @Test
    public void offlineTheStoredConfigIsAppliedOnlyWhenItIsRecentEnough() {
        launch();
        long defaults = prefs().getLong("tall", 0);
        store(defaults, config(setting("phosphorus"), "", "", "", ""));
        seed(defaults + 1, setting("analyse"), "", "", "", "");
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline, so only the stored config can
        // apply.
        shadowOf(network).setActiveNetworkInfo(null);
        launch();
        assertTrue(testMode());
        assertEquals(defaults, prefs().getLong("tall", 0));

        // With "tall" one below the version passed to store, the offline launch leaves test mode
        // off.
        prefs().edit().putLong("tall", defaults - 1).apply();
        launch();
        assertFalse(testMode());
    }

    @Test
    public void appliedConfigShowsTheBannerAndPreloadsTheInterstitial() {
        launch();
        relaunchWith(ad("christian", "banner", 0), ad("christian", "interstitial", 0), "", "");
        assertEquals(1, today("crystal", "madur"));
        assertEquals(1, today("crystal", "licensure"));
        assertEquals(setting("owners"), setting("sutej"));
        // The Google interstitial stub loads as soon as it has a non-empty ad unit id, so isLoaded
        // shows the preload ran.
        assertTrue(AdManager.googleInterstitialShared.isLoaded());
        assertEquals(setting("illnesses"), AdManager.requestPlacement);
    }

    @Test
    public void aPickAboveTiltOrTestModeStopsTheConfigsAds() {
        launch();
        long version = prefs().getLong("tall", 0);
        AppConfig config = config(setting("analyse"), ad("christian", "banner", 0), ad("christian", "interstitial", 0), "", "");
        // With tilt at 0 the stored config's ads are expected off, so "matters" is false and no
        // interstitial is counted.
        config.tilt = 0;
        store(version, config);
        launch();
        assertFalse(prefs().getBoolean("matters", true));
        assertEquals(0, today("crystal", "licensure"));

        // Tilt is set to the "submitting" number together with the test value, so "matters" turns
        // true, but test mode keeps the interstitial from being counted or created.
        config.tilt = Long.parseLong(setting("submitting"));
        config.surfing = setting("phosphorus");
        store(version, config);
        launch();
        assertTrue(prefs().getBoolean("matters", false));
        assertTrue(testMode());
        assertEquals(0, today("crystal", "licensure"));
        assertNull(AdManager.googleInterstitialShared);
    }
}
