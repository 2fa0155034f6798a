/*
 * A bottom-anchored dialog for writing a comment on a news item or a reply to a post, and for
 * posting it. Static fields keep one unsent draft per news item across dialog instances. Pressing
 * send when signed out opens the account screen and observes AccountManager2 until a server login
 * succeeds, then shows the dialog again. When signed in, submit shows a blocking loading dialog
 * and picks a path: with no thread yet it creates one, or loads the existing one if creation
 * fails, stores it and then posts; otherwise it posts a comment or a reply directly. All posting
 * paths end in replyCallback, which reports the result and, on success, closes the dialog and
 * clears the draft.
 */
package io.topstory.news.comment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.lorsania.util.EditorCommitter;
import com.lorsania.util.Log;
import com.lorsania.util.TaskRunner;

import io.topstory.news.account.AccountActivity;
import io.topstory.news.account.AccountEvent;
import io.topstory.news.account.AccountInfo;
import io.topstory.news.account.AccountManager2;
import io.topstory.news.account.FacebookHelper;
import io.topstory.news.account.TwitterHelper;
import io.topstory.news.account.VkHelper;
import io.topstory.news.comment.data.Post;
import io.topstory.news.comment.data.ThreadDetail;
import io.topstory.news.data.News;
import io.topstory.news.resources.AppResources;
import io.topstory.news.share.ShareContent;
import io.topstory.news.theme.NightModeUtils;
import io.topstory.news.theme.ThemeListener;
import io.topstory.news.util.NewsUtil;
import io.topstory.news.util.TrackHelper;
import io.topstory.news.util.TrackUtil;
import io.topstory.news.util.UserPathTracker;
import io.topstory.news.view.CustomEditText;
import io.topstory.news.view.OnBackPressedListener;

import java.util.Observable;
import java.util.Observer;

public class CommentEditDialog extends Dialog implements View.OnClickListener, ThemeListener, Observer {

    /**
     * Static and reloaded from resources by every constructor; it only feeds the
     * remaining-characters counter and does not stop typing past the limit.
     */
    private static int maxLength;
    private CommentListener listener;

    Activity activity;
    /**
     * The two statics are shared by all instances, so a draft outlives the dialog that held it and
     * belongs to the news id stored here.
     */
    private static long lastNewsId;
    static String lastDraft;

    private News news;
    private ThreadDetail threadDetail;
    private Post replyPost;
    private boolean isReply;

    /**
     * Mirrors the "isShareCommentChecked" preference, which is true when never saved.
     */
    boolean shareChecked;
    TextView sendButton;
    TextView shareToggle;

    private View container;
    private TextView counterView;
    private CustomEditText editText;
    private Dialog progressDialog;


    public CommentEditDialog(
            Activity activity,
            News news,
            ThreadDetail threadDetail,
            Post replyPost,
            boolean isReply,
            CommentListener listener) {
        super(activity, AppResources.style.activityTransparent);
        // Must run before lastNewsId is overwritten on the next line. A draft for news 7 is
        // restored when the dialog reopens for news 7, but opening for news 9 clears it to "".
        lastDraft = lastNewsId == news.getNewsId() ? lastDraft : "";
        lastNewsId = news.getNewsId();
        maxLength = activity.getResources().getInteger(AppResources.integer.commentCounter);
        this.activity = activity;
        this.news = news;
        this.threadDetail = threadDetail;
        this.replyPost = replyPost;
        this.isReply = isReply;
        this.listener = listener;
        setContentView(AppResources.layout.topstory_view_comment_edit);

        container = findViewById(AppResources.id.container);
        counterView = (TextView) findViewById(AppResources.id.counter);
        sendButton = (TextView) findViewById(AppResources.id.send);
        editText = (CustomEditText) findViewById(AppResources.id.edittext);

        sendButton.setOnClickListener(this);
        // New comments, replies to one's own post and any case with a saved draft show the draft.
        // Only a reply to someone else with no draft shows a hint naming the author, which needs
        // replyPost and its author to be non-null.
        if (!isReply || lastDraft.length() > 0 || NewsUtil.isOwnPost(replyPost)) {
            editText.setText(lastDraft);
            editText.setSelection(lastDraft.length());
        } else {
            editText.setHint(String.format(getContext().getResources().getString(AppResources.string.comment_reply_prompt),
                    replyPost.getAuthor().getName()));
        }
        // The watcher is added after the draft is set, so the counter is also computed by the
        // explicit updateCounter call below.
        editText.addTextChangedListener(textWatcher);
        editText.setOnBackPressedListener(editListener);

        // initShareOption is what assigns shareToggle, so it must run before onThemeChanged and
        // adjustWindow, which both read that view.
        initShareOption();

        updateCounter();
        onThemeChanged();
        adjustWindow();
    }

    private void initShareOption() {
        shareToggle = (TextView) findViewById(AppResources.id.share_account);
        shareToggle.setOnClickListener(this);
        // The stored choice is read before the early return below, so the field is set even when
        // the toggle stays hidden.
        shareChecked = PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("isShareCommentChecked", true);
        AccountInfo accountInfo = AccountManager2.getInstance().getAccount();
        String platform = AccountManager2.getInstance().getPlatform();
        // With no account, or with a google, ok or facebook account, the toggle is not made
        // visible here, and shareComment then shares nothing.
        if (accountInfo == null
                || "google".equals(platform)
                || "ok".equals(platform)
                || "facebook".equals(platform)) {
            return;
        }
        shareToggle.setText(String.format(activity.getString(AppResources.string.comment_share_icon),
                AccountManager2.getInstance().getPlatform()));
        shareToggle.setVisibility(View.VISIBLE);
        updateShareIcon(shareChecked);
    }

    private void updateShareIcon(boolean shareChecked) {
        Drawable icon = NightModeUtils.getThemeDrawable(activity, shareChecked ? AppResources.drawable.btn_share_checked : AppResources.drawable.btn_share_other);
        shareToggle.setCompoundDrawablesRelativeWithIntrinsicBounds(icon, null, null, null);
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            updateCounter();
        }
    };

    /**
     * Trimmed length drives both values, so whitespace alone keeps send disabled. If maxLength
     * were 140, the text "  hi  " would enable send and show 138 remaining. The count goes
     * negative for longer text.
     */
    final void updateCounter() {
        String text = editText.getText().toString().trim();
        sendButton.setEnabled(text.length() > 0);
        int remaining = maxLength - text.length();
        counterView.setText(getContext().getResources().getString(AppResources.string.comment_counter, remaining));
    }

    private OnBackPressedListener editListener = new OnBackPressedListener() {
        @Override
        public void onBackPressed() {
            CommentEditDialog.this.dismiss();
        }
    };

    /**
     * Used only when a thread is first created. A failed creation does not end the flow; it falls
     * back to loading the news item's existing thread, and the loading dialog stays up.
     */
    private CreateThreadCallback postCallback = new CreateThreadCallback() {

        @Override
        public void onSuccess(ThreadDetail threadDetail) {
            onThreadCreated(threadDetail);
        }

        @Override
        public void onFailure(final int error, final String request) {
            loadThreadThenPost();
        }
    };

    /**
     * A loaded thread takes the same path as a newly created one.
     */
    private ThreadDetailCallback threadCallback = new ThreadDetailCallback() {

        @Override
        public void onSuccess(ThreadDetail threadDetail) {
            onThreadCreated(threadDetail);
        }

        @Override
        public void onFailure(String msg) {
            // This path ends the flow, so loading is dismissed before the error toast. There is no
            // API code here, so 0 gives the generic failure text.
            dismissLoading();
            onPostError(0, msg);
        }
    };

    /**
     * Shared by the top-level comment and reply paths, and ends every posting flow.
     */
    private PostCallback replyCallback = new PostCallback() {

        @Override
        public void onSuccess(Post post) {
            dismissLoading();
            CommentEditDialog.this.onPostSuccess(post);
            dismiss();
            // This must come after dismiss(), because dismiss() saves the editor text into
            // lastDraft and would otherwise restore the posted text next time.
            lastDraft = "";
        }

        @Override
        public void onFailure(int error, String msg) {
            // The dialog stays open with its text. Send stays disabled from submit until an edit
            // triggers updateCounter again.
            dismissLoading();
            onPostError(error, msg);
        }
    };

    /**
     * The window is full width at the bottom with the keyboard forced open. It is taller when the
     * share toggle is visible, so it is adjusted again whenever the toggle appears after sign-in.
     */
    final void adjustWindow() {
        boolean visible = shareToggle.getVisibility() == View.VISIBLE;
        Window window = getWindow();
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = (int) activity.getResources().getDimension(
                visible ?
                        AppResources.dimen.topstory_comment_edit_dialog_height :
                        AppResources.dimen.topstory_comment_edit_dialog_height_short);
        window.setGravity(Gravity.BOTTOM);
        window.setAttributes(lp);
    }

    @Override
    public void onThemeChanged() {
        container.setBackgroundColor(NightModeUtils.getThemeColor(getContext(), AppResources.color.m_popup_background));
        counterView.setTextColor(NightModeUtils.getThemeColor(getContext(), AppResources.color.m_topstory_channel_center_edit_text));
        TaskRunner.applyBackground(sendButton, NightModeUtils.getThemeDrawable(getContext(), AppResources.drawable.topstory_send_background));
        sendButton.setTextColor(NightModeUtils.getThemeColor(getContext(), AppResources.color.topstory_send_color));

        editText.setTextColor(NightModeUtils.getThemeColor(getContext(), AppResources.color.m_topstory_channel_center_txt));
        editText.setBackgroundDrawable(NightModeUtils.getThemeDrawable(getContext(), AppResources.drawable.topstory_edit_background));

        shareToggle.setTextColor(NightModeUtils.getThemeColor(getContext(), AppResources.color.m_topstory_channel_center_edit_text));
    }

    @Override
    public void show() {
        // Pushes the page here and dismiss() pops it, so each show is paired with one dismiss.
        UserPathTracker.pushPage("PostComment");
        TrackUtil.trackScreen("PostComment");
        super.show();
    }

    @Override
    public void dismiss() {
        // Besides popping the page, this saves the untrimmed text as the draft and detaches the
        // text watcher and the account observer. onLoginSuccess calls super.dismiss() to skip all
        // of this while the dialog is briefly hidden.
        UserPathTracker.popPage("PostComment");
        //save comment draft.
        lastDraft = editText.getText().toString();
        editText.removeTextChangedListener(textWatcher);
        AccountManager2.getInstance().deleteObserver(this);
        super.dismiss();
    }

    @Override
    public void onClick(View v) {
        if (v == sendButton) {
            AccountInfo accountInfo = AccountManager2.getInstance().getAccount();
            // "click" is tracked for every send, and the unsigned case adds its own events.
            TrackHelper.trackClickPost("click");
            if (accountInfo != null) {
                submit();
            } else {
                TrackHelper.trackClickPost("click_not_sign");
                TrackUtil.trackAccount("sign_in", "from_comment");
                activity.startActivity(new Intent(activity, AccountActivity.class));
                activity.overridePendingTransition(
                        AppResources.anim.topstory_slide_in_right,
                        AppResources.anim.topstory_slide_out_left
                );
                // Registered after the account screen starts, and removed in update() or
                // dismiss().
                AccountManager2.getInstance().addObserver(this);
            }
        } else if (v == shareToggle) {
            // The new state is saved right away, so it carries over to later dialogs.
            shareChecked = !shareChecked;
            updateShareIcon(shareChecked);
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
            EditorCommitter.getInstance().commitEditor(editor.putBoolean("isShareCommentChecked", shareChecked));
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        // Events other than LOGIN_SERVER_SUCCESS from AccountManager2 leave the observer
        // registered. Removing it before onLoginSuccess makes that method run once per sign-in.
        if (!(observable instanceof AccountManager2) || (AccountEvent) data != AccountEvent.LOGIN_SERVER_SUCCESS) {
            return;
        }
        AccountManager2.getInstance().deleteObserver(this);
        onLoginSuccess();
    }

    /**
     * For google or ok accounts the dialog stays open without the share toggle. For others it is
     * hidden and then shown again later on the handler, using super.show() so the page is not
     * pushed twice. The comment is not sent automatically, so the user must press send again.
     */
    public void onLoginSuccess() {
        final String platform = AccountManager2.getInstance().getPlatform();
        if ("google".equals(platform) || "ok".equals(platform)) {
            return;
        }
        super.dismiss();
        // Show the dialog again with the share option for the account just signed in.
        TaskRunner.getHandler().post(new Runnable() {
            @Override
            public void run() {
                shareToggle.setText(String.format(activity.getString(AppResources.string.comment_share_icon), platform));
                shareToggle.setVisibility(View.VISIBLE);
                updateShareIcon(shareChecked);
                adjustWindow();
                CommentEditDialog.super.show();
            }
        });
    }

    /**
     * Showing the loading dialog and disabling send first blocks a second tap while the request
     * runs.
     */
    private void submit() {
        showLoading();
        sendButton.setEnabled(false);
        // A null threadDetail means the news item has no thread yet, so the thread is created
        // first, whatever isReply is.
        if (threadDetail == null) {
            postNewComment();
        } else {
            if (isReply) {
                postReplyToPost();
            } else {
                postReply();
            }
        }
        // Sharing starts as soon as the request is sent and does not wait for the post to succeed.
        shareComment();
    }

    /**
     * Post a comment to a not-exist post.
     */
    private void postNewComment() {
        CommentApi.shareNews(news, postCallback);
    }

    /**
     * Fallback after thread creation fails; the news id is the same context that shareNews uses to
     * create the thread.
     */
    final void loadThreadThenPost() {
        CommentApi.loadComments(String.valueOf(news.getNewsId()), threadCallback);
    }

    /**
     * Storing the thread means later sends from this dialog go straight to postReply. This path
     * always posts a top-level comment, even when isReply is set.
     */
    private void onThreadCreated(ThreadDetail threadDetail) {
        this.threadDetail = threadDetail;
        if (listener != null) {
            listener.onThreadPosted(this.threadDetail);
        }
        postReply();
    }

    /**
     * Post a comment to an existing thread.
     */
    private void postReply() {
        // Sends the untrimmed editor text, although the button state and counter use the trimmed
        // length.
        CommentApi.postComment(
                threadDetail.getId(),
                editText.getText().toString(),
                replyCallback);
    }

    /**
     * Reply to a comment in the post.
     */
    private void postReplyToPost() {
        CommentApi.postReply(
                replyPost.getId(),
                editText.getText().toString(),
                replyCallback
        );
    }

    /**
     * Order is toast, then tracking, then the listener.
     */
    private void onPostSuccess(Post post) {
        showToast(true, buildSuccessMessage(post));
        TrackHelper.trackClickPost("success");
        if (listener != null) {
            listener.onPostPosted(post);
        }
    }

    /**
     * A "badWords" label in any letter case switches to the tip text. Labels {"spam", "BADWORDS"}
     * give the tip, while a null post, null labels or no match give the normal text.
     */
    private String buildSuccessMessage(Post post) {
        if (post == null || post.getModerationLabels() == null) {
            return getContext().getString(AppResources.string.comment_successfully_posted);
        }
        String[] labels = post.getModerationLabels();
        for (String label : labels) {
            if ("badWords".equalsIgnoreCase(label)) {
                return getContext().getString(AppResources.string.comment_post_with_badword_tip);
            }
        }
        return getContext().getString(AppResources.string.comment_successfully_posted);
    }

    /**
     * The user sees text chosen by error code, while tracking records the raw message.
     */
    private void onPostError(int error, String msg) {
        showToast(false, errorMessage(error));
        TrackHelper.trackClickPost("error|" + msg);
    }

    /**
     * Only codes 2, 12, 15 and 18 have their own text; any other code, including the 0 sent after
     * a failed thread load, gets the generic failure text.
     */
    private String errorMessage(int error) {
        int errMsg;
        switch (error) {
            case 2:
                errMsg = AppResources.string.comment_failed_post_too_long;
                break;
            case 12:
                errMsg = AppResources.string.comment_failed_post_no_permission;
                break;
            case 15:
                errMsg = AppResources.string.comment_failed_post_bad_data;
                break;
            case 18:
                errMsg = AppResources.string.comment_failed_post_unauthorized;
                break;
            default:
                errMsg = AppResources.string.comment_failed_post;
        }
        return getContext().getString(errMsg);
    }

    private void showToast(final boolean isSuccessful, final String showString) {
        // Runs the toast on the UI thread, so it can be called from any thread.
        TaskRunner.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, showString, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Shares the comment to the signed-in account when the share toggle is checked.
     */
    private void shareComment() {
        // Sharing needs three things: the toggle is visible, it is checked and the trimmed text is
        // not blank.
        if (shareToggle.getVisibility() != View.VISIBLE || !shareChecked || TextUtils.isEmpty(editText.getText().toString().trim())) {
            Log.d("CommentEditDialog", "share view is not checked, so return.");
            return;
        }
        ShareContent shareContent = new ShareContent();
        String shareUrl = NewsUtil.buildShareUrl(news);
        shareContent.setUrl(shareUrl);
        String text = editText.getText().toString().trim();
        // For a reply, the quoted message loses its paragraph tags. Text "Agreed" to author
        // "reader1" with message "<p>Nice</p>" becomes "Agreed // @reader1: Nice".
        if (isReply) {
            String originalMessage = replyPost.getMessage() == null ? "" :
                    replyPost.getMessage().replaceAll("<p>", "").replaceAll("</p>", "");
            text = String.format("%s // @%s: %s", text, replyPost.getAuthor().getName(), originalMessage);
        }
        String title = news.getTitle();
        // The news title, or the summary when the title is empty, follows the text on a new line.
        shareContent.setText(text + "\n" + (TextUtils.isEmpty(title) ? news.getSummary() : title));
        shareContent.setSourceName(news.getFirstImage());
        String platform = AccountManager2.getInstance().getPlatform();
        TrackHelper.trackClickPost(String.format("click_with_%s", platform));
        // Only twitter, vk and facebook have a branch; any other platform shares nothing.
        switch (platform) {
            case "twitter":
                TwitterHelper.shareStatusInBackground(activity, shareContent);
                break;
            case "vk":
                VkHelper.shareToWall(shareContent);
                break;
            case "facebook":
                FacebookHelper.publishFeed(shareContent, activity, false);
                break;
        }
    }

    private void showLoading() {
        // The loading dialog is built once and then reused. It cannot be cancelled, so it stays up
        // until a callback dismisses it, and it is sized to a square of topstory_loading_size.
        if (null == progressDialog) {
            progressDialog = new Dialog(activity, AppResources.style.activityTransparent);
            progressDialog.setCancelable(false);
            int size = activity
                    .getResources()
                    .getDimensionPixelSize(AppResources.dimen.topstory_loading_size);
            progressDialog.setContentView(
                    LayoutInflater.from(activity).inflate(AppResources.layout.topstory_loading, null),
                    new ViewGroup.LayoutParams(size, size));
        }
        TaskRunner.showDialog(progressDialog);
    }

    final void dismissLoading() {
        TaskRunner.dismissDialog(progressDialog);
    }

}
