// Plain stand-in for the Facebook SDK 3.x sign-in service, written from the app's calls (not the SDK).
package com.facebook.android;

public class FacebookError extends RuntimeException {
    /**
     * The SDK's FacebookError also carries an error type and code.
     */
    public FacebookError(String message) {
        super(message);
    }
}
