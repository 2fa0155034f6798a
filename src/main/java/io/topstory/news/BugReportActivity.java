/*
 * Collects a bug report and hands it to a mail app. onCreate finds the views, wires the back and
 * submit buttons to onClick and colours everything for the current theme. submit checks the
 * description, builds the body with buildReportBody and opens a mail chooser. Every way out of the
 * screen, whether the back button, the back key or a submit, goes through exitPage so it always
 * closes with the same slide animation.
 */
package io.topstory.news;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorsania.util.Log;
import com.lorsania.util.TaskRunner;

import io.topstory.news.resources.AppResources;
import io.topstory.news.theme.NightModeUtils;
import io.topstory.news.util.NewsUtil;
import io.topstory.news.util.TrackUtil;

/**
 * Bug report screen opened from the "Me" tab. The description is required and the email is
 * optional; submitting hands the report to a mail app addressed like the feedback mail.
 */
public class BugReportActivity extends BaseActionBarActivity implements View.OnClickListener {

    private View rootView;
    private ImageView backButton;
    private TextView titleView;
    private EditText messageEdit;
    private EditText emailEdit;
    private TextView submitButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fields below are set from this layout, so it must be in place before any
        // findViewById.
        setContentView(AppResources.layout.activity_bug_report);

        rootView = findViewById(AppResources.id.root_layout);
        backButton = (ImageView) findViewById(AppResources.id.back_button);
        titleView = (TextView) findViewById(AppResources.id.titlebar_title);
        messageEdit = (EditText) findViewById(AppResources.id.bug_report_message);
        emailEdit = (EditText) findViewById(AppResources.id.bug_report_email);
        submitButton = (TextView) findViewById(AppResources.id.bug_report_submit);

        backButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        // Colours are read once here, so a theme change while the screen is open is not applied.
        applyTheme();
    }

    private void applyTheme() {
        rootView.setBackgroundColor(NightModeUtils.getThemeColor(this, AppResources.color.news_detail_page_bg));
        backButton.setImageDrawable(NightModeUtils.getThemeDrawable(this, AppResources.drawable.back_btn));
        NewsUtil.applyRobotoFont(this, titleView);
        titleView.setTextColor(NightModeUtils.getThemeColor(this, AppResources.color.font_title_color));
        messageEdit.setTextColor(NightModeUtils.getThemeColor(this, AppResources.color.font_title_color));
        emailEdit.setTextColor(NightModeUtils.getThemeColor(this, AppResources.color.font_title_color));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (AppResources.id.back_button == id) {
            exitPage();
        } else if (AppResources.id.bug_report_submit == id) {
            submit();
        }
    }

    /**
     * An empty description only shows the hint toast and keeps the screen open.
     */
    private void submit() {
        // Trimmed first, so a description of only spaces or line breaks counts as empty.
        String message = messageEdit.getText().toString().trim();
        if (TextUtils.isEmpty(message)) {
            TaskRunner.showToast(this, AppResources.string.bug_report_empty_message);
            return;
        }
        String email = emailEdit.getText().toString().trim();

        // ACTION_SENDTO only offers apps that handle the address in the data Uri, and the chooser
        // lets the user pick among them.
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse(getString(AppResources.string.feedback_empty)));
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(AppResources.string.bug_report));
        intent.putExtra(Intent.EXTRA_TEXT, buildReportBody(message, email));
        // If no app can take the intent, the failure is only logged.
        try {
            startActivity(Intent.createChooser(intent, getString(AppResources.string.feedback_chooser)));
        } catch (Exception e) {
            Log.w("BugReportActivity", "no mail app for the bug report: %s", e.toString());
        }
        // The click is tracked and the screen closes whether or not a mail app was opened.
        TrackUtil.trackMe("click", "bug_report_submit");
        exitPage();
    }

    private String buildReportBody(String message, String email) {
        StringBuilder body = new StringBuilder(message);
        body.append("\n\n");
        if (!TextUtils.isEmpty(email)) {
            body.append(email).append("\n");
        }
        body.append(Build.MODEL).append(", Android ").append(Build.VERSION.RELEASE).append("\n");
        body.append(AppEnvironment.getInstance().getVersionName());
        return body.toString();
    }

    private void exitPage() {
        finish();
        // The transition is set right after finish so it applies to this closing.
        overridePendingTransition(AppResources.anim.slide_in_bottom, AppResources.anim.slide_out_bottom);
    }

    @Override
    public void onBackPressed() {
        // Routed through exitPage so the back key gets the same animation as the back button.
        exitPage();
    }

    @Override
    protected void onResume() {
        super.onResume();
        TrackUtil.trackScreen("BugReport");
    }
}
