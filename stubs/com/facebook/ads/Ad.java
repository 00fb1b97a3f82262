// Stand-in for the Facebook ad SDK's ad (an ad service).
package com.facebook.ads;

public interface Ad {
}
