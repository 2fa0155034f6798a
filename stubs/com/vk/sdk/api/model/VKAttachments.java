// Stand-in for the VK SDK's VKAttachments (service not rebuilt): a list of post attachments.
package com.vk.sdk.api.model;

import java.util.ArrayList;
import java.util.List;

public class VKAttachments extends ArrayList<VKAttachments.VKApiAttachment> {

    public abstract static class VKApiAttachment {
        public abstract CharSequence toAttachmentString();

        public abstract String getType();
    }

    public VKAttachments() {
    }

    public VKAttachments(List<? extends VKApiAttachment> attachments) {
        super(attachments);
    }

    /** Comma-separated attachment strings, as wall.post takes them. */
    public String toAttachmentsString() {
        StringBuilder builder = new StringBuilder();
        for (VKApiAttachment attachment : this) {
            if (builder.length() > 0) {
                builder.append(',');
            }
            builder.append(attachment.toAttachmentString());
        }
        return builder.toString();
    }
}
