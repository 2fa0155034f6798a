// Stand-in for the VK SDK's VKApiLink (service not rebuilt): a link attachment.
package com.vk.sdk.api.model;

public class VKApiLink extends VKAttachments.VKApiAttachment {
    public String url;

    public VKApiLink(String url) {
        this.url = url;
    }

    @Override
    public CharSequence toAttachmentString() {
        return url;
    }

    @Override
    public String getType() {
        return "link";
    }
}
