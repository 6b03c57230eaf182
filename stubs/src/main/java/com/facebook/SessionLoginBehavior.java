// Plain stand-in for the Facebook SDK 3.x sign-in service, written from the app's calls (not the SDK).
package com.facebook;

public enum SessionLoginBehavior {
    /**
     * The SDK also defines SSO_ONLY and SUPPRESS_SSO.
     */
    SSO_WITH_FALLBACK
}
