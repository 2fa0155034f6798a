/*
 * Builds the quick-share choices and performs one-tap shares for a fixed set of social and
 * messaging packages, keyed by package name. getShareOptions takes the package list for the
 * current language and fills a ShareItem list in stages: first installed apps found through an
 * ACTION_SEND query, then account targets from createTarget, then icon-only placeholders. For
 * shape 2 it also moves the logged-in network to the front. Every icon comes from the static
 * iconResources map, so each package handled here must be one of its keys. shareDirect and
 * shareViaAccount perform the share itself, the latter through the Facebook, VK or Twitter
 * helpers.
 */
package io.topstory.news.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;
import android.widget.Toast;

import com.lorsania.util.TaskRunner;
import com.facebook.AccessToken;
import com.vk.sdk.VKAccessToken;
import com.vk.sdk.VKSdk;

import io.topstory.news.account.FacebookHelper;
import io.topstory.news.account.TwitterHelper;
import io.topstory.news.account.VkHelper;
import io.topstory.news.theme.NightModeUtils;
import io.topstory.news.util.NewsUtil;
import io.topstory.news.util.TrackUtil;
import io.topstory.now.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Helper class for quick share
 *
 */
public class QuickShare {

    /**
     * Maps a package name to three drawable ids, indexed by the shape or icon type 0, 1 or 2 that
     * callers pass as shapeType or iconType. getIconResId reads it with no null check.
     */
    private static Map<String, int[]> iconResources;

    static {
        iconResources = new HashMap<>();
        iconResources.put("com.facebook.katana",
                new int[]{R.drawable.facebook_logo, R.drawable.facebook_logo_round_flat, R.drawable.facebook_logo_round});
        iconResources.put("com.vkontakte.android",
                new int[]{R.drawable.vk_logo, R.drawable.vk_logo_round_flat, R.drawable.vk_logo_round});
        iconResources.put("com.twitter.android",
                new int[]{R.drawable.twitter_logo, R.drawable.twitter_logo_round_flat, R.drawable.twitter_logo_round});
        iconResources.put("com.google.android.apps.inbox",
                new int[]{R.drawable.inbox_logo_round_flat, R.drawable.inbox_logo_round, R.drawable.inbox_logo_round_flat});
        iconResources.put("ru.ok.android",
                new int[]{R.drawable.ok_logo, R.drawable.ok_logo_round_flat, R.drawable.ok_logo_round});
        iconResources.put("com.android.mms",
                new int[]{R.drawable.sms, R.drawable.sms_logo_round_flat, R.drawable.sms_logo_round_flat});
        iconResources.put("com.android.email",
                new int[]{R.drawable.email_logo, R.drawable.email_logo_round_flat, R.drawable.email_logo_round_flat});
        iconResources.put("com.tencent.mm",
                new int[]{R.drawable.wechat_logo, R.drawable.wechat_logo_round_flat, R.drawable.wechat_logo_round_flat});
        iconResources.put("com.whatsapp",
                new int[]{R.drawable.whatsapp_logo, R.drawable.whatsapp_logo_round_flat, R.drawable.whatsapp_logo_round});
        iconResources.put("com.google.android.apps.plus",
                new int[]{R.drawable.gplus_logo, R.drawable.gplus_logo_round_flat, R.drawable.gplus_logo_round});
        iconResources.put("com.viber.voip",
                new int[]{R.drawable.viber_logo, R.drawable.viber_logo_round_flat, R.drawable.viber_logo_round_flat});
    }

    /**
     * Shares straight to one package using shape-2 icons. An installed ACTION_SEND app wins;
     * otherwise it uses an account target from createTarget, which only knows Facebook, VK and
     * Twitter. An empty name returns false with no toast, and a package for which neither lookup
     * yields a target returns false with a failure toast.
     */
    public static boolean shareDirect(Context context, String packageName, ShareContent content) {
        boolean result = false;
        if (!TextUtils.isEmpty(packageName)) {
            SharePlatform target = findInstalledTarget(context, packageName, 2);
            if (target == null) {
                // getIconResId runs before createTarget, so when the app is not installed
                // packageName must be a key of iconResources or this line throws.
                target = createTarget(context, packageName, getIconResId(packageName, 2));
            }
            if (target == null) {
                TaskRunner.displayToast(Toast.makeText(context, R.string.share_failed_toast, Toast.LENGTH_SHORT));
            } else {
                target.shareTo(context, content);
                result = true;
            }
        }
        return result;
    }

    /**
     * Get share options
     *
     * @param context current context
     * @param shapeType share type
     * @return list of the share target
     */
    public static List<ShareItem> getShareOptions(Context context, int shapeType) {

        ArrayList<ShareItem> items = new ArrayList<>();

        // The same package list drives every stage below. containsPackage checks the titles
        // already added, so each package appears once, in the first stage that produces it. The
        // last ShareItem argument tags where an item came from: 2 for installed, 3 for created
        // fallback, 1 for the logged-in account and shapeType for placeholders.
        String[] packages = getPackagesForLocale();

        //add already installed targets
        addInstalledTargets(context, shapeType, items, packages);

        //fill others
        addFallbackTargets(context, shapeType, items, packages);

        //add placeholders
        if (shapeType == 0) {
            // Only shape-0 lists get null-target entries for packages that could be neither found
            // installed nor created.
            addPlaceholderTargets(shapeType, items, packages);
        }

        // For example, with shape 2, a saved Twitter token and Twitter installed, the installed
        // Twitter item is removed and a Twitter account item tagged 1 is inserted at index 0.
        if (shapeType == 2) {
            moveLoggedInFirst(context, items);
        }

        return items;
    }

    /**
     * Move logged in targets to the first one
     *
     * @param context current context
     */
    private static void moveLoggedInFirst(Context context, ArrayList<ShareItem> items) {

        String loggedIn = getLoggedInPackage(context);

        if (TextUtils.isEmpty(loggedIn)) {
            return;
        }

        // getLoggedInPackage returns only one of the three packages createTarget knows, or an
        // empty string that returned above, so target is non-null here.
        int iconResId = getIconResId(loggedIn, 2);
        SharePlatform target = createTarget(context, loggedIn, iconResId);
        if (target != null) {
            for (ShareItem item : items) {
                if (loggedIn.equals(item.getTitle())) {
                    // The break right after remove is required, because continuing the for-each
                    // over the ArrayList after a removal would throw
                    // ConcurrentModificationException. Only the first item with a matching title
                    // is removed.
                    items.remove(item);
                    break;
                }
            }
            // The account item is inserted whether or not the package was already in the list, and
            // it uses the shape-2 icon.
            items.add(0, new ShareItem(iconResId, target, loggedIn, 1));
        }
    }

    /**
     * Add placeholder items without a target for packages still missing
     *
     * @param shapeType share type
     * @param items     result items
     * @param packages  packages to be added
     */
    private static void addPlaceholderTargets(int shapeType, ArrayList<ShareItem> items, String[] packages) {
        for (String packageId : packages) {
            if (!containsPackage(items, packageId)) {
                int iconResId = getIconResId(packageId, shapeType);
                // A null target marks an icon-only item. Its tag is shapeType, which is 0 for the
                // only caller.
                items.add(new ShareItem(iconResId, null, packageId, shapeType));
            }
        }
    }

    /**
     * Adds account targets for packages the installed stage missed. Only Facebook, VK and Twitter
     * produce a target and the rest are skipped, but getIconResId still runs for each remaining
     * package first.
     */
    private static void addFallbackTargets(Context context, int shapeType, ArrayList<ShareItem> items, String[] packages) {
        for (String packageId : packages) {
            if (!containsPackage(items, packageId)) {
                int iconResId = getIconResId(packageId, shapeType);
                SharePlatform target = createTarget(context, packageId, iconResId);
                if (target != null) {
                    items.add(new ShareItem(iconResId, target, packageId, 3));
                }
            }
        }
    }

    /**
     * A switch on a String throws NullPointerException for a null uniqueName. Any name other than
     * the three cases returns null.
     */
    public static SharePlatform createTarget(Context context, String uniqueName, int iconResId) {
        SharePlatform target = null;
        switch (uniqueName) {
            case "com.facebook.katana":
                target = new FacebookShare(context, uniqueName, "Facebook", NightModeUtils.getThemeDrawable(context, iconResId));
                break;
            case "com.vkontakte.android":
                target = new VkShare(context, uniqueName, "VK", NightModeUtils.getThemeDrawable(context, iconResId));
                break;
            case "com.twitter.android":
                target = new TwitterShare(context, uniqueName, "Twitter", NightModeUtils.getThemeDrawable(context, iconResId));
                break;
        }

        return target;
    }

    /**
     * Matches by item title, which every stage in this class sets to the package name, so this is
     * a linear package lookup.
     */
    private static boolean containsPackage(ArrayList<ShareItem> items, String packageId) {
        boolean contains = false;
        for (ShareItem item : items) {
            if (packageId.equals(item.getTitle())) {
                contains = true;
                break;
            }
        }
        return contains;
    }

    /**
     * Try share to a target via account
     *
     * @param activity current activity
     * @param target   selected target channel
     * @param content  share content
     * @return true for success, false otherwise
     */
    public static boolean shareViaAccount(Activity activity, SharePlatform target, ShareContent content) {
        // Twitter is tried without a login check, while VK and Facebook need an active login. Any
        // other target type, or a logged-out VK or Facebook target, returns false. The Facebook
        // call also passes the fb_sso_enabled resource flag. Only successful shares are tracked,
        // under the quick_share_sns event with the package name.
        boolean shareSuccess = false;
        String packageId = null;
        if (target instanceof TwitterShare) {
            shareSuccess = TwitterHelper.shareStatusInBackground(activity, content);
            packageId = "com.twitter.android";
        } else if (target instanceof VkShare && VKSdk.isLoggedIn()) {
            shareSuccess = VkHelper.shareToWall(content);
            packageId = "com.vkontakte.android";
        } else if (target instanceof FacebookShare && FacebookHelper.isLoggedIn()) {
            packageId = "com.facebook.katana";
            shareSuccess = FacebookHelper.publishFeed(content, activity, activity.getResources().getBoolean(R.bool.fb_sso_enabled));
        }
        //track share
        if (shareSuccess && !TextUtils.isEmpty(packageId)) {
            TrackUtil.trackShare("quick_share_sns", packageId);
        }

        return shareSuccess;
    }

    /**
     * Pick the best logged in account
     *
     * @param context current context
     * @return package of the logged in account, or an empty string
     */
    public static String getLoggedInPackage(Context context) {
        // The first pass uses the helpers' login state in the priority Twitter, VK, Facebook. Only
        // when none of them reports a login does it fall back to the raw SDK tokens, VK before
        // Facebook; Twitter has no token fallback. The result is one of the three package names or
        // an empty string.
        String loggedIn = "";
        if (TwitterHelper.getSavedToken(context) != null) {
            loggedIn = "com.twitter.android";
        } else if (VKSdk.isLoggedIn()) {
            loggedIn = "com.vkontakte.android";
        } else if (FacebookHelper.isLoggedIn()) {
            loggedIn = "com.facebook.katana";
        }

        //smart select by token
        if (TextUtils.isEmpty(loggedIn)) {

            if (VKAccessToken.currentToken() != null) {
                loggedIn = "com.vkontakte.android";
            } else if (AccessToken.getCurrentAccessToken() != null) {
                loggedIn = "com.facebook.katana";
            }
        }

        return loggedIn;
    }

    /**
     * Add the installed targets to the list
     *
     * @param context  current context
     * @param iconType icon type
     * @param items    result list
     * @param packages package list to match
     * @return the given packages
     */
    private static String[] addInstalledTargets(Context context, int iconType, ArrayList<ShareItem> items, String[] packages) {
        // Each package triggers its own findInstalledTarget query over all share activities. Found
        // apps are tagged 2 and keep the order of packages rather than the system's order.
        for (String packageId : packages) {
            PackageShare target = findInstalledTarget(context, packageId, iconType);

            // The icon id is looked up for every package, installed or not, so an unmapped package
            // throws here.
            int iconResId = getIconResId(packageId, iconType);
            if (target != null) {
                items.add(new ShareItem(iconResId, target, packageId, 2));
            }
        }

        return packages;
    }

    /**
     * Get the icon resource mapped
     *
     * @param packageId package id
     * @param iconType  index into the package's icon array
     * @return resource id
     */
    public static int getIconResId(String packageId, int iconType) {
        return iconResources.get(packageId)[iconType];
    }

    /**
     * Find if application is installed
     *
     * @param context   current context
     * @param packageId the package id
     * @param iconType  share point shape
     * @return the app share target if installed
     */
    private static PackageShare findInstalledTarget(Context context, String packageId, int iconType) {
        // The first text/plain ACTION_SEND activity whose app package equals packageId wins. Its
        // label and activity class name go into the PackageShare, but the icon comes from
        // iconResources, not from the app itself.
        PackageManager manager = context.getPackageManager();
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        List<ResolveInfo> resInfos = manager.queryIntentActivities(shareIntent, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo ri : resInfos) {
            ActivityInfo ai = ri.activityInfo;
            String thisPackage = ai.applicationInfo.packageName;
            if (thisPackage.equals(packageId)) {
                String title = ri.loadLabel(manager).toString();
                String name = ai.name;
                return new PackageShare(context, thisPackage, title, name, NightModeUtils.getThemeDrawable(context, getIconResId(packageId, iconType)));
            }
        }

        return null;
    }

    /**
     * Default package
     *
     * @return package used when no account is logged in
     */
    public static String getDefaultPackage() {
        // Uses NewsUtil.getLocale(): a Russian language code picks VK and every other language
        // picks Facebook. ShareDialog2 uses this when no account is logged in.
        Locale locale = NewsUtil.getLocale();

        if (locale.getLanguage().equalsIgnoreCase("ru")) {
            return "com.vkontakte.android";
        }

        return "com.facebook.katana";
    }

    /**
     * Get packages for user locale
     *
     * @return packages to offer for the current language
     */
    public static String[] getPackagesForLocale() {
        // Turkish gets SHORT_PACKAGES, English and Arabic get MESSAGE_PACKAGES, Russian gets
        // DEFAULT_PACKAGES and Chinese gets CHINESE_PACKAGES. Any other language falls back to
        // MESSAGE_PACKAGES.
        Locale locale = NewsUtil.getLocale();
        String language = locale.getLanguage();
        if (language.equalsIgnoreCase("tr")) {
            return SharePlatform.SHORT_PACKAGES;
        } else if (language.equalsIgnoreCase("en") || language.equalsIgnoreCase("ar")) {
            return SharePlatform.MESSAGE_PACKAGES;
        } else if (language.equalsIgnoreCase("ru")) {
            return SharePlatform.DEFAULT_PACKAGES;
        } else if (language.equalsIgnoreCase("zh")) {
            return SharePlatform.CHINESE_PACKAGES;
        }

        return SharePlatform.MESSAGE_PACKAGES;
    }

}
