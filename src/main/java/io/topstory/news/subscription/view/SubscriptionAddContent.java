/*
 * Hosts the grid used to add subscriptions, together with an empty view that the grid shows
 * whenever its adapter has no items. Callers supply the adapter, switch the empty view between its
 * loading and failed states, attach a retry action and set the column layout. The background
 * follows the night-mode theme colour.
 */
package io.topstory.news.subscription.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.lorsania.util.Log;

import io.topstory.news.theme.NightModeUtils;
import io.topstory.news.view.CommonEmptyView;
import io.topstory.now.R;

public class SubscriptionAddContent extends FrameLayout {
    private GridView gridView;
    private CommonEmptyView emptyView;

    public SubscriptionAddContent(Context context) {
        this(context, null);
    }

    public SubscriptionAddContent(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.subscription_add_content, this);
        bindViews();
        updateBackground();
    }

    private void bindViews() {
        emptyView = (CommonEmptyView) findViewById(R.id.common_empty_view);
        gridView = (GridView) findViewById(R.id.subscription_grid);
        // Registering the empty view lets GridView switch visibility between the two views by
        // itself as the adapter count changes.
        gridView.setEmptyView(emptyView);
        gridView.setVerticalScrollBarEnabled(false);
    }

    public void setAdapter(ListAdapter adapter) {
        gridView.setAdapter(adapter);
    }

    public void showLoading() {
        Log.d(SubscriptionAddContent.class.getSimpleName(), "showLoadingView");
        // showLoading and showLoadFailed only log and then forward to the empty view's showEmpty
        // and refresh.
        emptyView.showEmpty();
    }

    public void showLoadFailed() {
        Log.d(SubscriptionAddContent.class.getSimpleName(), "showLoadFailedView");
        emptyView.refresh();
    }

    public void updateBackground() {
        setBackgroundColor(NightModeUtils.getThemeColor(getContext(), R.color.settings_background));
    }

    public void setRetryListener(View.OnClickListener listener) {
        // The retry listener is set on the whole empty view, so a tap anywhere on it fires the
        // retry.
        emptyView.setOnClickListener(listener);
    }

    public void setGridLayout(int numCol, int itemWidth, int margin) {
        gridView.setNumColumns(numCol);
        gridView.setColumnWidth(itemWidth);
        FrameLayout.LayoutParams flp = (LayoutParams) gridView.getLayoutParams();
        // One margin value is applied to the left, right and top sides; the bottom margin is
        // untouched. The cast requires the grid to be a direct child of this FrameLayout.
        flp.rightMargin = flp.leftMargin = flp.topMargin = margin;
    }
}
