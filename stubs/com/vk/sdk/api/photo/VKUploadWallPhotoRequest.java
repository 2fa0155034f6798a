// Stand-in for the VK SDK's VKUploadWallPhotoRequest (service not rebuilt): an upload request that fails when run (not signed in).
package com.vk.sdk.api.photo;

import com.vk.sdk.api.VKParameters;
import com.vk.sdk.api.VKRequest;

public class VKUploadWallPhotoRequest extends VKRequest {
    private final VKUploadImage[] images;

    public VKUploadWallPhotoRequest(VKUploadImage[] images, long userId, int groupId) {
        super("photos.saveWallPhoto", VKParameters.from("user_id", userId, "group_id", groupId));
        // The images are kept and never uploaded.
        this.images = images;
    }
}
