/*
 * Shows either a signed-in panel with avatar and nickname or a signed-out panel, chosen by whether
 * the account manager holds an account. While attached to a window the view observes that manager,
 * and on login-success or logout events it posts a refresh through TaskRunner. Clicking the
 * action, avatar or close view opens the account screen. applyTheme is never called by this class
 * itself, so its owner has to invoke it.
 */
package io.topstory.news.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.topstory.news.account.AccountActivity;
import io.topstory.news.account.AccountEvent;
import io.topstory.news.account.AccountInfo;
import io.topstory.news.account.AccountManager2;
import io.topstory.news.account.AvatarLoader;
import io.topstory.news.resources.AppResources;
import io.topstory.news.theme.NightModeUtils;
import io.topstory.news.util.BooleanResources;
import io.topstory.news.util.FontHelper;
import io.topstory.news.util.FontStyle;
import io.topstory.news.util.TrackHelper;
import io.topstory.news.util.TrackUtil;

import com.lorsania.util.DeviceUtils;
import com.lorsania.util.TaskRunner;

import java.util.Observable;
import java.util.Observer;

public class AccountContainerView extends FrameLayout implements View.OnClickListener, Observer {

    /**
     * Used for inflating, avatar loading, starting the activity and theming; onClick casts it to
     * Activity, so the view must be created with an Activity context.
     */
    private Context context;

    private final LinearLayout loggedOutLayout;
    private final TextView titleView;
    private final TextView subtitleView;
    private final TextView actionView;
    private final LinearLayout loggedInLayout;
    private ImageView avatarView;
    private final ImageView closeView;
    private ImageView iconView;
    private TextView nameView;

    public AccountContainerView(Context context) {
        this(context, null);
    }

    /**
     * Inflates the layout into this view, wires the three clickable views to this listener, hides
     * the top-line divider when the resource flag says so, and renders the current account state
     * at once rather than waiting for an event.
     */
    public AccountContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        View root = inflate(context, AppResources.layout.me_account, this);
        iconView = (ImageView) root.findViewById(AppResources.id.account_icon);
        avatarView = (ImageView) root.findViewById(AppResources.id.avatar_view);
        loggedOutLayout = (LinearLayout) root.findViewById(AppResources.id.logged_out_layout);
        titleView = (TextView) root.findViewById(AppResources.id.title_view);
        subtitleView = (TextView) root.findViewById(AppResources.id.subtitle_view);
        actionView = (TextView) root.findViewById(AppResources.id.action_view);
        loggedInLayout = (LinearLayout) root.findViewById(AppResources.id.logged_in_layout);
        closeView = (ImageView) root.findViewById(AppResources.id.account_close);
        nameView = (TextView) root.findViewById(AppResources.id.account_name);
        closeView.setOnClickListener(this);
        actionView.setOnClickListener(this);
        avatarView.setOnClickListener(this);
        if (!BooleanResources.shouldShowTopLine()) {
            findViewById(AppResources.id.avatar_top_line).setVisibility(View.GONE);
        }
        updateAccountState();
    }

    /**
     * A null account means signed out: one layout is shown and the other gone. The avatar loader
     * gets a null picture when signed out, along with two avatar drawables; the nickname is only
     * set when signed in.
     */
    final void updateAccountState() {
        AccountInfo accountInfo = AccountManager2.getInstance().getAccount();
        boolean isLoggedIn = accountInfo != null;
        loggedInLayout.setVisibility(isLoggedIn ? View.VISIBLE : View.GONE);
        loggedOutLayout.setVisibility(isLoggedIn ? View.GONE : View.VISIBLE);
        AvatarLoader.loadImage(context, avatarView, isLoggedIn ? accountInfo.getPicture() : null,
                AppResources.drawable.avatar_icon_m, AppResources.drawable.avatar_icon_l);
        if (isLoggedIn) {
            nameView.setText(accountInfo.getNickName());
        }
    }

    @Override
    protected void onAttachedToWindow() {
        // Registering on attach and removing on detach keeps the singleton manager from holding a
        // reference to a detached view.
        AccountManager2.getInstance().addObserver(this);
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        AccountManager2.getInstance().deleteObserver(this);
        super.onDetachedFromWindow();
    }

    @Override
    public void onClick(View view) {
        // All three clickable views lead to the same screen, whether or not someone is signed in.
        if (view == actionView || view == avatarView || view == closeView) {
            // Sign-in tracking fires only when no account exists.
            if (AccountManager2.getInstance().getAccount() == null) {
                TrackHelper.trackSignIn();
                TrackUtil.trackAccount("sign_in", "in_me");
            }
            // The cast on the following line throws ClassCastException if the view was built with
            // a non-Activity context.
            context.startActivity(new Intent(context, AccountActivity.class));
            ((Activity) context).overridePendingTransition(AppResources.anim.slide_bottom_in, AppResources.anim.no_animation);
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        // Data is cast to AccountEvent without a check, so the manager must notify with that type;
        // the refresh is posted through TaskRunner rather than run directly on the notifying
        // thread.
        if (observable instanceof AccountManager2) {
            final AccountEvent event = (AccountEvent) data;
            TaskRunner.post(new Runnable() {
                @Override
                public void run() {
                    // Only LOGIN_SERVER_SUCCESS and LOGOUT trigger a redraw; other events are
                    // ignored.
                    switch (event) {
                        case LOGIN_SERVER_SUCCESS:
                        case LOGOUT:
                            updateAccountState();
                            break;
                    }
                }
            });
        }
    }

    public void applyTheme() {
        // The same top-line flag used in the constructor picks between two icon drawables.
        if (BooleanResources.shouldShowTopLine()) {
            iconView.setImageDrawable(NightModeUtils.getThemeDrawable(context, AppResources.drawable.account_iicon));
        } else {
            iconView.setImageDrawable(NightModeUtils.getThemeDrawable(context, AppResources.drawable.account_icon));
        }
        // All four text views share one theme color.
        int textColor = NightModeUtils.getThemeColor(context, AppResources.color.ui_0_a);
        nameView.setTextColor(textColor);
        titleView.setTextColor(textColor);
        subtitleView.setTextColor(textColor);
        actionView.setTextColor(textColor);
        FontHelper.applyFontStyle(context, nameView, FontStyle.ROBOTO_MEDIUM);
        closeView.setImageDrawable(NightModeUtils.getThemeDrawable(context,
                DeviceUtils.isTablet(context) ? AppResources.drawable.close_board : AppResources.drawable.close));
        TaskRunner.setCompoundDrawable(actionView, NightModeUtils.getThemeDrawable(context,
                AppResources.drawable.me_account_sign_in));
        // Adjusts whatever drawable the avatar view currently holds, so it acts on the image
        // already loaded.
        NightModeUtils.applyNightAlpha(avatarView.getDrawable());
    }
}
