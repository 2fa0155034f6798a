// Stand-in for the VK SDK's VKShareDialog (service not rebuilt): not signed in, so nothing is shown and the listener gets onVkShareError on the main looper.
package com.vk.sdk.dialogs;

import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentManager;

import com.vk.sdk.api.VKError;
import com.vk.sdk.api.photo.VKUploadImage;

public class VKShareDialog {
    public interface VKShareDialogListener {
        void onVkShareComplete(int postId);

        void onVkShareCancel();

        void onVkShareError(VKError error);
    }

    private CharSequence text;
    private String linkTitle;
    private String linkUrl;
    private VKUploadImage[] images;
    private VKShareDialogListener listener;

    public VKShareDialog setText(CharSequence text) {
        this.text = text;
        return this;
    }

    public VKShareDialog setAttachmentLink(String linkTitle, String linkUrl) {
        this.linkTitle = linkTitle;
        this.linkUrl = linkUrl;
        return this;
    }

    public VKShareDialog setAttachmentImages(VKUploadImage[] images) {
        this.images = images;
        return this;
    }

    public VKShareDialog setShareDialogListener(VKShareDialogListener listener) {
        this.listener = listener;
        return this;
    }

    public void show(FragmentManager manager, String tag) {
        // Unlike the VK SDK's dialog fragment, nothing is added to the manager, and the text, link
        // and images set above are never used.
        final VKShareDialogListener target = listener;
        if (target == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                target.onVkShareError(new VKError(VKError.VK_API_ERROR));
            }
        });
    }
}
