/*
 * Final unlock step: offers social networks to follow or log in to, and raises the subscription
 * limit once any of them is clicked. The constructor builds a themed layout whose set of network
 * buttons depends on the app edition. onClick starts the chosen network's flow, tracks it, posts a
 * DelayedSourceAdd one second later, and always dismisses. Twitter and VK complete asynchronously
 * through TwitterListener and VkListener, which are created with this dialog. Facebook and
 * Instagram are opened directly.
 */
package io.topstory.news.subscription;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorsania.util.StringUtils;
import com.lorsania.util.TaskRunner;

import io.topstory.news.account.FacebookHelper;
import io.topstory.news.account.TwitterAuthListener;
import io.topstory.news.account.TwitterHelper;
import io.topstory.news.account.VkAuthCallback;
import io.topstory.news.account.VkHelper;
import io.topstory.news.settings.AppSettings;
import io.topstory.news.theme.NightModeUtils;
import io.topstory.news.util.NewsUtil;
import io.topstory.news.util.TrackUtil;
import io.topstory.now.R;

public class SocialLoginDialog extends Dialog implements View.OnClickListener {

    public SocialLoginDialog(Activity activity) {
        super(activity, R.style.NewsDialog);
        this.activity = activity;

        LayoutInflater inflater = LayoutInflater.from(activity);
        View content = inflater.inflate(R.layout.news_dialog_social_login, null);
        TaskRunner.setBackground(content, NightModeUtils.getThemeDrawable(activity, R.drawable.dialog_background));

        ImageView icon = content.findViewById(R.id.icon);
        // Unlike ActionDialog, the icon, title and message text come from the layout itself; only
        // their colours and the title's bold style are set here.
        icon.setImageDrawable(NightModeUtils.getThemeDrawable(this.activity, R.drawable.ic_subscription_dialog_congrats));

        TextView title = content.findViewById(R.id.title);
        title.setTextColor(NightModeUtils.getThemeColor(this.activity, R.color.dialog_title_color));
        title.setTypeface(title.getTypeface(), Typeface.BOLD);

        TextView message = content.findViewById(R.id.message);
        message.setTextColor(NightModeUtils.getThemeColor(this.activity, R.color.dialog_title_color));

        // Read once at construction, so the buttons reflect the edition current when the dialog
        // was built.
        String edition = AppSettings.getInstance().getEdition();

        ImageView facebook = content.findViewById(R.id.facebook);
        ImageView vk = content.findViewById(R.id.vk);
        ImageView twitter = content.findViewById(R.id.twitter);
        ImageView instagram = content.findViewById(R.id.instagram);

        // Facebook is offered in every edition.
        facebook.setImageDrawable(NightModeUtils.getThemeDrawable(this.activity, R.drawable.ic_login_facebook));
        facebook.setOnClickListener(this);

        // Only the ru_RU edition shows the VK, Twitter and Instagram buttons; every other edition
        // hides them, leaving Facebook as the sole choice.
        if (StringUtils.equalsText(edition, "ru_RU")) {
            vk.setImageDrawable(NightModeUtils.getThemeDrawable(this.activity, R.drawable.ic_login_vk));
            vk.setOnClickListener(this);
            vk.setVisibility(View.VISIBLE);

            twitter.setImageDrawable(NightModeUtils.getThemeDrawable(this.activity, R.drawable.ic_login_twitter));
            twitter.setOnClickListener(this);
            twitter.setVisibility(View.VISIBLE);

            instagram.setImageDrawable(NightModeUtils.getThemeDrawable(this.activity, R.drawable.ic_login_instagram));
            instagram.setOnClickListener(this);
            instagram.setVisibility(View.VISIBLE);
        } else {
            // Hidden buttons get no listener either, so they can never reach onClick.
            vk.setVisibility(View.GONE);
            twitter.setVisibility(View.GONE);
            instagram.setVisibility(View.GONE);
        }

        ImageView close = content.findViewById(R.id.close);
        // The close icon is always shown here, unlike ActionDialog, where isCloseable() decides.
        close.setImageDrawable(NightModeUtils.getThemeDrawable(activity, R.drawable.common_close_icon));
        close.setScaleType(ImageView.ScaleType.CENTER);
        close.setOnClickListener(this);

        setContentView(content);
    }

    @Override
    public void onClick(View v) {
        // Stays false for the close icon, so closing the dialog dismisses it without unlocking
        // anything.
        boolean success = false;

        if (v.getId() == R.id.facebook) {
            FacebookHelper.follow(getContext());
            TrackUtil.trackSubscription("add_limit_lock_follow", "Facebook");
            success = true;
        } else if (v.getId() == R.id.twitter) {
            // Authorization finishes later; twitterListener then opens the Twitter profile, and an
            // error does nothing.
            TwitterHelper.authorize(getContext(), twitterListener);
            TrackUtil.trackSubscription("add_limit_lock_follow", "Twitter");
            success = true;
        } else if (v.getId() == R.id.vk) {
            // VK login needs the Activity, not just the dialog's context; vkListener joins the
            // group on success.
            VkHelper.login(activity, vkListener);
            TrackUtil.trackSubscription("add_limit_lock_follow", "VK");
            success = true;
        } else if (v.getId() == R.id.instagram) {
            NewsUtil.openInstagram(getContext());
            TrackUtil.trackSubscription("add_limit_lock_follow", "Instagram");
            success = true;
        }

        if (success) {
            // The unlock is granted one second after any network click, independent of whether the
            // follow or login later completes.
            TaskRunner.postDelayed(new DelayedSourceAdd(this), 1000L);
        }

        TaskRunner.dismiss((DialogInterface) this);
    }

    private Activity activity;
    /**
     * Field initializers run before the constructor body, so both listeners hold this dialog from
     * the start.
     */
    private VkAuthCallback vkListener = new VkListener(this);
    private TwitterAuthListener twitterListener = new TwitterListener(this);

}
