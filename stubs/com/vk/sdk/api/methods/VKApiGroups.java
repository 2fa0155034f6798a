// Stand-in for the VK SDK's VKApiGroups (service not rebuilt): groups.join requests, which fail when run (not signed in).
package com.vk.sdk.api.methods;

import com.vk.sdk.api.VKParameters;
import com.vk.sdk.api.VKRequest;

public class VKApiGroups {
    public VKRequest join(VKParameters params) {
        return new VKRequest("groups.join", params);
    }
}
