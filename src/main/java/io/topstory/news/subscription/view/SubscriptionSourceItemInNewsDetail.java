/*
 * Source row with icon, name and subscribe toggle, used in news detail and recommendation cards.
 * bindSource fills the row and reads the subscribed flag from NewsDbManager. onAttachedToWindow
 * reads it again. Toggle taps update the flag, SubscriptionHelper and tracking. onThemeChanged
 * redraws background, colors and the toggle icon from that flag, so it is called after every state
 * change.
 */
package io.topstory.news.subscription.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorsania.util.TaskRunner;

import io.topstory.news.database.NewsDbManager;
import io.topstory.news.subscription.SubscriptionHelper;
import io.topstory.news.subscription.SubscriptionLimit;
import io.topstory.news.subscription.data.BaseSource;
import io.topstory.news.theme.NightModeUtils;
import io.topstory.news.theme.ThemeListener;
import io.topstory.news.util.FontStyle;
import io.topstory.news.util.ImageLoaderHelper;
import io.topstory.news.util.NewsUtil;
import io.topstory.news.util.TrackUtil;
import io.topstory.now.R;

/**
 * A source row in the news detail header and in recommendation cards: icon, name and a subscribe
 * toggle. Tapping the row opens the source's news list; the toggle subscribes or unsubscribes.
 */
public class SubscriptionSourceItemInNewsDetail extends LinearLayout implements View.OnClickListener, ThemeListener {
    private ImageView iconView;
    private TextView nameView;
    private ImageView toggleButton;

    /**
     * Null until bindSource gets a non-null source; all clicks are ignored before that.
     */
    private BaseSource source;
    /**
     * Local copy of the database state; it drives the toggle icon and the direction of the next
     * tap.
     */
    private boolean subscribed;
    /**
     * Background drawable resource of the row; 0 keeps the layout's background.
     */
    private int backgroundRes;

    public SubscriptionSourceItemInNewsDetail(Context context) {
        this(context, null);
    }

    public SubscriptionSourceItemInNewsDetail(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.subscription_source_item_in_news_detail, this);
        iconView = (ImageView) findViewById(R.id.source_icon);
        nameView = (TextView) findViewById(R.id.source_name);
        toggleButton = (ImageView) findViewById(R.id.subscribe_button);
        NewsUtil.applyFont(context, nameView, FontStyle.ROBOTO_MEDIUM);
        setOnClickListener(this);
        toggleButton.setOnClickListener(this);
    }

    /**
     * Re-themes immediately, so the background applies even when called after bindSource.
     */
    public void setMode(int backgroundRes) {
        this.backgroundRes = backgroundRes;
        onThemeChanged();
    }

    /**
     * A null source is ignored.
     */
    public void bindSource(BaseSource source) {
        if (source == null) {
            return;
        }
        this.source = source;
        nameView.setText(source.getName());
        ImageLoaderHelper.displayImage(iconView, source.getImage(), null);
        // The database decides the initial toggle state; a source object carries no flag this row
        // uses.
        subscribed = NewsDbManager.getInstance().isSubscribed(getContext(), source);
        onThemeChanged();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The state may have changed on another screen while this row was away.
        if (source != null) {
            subscribed = NewsDbManager.getInstance().isSubscribed(getContext(), source);
            onThemeChanged();
        }
    }

    @Override
    public void onClick(View v) {
        if (source == null) {
            return;
        }
        if (v == toggleButton) {
            // Subscribing is checked against the cap, which needs an Activity context;
            // unsubscribing is always allowed.
            if (subscribed || !SubscriptionLimit.enforceLimit((Activity) getContext())) {
                // The flag flips before saving and tracking, so setSubscribed and the "add" or
                // "delete" event both see the new state.
                subscribed = !subscribed;
                SubscriptionHelper.setSubscribed(getContext(), source, subscribed);
                TrackUtil.trackSubscription(subscribed ? "add" : "delete", "in_detail");
                onThemeChanged();
            }
        } else {
            // A tap anywhere else on the row opens the source's news list, whatever its
            // subscription state.
            NewsUtil.startSubscribedList(getContext(), source);
            TrackUtil.trackSubscription("enter", "in_detail");
        }
    }

    @Override
    public void onThemeChanged() {
        // With backgroundRes 0 the background is left as it is, so rows that never call setMode
        // keep their layout background.
        if (backgroundRes != 0) {
            TaskRunner.setBackground(this, NightModeUtils.getThemeDrawable(getContext(), backgroundRes));
        }
        nameView.setTextColor(NightModeUtils.getThemeColor(getContext(), R.color.sub_list_item_subscriber_color));
        // The toggle icon depends on subscribed, which is why every state change ends by calling
        // onThemeChanged.
        toggleButton.setImageDrawable(NightModeUtils.getThemeDrawable(getContext(), subscribed
                ? R.drawable.settings_subscription_check_on : R.drawable.settings_subscription_check_off));
        NightModeUtils.applyNightAlpha(iconView.getDrawable());
    }
}
