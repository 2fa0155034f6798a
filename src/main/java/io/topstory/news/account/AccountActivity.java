/*
 * Shows the account screen in one of two layouts, chosen once in onCreate from whether
 * AccountManager2 holds an account. The logged-out layout offers themed sign-in items. The profile
 * layout shows the avatar, the nickname and a logout action. Clicks on sign-in items pass this
 * activity to the matching AccountManager2 sign-in call, and results from other activities are
 * forwarded to the provider helpers in onActivityResult. The activity observes AccountManager2
 * from onCreate until onDestroy, and handles each account event on the UI thread by showing or
 * hiding one shared progress dialog, showing a toast, or closing the screen after a short delay.
 */
package io.topstory.news.account;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorsania.util.StringUtils;
import com.lorsania.util.TaskRunner;
import com.lorsania.util.DeviceUtils;

import io.topstory.news.BaseActionBarActivity;
import io.topstory.news.settings.AppSettings;
import io.topstory.news.theme.NightModeUtils;
import io.topstory.news.util.NewsUtil;
import io.topstory.news.util.TrackHelper;
import io.topstory.news.util.TrackUtil;
import io.topstory.now.R;

import java.util.Observable;
import java.util.Observer;

public class AccountActivity extends BaseActionBarActivity implements View.OnClickListener, Observer {
    private View topBackground;
    private View sectionBackground;
    private ImageView avatarImage;
    private TextView loginPromptText;
    private View contentBackground;
    // login ui
    private View loginPanel;
	/**
	 * headerView and headerBanner are assigned only on the logged-out path; the layout listener
	 * there halves headerView's height to size headerBanner.
	 */
	View headerView;
    View headerBanner;
    private ImageView iconImage;
    private TextView firstLabel;
    private TextView secondLabel;
    // login items
    private View loginItem;
    private View optionalItemOne;
    private View thirdItem;
    private View gsfItem;
    private View thirdItemTwo;
    // logged in ui
    private View profileContainer;
    private ImageView profileAvatar;
    private TextView profileName;
    private TextView actionText;

    /**
     * Created on first use by showLoginProgress and reused for every later start event, so at most
     * one progress dialog exists per activity.
     */
    private Dialog progressDialog;
    /**
     * Holds the confirm dialog from the latest logout click so the LOGOUT event in update can
     * dismiss it; each click replaces it.
     */
    LogoutConfirmDialog actionDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The account is read once here, and the chosen layout is never rebuilt if it changes
        // later; login success and logout events close the screen instead.
        AccountInfo account = AccountManager2.getInstance().getAccount();
        // setTitle should be called before super.onCreate
        setTitle(account == null ? "AccountLoginPage" : "AccountProfilePage");
        super.onCreate(savedInstanceState);

        setContentView(R.layout.account_activity);

        // These views exist in both layouts; setupLoggedOutView restyles them, while bindProfile
        // restyles some and hides others.
        topBackground = findViewById(R.id.top_background);
        sectionBackground = findViewById(R.id.content_section_background);
        avatarImage = (ImageView) findViewById(R.id.top_back);
        avatarImage.setOnClickListener(this);
        loginPromptText = (TextView) findViewById(R.id.login_as_prompt);
        contentBackground = findViewById(R.id.content_background);
        loginPanel = findViewById(R.id.login_layout);
        profileContainer = findViewById(R.id.top_profile_section);
        if (account == null) {
            setupLoggedOutView();
        } else {
            bindProfile(account);
        }

        // The observer is registered only after the views are bound, so any event delivered from
        // now on finds the views it touches already set up; onDestroy removes it again.
        AccountManager2.getInstance().addObserver(this);
    }

    private void setupLoggedOutView() {
        // Colors and drawables in this method are all looked up through NightModeUtils by resource
        // id rather than read from resources directly.
        topBackground.setBackgroundColor(NightModeUtils.getThemeColor(this, R.color.account_top_background_color));
        sectionBackground.setBackgroundColor(NightModeUtils.getThemeColor(this, R.color.account_top_section_bg_color));
        avatarImage.setImageDrawable(DeviceUtils.adjustDrawable(
                NightModeUtils.getThemeDrawable(this, R.drawable.ic_top_back), true));
        loginPromptText.setTextColor(NightModeUtils.getThemeColor(this, R.color.account_login_prompt_color));
        NewsUtil.applyRobotoFont(this, loginPromptText);
        // Always show this text as bold.
        loginPromptText.setTypeface(loginPromptText.getTypeface(), Typeface.BOLD);
        loginPromptText.setText(R.string.exit_prompt);
        contentBackground.setBackgroundColor(NightModeUtils.getThemeColor(this, R.color.account_content_background_color));

        // Shows the sign-in panel and hides the profile section; bindProfile does the reverse.
        loginPanel.setVisibility(View.VISIBLE);
        profileContainer.setVisibility(View.GONE);

		// These two header fields get their only values here, before the listener below needs
		// them.
		headerView = findViewById(R.id.top_panel);
        headerBanner = findViewById(R.id.account_banner_view);
		// The banner takes half of the header's height.
		headerBanner.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				// Read inside a layout callback because before the first layout pass getHeight()
				// is 0. For example, a 400 px header gives a 200 px banner. Once only: new layout
				// params lay out again, which would call this again without end.
				headerBanner.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				headerBanner.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, headerView.getHeight() / 2));
			}
		});

        headerBanner.setBackgroundColor(NightModeUtils.getThemeColor(this, R.color.account_top_section_bg_color));
        iconImage = (ImageView) findViewById(R.id.account_icon_image);
        iconImage.setImageDrawable(NightModeUtils.getThemeDrawable(this, R.drawable.ic_account_icon_comment));
        firstLabel = (TextView) findViewById(R.id.account_label_one);
        firstLabel.setTextColor(NightModeUtils.getThemeColor(this, R.color.account_login_text_color));
        secondLabel = (TextView) findViewById(R.id.account_label_two);
        secondLabel.setTextColor(NightModeUtils.getThemeColor(this, R.color.accon_other_text_color));

        loginItem = findViewById(R.id.facebook_login);
        optionalItemOne = findViewById(R.id.optional_login_item_one);
        thirdItem = findViewById(R.id.twitter_login);
        gsfItem = findViewById(R.id.google_login);
        thirdItemTwo = findViewById(R.id.optional_login_item_two);

        // Must run after the five item fields above are found, because it styles them and attaches
        // their click listeners.
        setupOptionalItems();
    }

    private void setupOptionalItems() {
        // When the edition matches, two extra items are made visible, styled and given click
        // listeners; otherwise they keep the visibility set by the layout and get no listener
        // here.
        if (StringUtils.equalsText(AppSettings.getInstance().getEdition(), "ru_RU")) { // Extra login options for the Russian edition.
            optionalItemOne.setVisibility(View.VISIBLE);
            TaskRunner.setBackground(optionalItemOne, NightModeUtils.getThemeDrawable(this, R.drawable.bg_account_login_item_middle));
            ((ImageView) optionalItemOne.findViewById(R.id.optional_login_icon))
                    .setImageDrawable(NightModeUtils.getThemeDrawable(this, R.drawable.ic_account_icon_vk));
            ((TextView) optionalItemOne.findViewById(R.id.optional_login_label))
                    .setTextColor(NightModeUtils.getThemeColor(this, R.color.account_login_item_label_color));
            optionalItemOne.setOnClickListener(this);

            thirdItemTwo.setVisibility(View.VISIBLE);
            TaskRunner.setBackground(thirdItemTwo, NightModeUtils.getThemeDrawable(this, R.drawable.bg_account_login_item_top));
            ((ImageView) thirdItemTwo.findViewById(R.id.optional_login_icon_two))
                    .setImageDrawable(NightModeUtils.getThemeDrawable(this, R.drawable.ic_account_icon_ok));
            ((TextView) thirdItemTwo.findViewById(R.id.optional_login_label_two))
                    .setTextColor(NightModeUtils.getThemeColor(this, R.color.account_login_item_label_color));
            thirdItemTwo.setOnClickListener(this);
        }
        // loginItem and thirdItem are styled and made clickable whatever the edition is.
        TaskRunner.setBackground(loginItem, NightModeUtils.getThemeDrawable(this, R.drawable.bg_account_login_item_fb));
        ((ImageView) loginItem.findViewById(R.id.third_party_login_icon))
                .setImageDrawable(NightModeUtils.getThemeDrawable(this, R.drawable.ic_account_icon_fb));
        ((TextView) loginItem.findViewById(R.id.login_label))
                .setTextColor(NightModeUtils.getThemeColor(this, R.color.account_login_item_label_color));
        loginItem.setOnClickListener(this);

        TaskRunner.setBackground(thirdItem, NightModeUtils.getThemeDrawable(this, R.drawable.bg_account_login_item_twitter));
        ((ImageView) thirdItem.findViewById(R.id.twitter_login_icon))
                .setImageDrawable(NightModeUtils.getThemeDrawable(this, R.drawable.ic_account_icon_twitter));
        ((TextView) thirdItem.findViewById(R.id.twitter_login_label))
                .setTextColor(NightModeUtils.getThemeColor(this, R.color.account_login_item_label_color));
        thirdItem.setOnClickListener(this);

        // This item is shown only when the named package is installed; otherwise it keeps its
        // layout visibility, gets no listener, and both tracking calls record the absence.
        if (NewsUtil.isPackageInstalled(this, "com.google.android.gsf")) {
            gsfItem.setVisibility(View.VISIBLE);
            TaskRunner.setBackground(gsfItem, NightModeUtils.getThemeDrawable(this, R.drawable.bg_account_login_item_gsf));
            ((ImageView) gsfItem.findViewById(R.id.google_login_icon))
                    .setImageDrawable(NightModeUtils.getThemeDrawable(this, R.drawable.ic_account_icon_gsf));
            ((TextView) gsfItem.findViewById(R.id.google_login_label))
                    .setTextColor(NightModeUtils.getThemeColor(this, R.color.account_login_item_label_color));
            gsfItem.setOnClickListener(this);
        } else {
            TrackHelper.trackGsfNotExists();
            TrackUtil.trackAccount("gsf_not_exists", null);
        }
    }

    /**
     * Switches to the profile layout by hiding the prompt, the content background and the sign-in
     * panel, showing the profile section, and then filling it from account.
     */
    private void bindProfile(AccountInfo account) {
        TaskRunner.setBackground(topBackground, NightModeUtils.getThemeDrawable(this, R.drawable.bg_account_profile_header));
        avatarImage.setImageDrawable(DeviceUtils.adjustDrawable(
                NightModeUtils.getThemeDrawable(this, R.drawable.ic_top_back), true));
        loginPromptText.setVisibility(View.GONE);
        contentBackground.setVisibility(View.GONE);
        loginPanel.setVisibility(View.GONE);
        profileContainer.setVisibility(View.VISIBLE);

        profileAvatar = (ImageView) findViewById(R.id.small_avatar);
        // Loads the account picture into the small avatar, passing the default and error avatar
        // drawables along with it.
        AvatarLoader.loadImage(this, profileAvatar, account.getPicture(),
                R.drawable.img_default_avatar, R.drawable.img_avatar_error);
        profileName = (TextView) findViewById(R.id.small_profile_name);
        profileName.setTextColor(NightModeUtils.getThemeColor(this, R.color.account_login_prompt_color));
        profileName.setText(account.getNickName());
        actionText = (TextView) findViewById(R.id.log_out_button);
        TaskRunner.setBackground(actionText, NightModeUtils.getThemeDrawable(this, R.drawable.bg_account_action_white_big));
        actionText.setTextColor(NightModeUtils.getThemeColorStateList(this, R.color.account_login_prompt_color));
        // In this layout, clicks are wired only here and on avatarImage; this one opens the logout
        // confirmation.
        actionText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Views are matched by identity against the fields. In the profile layout the sign-in
        // fields stay null, and because a clicked view is never null, those branches cannot match
        // there.
        if (v == avatarImage) {
            closeActivity();
        } else if (v == loginItem) {
            AccountManager2.getInstance().signInWithFacebook(this);
        } else if (v == optionalItemOne) {
            AccountManager2.getInstance().signInWithVk(this);
        } else if (v == thirdItem) {
            AccountManager2.getInstance().signInWithTwitter(this);
        } else if (v == gsfItem) {
            AccountManager2.getInstance().signInWithGoogle(this);
        } else if (v == thirdItemTwo) {
            AccountManager2.getInstance().signInWithOk(this);
        } else if (v == actionText) {
            // A new dialog is built on each click and kept in actionDialog so that the LOGOUT
            // event can dismiss it.
            actionDialog = new LogoutConfirmDialog(this);
            TaskRunner.showDialog(actionDialog);
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        // Only AccountManager2 notifications are handled, and their data is expected to be an
        // AccountEvent; the cast throws for any other type.
        if (observable instanceof AccountManager2) {
            final AccountEvent event = (AccountEvent) data;
            // java.util.Observable calls update on whichever thread notified, so handling is
            // posted through TaskRunner.runOnUiThread before dialogs or views are touched.
            TaskRunner.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Both start events show the same cached dialog, so a third-party step
                    // followed by a server step reuses one dialog. Success hides it and closes
                    // after 600 ms. Failure keeps the screen open with a toast. Logout dismisses
                    // the confirm dialog and closes after 400 ms. Other events, such as
                    // EXIT_LOGIN_UI, are ignored.
                    switch (event) {
                        case LOGIN_THIRDPARTY_STARTED:
                            showLoginProgress();
                            break;
                        case LOGIN_THIRDPARTY_FINISHED:
                            hideLoginProgress();
                            break;
                        case LOGIN_SERVER_STARTED:
                            showLoginProgress();
                            break;
                        case LOGIN_SERVER_SUCCESS:
                            hideLoginProgress();
                            finishDelayed(600);
                            break;
                        case LOGIN_SERVER_FAILED:
                            hideLoginProgress();
                            showToast(R.string.account_login_failed);
                            break;
                        case LOGOUT:
                            TaskRunner.dismissDialog((DialogInterface) actionDialog);
                            finishDelayed(400);
                            break;
                        default:
                            break;
                    }
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        // Back takes the same exit path as the top back image, so it gets the same slide-out
        // animation.
        this.closeActivity();
    }

    /**
     * The Facebook, VK and Google sign-in screens answer here; each helper ignores results that are
     * not its own.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        FacebookHelper.onActivityResult(requestCode, resultCode, data);
        VkHelper.handleActivityResult(requestCode, resultCode, data);
        GoogleHelper.onActivityResult(this, requestCode, resultCode, data);
    }

    /**
     * Finishes with no enter animation for the screen below and slide_out_right for this one;
     * overridePendingTransition must come right after finish to apply to this exit.
     */
    final void closeActivity() {
        finish();
        overridePendingTransition(0, R.anim.slide_out_right);
    }

    /**
     * The delay is in milliseconds. For example, LOGIN_SERVER_SUCCESS passes 600, so the screen
     * closes 0.6 s after the progress dialog is hidden.
     */
    private void finishDelayed(int delay) {
        TaskRunner.postDelayed(new Runnable() {
            @Override
            public void run() {
                closeActivity();
            }
        }, delay);
    }
    @Override
    protected void onDestroy() {
        // EXIT_LOGIN_UI is posted while this activity is still registered. deleteObserver then
        // drops the registration made in onCreate, so no later event reaches a destroyed activity.
        AccountManager2.getInstance().postEvent(AccountEvent.EXIT_LOGIN_UI);
        AccountManager2.getInstance().deleteObserver(this);
        super.onDestroy();
    }

    final void showLoginProgress() {
        // Built once and cached. Because it is not cancelable, back presses do not close it;
        // hideLoginProgress does. Its content is a square of account_progress_size pixels on each
        // side.
        if (progressDialog == null) {
            progressDialog = new Dialog(this, R.style.account_progress_style);
            progressDialog.setCancelable(false);
            int size = getResources().getDimensionPixelSize(R.dimen.account_progress_size);
            progressDialog.setContentView(LayoutInflater.from(this).inflate(R.layout.progress_dialog_layout, null),
                    new ViewGroup.LayoutParams(size, size));
        }
        TaskRunner.showDialog(progressDialog);
    }

    final void hideLoginProgress() {
        // Called for the finished, success and failure events, and closes the same cached dialog
        // that showLoginProgress opened.
        TaskRunner.dismissDialog((DialogInterface) progressDialog);
    }

    private void showToast(int msgId) {
        TaskRunner.showToast(this, msgId);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reads the account on each resume instead of using the choice made in onCreate, so the
        // tracked screen name matches the login state at that moment.
        TrackUtil.trackScreen(AccountManager2.getInstance().getAccount() == null ? "AccountLoginPage" : "AccountProfilePage");
    }
}
