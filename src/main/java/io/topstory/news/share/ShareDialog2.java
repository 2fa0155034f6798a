/*
 * Shows a popup with two grids. One lists share targets: account networks, action targets and
 * installed ACTION_SEND apps. The other holds a quick-share entry plus a copy-link entry. The
 * constructor starts an optional background task that shortens the link and rewrites the content's
 * URL, then builds both grids; show wraps the inflated view in a PopupDialog. onItemClick serves
 * both grids: it tells them apart by the clicked view's type, shares or copies, tracks the choice,
 * notifies the optional callback and dismisses the dialog, so show must run before any click.
 */
package io.topstory.news.share;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.lorsania.util.IOUtilities;
import com.lorsania.util.StringUtils;
import com.lorsania.util.TaskExecutor;
import com.lorsania.util.TaskPriority;
import com.lorsania.util.TaskRunner;
import com.d.a.ad;
import com.d.a.ae;
import com.d.a.ag;
import com.d.a.ah;
import com.d.a.ai;
import com.d.a.aj;

import io.topstory.news.common.ApiClient;
import io.topstory.news.dialog.PopupDialog;
import io.topstory.news.theme.NightModeUtils;
import io.topstory.news.util.ShareCallback;
import io.topstory.news.util.TrackHelper;
import io.topstory.news.util.TrackUtil;
import io.topstory.now.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Dialog for sharing links or text to other apps or networks
 *
 */
public class ShareDialog2 implements AdapterView.OnItemClickListener {

    private Context context;
    private View containerView;
    private TextView titleView;
    private TextView footerView;
    private View contentView;
    private GridView targetGrid;
    private GridView itemGrid;
    /**
     * Shared with the shortening task, which replaces its URL from a background thread.
     */
    ShareContent content;

    /**
     * Set by show and dismissed by onItemClick.
     */
    private PopupDialog shareDialog;
    /**
     * May be null, since the two-argument constructor passes null; onItemClick checks it before
     * calling.
     */
    private final ShareCallback listener;

    /**
     * Constructor
     *
     * @param context current context
     * @param content share content
     * @param listener share callback
     */
    public ShareDialog2(Context context, ShareContent content, ShareCallback listener) {
        super();
        this.context = context;
        this.content = content;
        this.listener = listener;
        // content is assigned before this call because the background task reads the field, not
        // the parameter. initViews builds the grids at once without waiting for the shortening.
        shortenLinkAsync(content);
        initViews();
    }

    /**
     * Constructor
     *
     * @param context current context
     * @param content share content
     */
    public ShareDialog2(Context context, ShareContent content) {
        this(context, content, null);
    }

    /**
     * Shorten link, so we could use it to share
     *
     * @param shareContent share content
     */
    private void shortenLinkAsync(final ShareContent shareContent) {
        // Only prompt-dialog content is shortened; other content keeps its URL. Shares made before
        // the task finishes still carry the original URL.
        if (shareContent.isPromptDialog()) {
            TaskExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    content.setUrl(shortenUrl(shareContent.getUrl()));
                }
            }, TaskPriority.NORMAL);
        }
    }

    /**
     * Shorten a url so it will be easy to share
     *
     * @param longUrl original url
     * @return shorten url
     */
    static String shortenUrl(String longUrl) {
        // Builds a JSON body whose longUrl field holds the link, sends it to the shortener URL
        // built here, and from a JSON reply returns its id field. An IOException, a JSONException
        // or a reply that fails the resp.c() check all lead to longUrl being returned unchanged,
        // so callers always get a link back. The call blocks on the network, which is why
        // shortenLinkAsync runs it as a TaskExecutor task.
        Uri.Builder builder = Uri.parse("https://www.googleapis.com/urlshortener/v1/url").buildUpon();
        ad mediaType = ad.a("application/json; chareset=utf-8");

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("longUrl", longUrl);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ai body = ai.a(mediaType, jsonObject.toString());
        String url = builder.build().toString();
        ag request = new ah().a(url).a(body).a();
        ae client = ApiClient.getClient().newHttpClient();
        client.a(2L, TimeUnit.SECONDS);
        client.b(2L, TimeUnit.SECONDS);
        aj resp = null;
        try {
            resp = client.a(request).a();
            if (resp.c()) {
                String respString = resp.g().f();
                jsonObject = new JSONObject(respString);
                return jsonObject.getString("id");
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            if (resp != null) {
                // The finally block closes the reply body on every path that got a reply,
                // including the early return with the id.
                IOUtilities.closeStream(resp.g());
            }
        }
        return longUrl;
    }

    /**
     * Inflate layout and initialize views
     */
    private void initViews() {
        contentView = View.inflate(context, R.layout.share_dialog_layout, null);
        // buildTargets runs first because buildRecentItems picks its quick-share channel from this
        // adapter's items.
        SharePlatformAdapter adapter = new SharePlatformAdapter(context, buildTargets(context), R.color.white, R.drawable.content_bg_seletor);
        targetGrid = (GridView) contentView.findViewById(R.id.share_grid);
        targetGrid.setAdapter(adapter);
        targetGrid.setOnItemClickListener(this);
        targetGrid.setNumColumns(3);

        //quick share and copy link items
        ShareAdapter itemAdapter = new ShareAdapter(context, buildRecentItems(adapter, R.color.white, R.drawable.content_bg_seletor));
        itemGrid = (GridView) contentView.findViewById(R.id.share_grid2);
        itemGrid.setAdapter(itemAdapter);
        itemGrid.setOnItemClickListener(this);
        itemGrid.setNumColumns(3);

        titleView = (TextView) contentView.findViewById(R.id.share_title);
        footerView = (TextView) contentView.findViewById(R.id.share_footer);

        containerView = contentView.findViewById(R.id.container_content);
        containerView.setBackgroundColor(NightModeUtils.getThemeColor(context, R.color.share_dialog_background));

        titleView.setTextColor(NightModeUtils.getThemeColor(context, R.color.news_title_color));
        footerView.setTextColor(NightModeUtils.getThemeColor(context, R.color.news_title_color));
    }

    /**
     * Picks the logged-in network or, if there is none, the locale default. It adds a quick-share
     * entry only when that package is among the target grid's channels, and the loop keeps the
     * last match. The entry's ShareItem is tagged 1, which makes onItemClick try
     * QuickShare.shareViaAccount first. The copy-link entry is always added last and is built
     * without a ShareItem; onItemClick treats an entry whose ShareItem is null as copy-link.
     */
    private List<ShareItem2> buildRecentItems(SharePlatformAdapter adapter, int unselectedBackground, int selectedBackground) {
        List<ShareItem2> items = new ArrayList<>();

        String loggedIn = QuickShare.getLoggedInPackage(context);
        if (TextUtils.isEmpty(loggedIn)) {
            loggedIn = QuickShare.getDefaultPackage();
        }

        SharePlatform channel = null;
        for (SharePlatform channel1 : adapter.getItems()) {
            if (loggedIn.equals(channel1.getUniqueName())) {
                channel = channel1;
            }
        }
        if (channel != null) {
            ShareItem item = new ShareItem(0, channel, loggedIn, 1);

            Drawable icon = channel.getIcon();
            String title = channel.getDisplayName();
            items.add(new ShareItem2(unselectedBackground, selectedBackground, icon, title, item));
        }
        items.add(new ShareItem2(unselectedBackground, selectedBackground, NightModeUtils.getThemeDrawable(context, R.drawable.actionbar_share), context.getString(R.string.share_copy_link)));
        return items;
    }

    private List<SharePlatform> buildTargets(Context context) {
        // Lists every text/plain ACTION_SEND activity. It drops apps that the dedicated targets
        // below replace: Twitter always, Facebook unless the default language is Turkish, and VK
        // when is_vk_enabled is set. With is_china_enabled it also drops excludedPackages. The
        // remaining apps are sorted by SharePlatform.byUsage(true) before the fixed targets are
        // inserted.
        List<SharePlatform> targets = new ArrayList<>();

        boolean chinaEnabled = context.getResources().getBoolean(R.bool.is_china_enabled);
        PackageManager manager = context.getPackageManager();
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        boolean vkEnabled = context.getResources().getBoolean(R.bool.is_vk_enabled);
        boolean facebookEnabled = !Locale.getDefault().getLanguage().equalsIgnoreCase("tr");
        List<ResolveInfo> resultInfo = manager.queryIntentActivities(shareIntent, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo info : resultInfo) {
            ActivityInfo activityInfo = info.activityInfo;
            String packageName = activityInfo.applicationInfo.packageName;
            String title = info.loadLabel(manager).toString();
            String name = activityInfo.name;
            Drawable icon = activityInfo.loadIcon(manager);

            //exclude packages by app requirement
            if (TextUtils.isEmpty(packageName) || (facebookEnabled && TextUtils.equals(packageName, "com.facebook.katana"))
                    || TextUtils.equals(packageName, "com.twitter.android")
                    || (vkEnabled && TextUtils.equals(packageName, "com.vkontakte.android"))) {
                continue;
            }

            if (chinaEnabled) {
                // The exclusion list is created lazily, on first use and only when the China flag
                // is set.
                initExcludedPackages();
                if (excludedPackages.contains(packageName)) {
                    continue;
                }
            }
            targets.add(new PackageShare(context, packageName, title, name, icon));
        }

        Collections.sort(targets, SharePlatform.byUsage(true));

        //add VK
        if (vkEnabled) {
            Drawable icon = context.getResources().getDrawable(R.drawable.share_vk);
            targets.add(0, new VkShare(context, "com.vkontakte.android", "VK", icon));
        }
        //add twitter
        Drawable twitterIcon = context.getResources().getDrawable(R.drawable.share_twitter);
        // Each insert goes to index 0, so the final head order is Facebook if enabled, then
        // Twitter, then VK if enabled, then the sorted apps.
        targets.add(0, new TwitterShare(context, "com.twitter.android", "Twitter", twitterIcon));
        //add facebook
        if (facebookEnabled) {
            Drawable fbIcon = context.getResources().getDrawable(R.drawable.share_facebook);
            targets.add(0, new FacebookShare(context, "com.facebook.katana", "Facebook", fbIcon));
        }
        if (chinaEnabled) {
            // For example, with every flag set and two sorted apps, the list after WeChat and
            // Moments is WeChat, Moments, Facebook, Twitter, VK, app1, app2. Evernote then goes to
            // index 5, before app1; WhatsApp goes to index 7, between app1 and app2; Email goes to
            // index 8, right after WhatsApp and before app2.
            targets.add(0, createActionTarget(context, "com.tencent.mm", R.string.title_wechat, R.drawable.wechat, "Wechat"));
            targets.add(1, createActionTarget(context, "com.tencent.mm.wechatmoments", R.string.title_wechat_moments, R.drawable.wechat_moments, "WechatMoments"));
            // add(index) throws IndexOutOfBoundsException when index exceeds the current size.
            // Indices 5, 7 and 8 are capped at the current size, so a short list gets these
            // entries appended at its end.
            targets.add(Math.min(5, targets.size()), createActionTarget(context, "com.evernote", R.string.title_evernote, R.drawable.evernote, "Evernote"));
            targets.add(Math.min(7, targets.size()), createActionTarget(context, "com.whatsapp", R.string.title_whatsapp, R.drawable.whatsapp, "WhatsApp"));
            targets.add(Math.min(8, targets.size()), createActionTarget(context, "com.android.email", R.string.title_email, R.drawable.email, "Email"));
        }
        return targets;
    }

    /**
     * Resolves the label and icon from resources. The action string becomes the key that
     * ActionShareTarget passes to ShareUtil.performShare.
     */
    private ActionShareTarget createActionTarget(Context context, String uniqueName, int displayNameRes, int iconRes, String action) {
        Resources resources = context.getResources();
        return new ActionShareTarget(context, uniqueName, resources.getString(displayNameRes), resources.getDrawable(iconRes), action);
    }

    /**
     * Null until initExcludedPackages runs. Arrays.asList gives a fixed-size list, so entries
     * cannot be added or removed.
     */
    private List<String> excludedPackages;

    /**
     * Initialize excluded packages for the target list
     */
    private void initExcludedPackages() {
        if (excludedPackages == null) {
            excludedPackages = Arrays.asList("com.evernote", "jp.naver.line.android", "com.whatsapp", "com.android.email", "com.sina.weibo",
                    "com.sina.weibog3", "com.tencent.mm");
        }
    }

    /**
     * Show dialog
     *
     * @return the popup dialog wrapper
     */
    public PopupDialog show() {
        // Each call creates a new PopupDialog and stores it for onItemClick to dismiss. The footer
        // and all buttons are hidden, so picking a grid item or cancelling are the only ways to
        // close it.
        shareDialog = new PopupDialog(context);
        shareDialog.setHeaderIcon(NightModeUtils.getThemeDrawable(context, R.drawable.ic_header_share));
        shareDialog.setPageName(content.getScene());
        shareDialog.setTitle(content.getChooserTitle());
        shareDialog.setContentView(contentView);
        shareDialog.setFooterVisibility(View.GONE);
        shareDialog.setButtonBarVisibility(View.GONE);
        shareDialog.setPositiveVisibility(View.GONE);
        shareDialog.setNegativeVisibility(View.GONE);
        shareDialog.setCancelable(true);

        if (!shareDialog.isShowing()) {
            TaskRunner.showDialog(shareDialog);
        }

        return shareDialog;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // target stays null for copy-link, which skips the tracking and the callback below.
        SharePlatform target = null;
        if (view instanceof ShareItemView) {
            // A ShareItemView comes from the item grid, so position indexes that grid's
            // ShareAdapter entries. Any other view is treated as a target-grid view in the else
            // branch.
            ShareItem item = ((ShareAdapter) itemGrid.getAdapter()).getEntry(position).getShareItem();
            if (item == null) {
                StringUtils.copyToClipboard(context, content.getUrl());
                TaskRunner.showToast(context, R.string.share_copy_toast);
            } else {
                target = item.getChannel();
                SharePlatformFactory.appendShareNote(context, target, content);

                // Tag 1 marks the quick-share account entry. It first tries posting through the
                // logged-in account, which needs an Activity context. If the context is not an
                // Activity or the account share returns false, it falls back to the normal
                // shareTo.
                if (item.getPosition() == 1) {
                    if (context instanceof Activity && QuickShare.shareViaAccount((Activity) context, target, content)) {
                        TaskRunner.showToast(context, R.string.share_via_oauth_toast);
                    } else {
                        target.shareTo(context, content);
                    }
                } else {
                    target.shareTo(context, content);
                }
            }
        } else {
            target = ((SharePlatformItemView) view).getPlatform();
            SharePlatformFactory.appendShareNote(context, target, content);
            target.shareTo(context, content);
        }
        if (target != null) {
            TrackHelper.trackShareChoose(target.getDisplayName());
            TrackUtil.trackShare("choose", target.getDisplayName());
            if (listener != null) {
                listener.onShareResult(target);
            }
        }
        // Dismissal runs on every path, including copy-link, and relies on show having set
        // shareDialog.
        TaskRunner.dismissDialog((DialogInterface) shareDialog);
    }

}
