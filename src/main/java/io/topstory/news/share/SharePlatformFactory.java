/*
 * Builds share channels and share content. createSharePlatform turns a type string into a channel,
 * using dedicated classes for some types and otherwise looking up an installed app that accepts
 * plain-text sends; it returns null when no channel is found. createContent turns a news item into
 * ShareContent, and appendShareNote can extend its text for the VK channel.
 */
package io.topstory.news.share;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import io.topstory.news.data.News;
import io.topstory.news.resources.AppResources;
import io.topstory.news.theme.NightModeUtils;
import io.topstory.news.util.NewsUtil;

import java.util.List;
import java.util.Locale;

public class SharePlatformFactory {

    /**
     * 从已安装应用中寻找某个分享渠道
     *
     * @param context     android context
     * @param packageName 包名
     * @return 分享渠道
     */
    public static PackageShare findInstalledTarget(Context context, String packageName) {
        PackageShare platform = null;

        final PackageManager packageManager = context.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");

        // Only activities that answer a plain-text send in the default category are candidates.
        // The first whose package equals packageName is used, and null is returned when none
        // matches, including when packageName is null.
        List<ResolveInfo> resInfos = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo resInfo : resInfos) {
            ActivityInfo activityInfo = resInfo.activityInfo;
            String pkgName = activityInfo.applicationInfo.packageName;

            if (!pkgName.equals(packageName)) {
                continue;
            }

            String appName = resInfo.loadLabel(packageManager).toString();
            String className = activityInfo.name;
            Drawable icon = activityInfo.loadIcon(packageManager);
            // The matched activity's class name is kept together with its label and icon.
            platform = new PackageShare(context, pkgName, appName, className, icon);
            break;
        }

        return platform;
    }

    public static SharePlatform createSharePlatform(Context context, String shareType) {

        Resources resources = context.getResources();
        SharePlatform target = null;

        if ("facebook".equals(shareType)) {
            // Under a Turkish default locale Facebook goes through the installed app, so the
            // result is null if that app is missing. Other locales always get a FacebookShare.
            if (Locale.getDefault().getLanguage().equalsIgnoreCase("tr")) {
                target = findInstalledTarget(context, "com.facebook.katana");
            } else {
                Drawable icon = resources.getDrawable(AppResources.drawable.share_channel_facebook);
                target = new FacebookShare(context, "com.facebook.katana", "Facebook", icon);
            }
        } else if ("vk".equals(shareType)) {
            Drawable icon = resources.getDrawable(AppResources.drawable.share_channel_vk);
            target = new VkShare(context, "com.vkontakte.android", "VK", icon);
        } else if ("twitter".equals(shareType)) {
            Drawable icon = resources.getDrawable(AppResources.drawable.share_channel_twitter);
            target = new TwitterShare(context, "com.twitter.android", "Twitter", icon);
        } else if ("wechatmoments".equals(shareType)) {
            String displayText = resources.getString(AppResources.string.news_share_wexin_moment);
            Drawable icon = resources.getDrawable(AppResources.drawable.share_channel_wechatmoments);
            target = new ActionShareTarget(context, "com.tencent.mm.wechatmoments", displayText, icon,
                "WechatMoments");
        } else if ("email".equals(shareType)) {
            // A resource flag picks the channel. True uses ActionShareTarget with the external
            // email package; false uses EmailShare's mailto chooser with a night-mode aware icon.
            if (resources.getBoolean(AppResources.bool.config_email_external)) {
                String displayText = resources.getString(AppResources.string.news_share_email);
                Drawable icon = resources.getDrawable(AppResources.drawable.share_channel_mail);
                target = new ActionShareTarget(context, "com.android.email", displayText, icon, "Email");
            } else {
                Drawable icon = NightModeUtils.getThemeDrawable(context, AppResources.drawable.share_channel_email);
                target = new EmailShare(context, resources.getString(AppResources.string.news_share_email), icon);
            }
        } else {
            // Every type not named above lands here. An unmapped type yields a null package, which
            // findInstalledTarget never matches, so the result is null.
            target = findInstalledTarget(context, packageNameFor(shareType));
        }

        return target;
    }

    // maps a share type to the package of its app
    private static String packageNameFor(String shareType) {
        // Maps "message", "whatsapp" and "ok" to packages and anything else to null. shareType
        // must not be null, since a switch on a null String throws NullPointerException.
        String pkgName = null;
        switch (shareType) {
            case "message":
                pkgName = "com.android.mms";
                break;
            case "whatsapp":
                pkgName = "com.whatsapp";
                break;
            case "ok":
                pkgName = "ru.ok.android";
                break;
            default:
                break;
        }

        return pkgName;
    }

    public static ShareContent createContent(Context context, News news) {

        return createContent(context, news.getTitle(), NewsUtil.buildShareUrl(news), news.getFirstImage(),
            news.getSummary());
    }

    public static ShareContent createContent(Context context, String title, String url, String img, String summary) {
        // Subject and scene are left unset, so EmailShare adds no subject and appendShareNote adds
        // nothing until a caller sets the scene.
        ShareContent content = new ShareContent();
        content.setChooserTitle(context.getResources().getString(AppResources.string.news_share_choose_channel));
        content.setText(title);
        content.setUrl(url);
        content.setSourceName(img);
        content.setSourceLink(summary);
        content.setPromptDialog(true);
        return content;
    }

    public static void appendShareNote(Context context, SharePlatform platform, ShareContent content) {
        String note = "";
        // The note is added only for the detail scene and a VK channel: the note text and a link
        // string from resources, each after a newline. The text is changed in place, so calling
        // this twice appends the note twice.
        if (content.getScene() == "ShareDetail" && platform instanceof VkShare) {
            note =
                "\n" + context.getString(AppResources.string.news_share_choose_vk_note) +
                "\n" + context.getString(AppResources.string.X_share_url);
            content.setText(content.getText() + note);
        }
    }
}
