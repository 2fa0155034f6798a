/*
 * Shows one Olympic news item, passed in the "news" intent extra, by loading its detail page into
 * a web content view. The page address carries the language tag, the day or night mode and a
 * timestamp. When the bottom-bar resource flag is on, a bottom bar offers a comment editor, a
 * comment count and share buttons; otherwise a tappable empty-state image offers general sharing
 * instead. The threadDetail field is filled from three places: the asynchronous comment load, the
 * comment dialog and the comment screen's result. It is read when the comment dialog or comment
 * screen opens. initView must bind every view before onThemeChanged runs, and updateShareButtons
 * must run before it so the platform share icon survives the theme pass.
 */
package io.topstory.news;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorsania.util.DeviceUtils;
import com.lorsania.util.TaskRunner;

import io.topstory.news.comment.CommentActivity;
import io.topstory.news.comment.CommentApi;
import io.topstory.news.comment.CommentCountView;
import io.topstory.news.comment.CommentEditDialog;
import io.topstory.news.comment.CommentEditView;
import io.topstory.news.comment.CommentListener;
import io.topstory.news.comment.ThreadDetailCallback;
import io.topstory.news.comment.data.Post;
import io.topstory.news.comment.data.ThreadDetail;
import io.topstory.news.data.NewsOrigin;
import io.topstory.news.javascript.NewHomeJsApiHandler;
import io.topstory.news.olympic.data.OlympicNews;
import io.topstory.news.share.QuickShare;
import io.topstory.news.share.ShareContent;
import io.topstory.news.share.SharePlatform;
import io.topstory.news.share.SharePlatformFactory;
import io.topstory.news.share.ShareUtil;
import io.topstory.news.theme.NightModeUtils;
import io.topstory.news.theme.ThemeListener;
import io.topstory.news.util.BooleanResources;
import io.topstory.news.util.NewsUtil;
import io.topstory.news.util.ShareHelper;
import io.topstory.news.util.TrackHelper;
import io.topstory.news.util.TrackUtil;
import io.topstory.news.view.NewsDetailPageContentView;
import io.topstory.news.view.Resettable;
import io.topstory.news.view.Selectable;
import io.topstory.news.view.SlidingFinishLayout;
import io.topstory.now.R.anim;
import io.topstory.now.R.color;
import io.topstory.now.R.drawable;
import io.topstory.now.R.id;
import io.topstory.now.R.layout;
import io.topstory.now.R.string;

/**
 * The activity passes itself to the sliding layout both as finish listener and as slide guard;
 * reset and isSelected are its answers to those roles.
 */
public class OlympicNewsDetailPageActivity extends BaseActionBarActivity implements
        View.OnClickListener, Resettable, Selectable, ThemeListener {

    private View headerBar;
    private SlidingFinishLayout slidingFinishLayout;

    private ImageView backButton;

    private TextView titleText;

    private ImageView menuButton;

    private NewsDetailPageContentView contentView;

    private ImageView emptyStateView;

    private View topDivider;

    private View bottomDivider;

    private View bottomBar;
    private ImageView shareButton;
    private ImageView whatsappButton;
    private ImageView moreButton;

    private CommentEditView commentEditView;
    /**
     * Left package-visible; both the async comment load and onActivityResult write the count into
     * it.
     */
    CommentCountView commentCountView;

    private String shareUrl;
    private OlympicNews news;

    /**
     * Stays null until the comment load succeeds or the dialog posts a new thread, and is handed
     * on as-is, possibly null, to the dialog and the comment screen.
     */
    ThreadDetail threadDetail;

    /**
     * Stays 0 unless updateShareButtons takes its enabled path; onThemeChanged checks for a value
     * above 0 before using it.
     */
    private int iconResId;
    /**
     * Null when the bottom bar is disabled, in which case taps on the share button do nothing.
     */
    private SharePlatform shareHandler;

    private NewHomeJsApiHandler jsApiHandler = new NewHomeJsApiHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        // Without a news extra the activity finishes before setContentView, so no view fields are
        // bound; onDestroy's null check on contentView relies on this early return.
        news = getIntent().getParcelableExtra("news");
        if (news == null) {
            finish();
            return;
        }
        setContentView(layout.news_detail_page_olympic);

        titleText = (TextView) findViewById(id.title_text);
        titleText.setText(getString(string.olympic_home_title));

        slidingFinishLayout = (SlidingFinishLayout) findViewById(id.sliding_finish_layout);
        slidingFinishLayout.setSlidingFinishListener(this);
        slidingFinishLayout.setSlideGuard(this);

        headerBar = findViewById(id.header_bar);

        backButton = (ImageView) findViewById(id.back_button);
        backButton.setOnClickListener(this);

        menuButton = (ImageView) findViewById(id.menu_button);
        menuButton.setOnClickListener(this);

        topDivider = findViewById(id.top_divider);
        bottomDivider = findViewById(id.bottom_divider);

        contentView = (NewsDetailPageContentView) findViewById(id.news_detail_content_view);
        contentView.setHandler(new WeakActivityHandler(this));
        contentView.setJsApiHandler(jsApiHandler);
        contentView.setListMode(false);

        emptyStateView = (ImageView) findViewById(id.empty_state_view);
        emptyStateView.setOnClickListener(this);

        bottomBar = findViewById(id.bottom_bar);
        commentEditView = (CommentEditView) findViewById(id.comment_editor_view);
        commentEditView.setOnClickListener(this);

        commentCountView = (CommentCountView) findViewById(id.news_detail_comment_count);
        commentCountView.setOnClickListener(this);
        commentCountView.setVisibility(View.VISIBLE);

        shareButton = (ImageView) findViewById(id.detail_share_btn);
        shareButton.setOnClickListener(this);
        whatsappButton = (ImageView) findViewById(id.detail_whatsapp_btn);
        whatsappButton.setOnClickListener(this);
        moreButton = (ImageView) findViewById(id.detail_more_share_btn);
        moreButton.setOnClickListener(this);

        // Must come before onThemeChanged: the theme pass first resets the share button to the
        // generic icon, then restores the platform icon only if iconResId was set here.
        updateShareButtons();

        onThemeChanged();
        String langCode = NewsUtil.getLanguageTag();
        // For example, with language tag "en" the share address becomes the news share value
        // followed by "?lc=en". The code assumes that value has no query string of its own.
        shareUrl = news.getShare() + "?lc=" + langCode;
        String url = news.getDetail() + "?lc=" + langCode;
        // mode 0 for night mode, 1 for day mode
        url += "&mode=";
        // For example, a day-mode load with tag "en" ends in "?lc=en&mode=1&time=" followed by the
        // current milliseconds.
        url += NightModeUtils.isNightMode() ? 0 : 1;
        // The millisecond timestamp makes each load's address differ from the previous one.
        url += "&time=" + System.currentTimeMillis();
        contentView.loadWithOptions(url, true, NewsOrigin.INVALID.getValue());
    }

    @Override
    protected void onDestroy() {
        // contentView is null when initView finished early for a missing news extra.
        if (contentView != null) {
            contentView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Routing back through exitActivity gives the same exit animation as the back button.
        exitActivity();
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == id.back_button) {
            exitActivity();
        } else if (viewId == id.detail_more_share_btn
                || viewId == id.empty_state_view) {
            ShareHelper.shareContent(this, "olympic detail", shareUrl, "", "");
        } else if (viewId == id.detail_whatsapp_btn) {
            QuickShare.shareDirect(this, "com.whatsapp", ShareHelper.buildShareDetail(this,
                    news.getTitle(), NewsUtil.buildShareUrl(news), news.getFirstImage(),
                    news.getSummary()));
        } else if (viewId == id.detail_share_btn) {
            // shareHandler is set only on the enabled path of updateShareButtons.
            if (shareHandler != null) {
                ShareContent shareContent = ShareHelper.buildShareDetail(this,
                        news.getTitle(), NewsUtil.buildShareUrl(news), news.getFirstImage(),
                        news.getSummary());
                SharePlatformFactory.appendShareNote(this, shareHandler, shareContent);
                // A true result means the linked account posted the content directly and only a
                // toast is needed; false falls back to the platform's own share flow.
                boolean suc = QuickShare.shareViaAccount(this, shareHandler,
                        shareContent);
                if (suc) {
                    TaskRunner.showToast(this, string.quickshare_toast);
                } else {
                    shareHandler.shareTo(this, shareContent);
                }
            }
        } else if (viewId == id.menu_button) {
            NewsUtil.startMainActivity(this);
        } else if (viewId == id.comment_editor_view) {
            showCommentDialog();
        } else if (viewId == id.news_detail_comment_count) {
            openCommentActivity(null);
        }
    }

    private void exitActivity() {
        finish();
        // Called right after finish so these animations replace the default exit transition.
        overridePendingTransition(anim.push_right_out, anim.push_left_out);
    }

    private void showCommentDialog() {
        CommentListener listener = new CommentListener() {

            @Override
            public void onThreadPosted(ThreadDetail threadDetail) {
                // Kept so later posts and the comment screen use the thread created by this
                // dialog.
                OlympicNewsDetailPageActivity.this.threadDetail = threadDetail;
            }

            @Override
            public void onPostPosted(Post newsPost) {
                // The count is bumped locally before opening the comment screen, so that screen
                // starts with the new total; the count view itself is refreshed later in
                // onActivityResult.
                threadDetail.setCommentCount(threadDetail.getCommentCount() + 1);
                TrackHelper.trackEnterCommentList("from_post");
                openCommentActivity(newsPost);
            }
        };
        CommentEditDialog dialog = new CommentEditDialog(this, news, threadDetail, null, false,
                listener);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                // Cancelling returns to the detail page, so that screen is tracked again.
                TrackUtil.trackScreen("DetailPage");
            }
        });
        dialog.show();
    }

    private void openCommentActivity(Post newsPost) {
        Intent intent = new Intent(this, CommentActivity.class);
        intent.putExtra("news", news);
        intent.putExtra("thread_detail", threadDetail);
        intent.putExtra("post", newsPost);
        // Request code 0 is the one onActivityResult checks to take back the updated thread.
        startActivityForResult(intent, 0);
        overridePendingTransition(anim.bottom_to_top_in, anim.top_to_bottom_out);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Share platforms get every result first, whatever the request code.
        ShareUtil.handleActivityResult(this, requestCode, resultCode, data);
        // Only a successful return from the comment screen that carries data replaces threadDetail
        // and refreshes the visible count.
        if (requestCode == 0 && resultCode == RESULT_OK && data != null) {
            ThreadDetail detail = data.getParcelableExtra("thread_detail");
            if (detail != null) {
                threadDetail = detail;
                commentCountView.setCount(threadDetail.getCommentCount());
            }
        }
    }

    @Override
    public void reset() {
        // The check avoids calling finish a second time while the activity is already finishing.
        if (!isFinishing()) {
            finish();
        }
    }

    @Override
    public boolean isSelected() {
        // Always reports itself as selected, whatever state the view is in.
        return true;
    }

    @Override
    public void onThemeChanged() {
        headerBar.setBackgroundColor(NightModeUtils.getThemeColor(this, color.head_bg));
        titleText.setTextColor(NightModeUtils.getThemeColor(this, color.secondary_text));
        contentView.setBackground(NightModeUtils.getThemeColor(this, color.head_bg));

        topDivider.setBackgroundColor(NightModeUtils.getThemeColor(this, color.divider_line));
        bottomDivider.setBackgroundColor(NightModeUtils.getThemeColor(this, color.divider_line));

        Drawable backDrawable = NightModeUtils.getThemeDrawable(this, drawable.back);
        backDrawable = DeviceUtils.mirrorDrawable(backDrawable, true);
        backButton.setImageDrawable(backDrawable);

        menuButton.setImageDrawable(NightModeUtils.getThemeDrawable(this, drawable.home_icon));

        // Keeps the image background transparent in both themes.
        emptyStateView.setBackgroundColor(0x00000000);
        emptyStateView.setImageDrawable(NightModeUtils.getThemeDrawable(this,
                drawable.empty_content_icon));

        bottomBar.setBackgroundColor(NightModeUtils.getThemeColor(this, color.button_bg_black));
        shareButton.setImageDrawable(NightModeUtils.getThemeDrawable(this,
                drawable.detail_share_icon));
        whatsappButton.setImageDrawable(NightModeUtils.getThemeDrawable(this,
                drawable.whatsapp_icon));
        moreButton.setImageDrawable(NightModeUtils.getThemeDrawable(this,
                drawable.detail_more_icon));

        // Puts back the platform icon that the generic share icon above just overwrote; this
        // happens only when updateShareButtons chose an icon.
        if (shareButton.getVisibility() == View.VISIBLE && iconResId > 0) {
            shareButton.setImageDrawable(NightModeUtils
                    .getThemeDrawable(this, iconResId));
        }
    }

    private void updateShareButtons() {
        boolean enabled = BooleanResources.isBottomBarEnabled();
        // The visibility check makes the comment load run only when the bar goes from hidden to
        // visible, not on repeated calls.
        if (news != null && enabled && bottomBar.getVisibility() != View.VISIBLE) {
            bottomBar.setVisibility(View.VISIBLE);
            bottomDivider.setVisibility(View.VISIBLE);
            loadThreadDetail();
        }
        if (enabled) {
            // Prefers the package of a logged-in share account and falls back to the default
            // package when none is found.
            String pkg = QuickShare.getLoggedInPackage(this);
            if (TextUtils.isEmpty(pkg)) {
                pkg = QuickShare.getDefaultPackage();
            }
            iconResId = QuickShare.getIconResId(pkg, 2);
            shareHandler = QuickShare.createTarget(this, pkg, iconResId);
            shareButton.setImageDrawable(NightModeUtils.getThemeDrawable(this,
                    iconResId));
            moreButton.setVisibility(View.VISIBLE);
            whatsappButton.setVisibility(View.VISIBLE);
            shareButton.setVisibility(View.VISIBLE);
        } else {
            // With the bar disabled, sharing happens only through the empty-state image.
            emptyStateView.setVisibility(View.VISIBLE);
        }
    }

    private void loadThreadDetail() {
        // The news id, turned into a string, is the key for its comment thread.
        CommentApi.loadComments(String.valueOf(news.getNewsId()),
                new ThreadDetailCallback() {
                    @Override
                    public void onSuccess(final ThreadDetail result) {
                        // Both the field write and the view update are posted to the UI thread,
                        // whatever thread the callback arrives on.
                        TaskRunner.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                threadDetail = result;
                                commentCountView.setCount(threadDetail.getCommentCount());
                            }
                        });
                    }

                    @Override
                    public void onFailure(String message) {
                    }

                });
    }

}
