// Stand-in for the VK SDK's VKApiConst (service not rebuilt): parameter names.
package com.vk.sdk.api;

public class VKApiConst {
    public static final String OWNER_ID = "owner_id";
    public static final String MESSAGE = "message";
    public static final String ATTACHMENTS = "attachments";
}
