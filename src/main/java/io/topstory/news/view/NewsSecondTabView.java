/*
 * Horizontal strip of second-level news tabs with a themed container, a selected-tab drawable and
 * a divider. bindChannels fills the strip from a tab's subtabs and wires item clicks to tracking
 * and navigation. onThemeChanged restyles the container and whichever tab items currently exist.
 */
package io.topstory.news.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lorsania.util.TaskRunner;

import io.topstory.news.data.NewsTab;
import io.topstory.news.theme.NightModeUtils;
import io.topstory.news.theme.ThemeListener;
import io.topstory.news.util.NewsUtil;
import io.topstory.news.util.TrackHelper;
import io.topstory.now.R;

/**
 * 新闻二级tab布局
 * 
 */
public class NewsSecondTabView extends FrameLayout implements ThemeListener {
    private HorizontalListView tabList;
    private View tabBackground;
    private View divider;

    public NewsSecondTabView(Context context) {
        this(context, null);
    }

    public NewsSecondTabView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NewsSecondTabView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.view_second_tabs, this);
        tabList = (HorizontalListView) findViewById(R.id.tabs_container);
        tabBackground = findViewById(R.id.background);
        divider = findViewById(R.id.divider);
        // This runs before any adapter is set, so the loop over tab items finds no children at
        // this point; only the container, the selection background and the divider are styled.
        onThemeChanged();
    }

    @Override
    public void onThemeChanged() {
        TaskRunner.setBackground(this, NightModeUtils.getThemeDrawable(getContext(), R.drawable.second_tabs_container_bg));
        TaskRunner.setBackground(tabBackground, NightModeUtils.getThemeDrawable(getContext(), R.drawable.second_tabs_selected));

        // Only children currently attached to the list are restyled. Each one must carry a
        // ViewHolder tag, because a null tag would make the textView access fail.
        int childCount = tabList.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = tabList.getChildAt(i);
            ViewHolder viewHolder = (ViewHolder) child.getTag();
            TextView textView = viewHolder.textView;
            TaskRunner.setBackground(textView, NightModeUtils.getThemeDrawable(getContext(), R.drawable.second_tab_text_bg));
            textView.setTextColor(NightModeUtils.getThemeColor(getContext(), R.color.tab_item_text_color));
        }

        divider.setBackgroundColor(NightModeUtils.getThemeColor(getContext(), R.color.divider_tab_color));
    }

    /**
     * Each call replaces the adapter and the click listener. The parent tab name is captured for
     * the tracking label.
     */
    public void bindChannels(NewsTab tab) {
        final String category = tab.name;
        TextListAdapter channelAdapter = new TextListAdapter(getContext(), tab.subtabs);
        tabList.setItemAdapter(channelAdapter);
        tabList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The label joins both names: tab "sports" with subtab "football" gives
                // "category_sports_subcategory_football".
                TrackHelper.trackSubcategory("click",
                        "category_" + category + "_subcategory_" + ((NewsTab) parent.getItemAtPosition(position)).name);
                // Opens the tapped subtab, which is read again from the adapter by position.
                NewsUtil.startSecondTabNews(getContext(), (NewsTab) parent.getItemAtPosition(position));
            }
        });
    }

}
