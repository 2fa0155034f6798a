/*
 * Header bar for one source's news list. The constructor inflates the layout and applies fonts and
 * theme colors. bindSource sets the name shown. SubscriptionScrollController fades the title in
 * through setTitleAlpha. The menu button builds a popup whose items are forwarded to the
 * SubscriptionCallback set by setListener.
 */
package io.topstory.news.subscription.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.lorsania.util.DeviceUtils;

import io.topstory.news.database.NewsDbManager;
import io.topstory.news.guide.GuideToasts;
import io.topstory.news.subscription.SubscriptionCallback;
import io.topstory.news.subscription.data.BaseSource;
import io.topstory.news.theme.NightModeUtils;
import io.topstory.news.util.FontStyle;
import io.topstory.news.util.NewsUtil;
import io.topstory.now.R;

/**
 * Title bar of a source's news list: back, the source name and a menu. The menu reports to the
 * SubscriptionCallback: subscribe or unsubscribe as onEditModeChanged(true), share as onRefresh
 * and add to home screen as onCancel.
 */
public class SubscriptionNewsListTitleBar extends FrameLayout implements View.OnClickListener,
        PopupMenu.OnMenuItemClickListener {
    /**
     * Item ids given to the popup in onClick and matched in onMenuItemClick; their order values 0
     * to 2 fix the menu's top-to-bottom order.
     */
    private static final int MENU_SUBSCRIBE = 1;
    private static final int MENU_SHARE = 2;
    private static final int MENU_SHORTCUT = 3;

    private ImageView backButton;
    private TextView titleView;
    private ImageView menuButton;

    /**
     * Stays null until a non-null source is bound; until then the menu button does nothing.
     */
    private BaseSource source;
    /**
     * With no listener set, menu items are not consumed.
     */
    private SubscriptionCallback listener;

    public SubscriptionNewsListTitleBar(Context context) {
        this(context, null);
    }

    public SubscriptionNewsListTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.subscription_news_list_titlebar, this);
        backButton = (ImageView) findViewById(R.id.back_button);
        titleView = (TextView) findViewById(R.id.title);
        menuButton = (ImageView) findViewById(R.id.menu_button);
        NewsUtil.applyFont(context, titleView, FontStyle.ROBOTO_MEDIUM);
        backButton.setOnClickListener(this);
        menuButton.setOnClickListener(this);

        // Theme colors are applied once here, so a bar created before a theme switch keeps the old
        // colors.
        setBackgroundColor(NightModeUtils.getThemeColor(context, R.color.white));
        titleView.setTextColor(NightModeUtils.getThemeColor(context, R.color.action_bar_title));
        // Only the back icon is passed through tintDrawable; the menu icon is used as the theme
        // returns it.
        backButton.setImageDrawable(DeviceUtils.tintDrawable(NightModeUtils.getThemeDrawable(context, R.drawable.back_normal), true));
        menuButton.setImageDrawable(NightModeUtils.getThemeDrawable(context, R.drawable.ic_news_detail_more_button));
    }

    public void setListener(SubscriptionCallback listener) {
        this.listener = listener;
    }

    /**
     * A null source keeps the current one.
     */
    public void bindSource(BaseSource source) {
        if (source != null) {
            this.source = source;
            titleView.setText(source.getName());
        }
    }

    /**
     * Points the user at the menu once; the bubble is added next to contentView.
     */
    public void showGuide(View contentView) {
        GuideToasts.showSubscribeDetailMenuGuide(contentView, menuButton);
    }

    /**
     * Fades the title in as the header scrolls away; 0 hides it, 1 shows it fully.
     */
    void setTitleAlpha(float alpha) {
        titleView.setAlpha(alpha);
    }

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            ((Activity) getContext()).onBackPressed();
        } else if (v == menuButton && source != null) {
            PopupMenu menu = new PopupMenu(getContext(), menuButton);
            Menu items = menu.getMenu();
            // The subscription state is read from the database each time the menu opens, so the
            // first item's label reflects changes made elsewhere. The subscribe item is sent as
            // onEditModeChanged(true) with either label.
            boolean subscribed = NewsDbManager.getInstance().isSubscribed(getContext(), source);
            items.add(0, MENU_SUBSCRIBE, 0, subscribed ? R.string.source_unsubscribe : R.string.subscribe_bar_text);
            items.add(0, MENU_SHARE, 1, R.string.share);
            items.add(0, MENU_SHORTCUT, 2, R.string.send_to_desktop);
            menu.setOnMenuItemClickListener(this);
            menu.show();
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        if (listener == null) {
            // Returning false leaves the item unconsumed, so the popup's default handling applies.
            return false;
        }
        switch (item.getItemId()) {
            case MENU_SUBSCRIBE:
                listener.onEditModeChanged(true);
                return true;
            case MENU_SHARE:
                listener.onRefresh();
                return true;
            case MENU_SHORTCUT:
                listener.onCancel();
                return true;
            default:
                return false;
        }
    }
}
