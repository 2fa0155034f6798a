/*
 * Shows the news list of the one category picked by the "news_tid" extra, and offers a bar for
 * adding it to the enabled tabs when it is turned off. The id is saved with the instance state,
 * but loadCategory prefers the intent extra and uses the saved id only as the fallback. If
 * NewsTabManager has no tab with the id, the activity finishes. Adding a category moves it to
 * index 1 in a copy of the tab list and writes that copy back through NewsTabManager.setTabs.
 */
package io.topstory.news;

import static io.topstory.news.resources.AppResources.anim;
import static io.topstory.news.resources.AppResources.color;
import static io.topstory.news.resources.AppResources.drawable;
import static io.topstory.news.resources.AppResources.id;
import static io.topstory.news.resources.AppResources.layout;
import static io.topstory.news.resources.AppResources.string;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorsania.util.DeviceUtils;
import com.lorsania.util.TaskRunner;

import io.topstory.news.data.NewsTab;
import io.topstory.news.theme.NightModeUtils;
import io.topstory.news.util.NewsUtil;
import io.topstory.news.util.TrackHelper;
import io.topstory.news.view.NewsContent;

import java.util.List;

public class NewsSingleCategoryActivity extends BaseActionBarActivity implements View.OnClickListener {

    private ImageView backButton;
    private ImageView moreButton;
    private ImageView addCategoryButton;
    private NewsContent newsContent;
    private TextView titleView;
    private View addCategoryBar;
    /**
     * Stays -1 until it is restored from state or read from the intent.
     */
    private int newsTid = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTitle("SingleCategoryPage");
        super.onCreate(savedInstanceState);
        // The restored id only becomes the default for the intent lookup in loadCategory.
        if (savedInstanceState != null) {
            newsTid = savedInstanceState.getInt("news_tid", newsTid);
        }
        initViews();
        loadCategory();
    }

    private void initViews() {
        setContentView(layout.activity_news_single_category);
        backButton = (ImageView) findViewById(id.back_button);
        moreButton = (ImageView) findViewById(id.more_button);
        addCategoryButton = (ImageView) findViewById(id.add_category_button);
        addCategoryBar = findViewById(id.add_category_layout);
        newsContent = (NewsContent) findViewById(id.news_content);
        titleView = (TextView) findViewById(id.title_bar);
        addCategoryButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        applyTheme();
    }

    private void loadCategory() {
        // The intent extra wins whenever it is present. The saved or initial value is used only
        // when the extra is missing.
        newsTid = getIntent().getIntExtra("news_tid", newsTid);
        final NewsTab channel = NewsTabManager.getInstance().getTabById(newsTid);
        // An unknown id closes the screen, and the return keeps the views from being bound to
        // nothing.
        if (channel == null) {
            finish();
            return;
        } else if (!channel.on) {
            addCategoryBar.setVisibility(View.VISIBLE);
            TrackHelper.trackSingleCategoryNewslist("add_category_show");
        }

        titleView.setText(channel.name);
        // The channel is bound before autoRefresh so that the refresh loads this category.
        newsContent.bindChannel(channel);
        newsContent.autoRefresh();
    }

    private void applyTheme() {
        findViewById(id.title_layout).setBackgroundColor(NightModeUtils.getThemeColor(this, color.top_bar_color));
        backButton.setImageDrawable(DeviceUtils.tintDrawable(
                NightModeUtils.getThemeDrawable(this, drawable.title_bar_back_icon), true));
        moreButton.setImageDrawable(NightModeUtils.getThemeDrawable(this, drawable.ic_detail_vpn));
        titleView.setTextColor(NightModeUtils.getThemeColor(this, color.toolbar_title_color));

        findViewById(id.title_divider).setBackgroundColor(NightModeUtils.getThemeColor(this, color.bottom_divider_color));
        ((TextView) findViewById(id.add_category_label)).setTextColor(NightModeUtils.getThemeColor(this, color.text_color));
        addCategoryBar.setBackgroundColor(NightModeUtils.getThemeColor(this, color.add_category_color));
        addCategoryButton.setImageDrawable(DeviceUtils.tintDrawable(
                NightModeUtils.getThemeDrawable(this, drawable.add_category_color), true));
    }

    @Override
    public void onBackPressed() {
        finishWithAnimation();
    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == id.back_button) {
            finishWithAnimation();
        } else if (i == id.add_category_button) {
            addCategory();
        } else if (i == id.more_button) {
            // Opens the main activity without finishing this one.
            NewsUtil.startMainActivity(this);
        }
    }

    private void addCategory() {
        // The bar is hidden before the search below, whether or not a tab gets enabled.
        addCategoryBar.setVisibility(View.GONE);
        TrackHelper.trackSingleCategoryNewslist("add_category_click");
        final List<NewsTab> channels = NewsTabManager.getInstance().copyTabs();

        // Walk back from the last tab, stopping at the first enabled one
        NewsTab target = null;
        // Scans from the last index down to 1 and stops at the first enabled tab. So only a
        // disabled tab after the last enabled one can match. With [A on, B on, C off, D off] and D
        // as the id, D matches first. With [A on, D off, B on, C off], the scan hits B and ends
        // with no target.
        for (int i = channels.size() - 1; i > 0; i--) {
            final NewsTab channel = channels.get(i);
            if (channel.on) {
                break;
            } else if (channel.id == newsTid) {
                channel.on = true;
                target = channel;
                break;
            }
        }

        if (target != null) {
            channels.remove(target);
            // Re-inserting at index 1 puts the tab right after the first one, so [A, B, C, D] with
            // D becomes [A, D, B, C].
            channels.add(1, target);
            NewsTabManager.getInstance().setTabs(channels);
            TaskRunner.showToast(this, string.add_category_succ);
        }
    }

    private void finishWithAnimation() {
        finish();
        overridePendingTransition(anim.base_fade_in, anim.base_fade_out);
    }

    @Override
    public void onDestroy() {
        // The content is released before super.onDestroy while the view still exists.
        newsContent.release();
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Stores the current id so that onCreate can restore it as the fallback after recreation.
        outState.putInt("news_tid", newsTid);
        super.onSaveInstanceState(outState);
    }
}
