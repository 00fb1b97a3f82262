/*
 * Runs a screen with rate, continue and close buttons, message text and an optional rating bar,
 * with every label and several link targets read from the "text" preferences. onCreate loads those
 * strings and counters, parses AppConfig from "officers", and builds AdSettings from point31 and
 * point32. From these it decides whether to show an interstitial for the raja placement and
 * whether to preload one for bred. The preference key "sutej" is state shared by the listeners and
 * onResume: RateClickListener writes a value before leaving, and onResume reads it on each later
 * return to keep or finish the activity. The counters "wins" and "signage" grow with store visits
 * and with screens where continue is hidden, and they close the rate-prompt paths once they reach
 * their limits.
 */
package com.evvitra.wallpaper.drumsetdulalwallpaper;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.InterstitialAd;
import com.google.gson.Gson;

import java.util.List;

public class shiromani extends Activity {


    AppConfig k;
    /**
     * In-memory copy of "wins"; RateClickListener increments it with the stored value, and any
     * value of 1 or more closes the store-opening branch and the rating-bar branch.
     */
    long criminal;
    /**
     * In-memory copy of "signage"; at 5 or more the rating-bar branch in onCreate and the store
     * branch in RateClickListener are both skipped.
     */
    long canary;
    long samyak;
    long sohail;
    long bhooshan;
    long testified;
    long counseling;
    String promotion;
    String raja;
    String bred;
    String cctv;
    String buffer;
    String filling;
    String sediments;
    String hyperlink;
    String traders;
    String palanisami;
    String witty;
    String elliot;
    String patty;
    String ambitious;
    String himachal;
    String mirrors;
    String game;
    String collectors;
    String jugnu;
    String smith;
    String englewood;
    String tactics;
    String sworn;
    String wallis;
    /**
     * Counts onResume calls for this instance; the first call, which follows onCreate, skips the
     * "sutej" check entirely.
     */
    long resumeCount;
    Button nested;
    Button patriots;
    SharedPreferences philippine;
    SharedPreferences.Editor kartikeya;
    /**
     * Intent flags for the link RateClickListener opens, parsed from "handled", or from the
     * "denies" string when "handled" is absent.
     */
    int teach;
    private InterstitialAd katy;


    /**
     * Preferences are read before setContentView, and doll is computed before the message is
     * chosen, because a pending raja ad also selects the "jessica" text.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Reset so that the onResume following this onCreate counts as the first and does not
        // finish the activity.
        resumeCount=0;

        k=new AppConfig();

        philippine = getSharedPreferences("text", Context.MODE_PRIVATE);

        promotion=philippine.getString("striving", "");
        raja=philippine.getString("venimadhav", "");
        bred=philippine.getString("pleased", "");
        cctv=philippine.getString("hats", "");
        buffer=philippine.getString("owners", "");
        filling=philippine.getString("mailer", "");
        sediments=philippine.getString("licensure", "");
        hyperlink=philippine.getString("polling", "");
        witty=philippine.getString("dheivamani", "");
        smith=philippine.getString("morphology", "");
        englewood="";
        palanisami=philippine.getString("sperm", "");
        elliot=philippine.getString("sailors", "");
        traders=philippine.getString("kudoz", "");
        ambitious=philippine.getString("setup", "");
        himachal=philippine.getString("summit", "");
        mirrors=philippine.getString("treasures", "");
        game=philippine.getString("royalty", "");
        collectors=philippine.getString("theta", "");
        jugnu=philippine.getString("arcadia", "");
        tactics=philippine.getString("storesshop", "");
        patty=philippine.getString("heading", "");
        wallis=philippine.getString("denies", "");
        sworn=philippine.getString("shaktidhar", "");

        // parseInt throws NumberFormatException unless the chosen string is a decimal integer, so
        // a blank "handled" with a blank "denies" stops onCreate here.
        teach=Integer.parseInt(philippine.getString("handled", wallis));

        // Starts with promotion in "sutej", a value onResume treats as keeping the activity.
        SharedPreferences.Editor edit = getSharedPreferences("text", Context.MODE_PRIVATE).edit();
        edit.putString("sutej", promotion);
        edit.apply();

        Gson gson = new Gson();
        String bentbox = philippine.getString("officers", "");
        // Gson returns null for an empty string, so "officers" must hold an AppConfig JSON object.
        // shoppy is dereferenced below without a null check.
        AppConfig shoppy = gson.fromJson(bentbox, AppConfig.class);

        // sohail+samyak and counseling+testified feed the hide-continue test below, and the parity
        // of sohail+samyak picks a branch in RateClickListener.
        sohail=philippine.getLong("balwant", 0);
        samyak=philippine.getLong("zeta", 0);
        bhooshan=philippine.getLong("workout", 0);
        counseling=philippine.getLong("schooling", 0);
        testified=philippine.getLong("clifford", 0);

        criminal=philippine.getLong("wins", 0);
        canary=philippine.getLong("signage", 0);

        setContentView(R.layout.expiry);


        nested=(Button) findViewById(R.id.bacon);
        nested.setText(philippine.getString("early", ""));

        patriots=(Button) findViewById(R.id.vantage);
        patriots.setText(philippine.getString("urgent", ""));

        // The listeners are inner classes that read this activity's fields at click time, so they
        // see criminal and canary after any updates made later in onCreate.
        nested.setOnClickListener(new RateClickListener(this));
        patriots.setOnClickListener(new ContinueClickListener(this));

        Button pravartaka=(Button) findViewById(R.id.overweight);
        RatingBar evening=(RatingBar) findViewById(R.id.mazda);
        // Hidden by default; only the else branch below makes it visible again.
        evening.setVisibility(View.GONE);
        pravartaka.setOnClickListener(new CloseClickListener(this));

        // point31 absent from the JSON stays null, so it is defaulted before AdSettings reads it.
        if (shoppy.point31==null) shoppy.point31="";

        AdManager.loadSettings(shiromani.this);

        final AdSettings conheadwear;
        conheadwear = new AdSettings(shoppy.point31);

        boolean doll = false;
        // doll becomes true only when both AdManager counts for raja are under the AdSettings limits,
        // "wins" is still 0, "matters" is set, and AdManager.shouldShowAd agrees.
        if (AdManager.getDailyImpressions(this, raja)<conheadwear.dailyImpressionLimit && AdManager.getDailyClicks(this, raja)<conheadwear.dailyClickLimit && philippine.getLong("wins", 0)<1 && philippine.getBoolean("matters", false)) {
            if (AdManager.shouldShowAd(this, raja, conheadwear.delay, conheadwear.offset, conheadwear.vacancyLimit)) {
                doll = true;
            }
        }

        // The first branch covers cases where the rate prompt is closed or an ad will show: a
        // sediments impression today, a pending raja ad, a recorded store visit, or five
        // hidden-continue screens. Example: criminal 0, canary 4, no impressions and doll false
        // lead to the else branch.
        if (AdManager.getDailyImpressions(this, sediments)!=0 || doll==true || criminal>=1 || canary>=5) {
            TextView textView = (TextView) findViewById(R.id.comment);
            textView.setText(philippine.getString("jessica", ""));

        } else {

            TextView textView = (TextView) findViewById(R.id.comment);
            textView.setText(philippine.getString("village", ""));

            evening.setVisibility(View.VISIBLE);

            // Parses a fresh AppConfig, so point31's default from the first copy is not carried
            // over and point32 is checked separately.
            gson = new Gson();
            bentbox = philippine.getString("officers", "");
            shoppy = gson.fromJson(bentbox, AppConfig.class);

            if (shoppy.point32 == null)
                shoppy.point32 = "";

            final AdSettings fairyapp;
            fairyapp = new AdSettings(shoppy.point32);

            // && binds tighter than ||, so continue is hidden when either half holds: the config
            // half (no "matters" or no sediments impression, sohail+samyak above dayashankar,
            // somewhat equal to sworn), or counseling+testified above 15 with sohail+samyak above
            // 1. Example: counseling 10, testified 6, sohail 1, samyak 1 gives 16>15 and 2>1, so
            // continue is hidden. somewhat must be non-null whenever the earlier terms pass.
            if ((!philippine.getBoolean("matters", false) || AdManager.getDailyImpressions(shiromani.this, sediments)==0) && (sohail + samyak) > shoppy.dayashankar && shoppy.somewhat.equals(sworn) ||
                    (counseling + testified) > 15 && (sohail + samyak) > 1
            ) {

                // With continue gone, the rate button is left as the main way forward, apart from
                // close.
                Button win=(Button) findViewById(R.id.vantage);
                win.setVisibility(View.GONE);

                Button loss2=(Button) findViewById(R.id.bacon);
                RelativeLayout.LayoutParams loser=(RelativeLayout.LayoutParams) loss2.getLayoutParams();
                // A value of 0 drops the right alignment, and the centre rule takes its place. This
                // centres the remaining button once the other is hidden.
                loser.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
                loser.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                loss2.setLayoutParams(loser);

                kartikeya = philippine.edit();
                // Persists one more "signage" hit; canary++ below keeps the in-memory copy equal.
                // Once it reaches 5, onCreate and RateClickListener treat the first branch as closed.
                kartikeya.putLong("signage",  philippine.getLong("signage", 0)+1);
                kartikeya.apply();

                philippine = shiromani.this.getSharedPreferences("text", Context.MODE_PRIVATE);

                canary++;

            }

        }

        final TextView fighting = (TextView) findViewById(R.id.junior);
        fighting.setText(philippine.getString("harlem", ""));

        final TextView gauging = (TextView) findViewById(R.id.preferred);
        gauging.setText(philippine.getString("voices", ""));

        // The network from point31's settings is set before the raja ad is loaded and shown, after
        // the layout and texts are in place.
        if (doll==true) {
            AdManager.setNetwork(conheadwear.network);
            AdManager.loadAndShowAd(conheadwear.adUnitId, this, conheadwear.leadInDelay, raja);
        }

        // shoppy is either the first parse or the copy from the else branch; in both cases point32
        // is defaulted before AdSettings reads it.
        if (shoppy.point32 == null)
            shoppy.point32 = "";

        final AdSettings convenience;
        convenience = new AdSettings(shoppy.point32);

        // Preloads the bred interstitial, without showing it, for ContinueClickListener and
        // onResume to use. It applies the same limit, "wins" and "matters" test as for raja, but
        // with point32's settings.
        if (AdManager.getDailyImpressions(this, bred)<convenience.dailyImpressionLimit && AdManager.getDailyClicks(this, bred)<convenience.dailyClickLimit && philippine.getLong("wins", 0)<1 && philippine.getBoolean("matters", false)) {
            AdManager.setNetwork(convenience.network);
            AdManager.loadAdOnly(convenience.adUnitId, this, bred);
        }

    }
    /**
     * Resets "sutej" to promotion so that a later instance starts from a keep value.
     */
    @Override
    protected void onDestroy() {
        SharedPreferences.Editor edit = getSharedPreferences("text", Context.MODE_PRIVATE).edit();
        edit.putString("sutej", promotion);
        edit.apply();
        super.onDestroy();
    }

    /**
     * On each return after the first, "sutej" decides whether the activity stays. Staying reloads
     * the bred ad when needed, and leaving finishes the activity. Both paths reset "sutej" to
     * promotion, so each return is judged only by the value written since the previous one.
     */
    @Override
    protected void onResume() {
        super.onResume();

        resumeCount+=1;

        boolean importantly=false;

        if (resumeCount>1) {
            if (resumeCount>1) {
                // "sutej" decides whether the activity stays. Equal to cctv or promotion keeps it.
                // Equal to buffer keeps it only when AdManager.lastShownPlacement equals raja. Any other value,
                // such as filling written by RateClickListener, finishes it.
                if (getSharedPreferences("text", Context.MODE_PRIVATE).getString("sutej", "").equals(cctv))
                    importantly=true;
                else if (getSharedPreferences("text", Context.MODE_PRIVATE).getString("sutej", "").equals(buffer)) {
                    if (AdManager.lastShownPlacement.equals(raja))
                        importantly=true;
                    else if (AdManager.lastShownPlacement.equals(bred))
                        importantly=false;
                } else if (getSharedPreferences("text", Context.MODE_PRIVATE).getString("sutej", "").equals(promotion))
                    importantly=true;
            }

        if (importantly==true) {

        // Parses the config again on each qualifying resume, so any change to "officers" since
        // onCreate applies here.
        Gson gson = new Gson();
        String bentbox = philippine.getString("officers", "");
        AppConfig shoppy = gson.fromJson(bentbox, AppConfig.class);

        if (shoppy.point32 == null)
            shoppy.point32 = "";

        final AdSettings convenience;
        convenience = new AdSettings(shoppy.point32);

            // Same gate as at the end of onCreate. When AdManager.isAdReady is true, the calls run only if
            // AdManager.requestPlacement is not bred.
            if (AdManager.getDailyImpressions(this, bred)<convenience.dailyImpressionLimit && AdManager.getDailyClicks(this, bred)<convenience.dailyClickLimit && philippine.getLong("wins", 0)<1 && philippine.getBoolean("matters", false)) {
                if (AdManager.isAdReady(shiromani.this)) {
                    if (!AdManager.requestPlacement.equals(bred)) {
                        // An ad that is ready for a different placement is destroyed before bred
                        // is loaded.
                        AdManager.destroyAds(shiromani.this);
                        AdManager.setNetwork(convenience.network);
                        AdManager.loadAdOnly(convenience.adUnitId, this, bred);
                    }
                } else {
                    AdManager.setNetwork(convenience.network);
                    AdManager.loadAdOnly(convenience.adUnitId, this, bred);
                }
            }
        }


            // Reached when "sutej" matched no keep value, or when it matched buffer but
            // lastShownPlacement was not raja.
            if (importantly==false) {

            SharedPreferences.Editor edit = shiromani.this.getSharedPreferences("text", Context.MODE_PRIVATE).edit();
            edit.putString("sutej", promotion);
            edit.apply();
            shiromani.this.finish();

        } else {
            SharedPreferences.Editor edit = shiromani.this.getSharedPreferences("text", Context.MODE_PRIVATE).edit();
            edit.putString("sutej", promotion);
            edit.apply();
        }

    }

    }

    /**
     * Handles the rate button in a fixed priority: the store page while the prompt is still open,
     * then the external link selected by enacted, otherwise the isaiarasu screen.
     */
    class RateClickListener implements View.OnClickListener {

        final shiromani heroin;
        AppConfig shoppy;

        /**
         * Parses "officers" once, so each click uses the config from construction time, and
         * enacted must be non-null for the later branches.
         */
        RateClickListener(shiromani heroin) {
            this.heroin = heroin;
            Gson gson = new Gson();
            String bentbox = philippine.getString("officers", "");
            shoppy = gson.fromJson(bentbox, AppConfig.class);

        }
        @Override
        public void onClick(View v) {
            // Same gate as onCreate's rating-bar branch, without doll; because criminal and canary
            // are the in-memory copies, one store visit closes this branch at once.
            if (AdManager.getDailyImpressions(heroin, sediments)==0 && criminal<1 && canary<5) {
                try {
                    openStorePage(heroin, heroin.getPackageName());
                    // "wins" grows only after openStorePage returns without throwing; an
                    // ActivityNotFoundException skips the count and finishes the screen.
                    kartikeya = heroin.philippine.edit();
                    kartikeya.putLong("wins", 1 + heroin.philippine.getLong("wins", 0));
                    kartikeya.apply();
                    philippine = getSharedPreferences("text", Context.MODE_PRIVATE);
                    criminal++;
                }
                catch (android.content.ActivityNotFoundException anfe) {
                    heroin.finish();
                }
            } else if ((((sohail + samyak) % 2L == 0) && shoppy.enacted.toLowerCase().equals(hyperlink))
                    || shoppy.enacted.toLowerCase().equals(witty)) {
                // Reached when enacted, lowercased, equals witty, or equals hyperlink while
                // sohail+samyak is even. Example: sohail 2 and samyak 1 give 3, which is odd, so
                // only witty can match.
                Intent flicker = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(tactics
                                + heroin.philippine.getString("satyavrata", "")));
                flicker.addFlags(teach);
                try {
                    // filling is stored before the link starts, so the onResume after returning
                    // judges by filling instead of promotion.
                    SharedPreferences.Editor edit = shiromani.this.getSharedPreferences("text", Context.MODE_PRIVATE).edit();
                    edit.putString("sutej", filling);
                    edit.apply();
                    heroin.startActivity(flicker);
                }
                catch (android.content.ActivityNotFoundException anfe) {
                    heroin.finish();
                }
            } else {
                // Fallback when neither the store branch nor the link branch applies.
                Intent barrier = new Intent(heroin, isaiarasu.class);
                heroin.startActivity(barrier);
            }
        }
    }

    /**
     * Shows the preloaded bred ad when allowed; otherwise closes the screen.
     */
    class ContinueClickListener implements View.OnClickListener {
        final shiromani activity;
        ContinueClickListener(shiromani heroin) {
            this.activity = heroin;
        }
        @Override
        public void onClick(View v) {
            // Reads the config at click time, unlike RateClickListener, which parses it once.
            Gson gson = new Gson();
            String bentbox = philippine.getString("officers", "");
            AppConfig shoppy = gson.fromJson(bentbox, AppConfig.class);

            if (shoppy.point32 == null)
                shoppy.point32 = "";

            final AdSettings feeding;
            feeding = new AdSettings(shoppy.point32);
            // Every path that fails this gate, AdManager.shouldShowAd or AdManager.isAdReady closes the activity.
            if (AdManager.getDailyImpressions(activity, bred)<feeding.dailyImpressionLimit && AdManager.getDailyClicks(activity, bred)<feeding.dailyClickLimit && philippine.getLong("wins", 0)<1 && philippine.getBoolean("matters", false)) {

                if (AdManager.shouldShowAd(shiromani.this, bred, feeding.delay, feeding.offset, feeding.vacancyLimit)) {
                    if (AdManager.isAdReady(shiromani.this)) {
                        // Only this path leaves the activity open.
                        AdManager.showAd(shiromani.this, feeding.leadInDelay, bred);
                    } else
                        shiromani.this.finish();
                } else
                    shiromani.this.finish();
                } else
                    shiromani.this.finish();

        }
    }

    /**
     * Closes the screen without any ad or preference change.
     */
    class CloseClickListener implements View.OnClickListener {
        final shiromani activity;
        CloseClickListener(shiromani heroin) {
            this.activity = heroin;
        }
        @Override
        public void onClick(View v) {
            shiromani.this.finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are passed straight to AdManager and are not handled here.
        AdManager.onActivityResult(requestCode, resultCode, data);
    }

    //----------------------Helper Methods---------------------------


    public void openStorePage(Context context, String packageName) {
        // Tries collectors+packageName in an activity from the smith package first, then falls
        // back to jugnu+packageName opened by any handler.
        String url = collectors + packageName;
        Uri uriUrl = Uri.parse(url);
        Intent ile = new Intent(Intent.ACTION_VIEW, uriUrl);
        PackageManager man = context.getPackageManager();

        // Flags 0 list every activity that accepts the view intent; only one whose package equals
        // smith is launched.
        List<ResolveInfo> resInfoList = man.queryIntentActivities(ile, 0);
        boolean resolved = false;
        for (ResolveInfo resInfo : resInfoList) {
            if (resolved)
                break;
            if (resInfo.activityInfo.applicationInfo.packageName.equals(
                    smith)) {
                ComponentName relayComponent = new ComponentName(
                        resInfo.activityInfo.applicationInfo.packageName,
                        resInfo.activityInfo.name);
                // NEW_TASK allows the launch from a non-activity Context; the other two flags
                // reset or clear an existing task for that component.
                ile.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ile.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                ile.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                ile.setComponent(relayComponent);
                context.startActivity(ile);
                resolved = true;
                break;
            }
        }
        // Used when no handler from smith was found; startActivity throws
        // ActivityNotFoundException if nothing handles the URL, and RateClickListener catches it.
        if (!resolved) {
            String url2 = jugnu + packageName;
            Uri uriUrl2 = Uri.parse(url2);
            Intent ile2 = new Intent(Intent.ACTION_VIEW, uriUrl2);
            context.startActivity(ile2);

        }
    }

}
