/*
 * Shows a themed strip of share options with a close button, built from a layout in the
 * constructor. The options come from QuickShare.getShareOptions and are reloaded on every show.
 * The grid gets one column per option, so all icons fit on a single row. Picking an option shares
 * the app through its SharePlatform when it has one, records the choice and hides the tip; the
 * close button only hides it.
 */
package io.topstory.news.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.topstory.news.share.QuickShare;
import io.topstory.news.share.ShareAppNoticeHelper;
import io.topstory.news.share.ShareItem;
import io.topstory.news.share.SharePlatform;
import io.topstory.news.theme.NightModeUtils;
import io.topstory.news.util.ShareHelper;
import io.topstory.now.R;

/**
 * Tip at the bottom of the main screen that asks the user to share the app: a title, a short
 * description, one icon per share option and a close button. ShareAppNoticeHelper adds it and
 * calls setShowing and show.
 */
public class NoticeShareAppView extends LinearLayout implements View.OnClickListener, AdapterView.OnItemClickListener {

    private TextView titleView;
    private TextView descriptionView;
    private ImageView closeView;
    private GridView iconsGrid;
    private ShareAppAdapter adapter;

    /**
     * Set by callers and cleared by hide. show leaves it unchanged, and nothing here reads it
     * except isShowing.
     */
    private boolean showing;

    public NoticeShareAppView(Context context) {
        this(context, null);
    }

    public NoticeShareAppView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        inflate(context, R.layout.notice_share_app_view, this);
        titleView = (TextView) findViewById(R.id.notice_share_app_title);
        descriptionView = (TextView) findViewById(R.id.notice_share_app_description);
        closeView = (ImageView) findViewById(R.id.notice_share_app_close);
        closeView.setOnClickListener(this);

        iconsGrid = (GridView) findViewById(R.id.notice_share_app_icons);
        adapter = new ShareAppAdapter(this, context);
        // The list must be set before the adapter is attached (see ShareAppAdapter).
        loadShareApps();
        iconsGrid.setAdapter(adapter);
        iconsGrid.setOnItemClickListener(this);
    }

    /**
     * Shape type 2 gives only options with a share target, the signed-in network first.
     */
    private void loadShareApps() {
        adapter.setShareApps(QuickShare.getShareOptions(getContext(), 2));
        // One column per option keeps every icon on one row. Math.max keeps at least one column
        // when the list is empty.
        iconsGrid.setNumColumns(Math.max(1, adapter.getCount()));
    }

    public boolean isShowing() {
        return showing;
    }

    public void setShowing(boolean showing) {
        this.showing = showing;
    }

    /**
     * Re-reads the options, since a sign-in may have changed their order, and shows the tip.
     */
    public void show() {
        loadShareApps();
        // Makes the grid rebind its rows to the newly loaded list.
        adapter.notifyDataSetChanged();
        // Theme colours are set only here, so a night-mode change is picked up on the next show.
        // Until the first show, the views keep their layout colours.
        applyTheme();
        setVisibility(VISIBLE);
    }

    public void hide() {
        setShowing(false);
        setVisibility(GONE);
    }

    private void applyTheme() {
        setBackgroundColor(NightModeUtils.getThemeColor(getContext(), R.color.share_dialog_background));
        titleView.setTextColor(NightModeUtils.getThemeColor(getContext(), R.color.news_title_color));
        descriptionView.setTextColor(NightModeUtils.getThemeColor(getContext(), R.color.news_title_color));
        closeView.setImageDrawable(NightModeUtils.getThemeDrawable(getContext(), R.drawable.close));
    }

    @Override
    public void onClick(View v) {
        if (v == closeView) {
            hide();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The grid is backed by this adapter, so position indexes the options loaded most
        // recently.
        ShareItem item = adapter.getItemAt(position);
        SharePlatform platform = item.getChannel();
        // An option with no channel still has its choice recorded, and the tip is still hidden.
        if (platform != null) {
            platform.shareTo(getContext(), ShareHelper.buildAppShare(getContext()));
        }
        // The title of a share option is its package name.
        ShareAppNoticeHelper.recordChoice(item.getTitle());
        // hide clears showing as well as setting GONE.
        hide();
    }
}
