// Stand-in for the VK SDK's VKUploadImage (service not rebuilt): an image to upload.
package com.vk.sdk.api.photo;

import android.graphics.Bitmap;

public class VKUploadImage {
    public final Bitmap mImageData;
    public final VKImageParameters mParameters;

    public VKUploadImage(Bitmap data, VKImageParameters params) {
        this.mImageData = data;
        this.mParameters = params;
    }
}
