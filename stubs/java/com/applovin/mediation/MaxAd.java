// Stand-in for AppLovin MAX's MaxAd (a blank ad, no properties).
package com.applovin.mediation;

public interface MaxAd {
}
