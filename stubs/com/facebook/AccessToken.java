// Stand-in for the Facebook SDK's AccessToken (service not rebuilt): nobody is ever signed in, so there is no current token.
package com.facebook;

import java.util.Collections;
import java.util.Set;

/**
 * isExpired is always true and both permission sets are empty, where the SDK's token reports its
 * real expiry and grants.
 */
public final class AccessToken {
    private final String token;
    private final String userId;

    private AccessToken(String token, String userId) {
        this.token = token;
        this.userId = userId;
    }

    /** No Facebook login can succeed here, so there is never a current token. */
    public static AccessToken getCurrentAccessToken() {
        return null;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isExpired() {
        return true;
    }

    public Set<String> getPermissions() {
        return Collections.emptySet();
    }

    public Set<String> getDeclinedPermissions() {
        return Collections.emptySet();
    }
}
