// Plain stand-in for the Facebook SDK 3.x sign-in service, written from the app's calls (not the SDK).
package com.facebook.model;

import java.util.Map;

/** A Graph API user, built by Request from the device account. */
public class GraphUser {
    private final Map<String, Object> map;

    /**
     * The SDK's GraphUser is an interface, not a class.
     */
    public GraphUser(Map<String, Object> map) {
        this.map = map;
    }

    public String getId() {
        return (String) map.get("id");
    }

    public String getFirstName() {
        return (String) map.get("first_name");
    }

    public String getLastName() {
        return (String) map.get("last_name");
    }

    public Map<String, Object> asMap() {
        return map;
    }
}
