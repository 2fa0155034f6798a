// Stand-in for the VK SDK's VKAccessToken (service not rebuilt): nobody is signed in, so there is no current token.
package com.vk.sdk;

public class VKAccessToken {
    public String accessToken;
    public String userId;

    /** Not signed in: no token. */
    public static VKAccessToken currentToken() {
        return null;
    }
}
