/*
 * Central process-wide coordinator for native and interstitial ads, holding one Facebook and one
 * AdMob provider. For each AdType it reads the ordered placement names from AdvertConfig to decide
 * which providers to ask and in which order. getAd pulls a ready ad and starts a load when stock
 * runs out, insertAds splices ads into a news list at computed positions, and loadFromNextProvider
 * hands a failed load to the next configured provider. It also keeps the impression counts and
 * block flags that canShowAd turns into the gate providers check before loading, plus a short list
 * of recent ads whose Facebook views it unregisters.
 */
package io.topstory.news.advert.manager;

import android.content.Context;
import android.text.TextUtils;

import io.topstory.news.AppContext;
import io.topstory.news.advert.AdvertConfig;
import io.topstory.news.advert.AdvertProvider;
import io.topstory.news.advert.model.BaseAdvertNews;
import io.topstory.news.advert.model.FacebookAdvertNews;
import io.topstory.news.advertmember.AdMemberDataHelper;
import io.topstory.news.config.OperationConfigHelper;
import io.topstory.news.data.News;
import io.topstory.news.data.NewsItemMarker;
import io.topstory.news.subscription.data.NewsWithSource;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Observer;

/**
 * 广告总管理类
 */
public class AdvertManager {
    /**
     * Created lazily by getInstance and cleared by reset. The next getInstance after a reset
     * builds fresh providers and zeroed counters.
     */
    private static AdvertManager instance;

    private boolean newsListBlocked;
    /**
     * 新闻列表广告显示次数记录。
     */
    private int newsListCount;

    /**
     * 新闻列表底部悬浮广告显示次数记录。
     */
    private int bottomFloatingCount;

    private boolean bottomFloatingBlocked;

    /**
     * 当前的provider列表
     */
    private List<AdvertProvider> providers = new LinkedList<AdvertProvider>();

    /**
     * 广告参数改变标志。
     */
    private boolean alternateFlag = false;

    private FacebookAdvertProvider facebookProvider;

    private AdMobAdvertProvider admobProvider;

    /**
     * Holds at most two ads in the order they were tracked; see trackRecentAd.
     */
    private LinkedList<BaseAdvertNews> recentAds = new LinkedList<BaseAdvertNews>();

    public static AdvertManager getInstance() {
        if (instance == null) {
            synchronized (AdvertManager.class) {
                if (instance == null) {
                    instance = new AdvertManager();
                }
            }
        }
        return instance;
    }

    public static void reset() {
        synchronized (AdvertManager.class) {
            instance = null;
        }
    }

    private AdvertManager() {
        facebookProvider = new FacebookAdvertProvider();
        admobProvider = new AdMobAdvertProvider();

        // This insertion order, Facebook before AdMob, is the fixed order isAdEnabled and
        // setInterstitialCallback use; neither consults the placement configuration.
        providers.add(facebookProvider);
        providers.add(admobProvider);
    }

    public void addObserver(Observer observer, AdType type) {
        // Registers on both providers. Each forwards only when it has a manager for the type, so
        // an observer of a type with no manager is silently ignored.
        if (observer != null) {
            facebookProvider.addObserver(observer, type);
            admobProvider.addObserver(observer, type);
        }
    }

    public void removeObserver(Observer observer, AdType adType) {
        if (observer != null) {
            facebookProvider.removeObserver(observer, adType);
            admobProvider.removeObserver(observer, adType);
        }
    }

    public boolean isAdEnabled(AdType adType) {
        if (AdMemberDataHelper.hasMembership()) {
            return false;
        }

        // True as soon as any provider is available for the type, whether or not the placement
        // configuration lists that provider.
        for (AdvertProvider provider : providers) {
            if (provider.isAvailable(adType)) {
                return true;
            }
        }
        return false;
    }

    public void setInterstitialCallback(AdCallback callback) {
        for (AdvertProvider provider : providers) {
            // Only the first available provider receives the callback.
            if (provider.isAvailable(AdType.INTERSTITIAL)) {
                provider.setListener(callback);
                break;
            }
        }
    }

    public void showAd(Context context, AdType adType) {
        List<AdvertProvider> list = getProviders(adType);
        // Prepares just the first available provider in placement order; the others are reached
        // later through loadFromNextProvider when that load fails. With no placements configured
        // the list is empty and nothing loads.
        for (AdvertProvider provider : list) {
            if (provider.isAvailable(adType)) {
                provider.prepare(context, adType);
                break;
            }
        }
    }

    private List<AdvertProvider> getProviders(AdType adType) {
        List<AdvertProvider> list = new LinkedList<AdvertProvider>();
        // Names other than facebook and admob are skipped, and a null placement array yields an
        // empty list. For example, {"admob", "facebook"} puts AdMob first.
        String[] placements = AdvertConfig.getInstance().getPlacementValues(adType);
        if (placements != null) {
            for (String placement : placements) {
                if (TextUtils.equals(placement, "facebook")) {
                    list.add(facebookProvider);
                } else if (TextUtils.equals(placement, "admob")) {
                    list.add(admobProvider);
                }
            }
        }
        return list;
    }

    public BaseAdvertNews getAd(Context context, AdType adType) {
        // needLoad turns false once an available provider still holds ads after the fetch. Taking
        // the last ready ad, or finding none, therefore triggers showAd to start a new load.
        boolean needLoad = true;
        BaseAdvertNews news = null;

        List<AdvertProvider> providers = getProviders(adType);

        for (AdvertProvider provider : providers) {

            if (!provider.isAvailable(adType)) {
                continue;
            }
            // Once an ad is taken, later providers are checked only for remaining stock and are
            // not fetched from.
            if (news == null) {
                news = provider.fetchAd(context, adType);
            }
            if (provider.getAvailableCount(adType) > 0) {
                needLoad = false;
            }
            if (!needLoad && news != null) {
                break;
            }
        }

        if (needLoad) {
            showAd(context, adType);
        }

        return news;
    }

    public int getAdCount(AdType adType) {
        int count = 0;
        for (AdvertProvider provider : getProviders(adType)) {

            if (!provider.isAvailable(adType)) {
                continue;
            }
            // The result is the stock of the first available provider in placement order that has
            // any, otherwise 0.
            count = provider.getAvailableCount(adType);
            if (count > 0) {
                break;
            }
        }

        return count;
    }

    /**
     * 插入广告
     *
     * @param newsList      新闻列表数据
     * @param retainNew     最新的新闻条数
     * @param forceTopInsert true则所有广告都setClicked(true)，false则交替设置
     */
    public void insertAds(Context context, List<NewsItemMarker> newsList, boolean reload, int retainNew,
                          boolean forceTopInsert) {
        // Positions index the list before any insertion. For example, a reload of 10 items with
        // retainNew 10 and maxCount 4 gives computeSlots(10, 3) = [7], and prepending 3 gives [3,
        // 7].
        AdType adType = AdType.NEWS_LIST_NATIVE;
        List<Integer> positions = new ArrayList<Integer>();

        //判断不需要显示广告
        if (newsList == null || newsList.size() == 0) {
            return;
        }

        if (reload) {
            // A reload needs at least three new items, since the first ad goes at index 3.
            if (retainNew < 3) {
                return;
            }
            if (newsList.size() <= retainNew) {
                positions = computeSlots(newsList.size(), 3);
                positions.add(0, 3);
            } else {
                // When older items follow the new ones, only one ad is placed, at index 3.
                positions = singleSlot(3);
            }
        } else {
            int index = findAdIndex(newsList, retainNew);
            if (index < 0) {
                // With no earlier ad near the boundary, a single ad goes three items into the
                // older part. For example, size 20 and retainNew 5 give index 18.
                positions = singleSlot(newsList.size() - retainNew + 3);
            } else {
                // Otherwise ads continue every maxCount items after the last existing ad, so the
                // spacing holds across pages.
                positions = computeSlots(newsList.size(), index + 1);
            }
        }
        boolean appNews = true;
        //首先判断一条新闻的东西是否是news对象
        if (newsList.get(0) instanceof News) {
            // appNews starts as true, so a first element of any other type is handled like News.
            appNews = true;
        } else if (newsList.get(0) instanceof NewsWithSource) {
            appNews = false;
        }

        for (int i = 0; i < positions.size(); i++) {
            BaseAdvertNews ad = getAd(context, adType);
            if (ad == null) {
                // Stops at the first missing ad, so fewer ads than slots may be inserted.
                return;
            }
            if (forceTopInsert) {
                ad.setClicked(true);
            } else {
                // alternateFlag is a field, so the alternation carries over between calls.
                ad.setClicked(alternateFlag);
                alternateFlag = !alternateFlag;
            }
            // Adding i shifts each slot by the ads already inserted. With slots [3, 7], the second
            // ad goes to 8.
            int pos = positions.get(i) + i;
            if (pos >= 0 && pos <= newsList.size()) {
                if (appNews) {
                    newsList.add(pos, ad);
                } else {
                    // Subscription lists hold NewsWithSource items, so the ad is wrapped with null
                    // as the second argument.
                    newsList.add(pos, new NewsWithSource(ad, null));
                }
            }
        }
    }

    private int findAdIndex(List<NewsItemMarker> newsList, int retainNew) {
        // The search runs backwards from index size - retainNew over at most maxCount + 2 items.
        // For example, size 20, retainNew 5 and maxCount 4 scan from 15 down to 10 and return the
        // first advert found, or -1.
        int maxCount = AdvertConfig.getInstance().getMaxCount();

        int start = Math.max(newsList.size() - retainNew - maxCount - 1, 0);
        for (int index = newsList.size() - retainNew; index >= start; index--) {
            if (BaseAdvertNews.isAdvert(newsList.get(index))) {
                return index;
            }
        }

        return -1;
    }

    private List<Integer> singleSlot(int position) {
        List<Integer> slots = new ArrayList<Integer>();
        slots.add(position);
        return slots;
    }

    private List<Integer> computeSlots(int count, int startPos) {
        int maxCount = AdvertConfig.getInstance().getMaxCount();

        List<Integer> slots = new ArrayList<Integer>();
        // Slots start maxCount after startPos and step by maxCount up to count inclusive. The list
        // is empty when startPos + maxCount exceeds count.
        for (int position = startPos + maxCount; position <= count; position += maxCount) {
            slots.add(position);
        }

        return slots;
    }

    public void loadFromNextProvider(String currentProvider, AdType adType) {
        List<AdvertProvider> providers = getProviders(adType);
        // Nothing is loaded while any configured provider, available or not, still holds ads.
        for (AdvertProvider provider : providers) {
            if (provider.getAvailableCount(adType) > 0) {
                return;
            }
        }

        // indexOfProvider returns the position after currentProvider. With placements {"facebook",
        // "admob"} and "facebook", it returns 1 and AdMob is prepared. The last provider or an
        // unknown name gives an out-of-range index, and nothing loads.
        int index = indexOfProvider(currentProvider, adType);
        if (index >= 0 && index < providers.size()) {
            providers.get(index).prepare(AppContext.getInstance(), adType);
        }
    }

    private int indexOfProvider(String provider, AdType adType) {
        // Stays -1 when placements are missing or the name is not found; only a found index is
        // incremented.
        int index = -1;
        String[] placements = AdvertConfig.getInstance().getPlacementValues(adType);
        if (placements != null) {
            for (int i = 0; i < placements.length; i++) {
                if (TextUtils.equals(placements[i], provider)) {
                    index = i;
                    break;
                }
            }

            if (index >= 0) {
                index++;
            }
        }
        return index;
    }

    //记录广告显示次数
    public void recordImpression(AdType adType) {
        // Only news list and bottom floating impressions are counted; other types are ignored.
        if (adType == AdType.NEWS_LIST_NATIVE) {
            newsListCount++;
        } else if (adType == AdType.BOTTOM_FLOATING) {
            bottomFloatingCount++;
        }
    }

    public void setNewsListBlocked(boolean block) {
        newsListBlocked = block;
    }

    public void setBottomFloatingBlocked(boolean block) {
        bottomFloatingBlocked = block;
    }

    public boolean canShowAd(AdType adType) {
        if (adType == AdType.NEWS_LIST_NATIVE) {
            // True only when the type is not blocked and its count has reached the configured
            // maximum. Every other type returns false.
            return !newsListBlocked && newsListCount >= OperationConfigHelper.getMaxNewsListAdShown();
        } else if (adType == AdType.BOTTOM_FLOATING) {
            return !bottomFloatingBlocked && bottomFloatingCount >= OperationConfigHelper.getMaxFloatingAdShown();
        }
        return false;
    }

    public void trackRecentAd(BaseAdvertNews advertNews) {
        if (advertNews == null) {
            return;
        }

        // A duplicate is not added again, but the size check still runs.
        if (!recentAds.contains(advertNews)) {
            recentAds.add(advertNews);
        }
        // When a third ad arrives, the oldest is dropped. If it is a Facebook ad, its native ad's
        // view registration is undone.
        if (recentAds.size() > 2) {
            BaseAdvertNews last = recentAds.remove(0);
            if (last.isFacebook()) {
                ((FacebookAdvertNews) last).getNativeAd().unregisterView();
            }
        }
    }
}
