/*
 * Renders one comment, made of the author, the text, the local time, the like count and an
 * optional quoted reply. It also handles liking and the optional translation toggle. bind stores
 * the Post and then styles everything through onThemeChanged, which reads that Post, so bind must
 * come first. A like goes straight through when an account exists. Otherwise the view opens the
 * sign-in screen, observes AccountManager2, and retries after login. Network callbacks post their
 * UI work to the main thread.
 */
package io.topstory.news.comment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorsania.util.Log;
import com.lorsania.util.TaskRunner;
import com.d.a.aj;

import io.topstory.news.TextZoomSettings;
import io.topstory.news.account.AccountActivity;
import io.topstory.news.account.AccountEvent;
import io.topstory.news.account.AccountManager2;
import io.topstory.news.account.AvatarLoader;
import io.topstory.news.comment.data.Post;
import io.topstory.news.common.RequestCallback;
import io.topstory.news.resources.AppResources;
import io.topstory.news.theme.NightModeUtils;
import io.topstory.news.theme.ThemeListener;
import io.topstory.news.translate.MicrosoftTranslator;
import io.topstory.news.util.NewsUtil;
import io.topstory.news.util.ParsePushUtil;
import io.topstory.news.util.TrackHelper;
import io.topstory.news.util.TrackUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Observable;
import java.util.Observer;
import java.util.TimeZone;

/**
 * 展示评论项以及评论发表人的信息。
 * 
 */
public class CommentItemView extends LinearLayout implements View.OnClickListener, ThemeListener, Observer {

    private ImageView avatar;
    private TextView nickname;
    TextView content;
    private TextView time;
    private ImageView menuButton;
    private LinearLayout parentContainer;
    TextView likeView;
    Post post;

    private View divider;
    private View bottomDivider;

    /**
     * Shared by the menu button and the quoted reply view. bind copies it onto them, so
     * setClickListener must be called before bind to take effect.
     */
    private View.OnClickListener clickListener;

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public CommentItemView(Context context) {
        this(context, null);
    }

    public CommentItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommentItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // onThemeChanged is not called here, because it dereferences post, which stays null until
        // bind.
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(AppResources.layout.comment_item, this);
        avatar = (ImageView) findViewById(AppResources.id.comment_item_publisher_avatar);
        nickname = (TextView) findViewById(AppResources.id.comment_item_publisher_nickname);
        content = (TextView) findViewById(AppResources.id.comment_item_content);
        // The comment text size follows the zoom setting's title size in pixels, and it is read
        // only once, at construction.
        content.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextZoomSettings.getInstance().getTitleSize());
        content.setOnClickListener(this);
        time = (TextView) findViewById(AppResources.id.comment_item_time);
        menuButton = (ImageView) findViewById(AppResources.id.comment_item_menu);
        likeView = (TextView) findViewById(AppResources.id.comment_item_like);
        likeView.setOnClickListener(this);

        divider = findViewById(AppResources.id.comment_item_divider);
        bottomDivider = findViewById(AppResources.id.comment_item_bottom_divider);

        parentContainer = (LinearLayout) findViewById(AppResources.id.comment_item_parent_container);
    }

    public void bind(Post post) {
        this.post = post;
        // Cleared on every bind so that a translation cached for an earlier post is never shown
        // for this one.
        translatedText = null;
        nickname.setText(this.post.getAuthor().getName());
        content.setText(this.post.getRawMessage());

        // The timestamp is read as UTC and shown in the device zone as "MM-dd HH:mm". For example,
        // "2015-03-01T23:30:00" in a UTC+8 zone becomes "03-02 07:30". DateFormat.parse ignores
        // trailing text such as fractional seconds. If parsing fails, the text with "T" replaced
        // by a space is shown as is.
        String timeStr = this.post.getCreatedAt().replace("T", " ");
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date utcDate = sdf.parse(timeStr);
            SimpleDateFormat df = new SimpleDateFormat("MM-dd HH:mm");
            df.setTimeZone(TimeZone.getDefault());
            timeStr = df.format(utcDate);
            time.setText(timeStr);
        } catch (ParseException e) {
            time.setText(timeStr);
        }

        // The tag lets the shared clickListener tell which post's menu was tapped.
        menuButton.setTag(this.post);
        menuButton.setOnClickListener(clickListener);
        likeView.setText(String.valueOf(this.post.getLikes()));

        // Cleared first so that rebinding a recycled view does not stack quoted replies. A reply
        // is shown only when there is a non-empty parent id and the replyTo post is present.
        parentContainer.removeAllViews();
        if (!TextUtils.isEmpty(this.post.getParent()) && this.post.getReplyTo() != null) {
            CommentParentItemView parentItemView = new CommentParentItemView(getContext());
            parentItemView.bind(this.post.getReplyTo());
            parentItemView.setTag(this.post.getReplyTo());
            parentItemView.setOnClickListener(clickListener);
            parentContainer.addView(parentItemView);
        }
        // Runs last because it needs the newly stored post for the avatar and like state.
        onThemeChanged();
    }

    @Override
    public void onThemeChanged() {
        AvatarLoader.loadImage(getContext(), avatar, post.getAuthor().getAvatarUrl(),
                AppResources.drawable.comments_author_default_avatar_night,
                AppResources.drawable.comments_author_default_avatar);
        nickname.setTextColor(NightModeUtils.getThemeColor(getContext(), AppResources.color.comment_user_name));
        content.setTextColor(NightModeUtils.getThemeColor(getContext(), AppResources.color.comment_content));
        time.setTextColor(NightModeUtils.getThemeColor(getContext(), AppResources.color.comment_user_name));

        updateLikeState();
        menuButton.setImageResource(NightModeUtils.mapResourceId(AppResources.drawable.topstory_comments_more));

        divider.setBackgroundColor(NightModeUtils.getThemeColor(getContext(), AppResources.color.comment_divider_line));
        bottomDivider.setBackgroundColor(NightModeUtils.getThemeColor(getContext(), AppResources.color.comment_divider_line));
    }

    /**
     * Chooses the highlighted or normal icon and text color from post.isSelected(). Bounds are set
     * explicitly because setCompoundDrawables draws the drawable at the bounds it already has.
     */
    final void updateLikeState() {
        boolean enable = post.isSelected();
        Drawable likeIcon = NightModeUtils.getThemeDrawable(getContext(),
                enable ? AppResources.drawable.comment_like_icon_highlight : AppResources.drawable.comment_like_icon);
        int length = getResources().getDimensionPixelSize(AppResources.dimen.comment_like_bound_length);
        likeIcon.setBounds(0, 0, length, length);
        likeView.setCompoundDrawables(likeIcon, null, null, null);
        likeView.setTextColor(NightModeUtils.getThemeColor(getContext(),
                enable ? AppResources.color.comment_text_like_highlight : AppResources.color.comment_text_like));
    }

    public void setDividerVisible(boolean visible) {
        bottomDivider.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * Receives the result of performLike. The mismatch and failure results show toasts. A
     * confirmed vote marks the post as liked, increments its count, refreshes the label, and plays
     * the +1 animation, all on the UI thread.
     */
    private VoteCallback loginCallback = new VoteCallback() {

        @Override
        public void onVoteMismatch() {
            showToast(AppResources.string.vote_mismatch);
        }

        @Override
        public void onVoteFailed() {
            showToast(AppResources.string.vote_failed);
        }

        @Override
        public void onVoteConfirmed() {
            TaskRunner.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    TrackHelper.trackLikeComment();
                    // The post object is changed in place, so a later bind of the same Post shows
                    // the like and the new count.
                    post.setSelected(true);
                    post.setLikes(post.getLikes() + 1);
                    likeView.setText(String.valueOf(post.getLikes()));
                    updateLikeState();
                    NewsUtil.showPlusOneAnimation(getContext(), true, likeView, findViewById(AppResources.id.comment_item_plus_one));
                }
            });
        }

    };

    /**
     * The cached translation of the current comment, filled by the first successful translate
     * request.
     */
    String translatedText;

    @Override
    public void onClick(View v) {
        if (v == likeView) {
            // A post that is already liked only shows the mismatch toast and is not sent again.
            if (post.isSelected()) {
                showToast(AppResources.string.vote_mismatch);
            } else {
                onLikeClicked();
            }
        } else if (v == content && ParsePushUtil.isTestPushGroupEnabled()) {
            if (!TextUtils.isEmpty(translatedText)) {
                toggleTranslation();
            } else {
                MicrosoftTranslator.translate(content.getText().toString(), "zh-CHS", new RequestCallback() {
                    @Override
                    public void handleResponse(int statusCode, Object response, aj failureMessage) {
                        // Stores the response's string form and then shows it. No translate
                        // request is made while this is non-empty.
                        translatedText = response.toString();
                        toggleTranslation();
                    }

                    @Override
                    public void onRequestError(int statusCode, String failureMessage) {
                        Log.e("Comment", "translate comment failed, "
                                + "statusCode: %d, failureMessage: %s", statusCode, failureMessage);
                    }
                });
            }
        }
    }

    final void toggleTranslation() {
        TaskRunner.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Compares the displayed text with the raw message to decide which one to show
                // next, so each tap flips between the two.
                if (TextUtils.equals(content.getText().toString(), post.getRawMessage())) {
                    content.setText(translatedText);
                } else {
                    content.setText(post.getRawMessage());
                }
            }
        });
    }

    private void onLikeClicked() {
        // Without an account, the view opens AccountActivity and registers as an observer, so the
        // like happens after login. The cast requires this view to be inflated with an Activity
        // context.
        if (AccountManager2.getInstance().getAccount() != null) {
            performLike();
        } else {
            TrackUtil.trackAccount("sign_in", "from_comment");
            Activity activity = (Activity) getContext();
            activity.startActivity(new Intent(activity, AccountActivity.class));
            activity.overridePendingTransition(AppResources.anim.newsreader_push_up_in,
                    AppResources.anim.newsreader_no_anim);
            AccountManager2.getInstance().addObserver(this);
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        if (observable instanceof AccountManager2) {
            AccountEvent accountEvent = (AccountEvent) data;
            // Successful login performs the pending like. Both outcomes unregister the observer,
            // so one click leads to at most one retry.
            if (accountEvent == AccountEvent.LOGIN_SERVER_SUCCESS) {
                performLike();
                AccountManager2.getInstance().deleteObserver(this);
            } else if (accountEvent == AccountEvent.EXIT_LOGIN_UI) {
                AccountManager2.getInstance().deleteObserver(this);
            }
        }
    }

    private void performLike() {
        // The post id, 1, and loginCallback are passed to CommentApi.fetchComments, and the
        // callback's results update the like UI.
        CommentApi.fetchComments(post.getId(), 1, loginCallback);
    }

    private void showToast(final int messageId) {
        // Posted to the UI thread so that the vote callbacks can call it from any thread.
        TaskRunner.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                TaskRunner.showToast(getContext(), messageId);
            }
        });
    }
}
