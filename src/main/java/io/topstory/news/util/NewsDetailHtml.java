/*
 * Turns a news item's cached detail into one or two complete HTML pages built from the asset
 * template "template/detail.html". fillNewsDetail parses the cached JSON into a NewsItem and
 * copies the title, source and link back onto the News. buildDetailHtml then swaps the image and
 * video placeholders in the body. When adverts are enabled, it may split the body after its first
 * paragraph, and it fills the template once per piece. With two pieces, the first carries the
 * title, source and date, and the second carries the link to the original. Image URLs met along
 * the way are appended to the caller's list in body order.
 */
package io.topstory.news.util;

import android.content.Context;
import android.text.TextUtils;

import com.lorsania.util.IOUtilities;
import com.lorsania.util.Log;

import io.topstory.news.AppContext;
import io.topstory.news.TextZoomSettings;
import io.topstory.news.advert.AdvertConfig;
import io.topstory.news.advert.AdvertUtils;
import io.topstory.news.advert.manager.AdType;
import io.topstory.news.advertmember.AdMemberDataHelper;
import io.topstory.news.data.News;
import io.topstory.news.data.NewsImage;
import io.topstory.news.data.NewsItem;
import io.topstory.news.data.TabKind;
import io.topstory.news.gfw.GfwIpCrawler;
import io.topstory.news.settings.AppSettings;
import io.topstory.news.theme.NightModeUtils;
import io.topstory.now.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsDetailHtml {

    /**
     * Returns null when news is null, has no cached detail, or the detail fails to parse. The News
     * is updated only after a successful parse, and an empty link keeps the link it already had.
     */
    public static NewsItem fillNewsDetail(News news) {
        if (news == null) {
            return null;
        }

        NewsItem newsItem = null;
        JSONObject item = news.getCachedDetail();
        if (item != null) {
            try {
                newsItem = NewsItem.parse(item);
                news.setTitle(newsItem.getTitle());
                news.setAuthorName(newsItem.getSourceName());

                String link = newsItem.getLink();
                if (!TextUtils.isEmpty(link)) {
                    news.setLink(link);
                }
            } catch (JSONException e) {
                Log.e(e);
            }
        }
        return newsItem;
    }

    public static List<String> buildDetailHtml(Context context, NewsItem newsItem,
            ArrayList<String> imageUrls) {
        // Stays null when newsItem, the template asset or the body content is missing, so callers
        // must handle a null list.
        List<String> htmls = null;

        if (newsItem != null) {
            String templateDir = getTemplateDir();
            String template = IOUtilities.loadAssetContent(context, templateDir + "detail.html");
            if (template != null) {
                String content = fillContentPlaceholders(newsItem, imageUrls);
                if (content != null) {
                    htmls = splitParagraphs(content);
                    // True only when splitting produced two parts. Part 0 is then rendered with
                    // isParent set and part 1 as the child, while a single part gets both flags
                    // false.
                    boolean hasSubOrg = htmls.size() > 1;
                    for (int i = 0; i < htmls.size(); i++) {
                        String html = fillTemplate(context, template, htmls.get(i), newsItem,
                                hasSubOrg && i == 0, hasSubOrg);
                        htmls.set(i, html);
                    }
                }
            }
        }

        return htmls;
    }

    /**
     * Yields one or two parts. If adverts are disabled or no "<p>" and "</p>" are found, the whole
     * content is the only part. If content does not start with "<p>", it is cut after the first
     * "</p>": "intro<p>a</p>rest" gives "intro<p>a</p>" and "rest".
     */
    private static List<String> splitParagraphs(String content) {
        List<String> paragraphs = new LinkedList<String>();
        if (!AdvertUtils.isEnabled()) {
            paragraphs.add(content);
            return paragraphs;
        }
        int start = content.indexOf("<p>");
        int end = content.indexOf("</p>");
        if (start >= 0 && end > 0) {
            if (start > 0) {
                paragraphs.add(content.substring(0, end + "</p>".length()));
                if (end + "</p>".length() < content.length()) {
                    paragraphs.add(content.substring(end + "</p>".length()));
                }
            } else {
                // Content starting with "<p>" is cut after its first paragraph, so
                // "<p>a</p><p>b</p>" gives "<p>a</p>" and "<p>b</p>". When nothing follows, only
                // one part is returned.
                String tmpContent = content;
                String fp = tmpContent.substring(start, end + "</p>".length());
                while (end + "</p>".length() < tmpContent.length() - 1) {
                    if (!TextUtils.isEmpty(fp.substring(3).trim().replace("&nbsp;", ""))) {
                        break;
                    }
                    tmpContent = tmpContent.substring(end + "</p>".length());
                    start = tmpContent.indexOf("<p>");
                    end = tmpContent.indexOf("</p>");
                    if (start >= 0 && end > 0) {
                        fp = tmpContent.substring(start, end + "</p>".length());
                    } else {
                        paragraphs.add(content);
                        return paragraphs;
                    }
                }
                paragraphs.add(fp);
                if (start >= 0 && end > start && end + "</p>".length() < tmpContent.length()) {
                    paragraphs.add(tmpContent.substring(end + "</p>".length()));
                }
            }
        } else {
            paragraphs.add(content);
        }
        return paragraphs;
    }

    /**
     * Replaces the template placeholders one after another. The parent of a split (isParent) gets
     * the small_margin class, title, source, date and political declaration, but no original link.
     * The child of a split gets "no_height", a blank title and the original link. An unsplit page
     * gets everything.
     */
    private static String fillTemplate(Context context, String template, String content,
            NewsItem newsItem, boolean isParent, boolean hasSubOrg) {
        // lang
        String html;
        html = template.replace("{{$locale}}", NewsUtil.getLanguageTag());

        // orgclass
        html = html.replace("{{$orgclass}}", isParent ? "small_margin" : "");
        html = html.replace("{{$head_height}}", (isParent || !hasSubOrg) ? "" : "no_height");

        String summary = newsItem.getSummary();
        // A literal "null" summary counts as absent. The whole summary div is removed, which
        // requires the template markup to match this string exactly.
        if (TextUtils.isEmpty(summary) || TextUtils.equals(summary, "null")) {
            html = html.replace("<div class=\"detail-content-summary\">{{$content.ncs}}</div>", "");
        } else {
            html = html.replace("{{$content.ncs}}", escapeHtml(summary));
        }

        // night mode
        if (NightModeUtils.isNightMode()) {
            html = replaceIfNotNull(html, "<html>", "<html mode=\"nightmode\">");
        }

        if (newsItem.isPolitical() && (isParent || !hasSubOrg)
                && context.getResources().getBoolean(R.bool.news_detail_enable_political_declare)) {
            html = replaceIfNotNull(html, "{{$politicalDeclare}}",
                    context.getString(R.string.political_declare_body,
                            escapeHtml(newsItem.getSourceName())));
        } else {
            html = replaceIfNotNull(html, "<div class=\"detail-politics-declare\">{{$politicalDeclare}}</div>", "");
        }

        boolean showPubInfo = isParent || !hasSubOrg;

        // title
        String title = newsItem.getTitle();
        if (!showPubInfo || TextUtils.isEmpty(title)) {
            title = " ";
        }
        // replaceIfNotNull leaves the placeholder untouched when the replacement is null. A null
        // source name, for example, leaves the "{{$source}}" text in the page.
        html = replaceIfNotNull(html, "{{{title}}}", escapeHtml(title));

        // source
        html = replaceIfNotNull(html, "{{$source}}",
                showPubInfo ? escapeHtml(newsItem.getSourceName()) : "");

        // date
        html = replaceIfNotNull(html, "{{$pubDate}}",
                showPubInfo ? formatDate(newsItem.getPublishTime()) : "");

        html = replaceIfNotNull(html, "{{$content.htmlContent}}", content);

        // Appends the text zoom to the content class, so a zoom of 100 yields "fontsize-100". This
        // happens only if the template contains this exact class string.
        html = html.replace("detail-content detail-content-font-normal contentpad",
                "detail-content detail-content-font-normal contentpad fontsize-"
                        + TextZoomSettings.getInstance().getTextZoom());

        String realHtml = html;

        // hide go to
        if (newsItem.getType() == TabKind.FUNNY.getValue()) {
            // For the FUNNY tab kind, the go-to-original anchor is removed. The greedy pattern
            // without DOTALL deletes, within one line, everything from the first "<a" to the last
            // "</a>" around "t.goToOrg".
            Matcher matcher = Pattern.compile("<a.*t.goToOrg.*</a>").matcher(realHtml);
            realHtml = matcher.replaceAll("");
        } else {
            // org lnk
            boolean showOrgLnk = !hasSubOrg || !isParent;
            realHtml = replaceIfNotNull(realHtml, "{{$orglnk}}",
                    showOrgLnk ? escapeHtml(newsItem.getLink()) : "");

            // org name
            String orgName = showOrgLnk ? context.getString(R.string.t_goToOrg) : "";
            realHtml = replaceIfNotNull(realHtml, "{{$t.goToOrg}}", orgName);
        }
        // controls
        return appendAdControls(realHtml);
    }

    private static String escapeHtml(String text) {
        return text == null ? null : TextUtils.htmlEncode(text);
    }

    private static String replaceIfNotNull(String str, CharSequence target,
            CharSequence replacement) {
        if (str != null && target != null && replacement != null) {
            return str.replace(target, replacement);
        }
        return str;
    }

    /**
     * Takes milliseconds since the epoch and formats them as day/month/year hours:minutes in the
     * default locale and time zone.
     */
    private static String formatDate(long timestamp) {
        Date date = new Date(timestamp);
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault());
        return sdf.format(date);
    }

    private static String getTemplateDir() {
        return "template/";
    }

    // placeholders look like <dolphinimagestart--id--dolphinimageend> and <dolphinvideostart--id--dolphinvideoend>
    private static String fillContentPlaceholders(NewsItem newsItem, ArrayList<String> imageUrls) {
        String content = newsItem.getContent();
        if (content == null) {
            return null;
        }

        int index = 0;
        int end = 0;
        int imageCount = 0;

        String img = "";

        // When the image load policy is 0, the first image placeholder is prefixed with a netMode
        // marker and a "view all images" span.
        boolean isManualMode = AppSettings.getInstance().getImageLoadPolicy() == 0;
        if (isManualMode) {
            img += "<div id=\"netMode\" data-mode=\"0\"></div>";
            img += "<span id=\"viewAll\" class=\"detail-content-view-all\">"
                    + AppContext.getInstance().getString(R.string.t_viewAllImages)
                    + "</span>";
        }

        // each search resumes at the end of the previous placeholder
        while ((index = content.indexOf("<dolphinimagestart--", end)) != -1
                && (end = content.indexOf("--dolphinimageend>", index)) != -1) {
            imageCount++;
            String imgId = content.substring(index + "<dolphinimagestart--".length(), end);
            String imgHtml = buildImageHtml(newsItem.getImages(), imgId, imageUrls);
            if (TextUtils.isEmpty(imgHtml)) {
                imgHtml = "";
            } else {
                // imageCount counts placeholders, not rendered images. If the first placeholder's
                // id matches no image, no image gets the prefix.
                if (imageCount == 1) {
                    imgHtml = img + imgHtml;
                }
            }
            // The id text between the markers becomes the image markup, or is removed when no
            // image matches. The markers themselves are stripped after the loop.
            content = content.replace(imgId, imgHtml);
        }

        // remove tags
        content = content.replace("<dolphinimagestart--", "").replace("--dolphinimageend>", "");

        // clear video id
        index = 0;
        end = 0;

        while ((index = content.indexOf("<dolphinvideostart--", end)) != -1
                && (end = content.indexOf("--dolphinvideoend>", index)) != -1) {
            String videoId = content.substring(index + "<dolphinvideostart--".length(), end);
            String videoHtml = buildVideoHtml();
            if (TextUtils.isEmpty(videoHtml)) {
                videoHtml = "";
            }

            // buildVideoHtml returns "", so each video id is erased, and with its markers removed
            // below the video vanishes entirely.
            content = content.replace(videoId, videoHtml);
        }

        // remove tags
        content = content.replace("<dolphinvideostart--", "").replace("--dolphinvideoend>", "");

        return content;
    }

    /**
     * Returns markup for the first image whose id matches, or null when none does or the list is
     * null. The URL is rewritten by GfwIpCrawler before it is both recorded in imageUrls and
     * written into the markup.
     */
    private static String buildImageHtml(List<NewsImage> images, String imgId,
            ArrayList<String> imageUrls) {
        if (images == null) {
            return null;
        }

        boolean isManualMode = AppSettings.getInstance().getImageLoadPolicy() == 0;

        String imgHint = "";
        if (isManualMode) {
            imgHint =
                    "<span>" + AppContext.getInstance().getString(R.string.p_clickToLoad) + "</span>";
        }

        for (int i = 0; i < images.size(); i++) {
            NewsImage image = images.get(i);
            if (TextUtils.equals(imgId, image.getId())) {
                String url = GfwIpCrawler.getInstance().rewriteImageUrl(image.getImageUrl());
                if (imageUrls != null) {
                    imageUrls.add(url);
                }

                // The data attributes carry the image URL, width and height, while the bundled
                // loading picture is what first appears.
                String html =
                        "<div class=\"detail-pic-w\" data-imgsrc=\"" + escapeHtml(url) + "\" data-width=\""
                                + image.getWidth()
                                + "\" data-height=\"" + image.getHeight() + "\">"
                                + " <div class=\"detail-pic-loading-w\">"
                                + " <img src=\"file:///android_asset/template/img/image-loading.png\">"
                                + imgHint
                                + "</div>"
                                + " </div>"
                                + "";
                return html;
            }
        }

        return null;
    }

    // videos are not shown, their placeholders are cleared
    private static String buildVideoHtml() {
        return "";
    }

    private static String appendAdControls(String html) {
        // data-val is 1 when isWebAdEnabled holds and 0 otherwise, and it replaces the
        // "{{$controls}}" placeholder.
        String adContorl = "<div id=\"ad_control\" data-val=" + (isWebAdEnabled() ? 1 : 0) + "></div>";

        return html.replace("{{$controls}}", adContorl);
    }

    public static boolean isWebAdEnabled() {
        // True only when the user has no membership, the enable_advert_news resource is true, and
        // some NEWS_DETAIL_BODY placement value equals "web", ignoring case.
        if (!AdMemberDataHelper.hasMembership() && AppContext.getInstance().getResources().getBoolean(R.bool.enable_advert_news)) {
            String[] placementValues = AdvertConfig.getInstance().getPlacementValues(AdType.NEWS_DETAIL_BODY);
            if (placementValues != null && placementValues.length > 0) {
                for (String placementValue : placementValues) {
                    if ("web".equalsIgnoreCase(placementValue)) {
                        return true;
                    }
                }
            }
        }

        return false;
    }
}
