package com.evvitra.wallpaper.drumsetdulalwallpaper;

/**
 * One ad placement's settings, read from a config string of eight comma-separated values: the
 * daily impression and click caps, the delay, offset and vacancy limit for AdManager.shouldShowAd,
 * the network name, the ad unit id and the reason. Any other string leaves the numbers at 0 and
 * the names empty, so the caps stop every ad.
 */
public class doubled {

    public long business, francaise;
    public long decision, ravindra, nandi;
    public String mahesh = "";
    public String voters = "";
    public long polyphonic;

    public doubled(String settings) {
        String[] parts = settings.split(",", -1);
        if (parts.length == 8) {
            business = Long.parseLong(parts[0]);
            francaise = Long.parseLong(parts[1]);
            decision = Long.parseLong(parts[2]);
            ravindra = Long.parseLong(parts[3]);
            nandi = Long.parseLong(parts[4]);
            mahesh = parts[5];
            voters = parts[6];
            polyphonic = Long.parseLong(parts[7]);
        }
    }
}
