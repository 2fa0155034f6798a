/*
 * Hosts several Twitter steps in one activity, picked by the start_type extra of the starting
 * intent or, for a reused instance, of the newest intent delivered to onNewIntent. It switches
 * between a progress bar, a web view and a share form by showing one and hiding the other two. The
 * share form pre-fills editable text from a ShareContent extra and keeps a live count of
 * characters left. On send, it writes the edited text back into that content and passes it to
 * TwitterHelper.shareStatus.
 */
package io.topstory.news.account;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorsania.util.TaskRunner;

import io.topstory.news.BaseActionBarActivity;
import io.topstory.news.share.ShareContent;
import io.topstory.news.util.ImageLoaderHelper;
import io.topstory.now.R;

/**
 * Twitter share and OAuth activity.
 */
public class TwitterActivity extends BaseActionBarActivity implements TextWatcher, View.OnClickListener {
    private WebView webView;
    private View shareView;
    private ProgressBar progressBar;
    private Intent intent;

    private TextView charCountText;
    private ImageView previewImage;
    private View sendButton;
    private EditText contentEdit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.twitter_activity);
        progressBar = (ProgressBar) findViewById(R.id.loading_progress);
        webView = (WebView) findViewById(R.id.twitter_web_view);
        shareView = findViewById(R.id.twitter_share_layout);
        intent = getIntent();

        dispatchStartType();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The stored intent is replaced before dispatching, because dispatchStartType and the
        // click handler read extras from this field rather than from getIntent().
        this.intent = intent;
        dispatchStartType();
    }

    private void dispatchStartType() {
        // start_type: 0 (also used when the extra is missing) is the OAuth callback, 1 shows
        // progress, 2 (no request token) finishes with a toast, 3 opens the intent's URI, 4 shows
        // the share form.
        // Other values change nothing.
        int type = intent.getIntExtra("start_type", 0);
        switch (type) {
            case 0 :
                handleOAuthCallback();
                break;
            case 1 :
                showProgress();
                break;
            case 2 :
                finishAfterDelay();
                break;
            case 3 :
                showWebPage();
                break;
            case 4 :
                showShareForm();
                break;
        }
    }

    private void handleOAuthCallback() {
        Uri uri = intent.getData();
        // Acts only on a URI that begins with the callback URL resource; any other type-0 intent
        // leaves the activity open and unchanged. The verifier is passed on as read, and is null
        // if the query has none.
        if (uri != null && uri.toString().startsWith(getString(R.string.TWITTER_CALLBACK_URL))) {
            String verifier = uri.getQueryParameter("oauth_verifier");
            TwitterHelper.getAccessToken(this, verifier);
            finish();
        }
    }

    private void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
        webView.setVisibility(View.GONE);
        shareView.setVisibility(View.GONE);
    }

    private void finishAfterDelay() {
        // After one second, the login-failed toast is shown and the activity finishes.
        TaskRunner.postDelayed(new Runnable() {
            @Override
            public void run() {
                TaskRunner.showToast(TwitterActivity.this, R.string.account_login_failed);
                finish();
            }
        }, 1000L);
    }

    private void showWebPage() {
        progressBar.setVisibility(View.GONE);
        webView.setVisibility(View.VISIBLE);
        shareView.setVisibility(View.GONE);
        Uri uri = intent.getData();
        // Without a data URI, the web view is shown but left empty.
        if (uri != null) {
            webView.loadUrl(uri.toString());
        }
    }

    private void showShareForm() {
        progressBar.setVisibility(View.GONE);
        webView.setVisibility(View.GONE);
        shareView.setVisibility(View.VISIBLE);

        ShareContent content = (ShareContent) intent.getSerializableExtra("share_info");
        findViewById(R.id.twitter_share_cancel).setOnClickListener(this);
        charCountText = (TextView) findViewById(R.id.twitter_share_char_count);
        sendButton = findViewById(R.id.twitter_share_send);
        sendButton.setOnClickListener(this);
        contentEdit = (EditText) findViewById(R.id.twitter_share_edit);
        String text = content.getText();
        // Cuts the prefilled text to its first 92 characters, so a 100-character text arrives as
        // 92 and the counter starts at 0.
        if (text != null && text.length() > 92) {
            text = text.substring(0, 92);
        }
        contentEdit.setText(text);
        contentEdit.addTextChangedListener(this);
        previewImage = (ImageView) findViewById(R.id.twitter_share_image_preview);
        ImageLoaderHelper.displayImage(previewImage, content.getSourceName(), null);
        updateCharCount();
    }

    private void updateCharCount() {
        int count = contentEdit.getText().length();
        // Shows 92 minus the current length and enables send only while that number is not
        // negative; for example, 95 characters show -3 and disable send.
        charCountText.setText(String.valueOf(92 - count));
        sendButton.setEnabled(count <= 92);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.twitter_share_cancel) {
            finish();
        } else if (v.getId() == R.id.twitter_share_send) {
            // Reads the ShareContent again from the stored intent and overwrites its text with
            // what the user typed, so the edits reach shareStatus.
            ShareContent content = (ShareContent) intent.getSerializableExtra("share_info");
            content.setText(contentEdit.getText().toString());
            TwitterHelper.shareStatus(this, content);
            finish();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Runs on every edit, keeping the counter and the send button in step with the text.
        updateCharCount();
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
