// Stand-in for the Facebook SDK's Graph error (see Facebook).
package com.facebook.android;

public class FacebookError extends RuntimeException {

    public FacebookError(String message) {
        super(message);
    }
}
