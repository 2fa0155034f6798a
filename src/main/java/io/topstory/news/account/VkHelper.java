/*
 * Wraps the VK SDK for login, logout, sharing and joining a group. login stores its callback in
 * the static authCallback field, then either starts the SDK's web authorization or reports the
 * existing token at once. The host activity must forward its onActivityResult to
 * handleActivityResult so the SDK can settle a pending login and reach that stored callback, which
 * is cleared after one result. Sharing uses either the SDK share dialog or the API directly:
 * shareToWall uploads the image first, then postToWall posts text, link and photo as the current
 * user. joinVkGroup opens the group page and also sends a join request.
 */
package io.topstory.news.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.lorsania.util.Log;
import com.lorsania.util.TaskRunner;
import com.vk.sdk.VKAccessToken;
import com.vk.sdk.VKCallback;
import com.vk.sdk.VKSdk;
import com.vk.sdk.api.VKApi;
import com.vk.sdk.api.VKApiConst;
import com.vk.sdk.api.VKError;
import com.vk.sdk.api.VKParameters;
import com.vk.sdk.api.VKRequest;
import com.vk.sdk.api.VKResponse;
import com.vk.sdk.api.model.VKApiLink;
import com.vk.sdk.api.model.VKAttachments;
import com.vk.sdk.api.model.VKPhotoArray;
import com.vk.sdk.api.photo.VKImageParameters;
import com.vk.sdk.api.photo.VKUploadImage;
import com.vk.sdk.api.photo.VKUploadWallPhotoRequest;
import com.vk.sdk.dialogs.VKShareDialog;

import io.topstory.news.resources.AppResources;
import io.topstory.news.share.ShareContent;
import io.topstory.news.util.ImageLoaderHelper;

public class VkHelper {
    /**
     * Permissions requested in VKSdk.login; the code below uses the wall API for posting, the
     * groups API for joining and the photo upload for shared images.
     */
    private static final String[] scopes = { "wall", "groups", "photos" };
    /**
     * Pending login callback shared by login and handleActivityResult; it holds only the latest
     * caller, so a second login before a result replaces the first, and it is set to null after
     * one success or error.
     */
    static VkAuthCallback authCallback;

    /**
     * 处理onActivityResult回调
     * @param requestCode 请求码
     * @param resultCode 结果码
     * @param data 数据Intent
     */
    public static void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // The SDK matches the result to its own login request and then calls onResult or onError
        // below, which report to the stored callback.
        VKSdk.onActivityResult(requestCode, resultCode, data, new VKCallback<VKAccessToken>() {
            @Override
            public void onResult(VKAccessToken res) {
                handleToken(res);
            }

            public void handleToken(VKAccessToken token) {
                Log.d("VKHelper", "onResult token=%s, userId=%s", token, token.userId);
                if (authCallback != null) {
                    authCallback.onLoginSuccess(token);
                    // Cleared so a later activity result without a new login call does not reach
                    // this caller again.
                    authCallback = null;
                }
            }

            @Override
            public void onError(VKError error) {
                Log.d("VKHelper", "onError error=%s", error);
                if (authCallback != null) {
                    // A null error is passed on as an empty message, so onLoginError always gets a
                    // non-null string.
                    authCallback.onLoginError(error != null ? error.toString() : "");
                    authCallback = null;
                }
            }
        });
    }

    /**
     * 登录到vk
     * @param activity 用于跳转到web授权页的activity
     * @param authCallback 登录回调
     */
    public static void login(Activity activity, VkAuthCallback authCallback) {
        // Stored before branching so the authorization flow can reach it later through
        // handleActivityResult.
        VkHelper.authCallback = authCallback;
        if (!isLoggedIn()) {
            Log.d("VKHelper", "VKSdk need authorize");
            // The outcome arrives in the activity's onActivityResult, which must call
            // handleActivityResult for the callback to fire.
            VKSdk.login(activity, scopes);
        } else {
            Log.d("VKHelper", "VKSdk already authorize");
            // Already logged in: the callback gets the current token synchronously and is cleared,
            // so no activity result is awaited.
            if (VkHelper.authCallback != null) {
                VkHelper.authCallback.onLoginSuccess(VKSdk.getAccessToken());
                VkHelper.authCallback = null;
            }
        }
    }

    public static void logout() {
        // Logout is skipped when no session exists, so a second call does nothing.
        if (isLoggedIn()) {
            Log.d("VKHelper", "VKSdk logout");
            VKSdk.logout();
        }
    }

    private static boolean isLoggedIn() {
        return VKSdk.isLoggedIn();
    }

    /**
     * 使用vk sdk share dialog分享内容
     * @param activity 分享dialog的context
     * @param shareContent 分享内容实体类
     */
    public static void shareWithDialog(final FragmentActivity activity, ShareContent shareContent) {
        // The image loader is asked for a bitmap keyed by the content's source name; when none
        // comes back the dialog shares only text and link.
        Bitmap bitmap = ImageLoaderHelper.getImageLoader().getBitmap(shareContent.getSourceName());
        VKShareDialog dialog = new VKShareDialog().setText(shareContent.getText())
                .setAttachmentLink(shareContent.getSubject(), shareContent.getUrl())
                .setShareDialogListener(new VKShareDialog.VKShareDialogListener() {
                    @Override
                    public void onVkShareComplete(int postId) {
                        Log.d("VKHelper", "onVkShareComplete postId=%s", postId);
                        TaskRunner.showToast(activity, AppResources.string.share_success);
                    }

                    @Override
                    public void onVkShareCancel() {
                        // A cancel is only logged, while completion and error each show a toast.
                        Log.d("VKHelper", "onVkShareCancel");
                    }

                    @Override
                    public void onVkShareError(VKError error) {
                        Log.d("VKHelper", "onVkShareError error=%s", error);
                        TaskRunner.showToast(activity, AppResources.string.share_failure);
                    }
                });
        // The image is attached as a PNG only when a bitmap was found.
        if (bitmap != null) {
            dialog.setAttachmentImages(new VKUploadImage[] { new VKUploadImage(bitmap,
                    VKImageParameters.pngImage()) });
        }
        // Shown through the support fragment manager under a fixed tag, which is why a
        // FragmentActivity is required.
        dialog.show(activity.getSupportFragmentManager(), "VK_SHARE_DIALOG");
    }

    /**
     * 直接使用openapi分享内容, 并返回是否成功执行了分享逻辑
     * @param shareContent 分享内容实体类
     * @return 是否成功执行了分享逻辑
     */
    public static boolean shareToWall(final ShareContent shareContent) {
        // Returns true only when a photo upload was started. A post without an image returns false
        // even though the post is sent. Logged out, it also returns false, and nothing
        // is sent.
        if (shareContent != null) {
            final Bitmap bitmap = ImageLoaderHelper.getImageLoader().getBitmap(shareContent.getSourceName());
            if (bitmap == null) {
                // Without an image the post is sent at once, if logged in.
                if (VKSdk.isLoggedIn()) {
                    postToWall(shareContent, null);
                }
            } else {
                if (VKSdk.isLoggedIn()) {
                    // The current token's userId string is parsed as the numeric owner for the
                    // upload; parseLong throws if it is not a number.
                    final Long userId = Long.parseLong(VKAccessToken.currentToken().userId);
                    VKUploadImage[] uploadImages = new VKUploadImage[] { new VKUploadImage(bitmap,
                            VKImageParameters.pngImage()) };
                    // Only the image upload starts here; the wall post itself happens in
                    // onComplete after the upload succeeds.
                    VKRequest request = new VKUploadWallPhotoRequest(uploadImages, userId, 0);
                    request.executeWithListener(new VKRequest.VKRequestListener() {
                        @Override
                        public void onComplete(VKResponse response) {
                            Log.d("VKHelper", "VKUploadWallPhotoRequest execute onComplete.");
                            // The parsed model of an upload response is cast to the list of
                            // uploaded photos, which becomes the post's attachment.
                            VKPhotoArray photos = (VKPhotoArray) response.parsedModel;
                            VKAttachments attachments = new VKAttachments(photos);
                            postToWall(shareContent, attachments);
                        }

                        @Override
                        public void onError(VKError error) {
                            // An upload failure is only logged: no text post is sent, and the true
                            // already returned to the caller stays as it is.
                            Log.d("VKHelper", "VKUploadWallPhotoRequest execute onError. error = " + error);
                        }
                    });
                    // Returned as soon as the upload request is started, before its result is
                    // known.
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 将‘图片’与‘文字和url’一起发布到wall
     * @param shareContent 分享内容实体类
     * @param attachments 图片
     */
    static void postToWall(final ShareContent shareContent, VKAttachments attachments) {
        // Null for a text-only post; a fresh list lets the link be added the same way in both
        // cases.
        if (attachments == null) {
            attachments = new VKAttachments();
        }
        // A link attachment is added only for a non-empty URL; a null or empty URL adds nothing.
        if (!TextUtils.isEmpty(shareContent.getUrl())) {
            attachments.add(new VKApiLink(shareContent.getUrl()));
        }
        // Posts as the current user, so a current token must exist; shareToWall checks isLoggedIn
        // before each call here.
        Long userId = Long.parseLong(VKAccessToken.currentToken().userId);
        // Attachments go out as one string in the order they were added, photos first and then the
        // link.
        VKParameters parameters = VKParameters.from(VKApiConst.OWNER_ID, userId,
                VKApiConst.MESSAGE, shareContent.getText(),
                VKApiConst.ATTACHMENTS, attachments.toAttachmentsString());
        VKRequest post = VKApi.wall().post(parameters);
        // The result is only logged; the caller gets no notice of success or failure.
        post.executeWithListener(new VKRequest.VKRequestListener() {
            @Override
            public void onError(VKError error) {
                Log.w("VKHelper", "VKRequest execute onError. error = " + error);
            }

            @Override
            public void onComplete(VKResponse response) {
                Log.d("VKHelper", "VKRequest execute onComplete.");
            }
        });
    }

    /**
     * 关注vk。守侯有vk app的话打开vk app客户端，否则打开浏览器
     * @param context context
     */
    public static void joinVkGroup(Context context) {
        String url = context.getString(AppResources.string.vk_page_url);
        try {
            Intent intent = new Intent();
            // The intent is tied to the VK app's package; if that app is missing, startActivity
            // throws and the catch opens the same URL in any browser.
            intent.setPackage("com.vkontakte.android");
            intent.setData(Uri.parse(url));
            context.startActivity(intent);
        } catch (Exception e) {
            Intent browser = new Intent(Intent.ACTION_VIEW);
            browser.setData(Uri.parse(url));
            context.startActivity(browser);
        }
        // The join request is sent whichever app opened the page, with no login check here; its
        // result is only logged.
        VKParameters parameters = VKParameters.from("group_id", context.getString(AppResources.string.vk_group_id));
        VKApi.groups().join(parameters).executeWithListener(new VKRequest.VKRequestListener() {
            @Override
            public void onComplete(VKResponse response) {
                Log.d("VKHelper", "followVK onComplete response=%s", response.responseString);
            }

            @Override
            public void onError(VKError error) {
                Log.d("VKHelper", "followVK onError error=%s", error);
            }
        });
    }
}
