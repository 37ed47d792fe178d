// Stand-in for AppLovin MAX's MaxError (loads never fail here, so none is made).
package com.applovin.mediation;

public interface MaxError {
}
