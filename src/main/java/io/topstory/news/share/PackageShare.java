/*
 * Shares content by launching an explicit ACTION_SEND intent at a stored package and activity. The
 * constructor hands the superclass an identifier chosen by resolveTarget, but keeps packageName
 * and activityName exactly as given. share builds a plain-text intent through attachText, attaches
 * an image only for one exact package name, adds a subject when present, and turns any launch
 * failure into a toast.
 */
package io.topstory.news.share;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.lorsania.util.TaskRunner;

import io.topstory.news.resources.AppResources;
import io.topstory.news.util.ImageLoaderHelper;

public class PackageShare extends SharePlatform {

    private String packageName;
    private String activityName;

    public PackageShare(Context context, String name, String title, String activityName, Drawable icon) {
        super(context, resolveTarget(name, activityName), title, icon);
        this.packageName = name;
        this.activityName = activityName;
    }
    
    /**
     * Returns name unchanged when it is empty or lacks the "com.tencent" substring, and
     * activityName otherwise; for example, name "com.tencent.x" with activity "A" resolves to "A".
     */
    private static String resolveTarget(String name, String activityName) {
        if (TextUtils.isEmpty(name) || !name.contains("com.tencent")) {
            return name;
        }
        // Tencent packages are identified by their activity name
        return activityName;
    }

    @Override
    public void share(Context context, ShareContent shareParams) {
        // setClassName needs both halves of the component name, so an incomplete target returns
        // silently, with no intent and no toast.
        if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(activityName)) {
            return;
        }

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setClassName(packageName, activityName);
        
        intent.setType("text/plain");

        attachText(context, intent, shareParams.getText(), shareParams.getUrl());
        
        // The image URL comes from getSourceName, and only an exact package match gets it;
        // prefixes or variants do not.
        if (TextUtils.equals(packageName, "com.evernote")) {
            attachImage(context, intent, shareParams.getSourceName());
        }

        if (!TextUtils.isEmpty(shareParams.getSubject())) {
            intent.putExtra(Intent.EXTRA_SUBJECT, shareParams.getSubject());
        }

        // Catching every exception covers an uninstalled or unexported target activity
        // (ActivityNotFoundException), so a missing app shows share_failed instead of crashing.
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            TaskRunner.showToast(context, AppResources.string.share_failed);
        }
    }
    
    /**
     * Loads the bitmap through the image loader and inserts it into MediaStore to obtain a content
     * URI string for EXTRA_STREAM; if the bitmap or the returned path is null, the intent is left
     * unchanged and the type stays text/plain.
     */
    private static void attachImage(Context context, Intent intent, String imageUrl) {
        if (TextUtils.isEmpty(imageUrl)) {
            return;
        }
        
        Bitmap icon = ImageLoaderHelper.getImageLoader().getBitmap(imageUrl);
        if (icon != null) {
            String path = MediaStore.Images.Media.insertImage(context.getContentResolver(), icon, "title", null);
            if (path != null)
              intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(path));
        }
    }
    
    /**
     * Joins text and url with one space: "Hi" plus "u" gives "Hi u", and an empty text gives " u".
     * It then appends a footer for five fixed package names and always stores the result, so
     * EXTRA_TEXT may be an empty string.
     */
    private void attachText(Context context, Intent intent, String text, String url) {
        StringBuilder textBuilder = new StringBuilder();
        if (!TextUtils.isEmpty(text)) {
            textBuilder.append(text);
        }

        if (!TextUtils.isEmpty(url)) {
            textBuilder.append(" ").append(url);
        }
        
        if (TextUtils.equals(packageName, "com.whatsapp") || 
                TextUtils.equals(packageName, "com.viber.voip") || 
                TextUtils.equals(packageName, "com.google.android.apps.inbox") || 
                TextUtils.equals(packageName, "com.android.mms")) {
            // The download string and the app name are appended with no separator between them, so
            // any spacing must come from the resource text.
            textBuilder.append("\n").append(context.getString(AppResources.string.common_download)).append(context.getString(AppResources.string.app_name));
        } else if (TextUtils.equals(packageName, "com.vkontakte.android")) {
            textBuilder.append("\n" + context.getString(AppResources.string.common_share) + "\n" + context.getString(AppResources.string.app_name));
        }
        
        intent.putExtra(Intent.EXTRA_TEXT, textBuilder.toString());
    }  
}
