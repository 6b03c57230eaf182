// Plain stand-in for the Facebook SDK 3.x sign-in service, written from the app's calls (not the SDK).
package com.facebook;

/** The user (or a device with no Facebook account) did not finish the login or dialog. */
public class FacebookOperationCanceledException extends FacebookException {
    public FacebookOperationCanceledException(String message) {
        super(message);
    }
}
