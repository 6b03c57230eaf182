// Plain stand-in for the Facebook SDK 3.x sign-in service, written from the app's calls (not the SDK).
package com.facebook;

public class FacebookException extends RuntimeException {
    /**
     * The SDK also has constructors taking a cause or format arguments.
     */
    public FacebookException(String message) {
        super(message);
    }
}
