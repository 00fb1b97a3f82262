package com.evvitra.wallpaper.drumsetdulalwallpaper;

/**
 * The remote config record: its version and the config. Public fields and the no-argument
 * constructor let the database map it.
 */
public class glen {

    public long dependent;
    public timely math;

    public glen() {
    }
}
