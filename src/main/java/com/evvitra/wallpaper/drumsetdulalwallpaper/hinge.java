package com.evvitra.wallpaper.drumsetdulalwallpaper;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

/**
 * Lead-in before an ad: shows the "grips" text and, after "reason" milliseconds, finishes with
 * RESULT_OK so that the caller shows the loaded ad. Left with back, it returns RESULT_CANCELED.
 */
public class hinge extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText(getIntent().getStringExtra("grips"));
        setContentView(text);
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    setResult(RESULT_OK);
                    finish();
                }
            }
        }, getIntent().getLongExtra("reason", 0));
    }
}
