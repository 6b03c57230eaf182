// Plain stand-in for the Facebook SDK 3.x sign-in service, written from the app's calls (not the SDK).
package com.facebook;

/** The answer to a Request; it only tells whether an error came back. */
public class Response {
    private final String error;

    Response(String error) {
        this.error = error;
    }

    @Override
    public String toString() {
        return error == null ? "{Response: ok}" : "{Response: error " + error + "}";
    }
}
