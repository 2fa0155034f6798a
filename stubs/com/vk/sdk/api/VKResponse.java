// Stand-in for the VK SDK's VKResponse (service not rebuilt): never produced, since every request fails.
package com.vk.sdk.api;

public class VKResponse {
    public VKRequest request;
    public String responseString;
    public Object parsedModel;
}
