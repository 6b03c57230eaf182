// Plain stand-in for the Facebook SDK 3.x sign-in service, written from the app's calls (not the SDK).
package com.facebook;

/** Where a token came from; the app only passes null (AccessToken.createFromExistingAccessToken). */
public enum AccessTokenSource {
    /**
     * The SDK defines several more sources; only WEB_VIEW exists here.
     */
    WEB_VIEW
}
