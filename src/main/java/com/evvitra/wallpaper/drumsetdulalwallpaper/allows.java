/*
 * Runs one wallpaper gallery screen whose behaviour comes from the SharedPreferences file "text".
 * onCreate fills that file with key/value pairs decoded from a raw resource, copies dozens of them
 * into fields, and then compares a stored config version ("tall") with one kept in Firebase
 * Realtime Database under packagePrefix plus the "arul" value. Depending on the result it keeps
 * the local JSON config, uploads a default one or downloads the remote one, and those paths end in
 * applyConfig, which may start AdManager loads. The "officers" JSON string is the state that
 * applyConfig, the gallery adapter, onResume and showAdIfNeeded all re-read. Selecting a gallery
 * item starts a PreviewTask, and the buttons apply, save or share the selected raw resource,
 * asking for storage permission first on API 23 and up.
 */
package com.evvitra.wallpaper.drumsetdulalwallpaper;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Random;

/**
 * Wallpaper gallery screen. It reads its settings from preferences seeded by a raw resource and a
 * remote config, previews, applies, saves and shares raw wallpapers, and drives the ad calls in
 * AdManager.
 */
public class allows extends Activity implements AdapterView.OnItemSelectedListener, View.OnClickListener {
    /**
     * Config parsed from the "officers" JSON. applyConfig, every ImageAdapter.getView call and
     * showAdIfNeeded replace it, and onResume reads it from the second resume on.
     */
    AppConfig currentConfig;
    private Gallery gallery;
    /**
     * Parsed from the same "submitting" string as defaultVersion. It is the PNG quality passed to
     * compress in shareWallpaper and the upper bound of the random picks in onCreate.
     */
    int compressQuality;
    /**
     * Last preview bitmap. PreviewTask recycles it before storing a new one, so only one decoded
     * preview is kept by the activity at a time.
     */
    private Bitmap wallpaperBitmap;
    private ImageView previewView;
    /**
     * Raw resource IDs for the names in R.array.larvae. Previews, apply, save and share index this
     * list by the gallery position, while the adapter's count comes from emailIds, so the two
     * lists are expected to line up.
     */
    private ArrayList<Integer> wallpaperIds;
    private ArrayList<Integer> emailIds;
    /**
     * Current preview decode. onItemSelected cancels it if unfinished, and onPostExecute sets it
     * back to null once a preview is shown.
     */
    private PreviewTask loadTask;
    /**
     * Passed as the request code to requestPermissions. onRequestPermissionsResult does not
     * compare it.
     */
    int permissionRequestCode;
    /**
     * Pending action while a permission request is open: 1 means save to Downloads and 2 means
     * share. onRequestPermissionsResult reads it to resume that action.
     */
    int permissionAction;
    boolean crooked;
    SharedPreferences prefs;
    SharedPreferences.Editor editor;
    /**
     * Counts onResume calls since onCreate reset it to 0. onResume skips the first call, which
     * directly follows creation.
     */
    long resumeCount;
    /**
     * Stays 0 until the adapter's first ad trigger, and selects which threshold getView compares
     * viewCount against.
     */
    long adShownCount;
    /**
     * Incremented by every ImageAdapter.getView call. The adapter is an inner class built with
     * this activity, so its viewCount++ and this.activity.viewCount touch this same field.
     */
    int viewCount = 0;
    /**
     * While true, onItemSelected starts no new preview decode.
     */
    boolean loadingPaused;
    /**
     * Drawn once per onCreate in the range 1..compressQuality. applyConfig compares it with the
     * config's tilt value.
     */
    long randomPick;
    long vicinityValue;
    String pleasedTag;
    String treasuresTag;
    String setupCode;
    String turinTag;
    String emptyString;
    String venimadhavTag;
    String packagePrefix;
    String attnValue;
    String sutejPrev;
    String deniesTag;
    String bannerUnit;
    String interstitialUnit;
    String dummiesValue;
    String hingesTag;
    String analyseValue;
    String eraseTag;
    String ownersTag;
    String groupTag;
    String hatsTag;
    String techniqueTag;
    String strivingTag;
    String separatorTag;
    String chooserTitle;
    String cacheDirName;
    String shaktidharTag;
    String royaltyTag;
    String berliosTag;
    String servicesTag;
    String worstTag;
    String phosphorusTag;
    String mehulTag;
    String kudozTag;
    String analyseTag;
    String spermTag;
    String resTypeName;
    String radhakantaTag;
    String currentName;
    AppConfig localConfig;
    FirebaseDatabase database;
    /**
     * Version read from the "dependent" child in Firebase. It is null until the listener fires,
     * and if the node is missing it becomes defaultVersion after uploadConfig.
     */
    Long remoteVersion;
    /**
     * Version of the locally stored config from "tall", or 0 when "officers" is empty.
     */
    Long localVersion;
    DatabaseReference versionRef;
    AppConfig configDraft;
    /**
     * Parsed from the "submitting" preference. It is the version written with uploaded or freshly
     * saved configs and the lower bound for keeping the local config when offline or on errors.
     */
    long defaultVersion;
    ConfigRecord localRecord;
    ConfigRecord remoteRecord;
    /**
     * Set to true by either callback of the version listener in onCreate.
     */
    boolean verified;
    /**
     * Only ConnectionResult.SUCCESS counts. Any other status, such as missing or outdated
     * services, returns false, and onCreate then skips Firebase and falls back to the local
     * config.
     */
    public boolean isPlayServicesAvailable(Context context) {
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int result = googleAPI.isGooglePlayServicesAvailable(context);
        return result == ConnectionResult.SUCCESS;
    }
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no active network, so the null check
        // comes before isConnected.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
    /**
     * Builds a default config from the preference strings and writes it together with
     * defaultVersion to the same database path that onCreate reads. The "pager", "brutal", "paolo"
     * and "stirling" values must be numeric strings, because a missing key yields the empty
     * default and Long.parseLong then throws NumberFormatException.
     */
    private void uploadConfig() {
        configDraft = new AppConfig();
        configDraft.tilt = Long.parseLong(prefs.getString("pager", emptyString));
        configDraft.attack = 0L;
        configDraft.exemption = Long.parseLong(prefs.getString("brutal", emptyString));
        configDraft.stools = Long.parseLong(prefs.getString("paolo", emptyString));
        configDraft.dayashankar = Long.parseLong(prefs.getString("stirling", emptyString));
        configDraft.somewhat= prefs.getString("remainder", emptyString);
        configDraft.enacted = prefs.getString("banner", emptyString);
        configDraft.parsing = prefs.getString("satyavrata", emptyString);
        configDraft.surfing = analyseValue;
        // All eight point fields are written as empty strings. applyConfig passes point21 and
        // point22 from such a config to AdSettings.
        configDraft.point11 = emptyString;
        configDraft.point12 = emptyString;
        configDraft.point21 = emptyString;
        configDraft.point22 = emptyString;
        configDraft.point31 = emptyString;
        configDraft.point32 = emptyString;
        configDraft.point41 = emptyString;
        configDraft.point42 = emptyString;
        ConfigRecord r = new ConfigRecord();
        r.dependent = defaultVersion;
        r.math = configDraft;
        // setValue runs asynchronously and its completion is not awaited. onCreate sets
        // remoteVersion to defaultVersion right after this call instead of reading it back.
        database.getReference(packagePrefix+prefs.getString("arul", emptyString)).setValue(r);
    }
    /**
     * Writes the same default fields that uploadConfig builds, but to "officers" as Gson JSON with
     * "tall" set to defaultVersion. The next onCreate then finds a non-empty config and a stored
     * version.
     */
    private void saveLocalConfig() {
        configDraft = new AppConfig();
        configDraft.tilt = Long.parseLong(prefs.getString("pager", emptyString));
        configDraft.attack = 0L;
        configDraft.exemption = Long.parseLong(prefs.getString("brutal", emptyString));
        configDraft.stools = Long.parseLong(prefs.getString("paolo", emptyString));
        configDraft.dayashankar = Long.parseLong(prefs.getString("stirling", emptyString));
        configDraft.somewhat = prefs.getString("remainder", emptyString);
        configDraft.enacted = prefs.getString("banner", emptyString);
        configDraft.parsing = prefs.getString("satyavrata", emptyString);
        configDraft.surfing = analyseValue;
        configDraft.point11 = emptyString;
        configDraft.point12 = emptyString;
        configDraft.point21 = emptyString;
        configDraft.point22 = emptyString;
        configDraft.point31 = emptyString;
        configDraft.point32 = emptyString;
        configDraft.point41 = emptyString;
        configDraft.point42 = emptyString;
        Gson gsonConfigObj = new Gson();
        String newConfigJsonStr = gsonConfigObj.toJson(configDraft);
        editor.putLong("tall", defaultVersion);
        editor.putString("officers", newConfigJsonStr);
        editor.apply();
        // apply writes to disk in the background, and the file is fetched again so later reads go
        // through the "text" preferences.
        prefs = this.getSharedPreferences("text", Context.MODE_PRIVATE);
    }
    /**
     * Does a single read of the whole record at the config path. A present record replaces
     * "officers" and "tall" and then runs applyConfig. A missing record gives null from getValue,
     * so nothing is stored or applied.
     */
    private void downloadRemoteConfig() {
        database.getReference(packagePrefix+prefs.getString("arul", emptyString)).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                remoteRecord = null;
                remoteRecord = dataSnapshot.getValue(ConfigRecord.class);
                if(remoteRecord != null) {
                    editor = prefs.edit();
                    Gson gson = new Gson();
                    // Only the math part is stored as JSON; the version goes separately into
                    // "tall", which is the layout onCreate reads back next launch.
                    String remoteJsonStr = gson.toJson(remoteRecord.math);
                    editor.putString("officers", remoteJsonStr);
                    editor.putLong("tall", remoteRecord.dependent);
                    editor.apply();
                    prefs = allows.this.getSharedPreferences("text", Context.MODE_PRIVATE);
                    applyConfig();
                }
            }
            @Override
            public void onCancelled(DatabaseError databaseError) {
                // A cancelled read only shows a Toast, so no config is applied on this path.
                Toast.makeText(allows.this, "beef", Toast.LENGTH_LONG).show();
            }
        });
    }
    /**
     * Expects "officers" to hold JSON written by saveLocalConfig or downloadRemoteConfig, and is
     * reached only after one of them or an existing local config.
     */
    private void applyConfig() {
        String configJson = prefs.getString("officers", emptyString);
        Gson gson = new Gson();
// Deserialize the stored JSON string into an AppConfig object
        currentConfig = gson.fromJson(configJson, AppConfig.class);
        // Example: with compressQuality 100 and tilt 30, randomPick is 1..100, so picks 31..100
        // set "matters" to false and every ad check below and in onResume fails until the next
        // onCreate sets it back to true.
        if(randomPick > currentConfig.tilt)
        {
            editor.putBoolean("matters", false);
            editor.apply();
            prefs = this.getSharedPreferences("text", Context.MODE_PRIVATE);
        }
        // When surfing matches phosphorusTag, "postcard" turns on. The error paths in onCreate
        // check it before showing Toasts, and this call loads no ads.
        if(currentConfig.surfing.equals(phosphorusTag))
        {
            editor.putBoolean("postcard", true);
            editor.apply();
            prefs = this.getSharedPreferences("text", Context.MODE_PRIVATE);
        }
        else {
            // AdSettings is built from this string, so a missing field is turned into "" first.
            if(currentConfig.point21 == null) {
                currentConfig.point21 = "";
            }
            AdSettings nativeAdSettings = new AdSettings(currentConfig.point21);
            // Ads run only while both AdManager counters are below the limits from AdSettings, "wins" is
            // below 1 and "matters" is still true. The native path also needs AdManager.shouldShowAd to
            // pass.
            if (AdManager.getDailyImpressions(allows.this, bannerUnit) < nativeAdSettings.dailyImpressionLimit &&
                    AdManager.getDailyClicks(allows.this, bannerUnit) < nativeAdSettings.dailyClickLimit &&
                    prefs.getLong("wins", 0) < 1 && prefs.getBoolean("matters", false) && AdManager.shouldShowAd(allows.this, bannerUnit, nativeAdSettings.delay, nativeAdSettings.offset, nativeAdSettings.vacancyLimit)) {
                AdManager.setNetwork(nativeAdSettings.network);
                AdManager.loadAndShowAd(nativeAdSettings.adUnitId, allows.this, nativeAdSettings.leadInDelay, bannerUnit);
            }
            // Same empty-string default as point21 so that AdSettings can be built from point22.
            if(currentConfig.point22 == null)
            {
                currentConfig.point22 = "";
            }
            AdSettings interstitialSettings = new AdSettings(currentConfig.point22);
            // The interstitial branch only loads the ad and has no shouldShowAd check. Showing it
            // happens later in showAdIfNeeded.
            if (AdManager.getDailyImpressions(allows.this, interstitialUnit) < interstitialSettings.dailyImpressionLimit &&
                    AdManager.getDailyClicks(allows.this, interstitialUnit) < interstitialSettings.dailyClickLimit &&
                    prefs.getLong("wins", 0) < 1 && prefs.getBoolean("matters", false)) {
                AdManager.setNetwork(interstitialSettings.network);
                AdManager.loadAdOnly(interstitialSettings.adUnitId, allows.this, interstitialUnit);
            }
        }
    }

    /**
     * Reads the whole raw resource, decodes it with xorText, and stores one preference per line. A
     * line counts when splitting on double quotes gives more than three parts: for example, a line
     * "abc": "12", splits into "", abc, ": ", 12 and ",", so key abc gets value 12. The method
     * always returns an empty string.
     */
    private String loadPrefsFromRaw() {
        BufferedReader reader = null;
        try {
            InputStream inputStream = this.getResources().openRawResource(R.raw.particular);
            reader = new BufferedReader(new InputStreamReader(inputStream));
            char[] chars = new char[inputStream.available()];
            reader.read(chars);
            String jsonString = new String(chars);
            reader.close();
            // The key handed to xorText is the hex text returned by xorHex, so each key character
            // is one of 0-9 or a-f.
            String decrypted = xorText(jsonString, xorHex("com.evvitra.wallpaper.drumsetdulalwallpapergoogle", "repapllawlaludtesmurd.repapllaw.tesmurd.moc" ));
            editor = prefs.edit();
            // Lines without at least two quoted strings are skipped, which lets blank lines and
            // braces pass through.
            String[] lines = decrypted.split("\n");
            for (int i = 0; i < lines.length; i++) {
                String[] kv = lines[i].split("\"");
                if (kv.length > 3) {
                    String key = kv[1];
                    String value = kv[3];
                    editor.putString(key, value);
                }
            }
            editor.apply();
            // Every field read in onCreate comes from keys written here, which is why onCreate
            // calls this before those reads.
            prefs = this.getSharedPreferences("text", Context.MODE_PRIVATE);
        } catch (IOException e) {
            // Only IOException is caught, so a resource lookup failure thrown as a runtime
            // exception leaves this method.
            Log.e("ContentValues", e.getMessage());
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ex) {
                    Log.e("ContentValues", ex.getMessage());
                }
            }
        }
        return "";
    }

    // Decodes a hex string whose bytes were XOR-ed with the (repeated) key
    private static String xorText(String hex, String key) {
        StringBuilder builder = new StringBuilder();
        // Doubles the key until it has at least one character per byte. The key must not be empty,
        // since an empty key never grows.
        while (key.length() < hex.length() / 2) {
            key = key + key;
        }
        // Reads two hex digits per step, so hex must have even length or the last substring call
        // throws. Example: hex "4142" with key "k" becomes "kk", and 0x41 ^ 'k' (0x6B) gives 0x2A,
        // the character '*'.
        for (int i = 0; i < hex.length(); i += 2) {
            int value = Integer.parseInt(hex.substring(i, i + 2), 16);
            builder.append(Character.toString((char) (key.charAt(i / 2) ^ value)));
        }
        return builder.toString();
    }

    // XORs the text with the (repeated) key and returns the result as a hex string
    private static String xorHex(String text, String key) {
        String result = "";
        // The key is repeated until it is at least as long as the text, so charAt(i) stays in
        // range. The key must not be empty.
        while (key.length() < text.length()) {
            key = key + key;
        }
        for (int i = 0; i < text.length(); i++) {
            // Example: text "ab" with key "A" becomes "AA", 'a' (0x61) ^ 0x41 gives 0x20 and 'b'
            // (0x62) ^ 0x41 gives 0x23, so the result is "2023".
            String hex = Integer.toHexString(text.charAt(i) ^ key.charAt(i));
            // Results below 16, such as 0x5, get a leading zero so that each character takes two
            // digits. Results above 0xFF would produce more than two digits and are not shortened.
            if (hex.length() < 2) {
                hex = "0" + hex;
            }
            result = result + hex;
        }
        return result;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Counters that gate onResume and the adapter's first ad threshold start over with each
        // creation.
        resumeCount = 0;
        adShownCount = 0;
        prefs = this.getSharedPreferences("text", Context.MODE_PRIVATE);
        editor = prefs.edit();
        emptyString = "";
        loadPrefsFromRaw();
        dummiesValue = prefs.getString("dummies", emptyString);
        deniesTag = prefs.getString("denies", emptyString);
        sutejPrev = prefs.getString("randy", emptyString);
        groupTag = prefs.getString("broker", emptyString);
        techniqueTag = prefs.getString("techniques", emptyString);
        attnValue = prefs.getString("attn", emptyString);
        bannerUnit = prefs.getString("madur", emptyString);
        interstitialUnit = prefs.getString("illnesses", emptyString);
        strivingTag = prefs.getString("striving", emptyString);
        venimadhavTag = prefs.getString("venimadhav", emptyString);
        pleasedTag = prefs.getString("pleased", emptyString);
        hingesTag = prefs.getString("hinges", emptyString);
        servicesTag = prefs.getString("services", emptyString);
        worstTag = prefs.getString("worst", emptyString);
        packagePrefix = prefs.getString("akram", emptyString);
        ownersTag = prefs.getString("owners", emptyString);
        hatsTag = prefs.getString("hats", emptyString);
        phosphorusTag = prefs.getString("phosphorus", emptyString);
        analyseValue = prefs.getString("analyse", emptyString);
        spermTag = prefs.getString("sperm", emptyString);
        analyseTag = prefs.getString("sailors", emptyString);
        cacheDirName = prefs.getString("carole", emptyString);
        kudozTag = prefs.getString("kudoz", emptyString);
        mehulTag = prefs.getString("mehul", emptyString);
        setupCode = prefs.getString("setup", emptyString);
        separatorTag = prefs.getString("summit", emptyString);
        treasuresTag = prefs.getString("treasures", emptyString);
        royaltyTag = prefs.getString("royalty", emptyString);
        eraseTag = prefs.getString("erected", emptyString);
        berliosTag = prefs.getString("berlios", emptyString);
        radhakantaTag = prefs.getString("radhakanta", emptyString);
        deniesTag = prefs.getString("denies", emptyString);
        shaktidharTag = prefs.getString("shaktidhar", emptyString);
        resTypeName = prefs.getString("tails", emptyString);
        chooserTitle = prefs.getString("tempted", emptyString);
        // defaultVersion and compressQuality parse the same string, so they always hold the same
        // number: "100" gives 100 for both. When "submitting" is missing, dummiesValue is parsed
        // instead.
        defaultVersion = Long.parseLong(prefs.getString("submitting", dummiesValue));
        vicinityValue = Long.parseLong(prefs.getString("vicinity", dummiesValue));
        compressQuality = Integer.parseInt(prefs.getString("submitting", dummiesValue));
        try {
            this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        viewCount = 0;
        AdManager.loadSettings(this);
        Random random = new Random();
        // Random.nextInt needs a positive bound, so compressQuality 0 or below throws
        // IllegalArgumentException here and at the vacancy keys below.
        randomPick = random.nextInt(compressQuality)+1;
        editor = prefs.edit();
        // Each launch adds 1 to "workout", resets "balwant", "zeta" and "signage" to 0, and stores
        // a fresh random value from 1..compressQuality under "vacancy" plus each tag.
        editor.putString("sutej", attnValue);
        editor.putLong("workout", prefs.getLong("workout", 0) + 1);
        editor.putLong("balwant", 0);
        editor.putLong("zeta", 0);
        editor.putLong("signage", 0);
        editor.putLong("vacancy"+groupTag, new Random().nextInt(compressQuality)+1);
        editor.putLong("vacancy"+techniqueTag, new Random().nextInt(compressQuality)+1);
        editor.putLong("vacancy"+bannerUnit, new Random().nextInt(compressQuality)+1);
        editor.putLong("vacancy"+interstitialUnit, new Random().nextInt(compressQuality)+1);
        editor.putLong("vacancy"+venimadhavTag, new Random().nextInt(compressQuality)+1);
        editor.putLong("vacancy"+pleasedTag, new Random().nextInt(compressQuality)+1);
        editor.putLong("vacancy"+servicesTag, new Random().nextInt(compressQuality)+1);
        editor.putLong("vacancy"+worstTag, new Random().nextInt(compressQuality)+1);
        // "matters" and "postcard" are reset on every creation, so applyConfig's changes to them
        // last only for this activity instance.
        editor.putBoolean("matters", true);
        editor.putBoolean("postcard", false);
        editor.putString("grips", prefs.getString("aerosol", emptyString));
        editor.apply();
        prefs = this.getSharedPreferences("text", Context.MODE_PRIVATE);
        // The gallery is built before the config sync below, so the screen works while the
        // Firebase read is still pending.
        initViews();
        Gson gson = new Gson();
        String loadedJson = prefs.getString("officers", emptyString);
        this.localRecord = new ConfigRecord();
        this.localVersion = 0L;
        // An empty "officers" string leaves localVersion at 0, which the next check turns into a
        // saved default config with version defaultVersion.
        if (!loadedJson.equals(emptyString)) {
            this.localRecord.math = gson.fromJson(loadedJson, AppConfig.class);
            this.localVersion = prefs.getLong("tall", 0);
            this.localRecord.dependent = this.localVersion;
        }
        if(this.localVersion == 0)
        {
            saveLocalConfig();
            this.localVersion = defaultVersion;
        }
        // Version decision: equal versions keep the local config; a remote 999 keeps it only if
        // localVersion >= defaultVersion and otherwise downloads; any other mismatch downloads.
        // Example: local 5 and remote 7 downloads, while local 5 and remote 5 applies.
        if (this.isNetworkAvailable()) {
            try
            {
                if(isPlayServicesAvailable(this))
                {
                    this.remoteVersion = null;
                    database = FirebaseDatabase.getInstance();
                    versionRef = database.getReference(packagePrefix + prefs.getString("arul", emptyString)).child("dependent");
                    verified = false;
                    database.getReference(packagePrefix+prefs.getString("arul", emptyString)).child("dependent").addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            verified = true;
                            // A missing "dependent" node gives null, so defaults are uploaded and
                            // treated as the remote version. Matching then depends on localVersion
                            // also equalling defaultVersion.
                            remoteVersion = dataSnapshot.getValue(Long.class);
                            if(remoteVersion == null)
                            {
                                uploadConfig();
                                remoteVersion = defaultVersion;
                            }
                            // Long.equals compares the numeric values of the boxed Longs, so a
                            // version from Firebase matches one read from preferences.
                            if(remoteVersion.equals(localVersion))
                            {
                                applyConfig();
                            }
                            else if(remoteVersion == 999)
                            {
                                if(localVersion >= defaultVersion)
                                {
                                    applyConfig();
                                }
                                else
                                {
                                    downloadRemoteConfig();
                                }
                            }
                            else
                            {
                                downloadRemoteConfig();
                            }
                        }
                        @Override
                        public void onCancelled(DatabaseError databaseError) {
                            // After a failed read, an error Toast is shown only when "postcard" is
                            // on, and the local config is applied only if its version is at least
                            // defaultVersion.
                            verified = true;
                            SharedPreferences checkprefs = allows.this.getSharedPreferences("text", Context.MODE_PRIVATE);
                            if(checkprefs.getBoolean("postcard", false) == true) {
                                Toast.makeText(allows.this, databaseError.getMessage(), Toast.LENGTH_LONG).show();
                            }
                            if(localVersion >= defaultVersion)
                            {
                                applyConfig();
                            }
                        }
                    });
                }
                else
                {
                    // Without Play services the same fallback runs as on a failed read, with a
                    // fixed Toast text.
                    SharedPreferences checkprefs = this.getSharedPreferences("text", Context.MODE_PRIVATE);
                    if(checkprefs.getBoolean("postcard", false) == true) {
                        Toast.makeText(this, "slovenia", Toast.LENGTH_LONG).show();
                    }
                    if(localVersion >= defaultVersion)
                    {
                        applyConfig();
                    }
                }
            }
            catch(Exception ex)
            {
                // Any exception thrown while setting up Firebase ends here and takes the same
                // local fallback.
                SharedPreferences checkprefs = this.getSharedPreferences("text", Context.MODE_PRIVATE);
                if(checkprefs.getBoolean("postcard", false) == true) {
                    Toast.makeText(this, ex.getMessage(), Toast.LENGTH_LONG).show();
                }
                if(localVersion >= defaultVersion)
                {
                    applyConfig();
                }
            }
        } else {
            // Offline, a local version below defaultVersion means applyConfig does not run, so no
            // ads load during this launch.
            if(localVersion >= defaultVersion)
            {
                applyConfig();
            }
        }
    }
    /**
     * Only WRITE_EXTERNAL_STORAGE is checked, even though the request also asks for read access.
     */
    public boolean hasStoragePermission()
    {
        int permissionState = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return permissionState == PackageManager.PERMISSION_GRANTED;
    }
    private void requestStoragePermissions() {
        // The answer arrives in onRequestPermissionsResult, which reads only the first entry of
        // the grant results.
        ActivityCompat.requestPermissions(this, new String[] {
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        }, permissionRequestCode);
    }
    /**
     * Returns true when the directory already exists or mkdirs creates it, and logs and returns
     * false otherwise.
     */
    public static boolean ensureDirectory(String path) {
        File dir = new File(path);
        if (!dir.exists() && !dir.mkdirs()) {
            Log.e("soap :: ", "savanna");
            return false;
        }
        return true;
    }
    /**
     * createNewFile does nothing when the file exists. Both streams are closed only when the copy
     * finishes without an exception.
     */
    public void copyToFile(InputStream source, File target) throws IOException {
        // The parent directory must be resolvable; a path without a parent makes getParentFile
        // return null.
        target.getParentFile().mkdirs();
        target.createNewFile();
        FileOutputStream out = new FileOutputStream(target);
        byte[] buffer = new byte[1024];
        int length;
        // Copies in 1024-byte chunks until read returns -1 at the end of the stream.
        while ((length = source.read(buffer)) >  0) {
            out.write(buffer, 0, length);
        }
        source.close();
        out.close();
    }
    /**
     * Copies the raw bytes of the resource found by name into Downloads/ + separatorTag +
     * "seasons" + mehulTag + name + kudozTag + royaltyTag. The name comes from R.array.larvae at
     * index, so the index matches wallpaperIds only when every name in that array resolved to an
     * ID.
     */
    private boolean saveWallpaperToDownloads(int index) {
        InputStream rawStream = this.getResources().openRawResource(wallpaperIds.get(index));
        Bitmap bit = BitmapFactory.decodeStream(rawStream);
        // currentName is kept in a field because onWallpaperSaved builds its "voices" path from
        // it.
        currentName = getResources().getStringArray(R.array.larvae)[index];
        String version = ""+Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath()+separatorTag+prefs.getString("seasons", emptyString) + mehulTag + currentName + kudozTag + royaltyTag;
        File buildFile = new File(version);
        int identifier = this.getResources().getIdentifier(currentName, resTypeName, this.getPackageName());
        InputStream wallpaperStream = this.getResources().openRawResource(identifier);
        try {
            copyToFile(wallpaperStream, buildFile);
            rawStream.close();
            return true;
        }
        catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
    /**
     * The RELATIVE_PATH and IS_PENDING columns exist only from API 29, and the MIME type is
     * analyseTag with a wildcard subtype.
     */
    private void insertMediaEntry(File file) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.RELATIVE_PATH, file.getAbsolutePath());
        values.put(MediaStore.Images.Media.MIME_TYPE, analyseTag+"/*");
        values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
        values.put(MediaStore.Images.Media.IS_PENDING, true);
        getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }
    /**
     * Copies "thick" into "voices", adds 1 to "balwant" and "schooling", then opens shiromani.
     */
    public void onWallpaperApplied()
    {
        editor = prefs.edit();
        editor.putString("voices", prefs.getString("thick", emptyString));
        editor.putLong("balwant", prefs.getLong("balwant", 0) + 1);
        editor.putLong("schooling", prefs.getLong("schooling", 0) + 1);
        editor.apply();
        prefs = this.getSharedPreferences("text", Context.MODE_PRIVATE);
        startActivity(new Intent(this, shiromani.class));
    }
    public void onWallpaperSaved()
    {
        editor = prefs.edit();
        // "voices" gets the same name chain as the saved file, prefixed with "sivakumaran" instead
        // of the Downloads path.
        editor.putString("voices", prefs.getString("sivakumaran", "") + prefs.getString("seasons", "") + mehulTag + currentName + kudozTag + royaltyTag);
        editor.putLong("zeta", prefs.getLong("zeta", 0) + 1);
        editor.putLong("clifford", prefs.getLong("clifford", 0) + 1);
        editor.apply();
        prefs = this.getSharedPreferences("text", Context.MODE_PRIVATE);
        startActivity(new Intent(this, shiromani.class));
    }
    /**
     * initResourceLists must run before the adapter is set, because getCount reads emailIds.
     */
    private void initViews() {
        viewCount = 0;
        this.setContentView(R.layout.rear);
        initResourceLists();
        this.setContentView(R.layout.rear);
        this.gallery = (Gallery) this.findViewById(R.id.everest);
        this.gallery.setAdapter(new ImageAdapter(this));
        this.gallery.setOnItemSelectedListener(this);
        this.gallery.setCallbackDuringFling(false);
        this.findViewById(R.id.talbot).setOnClickListener(this);
        this.findViewById(R.id.neurons).setOnClickListener(this);
        this.findViewById(R.id.sudip).setOnClickListener(this);
        this.previewView = (ImageView) this.findViewById(R.id.finn);

    }
    private void initResourceLists() {
        // The 24 is only an initial capacity; the lists grow to fit the arrays.
        this.emailIds = new ArrayList<>(24);
        this.wallpaperIds = new ArrayList<>(24);
        collectResourceIds(this.getResources(), this.getApplication().getPackageName(), R.array.larvae, R.array.emails);
    }
    /**
     * Names that do not resolve under resTypeName give ID 0 and are dropped, so each list can be
     * shorter than its array.
     */
    private void collectResourceIds(Resources res, String pkg, int wallpaperArrayId, int emailArrayId) {
        String[] wallpaperResNames = res.getStringArray(wallpaperArrayId);
        for (String resName : wallpaperResNames) {
            int id = res.getIdentifier(resName, resTypeName, pkg);
            if (id != 0) {
                wallpaperIds.add(id);
            }
        }

        String[] emailResNames = res.getStringArray(emailArrayId);
        for (String resName : emailResNames) {
            int id = res.getIdentifier(resName, resTypeName, pkg);
            if (id != 0) {
                emailIds.add(id);
            }
        }
    }
    private void applyWallpaper(int position) {
        try {
            InputStream is = this.getResources().openRawResource(wallpaperIds.get(position));
            // Streams the raw resource to Context.setWallpaper. onWallpaperApplied runs only when
            // no IOException was thrown.
            this.setWallpaper(is);
            is.close();
            this.setResult(RESULT_OK);
            onWallpaperApplied();
        }
        catch (IOException ioex) {
            // On failure the error is only logged, and the result and follow-up activity are
            // skipped.
            Log.e("disputes", ioex.getMessage());
        }
    }
    /**
     * Decodes the raw wallpaper, writes it as PNG into a subdirectory of the cache dir, and shares
     * it through a content URI. PNG is lossless, so compressQuality has no effect on its output.
     */
    private void shareWallpaper(int position) {
        InputStream rawStream = this.getResources().openRawResource(wallpaperIds.get(position));
        Bitmap bit = BitmapFactory.decodeStream(rawStream);
        try {
            rawStream.close();
            File nf = new File(getCacheDir(), cacheDirName);
            nf.mkdirs();
            String croot = nf + separatorTag + analyseTag + kudozTag + treasuresTag;
            FileOutputStream out = new FileOutputStream(croot);
            bit.compress(Bitmap.CompressFormat.PNG, compressQuality, out);
            out.close();
        }
        catch (IOException e) {
            e.printStackTrace();
            return;
        }
        File imagePath = new File(getCacheDir(), cacheDirName);
        // FileProvider.getUriForFile throws IllegalArgumentException unless a provider with this
        // authority declares a path covering the cache subdirectory.
        Uri imageUri = FileProvider.getUriForFile(this, "com.evvitra.wallpaper.drumsetdulalwallpaper", new File(imagePath, analyseTag + kudozTag + treasuresTag));
        if (imageUri != null) {
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            // The read grant lets the receiving app open the content URI without any storage
            // permission.
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            shareIntent.setDataAndType(imageUri, getContentResolver().getType(imageUri));
            shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
            startActivity(Intent.createChooser(shareIntent, chooserTitle));
        }
    }
    /**
     * Apply needs no permission, while share and save first check storage permission on API 23 and
     * up and otherwise record permissionAction and wait for the permission result.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.sudip:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if(hasStoragePermission())
                    {
                        this.shareWallpaper(this.gallery.getSelectedItemPosition());
                    }
                    else
                    {
                        permissionAction = 2;
                        requestStoragePermissions();
                    }
                }
                else
                {
                    this.shareWallpaper(this.gallery.getSelectedItemPosition());
                }
                break;
            case R.id.talbot:
                this.applyWallpaper(this.gallery.getSelectedItemPosition());
                break;
            case R.id.neurons:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if(hasStoragePermission())
                    {
                        if (this.saveWallpaperToDownloads(this.gallery.getSelectedItemPosition())) onWallpaperSaved();
                    }
                    else
                    {
                        permissionAction = 1;
                        requestStoragePermissions();

                    }
                }
                else
                {
                    if (this.saveWallpaperToDownloads(this.gallery.getSelectedItemPosition())) onWallpaperSaved();
                }
                break;
            default:
                break;
        }
    }
    @Override
    protected void onDestroy() {
        // Ads are torn down before super.onDestroy, and an unfinished preview is cancelled with
        // interruption.
        AdManager.destroyAds(this);
        super.onDestroy();
        if (loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED) {
            loadTask.cancel(true);
            loadTask = null;
        }
    }
    @Override
    public void onItemSelected(AdapterView parent, View v, int position, long id) {
        // A running decode is stopped before the new one starts, so a quick fling does not leave
        // several full-size decodes in flight.
        if (loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED) {
            loadTask.cancelDecode();
        }
        if(loadingPaused == false) {
            loadTask = new PreviewTask(this);
            loadTask.execute(position);
        }
    }
    public void onNothingSelected(AdapterView parent) {
    }
    @Override
    protected void onResume() {
        // The first resume follows onCreate and does nothing more. From the second one on, an
        // interstitial is loaded if the same limits as in applyConfig pass.
        super.onResume();
        prefs = this.getSharedPreferences("text", Context.MODE_PRIVATE);
        resumeCount++;
        boolean checkQuestion = false;
        if (resumeCount > 1) {
            if (resumeCount == 2) {
                boolean resurface = prefs.getString("sutej", emptyString).equals(hatsTag);
                if (!resurface) {
                    prefs.getString("sutej", emptyString).equals(hatsTag);
                }
                checkQuestion = true;
            }
            if (resumeCount > 2) {
                checkQuestion = true;
            }
            if (checkQuestion == true) {
                if(currentConfig.point22 == null)
                {
                    currentConfig.point22 = "";
                }
                AdSettings interstitialSettings = new AdSettings(currentConfig.point22);
                if (AdManager.getDailyImpressions(allows.this, interstitialUnit) < interstitialSettings.dailyImpressionLimit &&
                        AdManager.getDailyClicks(allows.this, interstitialUnit) < interstitialSettings.dailyClickLimit &&
                        prefs.getLong("wins", 0) < 1 && prefs.getBoolean("matters", false)) {
                    // When AdManager.isAdReady is true, the interstitial calls run only if AdManager.requestPlacement
                    // differs from interstitialUnit.
                    if (AdManager.isAdReady(this)) {
                        if (!AdManager.requestPlacement.equals(interstitialUnit)) {
                            AdManager.destroyAds(this);
                            AdManager.setNetwork(interstitialSettings.network);
                            AdManager.loadAdOnly(interstitialSettings.adUnitId, allows.this, interstitialUnit);
                        }
                    } else {
                        AdManager.setNetwork(interstitialSettings.network);
                        AdManager.loadAdOnly(interstitialSettings.adUnitId, allows.this, interstitialUnit);
                    }
                }
            }
            if (checkQuestion == false) {
                finish();
            }
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first grant result, WRITE_EXTERNAL_STORAGE in requestStoragePermissions' order,
        // is checked. A denial leaves the pending action undone.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if(permissionAction == 1) {
                if (this.saveWallpaperToDownloads(this.gallery.getSelectedItemPosition())) onWallpaperSaved();
            }
            if(permissionAction == 2) {
                this.shareWallpaper(this.gallery.getSelectedItemPosition());
            }
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every activity result is passed to AdManager.onActivityResult, whatever the request code.
        AdManager.onActivityResult(requestCode, resultCode, data);
    }
    /**
     * Decodes one full-size wallpaper off the UI thread and hands it to the owning activity's
     * preview view.
     */
    class PreviewTask extends AsyncTask<Integer, Void, Bitmap> {
        BitmapFactory.Options options;
        allows owner;

        PreviewTask(allows activity) {
            this.owner = activity;
            this.options = new BitmapFactory.Options();
            this.options.inDither = false;
            // ARGB_8888 keeps full colour without dithering during decode. Dithering is turned on
            // later on the drawable.
            this.options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        }

        void cancelDecode() {
            // requestCancelDecode sets options.mCancel, which onPostExecute checks, so a decode
            // that finishes after cancellation is still discarded.
            this.options.requestCancelDecode();
            super.cancel(true);
        }

        protected Bitmap doInBackground(Integer... params) {
            if (isCancelled()) {
                return null;
            }
            try {
                // OutOfMemoryError is caught so that an image too large for memory skips its
                // preview instead of ending the app.
                return BitmapFactory.decodeResource(this.owner.getResources(), this.owner.wallpaperIds.get(params[0]), this.options);
            } catch (OutOfMemoryError e) {
                return null;
            }
        }

        protected void onPostExecute(Bitmap wallpaper) {
            if (wallpaper == null) {
                return;
            }
            // A cancelled result is recycled right away, because nothing else holds a reference to
            // it.
            if (isCancelled() || this.options.mCancel) {
                wallpaper.recycle();
                return;
            }
            // The previous preview is recycled before the new one is shown, so the activity holds
            // one preview bitmap at a time.
            if (this.owner.wallpaperBitmap != null) {
                this.owner.wallpaperBitmap.recycle();
            }
            ImageView imageView = this.owner.previewView;
            imageView.setImageBitmap(wallpaper);
            this.owner.wallpaperBitmap = wallpaper;
            Drawable drawable = imageView.getDrawable();
            drawable.setFilterBitmap(true);
            drawable.setDither(true);
            imageView.postInvalidate();
            // Clearing loadTask lets the next onItemSelected skip the cancel step.
            this.owner.loadTask = null;
        }
    }
    /**
     * Serves thumbnails from emailIds. Each position is a plain index that the rest of the
     * activity reuses for wallpaperIds.
     */
    private class ImageAdapter extends BaseAdapter {
        allows activity;
        private LayoutInflater inflater;

        ImageAdapter(allows context) {
            this.activity = context;
            this.inflater = context.getLayoutInflater();
        }
        public int getCount() {
            return this.activity.emailIds.size();
        }
        public Object getItem(int position) {
            return position;
        }
        public long getItemId(int position) {
            return position;
        }
        /**
         * Each call counts a view and re-parses the config. The first ad fires when viewCount - 5
         * > exemption and later ones when viewCount > stools. Example: with exemption 10, the
         * first fires at the sixteenth call (16 - 5 = 11 > 10); with stools 8, the next fires on
         * the ninth call after the reset.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView image;
            viewCount++;
            Gson gsonConfigObj = new Gson();
            currentConfig = gsonConfigObj.fromJson(prefs.getString("officers", emptyString), AppConfig.class);
            // An empty "officers" string parses to null, which skips the ad checks and still
            // returns a thumbnail.
            if(currentConfig != null) {
                if(adShownCount == 0) {
                    if (this.activity.viewCount - 5 > currentConfig.exemption) {
                        this.activity.showAdIfNeeded();
                        this.activity.viewCount = 0;
                        adShownCount++;
                    }
                }
                else
                {
                    if (this.activity.viewCount > currentConfig.stools) {
                        this.activity.showAdIfNeeded();
                        this.activity.viewCount = 0;
                        adShownCount++;
                    }
                }
            }
            // Recycled views are reused as-is, and new ones are inflated from R.layout.blooms
            // without being attached to the parent.
            if (convertView == null) {
                image = (ImageView) this.inflater.inflate(R.layout.blooms, parent, false);
            } else {
                image = (ImageView) convertView;
            }
            int emailIcon = this.activity.emailIds.get(position);
            image.setImageResource(emailIcon);
            Drawable d = image.getDrawable();
            if (d != null) {
                d.setDither(true);
            } else {
                Log.e("premise", String.format("vanilla", emailIcon, position));
            }
            return image;
        }
    }

    /**
     * Shows the interstitial only when the same limits as applyConfig pass, plus AdManager.shouldShowAd and
     * AdManager.isAdReady.
     */
    private void showAdIfNeeded() {
        Gson gsonConfigObj = new Gson();
        // The config is parsed again here rather than reusing currentConfig, so the latest stored
        // JSON decides the limits.
        currentConfig = gsonConfigObj.fromJson(prefs.getString("officers", emptyString), AppConfig.class);
        if(currentConfig.point22 == null)
        {
            currentConfig.point22 = "";
        }
        AdSettings interstitialSettings = new AdSettings(currentConfig.point22);
        if (AdManager.getDailyImpressions(allows.this, interstitialUnit) < interstitialSettings.dailyImpressionLimit &&
                AdManager.getDailyClicks(allows.this, interstitialUnit) < interstitialSettings.dailyClickLimit &&
                prefs.getLong("wins", 0) < 1 && prefs.getBoolean("matters", false) && AdManager.shouldShowAd(allows.this, interstitialUnit, interstitialSettings.delay, interstitialSettings.offset, interstitialSettings.vacancyLimit) && AdManager.isAdReady(this)) {
            // Shows the ad that was loaded earlier by loadAdOnly for interstitialUnit, using
            // leadInDelay from the point22 settings.
            AdManager.showAd(this, interstitialSettings.leadInDelay, interstitialUnit);
        }
    }
}
