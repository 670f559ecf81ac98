/*
 * Stand-in for the Google Mobile Ads SDK's AdRequest (ads service): an empty request.
 */
package com.google.android.gms.ads;

public class AdRequest {

    protected AdRequest(Builder builder) {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}
