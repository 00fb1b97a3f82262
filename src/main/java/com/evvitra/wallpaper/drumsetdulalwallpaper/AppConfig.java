/*
 * Holds settings that Gson fills from the JSON saved under "officers"; shiromani reads point31,
 * point32, dayashankar, somewhat and enacted from it.
 */
package com.evvitra.wallpaper.drumsetdulalwallpaper;

@SuppressWarnings("unused")
public class AppConfig {

    public String point11, point12;
    public String point31, point32;
    public String point41, point42;
    public String point21, point22;
    public long dayashankar, stools, attack, exemption;

    public long tilt;

    public String enacted;
    public String somewhat;
    public String surfing;
    public String parsing;

}
