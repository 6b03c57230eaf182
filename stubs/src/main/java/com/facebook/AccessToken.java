// Plain stand-in for the Facebook SDK 3.x sign-in service, written from the app's calls (not the SDK).
package com.facebook;

import java.util.Date;
import java.util.List;

public class AccessToken {
    private final String token;
    private final Date expires;

    AccessToken(String token, Date expires) {
        this.token = token;
        this.expires = expires;
    }

    /** Wraps a token the app kept itself; only the token and its expiry are kept. */
    public static AccessToken createFromExistingAccessToken(String accessToken, Date expirationTime,
            Date lastRefreshTime, AccessTokenSource accessTokenSource, List<String> permissions) {
        return new AccessToken(accessToken, expirationTime);
    }

    public String getToken() {
        return token;
    }

    public Date getExpires() {
        return expires;
    }
}
