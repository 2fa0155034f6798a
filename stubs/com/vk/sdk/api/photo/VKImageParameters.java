// Stand-in for the VK SDK's VKImageParameters (service not rebuilt): image format for uploads.
package com.vk.sdk.api.photo;

public class VKImageParameters {
    public final String format;

    private VKImageParameters(String format) {
        this.format = format;
    }

    public static VKImageParameters pngImage() {
        return new VKImageParameters("png");
    }
}
