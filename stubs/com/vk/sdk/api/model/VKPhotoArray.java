// Stand-in for the VK SDK's VKPhotoArray (service not rebuilt): uploaded photos; never filled, since no upload succeeds.
package com.vk.sdk.api.model;

import java.util.ArrayList;

public class VKPhotoArray extends ArrayList<VKAttachments.VKApiAttachment> {
}
