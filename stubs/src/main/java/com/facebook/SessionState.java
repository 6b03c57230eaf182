// Plain stand-in for the Facebook SDK 3.x sign-in service, written from the app's calls (not the SDK).
package com.facebook;

public enum SessionState {
    /**
     * The SDK's CREATED_TOKEN_LOADED and OPENED_TOKEN_UPDATED are absent.
     */
    CREATED, OPENING, OPENED, CLOSED_LOGIN_FAILED, CLOSED
}
