package io.topstory.news.gfw;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.lorsania.util.EditorCommitter;
import com.lorsania.util.Log;
import com.lorsania.util.NetworkUtils;
import com.lorsania.util.Regex;
import com.lorsania.util.StringCodec;
import com.lorsania.util.StringUtils;
import com.lorsania.util.TaskExecutor;
import com.lorsania.util.TaskPriority;
import com.lorsania.util.TaskRunner;

import io.topstory.news.AppContext;
import io.topstory.news.data.NewsRequestWrapper;
import io.topstory.news.resources.AppResources;

import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * 抓取解析对应blog上爬出墙的ip
 */
public class GfwIpCrawler {

    /**
     * 保存抓取爬出墙的blog地址
     */
    private LinkedList<String> blogUrls;

    /**
     * 保存一次抓取得到的爬出墙IP
     */
    private Set<String> gfwIps;

    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile GfwIpCrawler instance;

    // 0：尚未检测，否则为上次检测结果（1 或 2）
    int crossState;

    public static GfwIpCrawler getInstance() {
        if (instance == null) {
            synchronized (GfwIpCrawler.class) {
                if (instance == null) {
                    instance = new GfwIpCrawler();
                }
            }
        }
        return instance;
    }

    /**
     * Dropping the instance makes the next getInstance re-read the blog list and start again with
     * crossState 0 and no collected IPs.
     */
    public static void reset() {
        instance = null;
    }

    private GfwIpCrawler() {
        blogUrls = new LinkedList<String>();
        // Insertion order is kept, so saveIps stores the first two IPs in the order they were
        // found.
        gfwIps = new LinkedHashSet<String>(2);
        crossState = 0;

        // add all crawler blog urls.
        String[] urls = AppContext.getInstance().getResources().getStringArray(AppResources.array.crawl_gfw_ip);
        for (String url : urls) {
            blogUrls.add(url);
        }
    }

    /**
     * 处理下一个blog
     */
    final void crawlNextBlog() {
        // Each call removes one blog from the queue for good. The recursion is therefore at most
        // as deep as the number of configured blogs, and once the queue is empty later calls do
        // nothing.
        if (blogUrls.size() > 0) {
            String blog = blogUrls.poll();
            Log.d("HtmlCrawlingManager", "start crawling gfw ip by " + blog);
            parseGfwIps(blog);
            Log.d("HtmlCrawlingManager", "end crawling gfw ip by " + blog);

            // gfwIps is never cleared, so IPs found on an earlier run still count here.
            if (gfwIps.size() <= 0) {
                Log.d("HtmlCrawlingManager", "crawling gfw ip none by " + blog);
                // 处理下一个blog
                crawlNextBlog();
            } else {
                // 保存crossIps
                saveIps();
                Log.d("HtmlCrawlingManager", "crawling gfw ip success by " + blog);
            }
        }
    }

    // -------------------------------------------解析html中爬出墙的IP----------------------------------------------

    /**
     * 检测当前网络状态，校验已保存的翻墙IP，均不可用时重新抓取
     */
    public void verifyCrossGfwIp() {
        // Runs off the calling thread because every check below may make up to six network
        // attempts. The backup IP is checked only when the first one fails, and blogs are crawled
        // only when both fail. Each failing IP is removed from preferences.
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // When offline, nothing is checked and crossState keeps its previous value.
                if (!NetworkUtils.isNetworkConnected(AppContext.getInstance())){
                    return;
                }
                if (checkUsable(true, null)) {
                    crossState = 2;
                } else {
                    crossState = 1;
                    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(AppContext.getInstance());
                    String firstIp = preferences.getString("_pref_gfw_first_ip", "");
                    boolean firstUsable = isUsableIp(firstIp);
                    if (!firstUsable) {
                        Log.d("HtmlCrawlingManager", "first cross gfw IP：" + firstIp + " unusable");
                        EditorCommitter.getInstance().commitEditor(preferences.edit().remove("_pref_gfw_first_ip"));
                        String save = preferences.getString("_pref_gfw_bak_ip", "");
                        boolean bakUsable = isUsableIp(save);
                        if (!bakUsable) {
                            Log.d("HtmlCrawlingManager", "bak cross gfw IP：" + save + " unusable");
                            EditorCommitter.getInstance().commitEditor(preferences.edit().remove("_pref_gfw_bak_ip"));
                            crawlNextBlog();
                        }
                    }
                }
            }
        }, TaskPriority.HIGH);
    }

    private void parseGfwIps(String blogUrl) {
        Document doc;
        try {
            // If the connection fails or takes longer than 3 seconds, this returns without
            // touching gfwIps, and crawlNextBlog moves on to the next blog.
            doc = Jsoup.connect(blogUrl)
                    .timeout(3 * 1000)
                    .get();
        }catch (Exception e) {
            Log.d("HtmlCrawlingManager", "connect blog address failure", e);
            return;
        }
        Elements elements = doc.body().children();
        if (elements.size() <= 0) {
            Log.d("HtmlCrawlingManager", "the html content is empty");
        }
        // The greedy .* spans from the first opening marker to the last closing one in an
        // element's text.
        Pattern pattern = Pattern.compile("@@#\\$\\|.*@@#\\$");
        for (int i = 0; i < elements.size(); i++) {
            Element ipElement = elements.get(i);
            String ipText = ipElement.text();
            Log.d("HtmlCrawlingManager", "ipText:" + ipText);
            Matcher m = pattern.matcher(ipText);
            // Only the first element whose text matches is used; the break skips the rest of the
            // page.
            if (m.find()) {
                String tagValue = m.group(0);
                // Strip the five-character marker at each end, then split what is left on the
                // separator. E.g. "@@#$|A|*@&|B|@@#$" gives the entries "A" and "B".
                tagValue = tagValue.substring("@@#$|".length());
                tagValue = tagValue.substring(0, tagValue.length() - "|@@#$".length());
                String[] gfwIpArray = tagValue.split("\\|\\*@&\\|");
                for (String ipBase64 : gfwIpArray) {
                    String ip = new String(StringCodec.decode(ipBase64, 0));
                    // A decoded entry is kept only if it passes both the format check and the live
                    // check.
                    if (isUsableIp(ip)) {
                        gfwIps.add(ip);
                    }
                }
                break;
            }
        }
    }

    // --------------------------------------爬出墙的ip验证-----------------------------------------------------------
    final boolean isUsableIp(String ip) {
        // The format check comes first, so malformed text never costs a network request.
        if (!Regex.ip.matcher(ip).matches()) {
            Log.d("HtmlCrawlingManager", "ip:" + ip + " usable is " + false);
            return false;
        }
        return checkUsable(false, ip);
    }

    final boolean checkUsable(boolean is_ip, String ip) {
        boolean usable = checkUsableWithRetry(is_ip, ip, 1);
        Log.d("HtmlCrawlingManager", "ip:" + ip + " usable is " + usable);
        return usable;
    }

    /**
     * time starts at 1 and recursion stops after time 6, so verifyIp runs at most six times and
     * stops at the first success.
     */
    private boolean checkUsableWithRetry(boolean is_ip, String ip, int time) {
        NewsRequestWrapper wrapper = NewsRequestWrapper.getInstance();
        boolean usable = wrapper.verifyIp(is_ip, ip);
        if (usable) {
            return usable;
        } else if (time <= 5) {// retry at most 5 times
            return checkUsableWithRetry(is_ip, ip, time + 1);
        } else {
            return usable;
        }
    }

    private void saveIps() {
        // With only one IP collected, ips[1] is null, because toArray writes null after the last
        // element of a larger array.
        String[] ips = gfwIps.toArray(new String[2]);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(AppContext.getInstance());
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("_pref_gfw_first_ip", ips[0]);
        editor.putString("_pref_gfw_bak_ip", ips[1]);
        EditorCommitter.getInstance().commitEditor(editor);
    }

    private String loadSavedIp() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(AppContext.getInstance());
        // The first IP wins; the backup is used only when the first is empty.
        String firstIp = preferences.getString("_pref_gfw_first_ip", "");
        if (StringUtils.isEmptyString(firstIp)) {
            String save = preferences.getString("_pref_gfw_bak_ip", "");
            return save;
        } else {
            return firstIp;
        }
    }

    public String rewriteImageUrl(String url) {
        String ip = loadSavedIp();
        if (!StringUtils.isEmptyOrNull(ip) && !StringUtils.isEmptyOrNull(url) && !isBlockedSite(url)) {
            Log.d("HtmlCrawlingManager", "image url is :" + url);
            String mStaticUrl = "";
            // The host must end in a 2–6 letter label followed directly by "/". A URL with a port
            // or without a path does not match and is returned unchanged.
            String regex = "^((http://)|(https://))?([a-zA-Z0-9]([a-zA-Z0-9\\-]{0,61}[a-zA-Z0-9])?\\.)+[a-zA-Z]{2,6}(/)";
            Pattern r = Pattern.compile(regex);
            Matcher m = r.matcher(url);
            if (m.find()) {
                String tagValue = m.group(0);
                mStaticUrl = url.substring(tagValue.substring(0, tagValue.length() - 1).length());
            }
            if (!StringUtils.isEmptyOrNull(mStaticUrl)) {
                String regex2 = "^((http://)|(https://))?";
                Pattern r2 = Pattern.compile(regex2);
                Matcher m2 = r2.matcher(url);
                String scheme = "http://";
                if (m2.find()) {
                    scheme = m2.group(0);
                }
                url = scheme + ip + mStaticUrl;
                Log.d("HtmlCrawlingManager", "gfw image url is :" + url);
            }
        }
        return url;
    }

    /**
     * A URL containing either word anywhere, not only in the host, is left unrewritten.
     */
    private boolean isBlockedSite(String url) {
        return (url.contains("google") || url.contains("facebook"));
    }

    /**
     * Returns the saved IP in place of the whole argument, not just its host part.
     */
    public String resolveHost(String url) {
        String ip = loadSavedIp();
        if (!StringUtils.isEmptyOrNull(ip)) {
            url = ip;
        }
        return url;
    }

    /**
     * Once crossState is set, the listener is called at once on the caller's thread; otherwise it
     * is called later through TaskRunner. When offline, the listener still fires, with crossState
     * 0.
     */
    public void queryState(final GfwStateListener listener) {
        if (crossState == 0) {
            TaskExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    if (!NetworkUtils.isNetworkConnected(AppContext.getInstance())){
                        notifyOnMain(listener);
                        return;
                    }
                    if (checkUsable(true, null)) {
                        crossState = 2;
                    } else {
                        crossState = 1;
                    }
                    notifyOnMain(listener);
                }
            }, TaskPriority.HIGH);
        } else {
            listener.onStateReady(crossState);
        }
    }

    private void notifyOnMain(final GfwStateListener listener) {
        TaskRunner.getInstance().post(new Runnable() {
            @Override
            public void run() {
                listener.onStateReady(crossState);
            }
        });
    }
}
