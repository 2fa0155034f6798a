// Stand-in for the VK SDK's VKRequest (service not rebuilt): not signed in, so every request fails; the listener gets onError on the main looper.
package com.vk.sdk.api;

import android.os.Handler;
import android.os.Looper;

public class VKRequest {
    public final String methodName;
    private final VKParameters parameters;

    public VKRequest(String method, VKParameters parameters) {
        this.methodName = method;
        this.parameters = parameters == null ? new VKParameters() : parameters;
    }

    public VKParameters getMethodParameters() {
        return parameters;
    }

    public void executeWithListener(final VKRequestListener listener) {
        final VKError error = new VKError(VKError.VK_API_ERROR);
        error.request = this;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onError(error);
                }
            }
        });
    }

    public abstract static class VKRequestListener {
        public void onComplete(VKResponse response) {
        }

        public void onError(VKError error) {
        }
    }
}
