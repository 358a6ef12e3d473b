// Stand-in for the ad library's request: the ad network is an outside service that does not run
// here, so nothing is ever requested.
package com.google.ads;

public class AdRequest {

    public void setTesting(boolean testing) {
    }
}
