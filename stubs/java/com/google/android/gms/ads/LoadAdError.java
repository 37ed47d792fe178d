// Stand-in for Google Mobile Ads' LoadAdError (loads never fail here, so none is made).
package com.google.android.gms.ads;

public class LoadAdError {
}
