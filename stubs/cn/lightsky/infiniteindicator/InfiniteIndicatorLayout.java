// Stand-in for the InfiniteIndicator library's InfiniteIndicatorLayout (library not rebuilt here): a small paging banner, a FrameLayout holding a ViewPager of slides with a dot indicator and auto-scroll; a(CompletionCallback) fills it from the app's discovery banner request, and a tap opens the slide's action_url.
package cn.lightsky.infiniteindicator;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import cn.lightsky.infiniteindicator.b.a_2;
import io.topstory.news.CompletionCallback;
import io.topstory.news.common.JsonArrayCallback;
import io.topstory.news.data.DiscoveryType;
import io.topstory.news.data.NewsOrigin;
import io.topstory.news.discovery.DiscoveryBannerAdapter;
import io.topstory.news.discovery.DiscoveryRequestWrapper;
import io.topstory.news.subscribe.UrlCommand;

public class InfiniteIndicatorLayout extends FrameLayout {
    private static final String TAG = "InfiniteIndicator";
    private static final long SCROLL_INTERVAL_MS = 4000;

    /** The inflater slides are built with; the host sets it before loading. */
    public LayoutInflater a;

    private final List<a_2> slides = new ArrayList<a_2>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ViewPager pager;
    private SlideAdapter adapter;
    private LinearLayout dots;
    private boolean autoScroll;
    private boolean loaded;
    private int loadGeneration;

    private final Runnable scrollTask = new Runnable() {
        @Override
        public void run() {
            if (!autoScroll) {
                return;
            }
            int count = slides.size();
            if (count > 1) {
                // With one page per slide and no extra copies, moving on from the last slide
                // returns to slide 0 by a smooth scroll back across every page in between, unlike
                // the InfiniteIndicator library, whose pager loops on to the first slide without
                // that jump back.
                pager.setCurrentItem((pager.getCurrentItem() + 1) % count, true);
            }
            handler.postDelayed(this, SCROLL_INTERVAL_MS);
        }
    };

    public InfiniteIndicatorLayout(Context context) {
        super(context);
        init(context);
    }

    public InfiniteIndicatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public InfiniteIndicatorLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        pager = new ViewPager(context);
        pager.setId(View.generateViewId());
        adapter = new SlideAdapter();
        pager.setAdapter(adapter);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        dots = new LinearLayout(context);
        dots.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams dotsParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        dotsParams.bottomMargin = dp(8);
        addView(dots, dotsParams);

        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateDots(position);
            }
        });
    }

    /** Adds a slide (a page) at the end. */
    public void a(a_2 slide) {
        if (slide == null) {
            return;
        }
        slides.add(slide);
        adapter.notifyDataSetChanged();
        rebuildDots();
    }

    /** Starts auto-scrolling. */
    public void b() {
        if (autoScroll) {
            return;
        }
        autoScroll = true;
        handler.postDelayed(scrollTask, SCROLL_INTERVAL_MS);
    }

    /** Stops auto-scrolling. */
    public void c() {
        autoScroll = false;
        handler.removeCallbacks(scrollTask);
    }

    /** Whether the last load has finished (with or without banners). */
    public boolean f() {
        return loaded;
    }

    /** Shows the banner when it holds slides, hides it otherwise. */
    public void g() {
        setVisibility(slides.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /**
     * Loads the banners from the app's discovery banner request and replaces the slides with them;
     * the callback runs on the main looper once the load has ended, whatever the outcome.
     */
    public void a(final CompletionCallback callback) {
        loaded = false;
        final int generation = ++loadGeneration;
        try {
            DiscoveryRequestWrapper.getInstance().requestBanners(new JsonArrayCallback() {
                @Override
                public void onJsonArraySuccess(int code, final JSONArray data) {
                    finishLoad(generation, data, callback);
                }

                @Override
                public void onRequestError(int code, String msg) {
                    Log.w(TAG, "banner request failed: " + code + " " + msg);
                    finishLoad(generation, null, callback);
                }
            });
        } catch (RuntimeException e) {
            Log.w(TAG, "banner request not sent", e);
            finishLoad(generation, null, callback);
        }
    }

    private void finishLoad(final int generation, final JSONArray data, final CompletionCallback callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (generation != loadGeneration) {
                    return;
                }
                if (data != null) {
                    setBanners(data);
                }
                loaded = true;
                if (callback != null) {
                    callback.onComplete();
                }
            }
        });
    }

    /**
     * One slide per item: image from "image_url" (or "img_url", "image"), target from "action_url"
     * (or "url"), caption from "title".
     */
    private void setBanners(JSONArray data) {
        LayoutInflater inflater = a != null ? a : LayoutInflater.from(getContext());
        List<a_2> fresh = new ArrayList<a_2>();
        for (int i = 0; i < data.length(); i++) {
            JSONObject item = data.optJSONObject(i);
            if (item == null) {
                continue;
            }
            String image = firstOf(item, "image_url", "img_url", "image");
            if (TextUtils.isEmpty(image)) {
                continue;
            }
            DiscoveryBannerAdapter slide = new DiscoveryBannerAdapter(inflater);
            slide.a(image);
            slide.b().putString("action_url", firstOf(item, "action_url", "url"));
            slide.b().putString("title", item.optString("title", ""));
            slide.a(openOnClick);
            fresh.add(slide);
        }
        slides.clear();
        slides.addAll(fresh);
        adapter.notifyDataSetChanged();
        rebuildDots();
        if (!slides.isEmpty()) {
            pager.setCurrentItem(0, false);
        }
    }

    /** A tap opens the slide's action_url, as the discovery card's banner does. */
    private final cn.lightsky.infiniteindicator.b.c openOnClick = new cn.lightsky.infiniteindicator.b.c() {
        @Override
        public void a(a_2 slide) {
            String url = slide.b().getString("action_url");
            if (!TextUtils.isEmpty(url)) {
                UrlCommand.create(getContext(), url, NewsOrigin.DISCOVERY.getValue(),
                        DiscoveryType.DISCOVERY_BANNER).execute();
            }
        }
    };

    private static String firstOf(JSONObject item, String... keys) {
        for (String key : keys) {
            String value = item.optString(key, "");
            if (!TextUtils.isEmpty(value)) {
                return value;
            }
        }
        return "";
    }

    private void rebuildDots() {
        dots.removeAllViews();
        if (slides.size() < 2) {
            return;
        }
        int size = dp(6);
        for (int i = 0; i < slides.size(); i++) {
            View dot = new View(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.leftMargin = dp(3);
            params.rightMargin = dp(3);
            dots.addView(dot, params);
        }
        updateDots(pager.getCurrentItem());
    }

    private void updateDots(int selected) {
        for (int i = 0; i < dots.getChildCount(); i++) {
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.OVAL);
            shape.setColor(i == selected ? Color.WHITE : 0x80FFFFFF);
            dots.getChildAt(i).setBackground(shape);
        }
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(scrollTask);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (autoScroll) {
            handler.removeCallbacks(scrollTask);
            handler.postDelayed(scrollTask, SCROLL_INTERVAL_MS);
        }
    }

    private final class SlideAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return slides.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View page = slides.get(position).a();
            container.addView(page, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }
}
