/*
 * Shows an atlas news item as swipeable photo pages. onCreate reads the news, fid, feature and
 * source extras, builds the pager and calls loadAtlas. loadAtlas binds from NewsDetailHtml when
 * that gives images, or else requests the detail, saves it to NewsDiskCache and binds on the UI
 * thread. bindAtlas stores the item in atlas, refreshes the adapter and then requests the related
 * atlases. The destroyed flag keeps late callbacks from touching views after onDestroy.
 */
package io.topstory.news;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorsania.util.Log;
import com.lorsania.util.TaskRunner;

import io.topstory.news.common.JsonArrayCallback;
import io.topstory.news.common.SimpleJsonCallback;
import io.topstory.news.data.GalleryItem;
import io.topstory.news.data.News;
import io.topstory.news.data.NewsImage;
import io.topstory.news.data.NewsItem;
import io.topstory.news.data.NewsOrigin;
import io.topstory.news.data.NewsRequestWrapper;
import io.topstory.news.subscription.data.BaseSource;
import io.topstory.news.util.NewsDetailHtml;
import io.topstory.news.util.NewsUtil;
import io.topstory.news.util.TrackUtil;
import io.topstory.now.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

import uk.co.senab.photoview.h;

/**
 * 图集详情页: one page per image of an atlas or beauty news item, with its description below, then
 * a grid page of related atlases. The detail comes from the disk cache or weibo.json, the related
 * atlases from latest.json.
 */
public class AtlasNewsDetailPageActivity extends BaseActionBarActivity implements View.OnClickListener,
        ViewPager.OnPageChangeListener, h {

    private News news;
    /**
     * -1 when the intent has no fid; it is passed unchanged to both requests.
     */
    private long fid;
    /**
     * The origin value sent with the requests; NewsOrigin.INVALID when the intent has none.
     */
    private int feature;
    private BaseSource source;

    private ViewPager viewPager;
    PhotoPagerAdapter2 adapter;
    /**
     * Null until bindAtlas runs; onPageSelected returns early while it is null.
     */
    NewsItem atlas;
    private View topBar;
    private View bottomBar;
    private TextView indexText;
    private TextView titleText;
    private TextView descriptionText;
    View loadingView;
    TextView retryText;
    /**
     * Set in onDestroy and checked by every UI-thread callback, because request callbacks can
     * arrive after the activity is gone.
     */
    boolean destroyed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTitle("AtlasDetailPage");
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // getParcelableExtra returns null for a missing key, which leads to the finish below.
        news = intent == null ? null : (News) intent.getParcelableExtra("news");
        // Like the detail page, nothing can be shown without the news extra.
        if (news == null) {
            finish();
            return;
        }
        fid = intent.getLongExtra("fid", -1);
        feature = intent.getIntExtra("feature", NewsOrigin.INVALID.getValue());
        // May be null; it is forwarded to the detail request as it is.
        source = intent.getParcelableExtra("source");
        initViews();
        loadAtlas();
    }

    private void initViews() {
        setContentView(R.layout.atlas_news_detail);
        topBar = findViewById(R.id.atlas_top_bar);
        bottomBar = findViewById(R.id.atlas_bottom_bar);
        indexText = (TextView) findViewById(R.id.atlas_index_text);
        titleText = (TextView) findViewById(R.id.atlas_title);
        descriptionText = (TextView) findViewById(R.id.atlas_description);
        loadingView = findViewById(R.id.atlas_loading);
        retryText = (TextView) findViewById(R.id.atlas_retry_text);
        retryText.setOnClickListener(this);
        ((ImageView) findViewById(R.id.atlas_back_button)).setOnClickListener(this);

        adapter = new PhotoPagerAdapter2(this);
        // The activity handles both photo taps and item clicks, so the pager's events arrive in a
        // and onClick below.
        adapter.setPhotoAttacher(this);
        adapter.setItemClickListener(this);
        viewPager = (ViewPager) findViewById(R.id.atlas_pager);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(this);
    }

    /**
     * The cached detail is used when there is one with images; otherwise it is requested and
     * cached first.
     */
    final void loadAtlas() {
        NewsItem item = NewsDetailHtml.fillNewsDetail(news);
        if (item != null && !item.getImages().isEmpty()) {
            bindAtlas(item);
            return;
        }

        // Loading is shown and retry hidden before the request, so a retry tap starts again from
        // the same state.
        loadingView.setVisibility(View.VISIBLE);
        retryText.setVisibility(View.GONE);
        NewsRequestWrapper.getInstance().requestNewsDetail(news.getNewsId(), fid, feature, source,
                false, 0, new SimpleJsonCallback() {
                    @Override
                    public void onJsonSuccess(int code, JSONObject data) {
                        // Saving first lets fillNewsDetail read the fresh detail from the cache;
                        // this runs on the callback thread, so only the view updates are posted to
                        // the UI thread.
                        NewsDiskCache.saveJson(data, news.getNewsId());
                        final NewsItem item = NewsDetailHtml.fillNewsDetail(news);
                        TaskRunner.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A null item here means no detail could be built from the saved
                                // response, so the retry text is shown.
                                if (item == null) {
                                    showLoadFailed();
                                } else {
                                    bindAtlas(item);
                                }
                            }
                        });
                    }

                    @Override
                    public void onRequestError(int code, String msg) {
                        Log.w("AtlasNewsDetailPageActivity", "load atlas failed: %s", msg);
                        TaskRunner.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showLoadFailed();
                            }
                        });
                    }
                });
    }

    final void showLoadFailed() {
        // Skipped once the activity is destroyed, because its views then belong to a finished
        // activity.
        if (!destroyed) {
            loadingView.setVisibility(View.GONE);
            retryText.setVisibility(View.VISIBLE);
        }
    }

    final void bindAtlas(NewsItem item) {
        if (destroyed) {
            return;
        }
        atlas = item;
        loadingView.setVisibility(View.GONE);
        retryText.setVisibility(View.GONE);
        titleText.setText(item.getTitle());
        // The adapter gets the whole item, and notifyDataSetChanged makes the pager rebuild its
        // pages from it.
        adapter.setChannel(item);
        adapter.notifyDataSetChanged();
        // Binding does not fire onPageSelected for the current page, so it is called here to fill
        // in the index and caption; page 0 of 5 images shows 1/5.
        onPageSelected(viewPager.getCurrentItem());
        // Related atlases are requested only after a successful bind, so a failed load requests
        // none, and each retry that binds requests them again.
        loadRelatedAtlases();
    }

    private void loadRelatedAtlases() {
        // The same feature value is passed for both of the request's feature parameters.
        NewsRequestWrapper.getInstance().requestAtlasRelatedNews(news.getNewsId(), fid, feature, feature,
                new JsonArrayCallback() {
                    @Override
                    public void onJsonArraySuccess(int code, JSONArray data) {
                        // Parsing happens on the callback thread; only the adapter update runs on
                        // the UI thread.
                        final List<GalleryItem> items = GalleryItem.listFromJson(data);
                        TaskRunner.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (!destroyed) {
                                    adapter.setItems(items);
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        });
                    }

                    @Override
                    public void onRequestError(int code, String msg) {
                        // A failure is only logged, and the pager keeps just the image pages.
                        Log.w("AtlasNewsDetailPageActivity", "load related atlases failed: %s", msg);
                    }
                });
    }

    @Override
    public void onPageSelected(int position) {
        if (atlas == null) {
            return;
        }
        List<NewsImage> images = atlas.getImages();
        // The page after the last image is the grid of related atlases: no index, no caption.
        if (position < images.size()) {
            // position counts from 0, so the label adds 1; position 2 of 6 images shows 3/6.
            indexText.setText((position + 1) + "/" + images.size());
            String description = images.get(position).getDescription();
            // An empty description for this image falls back to the summary of the whole item.
            descriptionText.setText(TextUtils.isEmpty(description) ? atlas.getSummary() : description);
            bottomBar.setVisibility(View.VISIBLE);
        } else {
            indexText.setText("");
            bottomBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * A tap on a photo shows or hides the bars.
     */
    @Override
    public void a(View view, float x, float y) {
        // The new state is the opposite of the top bar's, so both bars switch together.
        int visibility = topBar.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE;
        topBar.setVisibility(visibility);
        // The bottom bar is left as it is on the last adapter page, so a tap there keeps the state
        // onPageSelected set.
        if (viewPager.getCurrentItem() < adapter.getCount() - 1) {
            bottomBar.setVisibility(visibility);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.atlas_back_button) {
            closeActivity();
        } else if (id == R.id.atlas_retry_text) {
            // A retry runs the whole load again, including the cache check.
            loadAtlas();
        } else if (v.getTag() instanceof GalleryItem) {
            // A related atlas opens in a new page, with this atlas as its fid.
            News related = ((GalleryItem) v.getTag()).getNews();
            NewsUtil.startNewsDetailByUrl(this, related,
                    NewsRequestWrapper.getNewsUrl(related, NewsOrigin.RELATED_NEWS.getValue()), -1,
                    news.getNewsId(), false, NewsOrigin.RELATED_NEWS.getValue());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        TrackUtil.trackScreen("AtlasDetailPage");
    }

    @Override
    public void onBackPressed() {
        closeActivity();
    }

    private void closeActivity() {
        finish();
        // Called after finish so the detail-page animations replace the default exit.
        overridePendingTransition(R.anim.news_detail_page_enter_anim, R.anim.news_detail_page_exit_anim);
    }

    @Override
    protected void onDestroy() {
        // Set before super.onDestroy, so any callback posted later sees it and leaves the views
        // alone.
        destroyed = true;
        super.onDestroy();
    }
}
