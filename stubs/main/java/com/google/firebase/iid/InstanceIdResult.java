/*
 * STAND-IN for Firebase's InstanceIdResult: the push token of this app instance.
 */
package com.google.firebase.iid;

public class InstanceIdResult {
    private final String token;

    public InstanceIdResult(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
