// Stand-in for the VK SDK's VKApi (service not rebuilt): builds wall and groups requests, which fail when run (not signed in).
package com.vk.sdk.api;

import com.vk.sdk.api.methods.VKApiGroups;
import com.vk.sdk.api.methods.VKApiWall;

public class VKApi {
    public static VKApiWall wall() {
        return new VKApiWall();
    }

    public static VKApiGroups groups() {
        return new VKApiGroups();
    }
}
