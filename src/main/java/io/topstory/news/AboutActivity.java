/*
 * Shows the about screen. onCreate inflates the layout, looks up its views and fills in the app
 * name with AppEnvironment's version name, the website link and the contact address. It routes
 * clicks on back, website and contact to onClick, then applies the theme colours and drawables.
 * onClick opens the website in the app's web page or a mail composer addressed to the contact, and
 * leaving always finishes with a slide transition.
 */
package io.topstory.news;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorsania.util.Log;

import io.topstory.news.resources.AppResources;
import io.topstory.news.theme.NightModeUtils;
import io.topstory.news.util.NewsUtil;
import io.topstory.news.util.TrackUtil;

/**
 * About screen opened from settings: logo, app name and version, the website and the contact
 * address.
 */
public class AboutActivity extends BaseActionBarActivity implements View.OnClickListener {

    private View rootView;
    private ImageView backButton;
    private ImageView logoView;
    private TextView titleView;
    private TextView versionView;
    private TextView websiteView;
    private TextView contactView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.layout.activity_about);

        // The views are looked up only after setContentView, because findViewById searches the
        // layout that call inflated.
        rootView = findViewById(AppResources.id.root_layout);
        backButton = (ImageView) findViewById(AppResources.id.back_button);
        titleView = (TextView) findViewById(AppResources.id.titlebar_title);
        logoView = (ImageView) findViewById(AppResources.id.about_logo);
        versionView = (TextView) findViewById(AppResources.id.about_version);
        websiteView = (TextView) findViewById(AppResources.id.about_website);
        contactView = (TextView) findViewById(AppResources.id.about_contact);

        // For example, an app name of News and a version name of 2.1 show as "News 2.1".
        versionView.setText(getString(AppResources.string.app_name) + " "
                + AppEnvironment.getInstance().getVersionName());
        websiteView.setText(getString(AppResources.string.about_website_link));
        contactView.setText(getString(AppResources.string.contact_email));

        backButton.setOnClickListener(this);
        websiteView.setOnClickListener(this);
        contactView.setOnClickListener(this);
        // Runs after the views are bound, because it styles the fields that were filled in above.
        applyTheme();
    }

    private void applyTheme() {
        // Each colour and drawable is resolved through NightModeUtils, so the screen picks up the
        // current theme when it opens.
        rootView.setBackgroundColor(NightModeUtils.getThemeColor(this, AppResources.color.news_detail_page_bg));
        backButton.setImageDrawable(NightModeUtils.getThemeDrawable(this, AppResources.drawable.back_btn));
        logoView.setImageDrawable(NightModeUtils.getThemeDrawable(this, AppResources.drawable.about_logo));
        NewsUtil.applyRobotoFont(this, titleView);
        titleView.setTextColor(NightModeUtils.getThemeColor(this, AppResources.color.font_title_color));
        versionView.setTextColor(NightModeUtils.getThemeColor(this, AppResources.color.font_title_color));
    }

    @Override
    public void onClick(View v) {
        // All three clickable views share this listener, so they are told apart by id.
        int id = v.getId();
        if (AppResources.id.back_button == id) {
            onBackPressed();
        } else if (AppResources.id.about_website == id) {
            NewsUtil.startWebPage(this, getString(AppResources.string.about_website_link),
                    getString(AppResources.string.about_website));
        } else if (AppResources.id.about_contact == id) {
            // ACTION_SENDTO with a mailto URI is handled only by mail apps; when none is
            // installed, startActivity throws, and the catch below turns that into a log line.
            Intent intent = new Intent(Intent.ACTION_SENDTO,
                    Uri.parse("mailto:" + getString(AppResources.string.contact_email)));
            try {
                startActivity(intent);
            } catch (Exception e) {
                Log.w("AboutActivity", "no mail app: %s", e.toString());
            }
        }
    }

    @Override
    public void onBackPressed() {
        finish();
        // Called right after finish so the exit uses the pull-in-left and push-out-right
        // animations instead of the default one.
        overridePendingTransition(AppResources.anim.pull_in_left, AppResources.anim.push_out_right);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports the screen view on every resume, including returns from the web page or the mail
        // app.
        TrackUtil.trackScreen("About");
    }
}
