package com.evvitra.wallpaper.drumsetdulalwallpaper;

/**
 * One ad placement's settings, read from a config string of eight comma-separated values: the
 * daily impression and click caps, the delay, offset and vacancy limit for AdManager.shouldShowAd,
 * the network name, the ad unit id and the lead-in delay in milliseconds. Any other string leaves
 * the numbers at 0 and the names empty, so the caps stop every ad.
 */
public class AdSettings {

    public long dailyImpressionLimit, dailyClickLimit;
    public long delay, offset, vacancyLimit;
    public String network = "";
    public String adUnitId = "";
    public long leadInDelay;

    public AdSettings(String settings) {
        String[] parts = settings.split(",", -1);
        if (parts.length == 8) {
            dailyImpressionLimit = Long.parseLong(parts[0]);
            dailyClickLimit = Long.parseLong(parts[1]);
            delay = Long.parseLong(parts[2]);
            offset = Long.parseLong(parts[3]);
            vacancyLimit = Long.parseLong(parts[4]);
            network = parts[5];
            adUnitId = parts[6];
            leadInDelay = Long.parseLong(parts[7]);
        }
    }
}
