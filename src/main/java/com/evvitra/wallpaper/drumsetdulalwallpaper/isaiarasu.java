package com.evvitra.wallpaper.drumsetdulalwallpaper;

/**
 * The gallery screen again, opened by shiromani's "early" button when neither the rating nor the
 * link branch applies.
 */
public class isaiarasu extends allows {
}
