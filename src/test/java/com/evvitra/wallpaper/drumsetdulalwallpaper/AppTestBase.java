package com.evvitra.wallpaper.drumsetdulalwallpaper;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.google.firebase.database.FirebaseDatabase;
import com.google.gson.Gson;
import com.unity3d.ads.UnityAds;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collection;

/** Starts each test from a fresh launch's state and joins the app's screens as the app does. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    static final String TODAY = new java.sql.Date(System.currentTimeMillis()).toString().replace("-", "");
    final PausedExecutorService background = new PausedExecutorService();

    @Before
    public void freshProcess() throws Exception {
        // AdManager and the stand-ins keep their state in static fields for the process.
        for (Class<?> type : new Class<?>[] {AdManager.class, FirebaseDatabase.class, UnityAds.class}) {
            for (Field field : type.getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers()) || field.isSynthetic()) {
                    continue;
                }
                field.setAccessible(true);
                if (field.get(null) instanceof Collection) {
                    ((Collection<?>) field.get(null)).clear();
                } else if (!Modifier.isFinal(field.getModifiers())) {
                    field.set(null, field.getType() == int.class ? 0 : field.getType() == boolean.class ? false
                            : field.getName().startsWith("unity") ? "" : null);
                }
            }
        }
        ShadowPausedAsyncTask.overrideExecutor(background);
    }

    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("text", 0);
    }

    static String setting(String key) {
        return prefs().getString(key, "");
    }

    /** A daily counter ("crystal" impressions, "laden" clicks) of the placement held by a setting. */
    static long today(String counter, String placementSetting) {
        return prefs().getLong(counter + TODAY + setting(placementSetting), 0);
    }

    static ActivityController<allows> launch() {
        return Robolectric.buildActivity(allows.class).setup();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** One ad placement's config string, for the network held by a setting. */
    static String ad(String networkSetting, String unit, long reason) {
        return "5,5,0,1,101," + setting(networkSetting) + "," + unit + "," + reason;
    }

    /** Seeds the remote record the way allows uploads it: the launch's defaults with changes. */
    static void seed(long version, String surfing, String point21, String point22, String point31, String point32) {
        ConfigRecord record = new ConfigRecord();
        record.dependent = version;
        record.math = config(surfing, point21, point22, point31, point32);
        FirebaseDatabase.getInstance().getReference(setting("akram") + setting("arul")).setValue(record);
    }

    static AppConfig config(String surfing, String point21, String point22, String point31, String point32) {
        AppConfig config = stored();
        config.surfing = surfing;
        config.point21 = point21;
        config.point22 = point22;
        config.point31 = point31;
        config.point32 = point32;
        return config;
    }

    static void store(long version, AppConfig config) {
        prefs().edit().putLong("tall", version).putString("officers", new Gson().toJson(config)).apply();
    }

    static AppConfig stored() {
        return new Gson().fromJson(setting("officers"), AppConfig.class);
    }

    /** After a first launch: seeds a newer remote config and launches again. */
    static ActivityController<allows> relaunchWith(String point21, String point22, String point31, String point32) {
        seed(prefs().getLong("tall", 0) + 1, setting("analyse"), point21, point22, point31, point32);
        return launch();
    }

    /** Opens the done screen the way the gallery does, from the intent it started. */
    static ActivityController<shiromani> openDone(allows gallery) {
        Intent started = shadowOf(gallery).getNextStartedActivity();
        return Robolectric.buildActivity(shiromani.class, started).setup();
    }
}
