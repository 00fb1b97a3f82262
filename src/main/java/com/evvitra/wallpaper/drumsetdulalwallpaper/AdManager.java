/*
 * Shows interstitial ads through one of three ad SDKs and keeps daily impression and click
 * counters in the private SharedPreferences file "text". The SDK is chosen by comparing the
 * lowercased name from setNetwork with the three network names that loadSettings reads from that
 * same file. Each network has two slots. The direct slot, filled by loadAndShowAd, shows itself
 * through showRewarded as soon as it loads. The shared slot, filled by loadAdOnly, waits for
 * isAdReady and showAd. All state is static, so setNetwork and loadSettings have to run before any
 * load. Both show paths either show at once or start hinge for a result, and onActivityResult then
 * calls showLoadedAd, which uses the rewardFlow flag to pick the slot.
 */
package com.evvitra.wallpaper.drumsetdulalwallpaper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import java.sql.Date;

public class AdManager {
    /**
     * Activity from the latest load call. It is used for toasts, and showRewarded also uses it as
     * the Intent context.
     */
    private static Context toastContext;
    /**
     * Rebuilt on each Google load and shared by both slots. Only the latest request is kept.
     */
    private static AdRequest adRequest;
    /**
     * Activity passed to the most recent load. isAdReady and showAd compare class names against
     * it, showRewarded and Unity show from it, and click listeners reread prefs through it.
     */
    private static Activity currentActivity;
    /**
     * Shared Google slot. loadAdOnly replaces it, and showAd shows it when rewardFlow is false.
     */
    public static InterstitialAd googleInterstitialShared;
    /**
     * Direct Google slot from loadAndShowAd, shown when rewardFlow is true.
     */
    private static InterstitialAd googleInterstitial;
    /**
     * Direct Facebook slot. destroyAds calls destroy() on it before dropping it.
     */
    private static com.facebook.ads.InterstitialAd facebookInterstitial;

    /**
     * Shared Facebook slot, filled by loadAdOnly and polled by isAdReady.
     */
    private static com.facebook.ads.InterstitialAd facebookInterstitialShared;
    /**
     * Both ids are split from the direct-slot adUnitId and reset to "" on every Unity load, so an
     * id that does not parse leaves them blank.
     */
    public static String unityGameId = "";
    public static String unityPlacementId = "";
    /**
     * Unity ids for the shared slot. isAdReady and showLoadedAd read them.
     */
    public static String unityGameIdSecondary = "";
    public static String unityPlacementIdSecondary = "";
    /**
     * Written by showAd (after its class check passes) and by showRewarded. This class never reads
     * it.
     */
    public static String lastShownPlacement;
    /**
     * Key suffix that direct-slot click listeners use when the click happens. Each loadAndShowAd
     * overwrites it, so a late click on an earlier ad is counted under the newest placement.
     */
    public static String adPlacement;
    /**
     * Same role as adPlacement, but for shared-slot listeners. loadAdOnly sets it.
     */
    public static String requestPlacement;
    public static String lastRequestedPlacement;

    /**
     * Compared with equals, so loads and shows before setNetwork throw a NullPointerException,
     * which the surrounding catch turns into a log line and an optional toast.
     */
    private static String currentNetwork;
    /**
     * Set only by showAd, as the activity that starts hinge on the shared-slot path.
     */
    private static Activity hostActivity;
    /**
     * Application context set by showAd. Toasts in isAdReady and showLoadedAd use it, so it is
     * null until showAd has run.
     */
    private static Context appContext;
    /**
     * The three network names come from prefs. Matching is exact, so a stored name must already be
     * lowercase to match the output of setNetwork. A non-null facebookNetwork also marks
     * loadSettings as done.
     */
    private static String facebookNetwork;
    private static String googleNetwork;
    private static String unityNetwork;
    /**
     * Request code used when starting hinge. onActivityResult accepts only this code.
     */
    private static int activityRequestCode;
    /**
     * Reassigned on almost every call. Every assignment opens the same file "text", so whichever
     * instance is held, listeners read the same data.
     */
    private static SharedPreferences prefs;
    /**
     * Raised before the network is even checked, so failed or unmatched loads still count.
     * isAdReady only needs it to be non-zero.
     */
    private static int loadCount;
    /**
     * Default for every getString here, so a missing key reads as "" instead of null.
     */
    private static String emptyString;
    /**
     * Appended to error codes and messages in logs and toasts.
     */
    private static String errorSuffix;
    /**
     * Fallback that is parsed as the request code when "cost" is absent.
     */
    private static String costDefault;
    /**
     * True after showRewarded and false after showAd. showLoadedAd reads it to choose the direct
     * slot (true) or the shared slot (false).
     */
    private static boolean rewardFlow;
    /**
     * Removed from the java.sql.Date text to build the day part of counter keys.
     */
    private static String dateSeparator;

    public static void setNetwork(String network) {
        // A null argument throws here. Lowercasing means callers may pass any case.
        currentNetwork = network.toLowerCase();
    }

    public static void loadSettings(Activity activity) {
        // Runs once per process. getString never returns null here, so facebookNetwork stays
        // non-null after the first pass, and later calls do nothing even with another activity.
        if(facebookNetwork == null) {
            prefs = activity.getSharedPreferences("text", Context.MODE_PRIVATE);
            loadCount = 0;
            emptyString = "";
            errorSuffix = prefs.getString("sperm", emptyString);
            costDefault = prefs.getString("dummies",emptyString);
            facebookNetwork = prefs.getString("prozac",emptyString);
            googleNetwork = prefs.getString("christian",emptyString);
            unityNetwork = prefs.getString("ecuador",emptyString);
            // Integer.parseInt throws NumberFormatException to the caller if neither "cost" nor
            // "dummies" holds digits. Both default to "", which does not parse.
            activityRequestCode = Integer.parseInt(prefs.getString("cost",costDefault));
            dateSeparator = "-";
        }
    }

    public static long getDailyImpressions(Activity activity, String placement) {
        // java.sql.Date prints the local date as yyyy-mm-dd. With dashes removed, the key becomes
        // "crystal", then eight digits, then the placement, so the count starts again each local
        // day. It needs dateSeparator from loadSettings.
        String logName = "crystal" + new Date(System.currentTimeMillis()).toString().replace(dateSeparator, emptyString) + placement;
        prefs = activity.getSharedPreferences("text", Context.MODE_PRIVATE);
        // Returns 0 when there has been no impression for this placement today.
        return prefs.getLong(logName, 0);
    }
    public static long getDailyClicks(Activity activity, String placement){
        // Same day-key scheme with the "laden" prefix. Click listeners and Unity finish callbacks
        // raise these counts.
        String logName = "laden" + new Date(System.currentTimeMillis()).toString().replace(dateSeparator, emptyString) + placement;
        prefs = activity.getSharedPreferences("text", Context.MODE_PRIVATE);
        return prefs.getLong(logName, 0);
    }

    // Counts every request; true on each offset-th request after the first delay ones while the vacancy count stays below the limit
    public static Boolean shouldShowAd(Activity activity, String placement, Long delay, Long offset, Long vacancyTimeSecond) {
        // The request counter goes up before the decision is made, so every call counts, including
        // those that return false.
        prefs = activity.getSharedPreferences("text", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        String key = "gcse"+placement;
        Long time = prefs.getLong(key, 0);
        time++;
        editor.putLong(key, time);
        editor.apply();
        prefs = activity.getSharedPreferences("text", Context.MODE_PRIVATE);
        // Per-placement limit value. shouldShowAd only reads it.
        Long vacancy = prefs.getLong("vacancy"+placement, 0);
        // Example with delay 2 and offset 3: calls 3, 6 and 9 give a modulus of 0, 3 and 6 and
        // return true, while calls 4 and 5 give 1 and 2. An offset of 0 throws ArithmeticException
        // once time exceeds delay. A null Long argument throws on unboxing.
        Long modulus = time-delay-1;

        // When time is not above delay, the modulus may be negative, but the first test already
        // returns false.
        if(time > delay && modulus%offset ==0 && vacancy < vacancyTimeSecond) return true;
        return false;
    }

    /**
     * Loads into the direct slot and shows as soon as loading succeeds. Every network shows
     * through showRewarded, so an impression is counted there. For Unity, adUnitId must be exactly
     * "gameId#placementId". If that placement is already ready, it is shown without initializing.
     */
    public static void loadAndShowAd(final String adUnitId, final Activity activity, final Long leadInDelay, final String placement) {
        // Set before the try so the catch block can still read the "postcard" toast flag.
        prefs = activity.getSharedPreferences("text", Context.MODE_PRIVATE);
        try {
            // These statics are what the listeners below read when they fire later. A second load
            // before the callback changes what the first ad uses.
            currentActivity = activity;
            toastContext = activity;
            adPlacement = placement;
            lastRequestedPlacement = placement;
            // loadAndShowAd and loadAdOnly share this count.
            loadCount += 1;
            if (currentNetwork.equals(googleNetwork)) {
                // Replaces any earlier direct slot. The old ad object is dropped without cleanup.
                googleInterstitial = new InterstitialAd(activity);
                googleInterstitial.setAdUnitId(adUnitId);
                adRequest = new AdRequest.Builder().build();
                googleInterstitial.setAdListener(new AdListener(){
                    @Override
                    public void onAdLoaded() {
                        // destroyAds may have cleared the slot between load and callback. In that
                        // case nothing is shown or counted.
                        if(googleInterstitial != null) {
                            // Uses currentActivity as it is at callback time, not the activity
                            // passed to this call.
                            showRewarded(currentActivity, leadInDelay, placement);
                        }
                    }

                    @Override
                    public void onAdOpened() {
                    }

                    @Override
                    public void onAdClosed() {
                    }

                    @Override
                    public void onAdLeftApplication() {
                        SharedPreferences.Editor editor = prefs.edit();
                        String date = new Date(System.currentTimeMillis()).toString();
                        String logName = "laden" + date.replace(dateSeparator, emptyString) + adPlacement;
                        Long count = prefs.getLong(logName, 0);
                        count++;
                        editor.putLong(logName, count);

                        // With "licensure" unset, this key ends with the bare day digits.
                        logName = "laden" + date.replace(dateSeparator, emptyString) + prefs.getString("licensure",emptyString);
                        count = prefs.getLong(logName, 0);
                        count++;
                        editor.putLong(logName, count);
                        editor.apply();
                        // Refreshes prefs from currentActivity. This is the same file, so the
                        // counts just written stay visible.
                        prefs = currentActivity.getSharedPreferences("text", Context.MODE_PRIVATE);
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        // The "postcard" flag gates every toast in this class. The Unity branches
                        // also pass it to UnityAds.initialize as its test-mode argument.
                        System.out.println(errorCode+errorSuffix);
                        if(prefs.getBoolean("postcard",false)) Toast.makeText(toastContext, errorCode+errorSuffix, Toast.LENGTH_LONG).show();
                    }
                });
                googleInterstitial.loadAd(adRequest);
            } else if (currentNetwork.equals(facebookNetwork)) {
                // Facebook takes the placement id in the constructor, and loadAd takes no request
                // object.
                facebookInterstitial = new com.facebook.ads.InterstitialAd(activity, adUnitId);
                facebookInterstitial.setAdListener(new InterstitialAdListener() {
                    @Override
                    public void onError(Ad ad, AdError adError) {
                        System.out.println(adError.getErrorMessage());
                        if(prefs.getBoolean("postcard",false)) Toast.makeText(toastContext, adError.getErrorMessage(), Toast.LENGTH_LONG).show();
                    }
                    @Override
                    public void onAdLoaded(Ad ad) {
                        // The Facebook loaded callback leads to showRewarded the same way as the
                        // Google one, so its impression is counted there.
                        if(facebookInterstitial != null) showRewarded(currentActivity, leadInDelay, placement);
                    }
                    @Override
                    public void onAdClicked(Ad ad) {
                        // Facebook reports clicks directly, and each click raises both "laden"
                        // counters for today.
                        SharedPreferences.Editor editor = prefs.edit();
                        String date = new Date(System.currentTimeMillis()).toString();
                        String logName = "laden" + date.replace(dateSeparator, emptyString) + adPlacement;
                        Long count = prefs.getLong(logName, 0);
                        count++;
                        editor.putLong(logName, count);

                        logName = "laden" + date.replace(dateSeparator, emptyString) + prefs.getString("licensure",emptyString);
                        count = prefs.getLong(logName, 0);
                        count++;
                        editor.putLong(logName, count);
                        editor.apply();
                        prefs = currentActivity.getSharedPreferences("text", Context.MODE_PRIVATE);
                    }
                    @Override
                    public void onLoggingImpression(Ad ad) {}
                    @Override
                    public void onInterstitialDisplayed(Ad ad) {}
                    @Override
                    public void onInterstitialDismissed(Ad ad) {}
                });
                facebookInterstitial.loadAd();
            } else if (currentNetwork.equals(unityNetwork)) {
                // Example: "123#video" gives game id "123" and placement "video". Both "123" and
                // "a#b#c" fail the length check. split drops trailing empties, so "123#" also
                // gives a length of 1.
                String[] split = adUnitId.split("#");
                unityGameId = "";
                unityPlacementId = "";
                if (split.length == 2) {
                    unityGameId = split[0];
                    unityPlacementId = split[1];
                    // An already-ready placement is shown without initializing, so no listener is
                    // attached and the finish callbacks below do not count that show.
                    if(!UnityAds.isReady(unityPlacementId)) {
                        IUnityAdsListener unityListener = new IUnityAdsListener() {
                            @Override
                            public void onUnityAdsReady(String s) {
                                // Unity reports readiness per placement. Only the placement held
                                // in the static id at callback time starts a show.
                                if(s.equals(unityPlacementId)){
                                    showRewarded(currentActivity, leadInDelay, placement);
                                }
                            }
                            @Override
                            public void onUnityAdsStart(String s) {}
                            @Override
                            public void onUnityAdsFinish(String s, UnityAds.FinishState finishState) {
                                // Both ERROR and COMPLETED raise the click counters, and SKIPPED
                                // counts nothing. The impression is already counted by
                                // showRewarded.
                                if (finishState == UnityAds.FinishState.ERROR) {
                                        SharedPreferences.Editor editor = prefs.edit();
                                        String date = new Date(System.currentTimeMillis()).toString();
                                        String logName = "laden" + date.replace(dateSeparator, emptyString) + adPlacement;
                                        Long count = prefs.getLong(logName, 0);
                                        count++;
                                        editor.putLong(logName, count);

                                        logName = "laden" + date.replace(dateSeparator, emptyString) + prefs.getString("licensure",emptyString);
                                        count = prefs.getLong(logName, 0);
                                        count++;
                                        editor.putLong(logName, count);
                                        editor.apply();
                                        prefs = currentActivity.getSharedPreferences("text", Context.MODE_PRIVATE);
                                } else if (finishState == UnityAds.FinishState.COMPLETED) {
                                        SharedPreferences.Editor editor2 = prefs.edit();
                                        String date2 = new Date(System.currentTimeMillis()).toString();
                                        String logName2 = "laden" + date2.replace(dateSeparator, emptyString) + adPlacement;
                                        Long count2 = prefs.getLong(logName2, 0);
                                        count2++;
                                        editor2.putLong(logName2, count2);

                                        logName2 = "laden" + date2.replace(dateSeparator, emptyString) + prefs.getString("licensure",emptyString);
                                        count2 = prefs.getLong(logName2, 0);
                                        count2++;
                                        editor2.putLong(logName2, count2);
                                        editor2.apply();
                                        prefs = currentActivity.getSharedPreferences("text", Context.MODE_PRIVATE);
                                }
                            }
                            @Override
                            public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {
                                System.out.println(s);
                                if(prefs.getBoolean("postcard",false)) Toast.makeText(toastContext, s, Toast.LENGTH_LONG).show();
                            }
                        };
                        // Initializing attaches the listener. Once the placement becomes ready,
                        // onUnityAdsReady runs the show.
                        UnityAds.initialize(currentActivity, unityGameId, unityListener,prefs.getBoolean("postcard",false));
                    } else {
                        showRewarded(currentActivity, leadInDelay, placement);
                    }
                } else {
                    // This else belongs to the id-format check. An unmatched network name in this
                    // method does nothing and shows no toast.
                    if(prefs.getBoolean("postcard",false)) Toast.makeText(toastContext, prefs.getString("truly", emptyString), Toast.LENGTH_LONG).show();
                }
            }

        } catch (Exception e) {
            System.out.println(e.getMessage());
            if(prefs.getBoolean("postcard",false)) Toast.makeText(toastContext, e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Loads into the shared slot without showing. The ad waits until isAdReady is true and showAd
     * runs.
     */
    public static void loadAdOnly(final String adUnitId, final Activity activity, final String requestPlacement) {
        prefs = activity.getSharedPreferences("text", Context.MODE_PRIVATE);
        try {
            currentActivity = activity;
            toastContext = activity;
            // Qualified because the parameter has the same name as the static field. The listeners
            // read the static field when they fire.
            AdManager.requestPlacement = requestPlacement;
            lastRequestedPlacement = requestPlacement;

            loadCount += 1;
            if (currentNetwork.equals(googleNetwork)) {
                googleInterstitialShared = new InterstitialAd(activity);
                googleInterstitialShared.setAdUnitId(adUnitId);
                adRequest = new AdRequest.Builder().build();
                googleInterstitialShared.setAdListener(new AdListener(){
                    @Override
                    public void onAdLoaded() {
                    }

                    @Override
                    public void onAdOpened() {
                    }

                    @Override
                    public void onAdClosed() {
                    }

                    @Override
                    public void onAdLeftApplication() {
                        SharedPreferences.Editor editor = prefs.edit();
                        String date = new Date(System.currentTimeMillis()).toString();
                        String logName = "laden" + date.replace(dateSeparator, emptyString) + AdManager.requestPlacement;
                        Long count = prefs.getLong(logName, 0);
                        count++;
                        editor.putLong(logName, count);

                        logName = "laden" + date.replace(dateSeparator, emptyString) + prefs.getString("licensure",emptyString);
                        count = prefs.getLong(logName, 0);
                        count++;
                        editor.putLong(logName, count);
                        editor.apply();
                        prefs = currentActivity.getSharedPreferences("text", Context.MODE_PRIVATE);
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        // Logs go to the "harness" tag, unlike the direct-slot path, which prints
                        // to standard output.
                        Log.e("harness", errorCode+errorSuffix);
                        if(prefs.getBoolean("postcard",false)) Toast.makeText(toastContext, errorCode+errorSuffix, Toast.LENGTH_LONG).show();
                    }
                });
                googleInterstitialShared.loadAd(adRequest);
            } else if (currentNetwork.equals(facebookNetwork)) {
                facebookInterstitialShared = new com.facebook.ads.InterstitialAd(activity, adUnitId);
                facebookInterstitialShared.setAdListener(new InterstitialAdListener() {
                    @Override
                    public void onError(Ad ad, AdError adError) {
                        Log.e("harness", adError.getErrorMessage()+errorSuffix);
                        if(prefs.getBoolean("postcard",false)) Toast.makeText(toastContext, adError.getErrorMessage(), Toast.LENGTH_LONG).show();
                    }
                    @Override
                    public void onAdLoaded(Ad ad) {}
                    @Override
                    public void onAdClicked(Ad ad) {
                        SharedPreferences.Editor editor = prefs.edit();
                        String date = new Date(System.currentTimeMillis()).toString();
                        String logName = "laden" + date.replace(dateSeparator, emptyString) + AdManager.requestPlacement;
                        Long count = prefs.getLong(logName, 0);
                        count++;
                        editor.putLong(logName, count);

                        logName = "laden" + date.replace(dateSeparator, emptyString) + prefs.getString("licensure",emptyString);
                        count = prefs.getLong(logName, 0);
                        count++;
                        editor.putLong(logName, count);
                        editor.apply();
                        prefs = currentActivity.getSharedPreferences("text", Context.MODE_PRIVATE);
                    }
                    @Override
                    public void onLoggingImpression(Ad ad) {}
                    @Override
                    public void onInterstitialDisplayed(Ad ad) {}
                    @Override
                    public void onInterstitialDismissed(Ad ad) {}
                });
                // This Facebook slot stays loaded until showAd shows it or destroyAds destroys it.
                facebookInterstitialShared.loadAd();
            } else if (currentNetwork.equals(unityNetwork)) {
                String[] split = adUnitId.split("#");
                unityGameIdSecondary = "";
                unityPlacementIdSecondary = "";
                if (split.length == 2) {
                    unityGameIdSecondary = split[0];
                    unityPlacementIdSecondary = split[1];
                    // If the placement is already ready, nothing else happens, and isAdReady will
                    // report it ready.
                    if(!UnityAds.isReady(unityPlacementIdSecondary)) {
                        IUnityAdsListener unityListener = new IUnityAdsListener() {
                            @Override
                            public void onUnityAdsReady(String s) {}
                            @Override
                            public void onUnityAdsStart(String s) {}
                            @Override
                            public void onUnityAdsFinish(String s, UnityAds.FinishState finishState) {
                                // The counting rules match the direct slot, but the key uses
                                // requestPlacement as it is when the ad finishes.
                                if (finishState == UnityAds.FinishState.ERROR) {
                                        SharedPreferences.Editor editor = prefs.edit();
                                        String date = new Date(System.currentTimeMillis()).toString();
                                        String logName = "laden" + date.replace(dateSeparator, emptyString) + AdManager.requestPlacement;
                                        Long count = prefs.getLong(logName, 0);
                                        count++;
                                        editor.putLong(logName, count);

                                        logName = "laden" + date.replace(dateSeparator, emptyString) + prefs.getString("licensure",emptyString);
                                        count = prefs.getLong(logName, 0);
                                        count++;
                                        editor.putLong(logName, count);
                                        editor.apply();
                                        prefs = currentActivity.getSharedPreferences("text", Context.MODE_PRIVATE);
                                } else if (finishState == UnityAds.FinishState.COMPLETED) {
                                        SharedPreferences.Editor editor2 = prefs.edit();
                                        String date2 = new Date(System.currentTimeMillis()).toString();
                                        String logName2 = "laden" + date2.replace(dateSeparator, emptyString) + AdManager.requestPlacement;
                                        Long count2 = prefs.getLong(logName2, 0);
                                        count2++;
                                        editor2.putLong(logName2, count2);

                                        logName2 = "laden" + date2.replace(dateSeparator, emptyString) + prefs.getString("licensure",emptyString);
                                        count2 = prefs.getLong(logName2, 0);
                                        count2++;
                                        editor2.putLong(logName2, count2);
                                        editor2.apply();
                                        prefs = currentActivity.getSharedPreferences("text", Context.MODE_PRIVATE);
                                }
                            }
                            @Override
                            public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {
                                System.out.println(s);
                                if(prefs.getBoolean("postcard",false)) Toast.makeText(toastContext, s, Toast.LENGTH_LONG).show();
                            }
                        };
                        UnityAds.initialize(currentActivity, unityGameIdSecondary, unityListener,prefs.getBoolean("postcard",false));
                    }
                }
            } else {
                if(prefs.getBoolean("postcard",false)) Toast.makeText(toastContext,
                        toastContext.getSharedPreferences("text", Context.MODE_PRIVATE).getString("truly", emptyString), Toast.LENGTH_LONG).show();
            }

        } catch (Exception e) {
            System.out.println(e.getMessage());
            Log.e("harness", e.getMessage() +errorSuffix);
            if(prefs.getBoolean("postcard",false)) Toast.makeText(toastContext, e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    public static boolean isAdReady(Activity activity) {
        // Without a prior load there is no activity to compare against, so the answer is false.
        if(currentActivity == null) return false;
        if(activity == null) return false;
        prefs = activity.getSharedPreferences("text", Context.MODE_PRIVATE);
        // Only activities of the same class as the one that loaded count as ready. Example: a load
        // from one screen class and a check from another returns false.
        if(!currentActivity.getLocalClassName().equals(activity.getLocalClassName())) return false;
        try{
            // Blocks the check until a load has been requested.
            if(loadCount == 0) return false;
            if(currentNetwork.equals(googleNetwork)) {
                if(googleInterstitialShared == null) return false;
                // Only the shared slot is checked. A loaded direct slot does not make this true.
                return googleInterstitialShared.isLoaded();
            } else if(currentNetwork.equals(facebookNetwork)) {
                if(facebookInterstitialShared == null) return false;
                return facebookInterstitialShared.isAdLoaded();
            } else if(currentNetwork.equals(unityNetwork)) {
                // Uses the shared-slot placement. If the last id failed to parse, it is blank.
                return UnityAds.isReady(unityPlacementIdSecondary);
            } else {
                if(prefs.getBoolean("postcard",false)) Toast.makeText(appContext, prefs.getString("truly", emptyString), Toast.LENGTH_LONG).show();
                return false;
            }
        } catch (Exception e) {
            Log.e("harness", e.getMessage() +errorSuffix);
            if(prefs.getBoolean("postcard",false)) Toast.makeText(appContext, e.getMessage(), Toast.LENGTH_LONG).show();
            return false;
        }
    }

    public static void showAd(final Activity activity, final long leadInDelay, final String placement) {
        prefs = activity.getSharedPreferences("text", Context.MODE_PRIVATE);
        // Cleared first, so even an early return leaves showLoadedAd pointed at the shared slot.
        rewardFlow = false;
        try {
            hostActivity = activity;
            appContext = activity.getApplicationContext();
            // Throws into the catch if nothing has been loaded yet, because currentActivity is
            // still null.
            if(!currentActivity.getLocalClassName().equals(hostActivity.getLocalClassName())) {
                // A class mismatch shows the "dietary" text and returns before anything is
                // counted.
                if(prefs.getBoolean("postcard",false)) Toast.makeText(appContext, prefs.getString("dietary", emptyString), Toast.LENGTH_LONG).show();
                return;
            }
            lastShownPlacement = placement;

            // The impression is counted before the ad is shown. It still counts if the slot is
            // empty or hinge returns without RESULT_OK.
            SharedPreferences.Editor editor = prefs.edit();
            String date = new Date(System.currentTimeMillis()).toString();
            String logName = "crystal" + date.replace(dateSeparator, emptyString) + placement;
            Long count = prefs.getLong(logName, 0);
            count++;
            editor.putLong(logName, count);

            logName = "crystal" + date.replace(dateSeparator, emptyString) + prefs.getString("licensure",emptyString);
            count = prefs.getLong(logName, 0);
            count++;
            editor.putLong(logName, count);
            editor.apply();

            prefs = activity.getSharedPreferences("text", Context.MODE_PRIVATE);

            // A non-zero leadInDelay first opens the hinge activity. The ad then appears only if
            // onActivityResult receives activityRequestCode with RESULT_OK. A zero leadInDelay shows
            // the ad at once.
            if(leadInDelay != 0){
                // Extras pass the delay as "reason" and the stored "grips" string.
                // onActivityResult is static and not an Activity override, so the host activity
                // has to forward its results to it.
                Intent intent = new Intent(appContext, hinge.class);
                intent.putExtra("reason", leadInDelay);
                intent.putExtra("grips", prefs.getString("grips", emptyString));
                hostActivity.startActivityForResult(intent, activityRequestCode);
            } else {
                showLoadedAd();
            }
        } catch (Exception e) {
            Log.e("harness", e.getMessage() +errorSuffix);
            if(prefs.getBoolean("postcard",false)) Toast.makeText(appContext, e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Marks the direct slot for showLoadedAd and counts an impression. It is also called when an ad
     * from loadAndShowAd is ready, with the lead-in delay passed to loadAndShowAd.
     */
    public static void showRewarded(final Activity activity, final long leadInDelay, final String placement) {
        prefs = activity.getSharedPreferences("text", Context.MODE_PRIVATE);
        // Set before the try, so showLoadedAd will use the direct slot even if counting below
        // fails.
        rewardFlow = true;
        try {
            // Unlike showAd, there is no activity class check. It may be called from an ad
            // callback after the user has moved on.
            lastShownPlacement = placement;

            SharedPreferences.Editor editor = prefs.edit();
            String date = new Date(System.currentTimeMillis()).toString();
            String logName = "crystal" + date.replace(dateSeparator, emptyString) + placement;
            Long count = prefs.getLong(logName, 0);
            count++;
            editor.putLong(logName, count);

            logName = "crystal" + date.replace(dateSeparator, emptyString) + prefs.getString("licensure",emptyString);
            count = prefs.getLong(logName, 0);
            count++;
            editor.putLong(logName, count);
            editor.apply();
            prefs = activity.getSharedPreferences("text", Context.MODE_PRIVATE);
            if(leadInDelay != 0){
                // Stores "hats" under "sutej" before hinge opens. showLoadedAd later replaces it
                // with "owners" just before the ad shows.
                prefs.edit().putString("sutej", prefs.getString("hats",emptyString)).apply();
                // The Intent uses toastContext, and hinge is started from currentActivity. Both
                // come from the latest load, not from the activity argument.
                Intent intent = new Intent(toastContext, hinge.class);
                intent.putExtra("reason", leadInDelay);
                intent.putExtra("grips", prefs.getString("grips", emptyString));
                currentActivity.startActivityForResult(intent, activityRequestCode);
            } else {
                showLoadedAd();
            }
        } catch (Exception e) {
            if(prefs.getBoolean("postcard",false)) Toast.makeText(toastContext, e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Google slots are only dropped. Facebook ads are destroyed and dropped. Unity has nothing to
     * release. The activity argument is used only for toasts.
     */
    public static void destroyAds(Activity activity){
        try {
            // Does nothing when setNetwork was never called.
            if(currentNetwork != null){
                if(currentNetwork.equals(googleNetwork)) {
                    if(googleInterstitialShared != null) googleInterstitialShared = null;
                    if (googleInterstitial != null) googleInterstitial = null;
                } else if(currentNetwork.equals(facebookNetwork)) {
                    if(facebookInterstitialShared != null) { facebookInterstitialShared.destroy(); facebookInterstitialShared = null; }
                    if(facebookInterstitial != null) { facebookInterstitial.destroy(); facebookInterstitial = null; }
                } else if (currentNetwork.equals(unityNetwork)) {
                } else {
                    // prefs is not reloaded here, so this reads the instance the last call left.
                    if(prefs.getBoolean("postcard",false)) Toast.makeText(activity, prefs.getString("truly", emptyString), Toast.LENGTH_LONG).show();
                }
            }
        } catch (Exception e) {
            Log.e("harness", e.getMessage());
            if(prefs.getBoolean("postcard",false)) Toast.makeText(activity, e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    static void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other code or result drops the show. The impression counted earlier stays counted.
        if (requestCode == activityRequestCode && resultCode == Activity.RESULT_OK) {
            showLoadedAd();
        }
    }

    /**
     * Package-private. It runs either at once from a show call or after hinge returns RESULT_OK,
     * and it relies on prefs and rewardFlow from that call.
     */
    static void showLoadedAd(){
        try {
            // Written to "sutej" just before each show attempt. A null Google or Facebook slot
            // skips both the write and the show.
            String passProperties = prefs.getString("owners", emptyString);
            if(currentNetwork.equals(googleNetwork)){
                if(rewardFlow) {
                    if(googleInterstitial != null) {
                        prefs.edit().putString("sutej", passProperties).apply();
                        googleInterstitial.show();
                    }
                } else {
                    if(googleInterstitialShared != null) {
                        prefs.edit().putString("sutej", passProperties).apply();
                        // show() is called without checking isLoaded. Callers are expected to have
                        // used isAdReady first.
                        googleInterstitialShared.show();
                    }
                }
            } else if(currentNetwork.equals(facebookNetwork)){
                if(rewardFlow) {
                    if(facebookInterstitial != null) {
                        prefs.edit().putString("sutej", passProperties).apply();
                        facebookInterstitial.show();
                    }
                } else {
                    if(facebookInterstitialShared != null) {
                        prefs.edit().putString("sutej", passProperties).apply();
                        facebookInterstitialShared.show();
                    }
                }
            } else if(currentNetwork.equals(unityNetwork)){
                if(rewardFlow) {
                    prefs.edit().putString("sutej", passProperties).apply();
                    // Shows by stored placement id without checking readiness. These ids are left
                    // as the last load set them.
                    UnityAds.show(currentActivity, unityPlacementId);
                } else {
                    prefs.edit().putString("sutej", passProperties).apply();
                    // The shared Unity slot also shows by stored id, and this branch does not
                    // check readiness.
                    UnityAds.show(currentActivity, unityPlacementIdSecondary);
                }
            } else {
                // appContext is set only by showAd, so this toast needs showAd to have run once.
                if(prefs.getBoolean("postcard",false)) Toast.makeText(appContext, prefs.getString("truly", emptyString), Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            Log.e("harness", e.getMessage());
            if(prefs.getBoolean("postcard",false)) Toast.makeText(appContext, e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }
}
