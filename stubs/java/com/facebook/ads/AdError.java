// Stand-in for Facebook Audience Network's AdError (an ad service, not rebuilt).
package com.facebook.ads;

public final class AdError {
    /** Code for a request that got no ad. */
    static final AdError NO_FILL = new AdError(1001);

    private final int errorCode;

    private AdError(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
