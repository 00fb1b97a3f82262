package com.evvitra.wallpaper.drumsetdulalwallpaper;

/**
 * The remote config record: its version and the config. Public fields and the no-argument
 * constructor let the database map it.
 */
public class ConfigRecord {

    public long dependent;
    public AppConfig math;

    public ConfigRecord() {
    }
}
