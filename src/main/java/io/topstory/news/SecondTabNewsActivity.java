/*
 * Shows the news of one channel tab passed in the intent as "tab_info", and lets the reader add
 * that channel to their tab list. The activity serves as its own sliding-finish listener and slide
 * guard, so a slide gesture calls reset, which finishes it. A tip is shown while the channel is
 * absent or switched off in NewsTabManager. The add button hides the tip and writes an updated tab
 * list back to the manager. onThemeChanged colours all views and is also called once during
 * creation.
 */
package io.topstory.news;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorsania.util.DeviceUtils;
import com.lorsania.util.TaskRunner;

import io.topstory.news.data.NewsTab;
import io.topstory.news.theme.NightModeUtils;
import io.topstory.news.theme.ThemeListener;
import io.topstory.news.util.NewsUtil;
import io.topstory.news.util.TrackHelper;
import io.topstory.news.view.Resettable;
import io.topstory.news.view.SecondTabNewsContent;
import io.topstory.news.view.Selectable;
import io.topstory.news.view.SlidingFinishLayout;
import io.topstory.now.R;

import java.util.List;

public class SecondTabNewsActivity extends BaseActionBarActivity implements
        View.OnClickListener, Resettable, Selectable, ThemeListener {

    private View subscribeTip;
    private View titleBar;
    private View divider;
    private ImageView backButton;
    private TextView titleView;
    private SecondTabNewsContent contentView;
    private ImageView shareButton;
    private ImageView addButton;

    private NewsTab tabInfo;

    private SlidingFinishLayout slidingLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views must exist before loadTabInfo and onThemeChanged, since both write to the
        // fields set here.
        initViews();
        loadTabInfo(getIntent());
        onThemeChanged();
    }

    private void initViews() {
        setContentView(R.layout.activity_second_tab_news);
        slidingLayout = (SlidingFinishLayout) findViewById(R.id.sliding_layout);
        slidingLayout.setSlidingFinishListener(this);
        slidingLayout.setSlideGuard(this);
        titleBar = findViewById(R.id.layout_title_bar);
        divider = findViewById(R.id.divider_view);
        backButton = (ImageView) findViewById(R.id.button_back);
        titleView = (TextView) findViewById(R.id.view_title);
        contentView = (SecondTabNewsContent) findViewById(R.id.view_content);
        shareButton = (ImageView) findViewById(R.id.button_share);
        addButton = (ImageView) findViewById(R.id.button_add);
        subscribeTip = findViewById(R.id.layout_tip);
        backButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        addButton.setOnClickListener(this);
    }

    private void loadTabInfo(Intent intent) {
        tabInfo = (NewsTab) intent.getSerializableExtra("tab_info");
        // The tab from the intent is looked up by id in the manager's current list. Its "on" flag
        // there, not the intent copy's, decides whether the subscribe tip appears.
        NewsTab currentTab = NewsTabManager.getInstance().getTabById(tabInfo.id);
        if (currentTab == null || !currentTab.on) {
            subscribeTip.setVisibility(View.VISIBLE);
        }
        titleView.setText(tabInfo.name);
        contentView.bindChannel(tabInfo);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Content is asked to refresh on each resume, not only on the first.
        contentView.autoRefresh();
    }

    @Override
    public void onThemeChanged() {
        titleBar.setBackgroundColor(NightModeUtils.getThemeColor(this, R.color.title_bar_bg));
        divider.setBackgroundColor(NightModeUtils.getThemeColor(this, R.color.divider_section));
        titleView.setTextColor(NightModeUtils.getThemeColor(this, R.color.title_text_emphasis));
        Drawable backDrawable = NightModeUtils.getThemeDrawable(this, R.drawable.title_back);
        Drawable back = DeviceUtils.adaptDrawable(backDrawable, true);
        backButton.setImageDrawable(back);
        shareButton.setImageDrawable(NightModeUtils.getThemeDrawable(this, R.drawable.share_second_tab));
        subscribeTip.setBackgroundColor(NightModeUtils.getThemeColor(this, R.color.subscription_add_bg));
        Drawable addDrawable = NightModeUtils.getThemeDrawable(this, R.drawable.title_add_publisher);
        Drawable add = DeviceUtils.adaptDrawable(addDrawable, true);
        addButton.setImageDrawable(add);
        // Looked up here instead of stored as a field, because only its colour changes with the
        // theme.
        TextView tipTextView = (TextView) findViewById(R.id.view_tip);
        tipTextView.setTextColor(NightModeUtils.getThemeColor(this, R.color.subscription_add_text));
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.button_back) {
            finish();
        } else if (id == R.id.button_share) {
            NewsUtil.startMainActivity(this);
        } else if (id == R.id.button_add) {
            addSubscription();
        }
    }

    /**
     * Makes no change when the channel is already on in the manager. If it is present but off, it
     * is removed first so it appears only once. A switched-on copy is then inserted at position 1,
     * and the list is saved. Example: [A, B, X(off), C] becomes [A, B, C], then [A, X(on), B, C].
     */
    private void addSubscription() {
        subscribeTip.setVisibility(View.GONE);
        List<NewsTab> tabs = NewsTabManager.getInstance().copyTabs();
        NewsTab currentTab = NewsTabManager.getInstance().getTabById(tabInfo.id);
        if (currentTab != null){
            if (currentTab.on){
                return;
            } else {
                tabs.remove(currentTab);
            }
        }
        NewsTab copyTab = tabInfo.copy();
        copyTab.on = true;
        tabs.add(1, copyTab);
        NewsTabManager.getInstance().setTabs(tabs);
        TaskRunner.showToast(this, R.string.subscription_toast);
        TrackHelper.trackSubcategory("add", "subcategory_" + copyTab.name);
    }

    @Override
    public void reset() {
        // Guards against finishing twice when the slide fires while a finish is already in
        // progress.
        if (isFinishing()) {
            return;
        }
        finish();
    }

    @Override
    public boolean isSelected() {
        return true;
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.next_slide_in,R.anim.next_slide_out);
    }
}
