package com.evvitra.wallpaper.drumsetdulalwallpaper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start: Robolectric is the host. It resolves the launcher activity from the manifest,
 * starts it as a phone's launcher does and prints what the screen then shows. Run it with
 * mvn -q test -Dtest=Launcher (a plain test run leaves it out).
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> start = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(start, launch).setup().get();
        System.out.println("Screen: " + activity.getLocalClassName());
        print(activity.getWindow().getDecorView(), activity);
    }

    private static void print(View view, Activity activity) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view.getId() != View.NO_ID && view.getId() > 0x7f000000) {
            String line = "  " + view.getClass().getSimpleName() + " " + activity.getResources().getResourceEntryName(view.getId());
            if (view instanceof TextView) {
                line += ": \"" + ((TextView) view).getText() + "\"";
            }
            if (view instanceof Gallery) {
                line += ": " + ((Gallery) view).getCount() + " wallpapers";
            }
            System.out.println(line);
        }
        if (view instanceof ViewGroup && !(view instanceof Gallery)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), activity);
            }
        }
    }
}
