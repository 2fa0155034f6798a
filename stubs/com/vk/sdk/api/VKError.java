// Stand-in for the VK SDK's VKError (service not rebuilt): the error every login and request reports.
package com.vk.sdk.api;

public class VKError {
    public static final int VK_API_ERROR = -101;
    public static final int VK_CANCELED = -102;
    public static final int VK_REQUEST_NOT_PREPARED = -103;

    public int errorCode;
    public String errorMessage;
    public VKRequest request;

    public VKError(int errorCode) {
        this.errorCode = errorCode;
        this.errorMessage = errorCode == VK_CANCELED ? "canceled" : "user authorization failed: not signed in";
    }

    @Override
    public String toString() {
        return "VKError (" + errorCode + "): " + errorMessage;
    }
}
