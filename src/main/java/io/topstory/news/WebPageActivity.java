/*
 * Shows a web page whose URL comes from the intent data, under a title bar taken from the
 * EXTRA_TITLE extra. onCreate finishes at once with no data URI, and initViews finishes before
 * touching any view if the URL is neither a web URL nor the contact-us asset. Otherwise the views
 * are found, themed and the page is loaded. Back key and back button both leave with a slide
 * animation, and onDestroy destroys the content view only if it was set up.
 */
package io.topstory.news;

import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorsania.util.DeviceUtils;
import com.lorsania.util.StringUtils;

import io.topstory.news.data.NewsOrigin;
import io.topstory.news.javascript.NewHomeJsApiHandler;
import io.topstory.news.resources.AppResources;
import io.topstory.news.theme.NightModeUtils;
import io.topstory.news.util.NewsUtil;
import io.topstory.news.util.TrackUtil;
import io.topstory.news.view.NewsDetailPageContentView;

public class WebPageActivity extends BaseActionBarActivity implements View.OnClickListener {

    private NewsDetailPageContentView contentView;
    private ImageView backButton;
    private TextView titleView;
    private String title;
    private View titleBar;
    private View footerView;
    /**
     * Built when the activity object is made, so it exists before onCreate hands it to the content
     * view.
     */
    private NewHomeJsApiHandler jsApiHandler = new NewHomeJsApiHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        // Without data there is nothing to load, but super.onCreate still runs before finish as
        // Android requires.
        if (intent != null && intent.getData() != null) {
            title = intent.getStringExtra(Intent.EXTRA_TITLE);
            // The terms-of-service title selects "TermsPage"; every other title, including none,
            // selects "H5".
            if (StringUtils.equalsText(title, getString(AppResources.string.terms_of_service))) {
                setTitle("TermsPage");
            } else {
                setTitle("H5");
            }
            super.onCreate(savedInstanceState);
            initViews();
        } else {
            super.onCreate(savedInstanceState);
            finish();
        }
    }

    private void initViews() {
        setContentView(AppResources.layout.activity_web_page);

        String url = getIntent().getData().toString();
        // Anything not matching WEB_URL is rejected except the bundled contact-us file, which the
        // pattern does not accept. On rejection contentView stays null, which onDestroy allows
        // for.
        if (!Patterns.WEB_URL.matcher(url).matches() &&
                !"file:///android_asset/html/contact_us.html".equals(url)) { // contact us not valid url
            finish();
            return;
        }

        backButton = (ImageView) findViewById(AppResources.id.back_button);
        contentView = (NewsDetailPageContentView) findViewById(AppResources.id.news_detail_page_container);
        contentView.setHandler(new WeakActivityHandler(this));
        contentView.setJsApiHandler(jsApiHandler);
        titleBar = findViewById(AppResources.id.titlebar_container);
        titleView = (TextView) findViewById(AppResources.id.titlebar_title);
        footerView = findViewById(AppResources.id.footer);

        // With no title the whole title bar is hidden rather than shown empty.
        if (TextUtils.isEmpty(title)) {
            titleBar.setVisibility(View.GONE);
        } else {
            titleView.setText(title);
        }

        backButton.setOnClickListener(this);

        contentView.setListMode(false);
        // Content is paused before the load starts; the page is not shown in list mode.
        contentView.pauseAll();
        applyTheme();
        contentView.loadWithOptions(url, true, NewsOrigin.INVALID.getValue());
    }

    /**
     * Needs every view found in initViews, so it is only called after them.
     */
    private void applyTheme() {
        Drawable backDrawable = NightModeUtils.getThemeDrawable(this, AppResources.drawable.back_btn);
        backButton.setImageDrawable(DeviceUtils.adjustDrawable(backDrawable, true));
        titleBar.setBackgroundColor(NightModeUtils.getThemeColor(this, AppResources.color.white));
        NewsUtil.applyRobotoFont(this, titleView);
        // Bold is applied on top of the Roboto typeface just set, keeping that family.
        titleView.setTypeface(titleView.getTypeface(), Typeface.BOLD);
        titleView.setTextColor(NightModeUtils.getThemeColor(this, AppResources.color.font_title_color));
        contentView.setBackgroundColor(NightModeUtils.getThemeColor(this, AppResources.color.news_detail_page_bg));
        footerView.setBackgroundColor(NightModeUtils.getThemeColor(this, AppResources.color.new_ditail_separator2));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true stops the default back handling, so the page closes only through exitPage
        // and its animation.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitPage();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void exitPage() {
        finish();
        // Called right after finish so the exit uses the slide-out transition instead of the
        // default one.
        overridePendingTransition(AppResources.anim.pull_in_left, AppResources.anim.push_out_right);
    }

    @Override
    public void onClick(View v) {
        if (AppResources.id.back_button == v.getId()) {
            exitPage();
        }
    }

    @Override
    protected void onDestroy() {
        // Null when onCreate or initViews finished early before the views were found.
        if (contentView != null) {
            contentView.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only pages not titled as the terms of service are tracked, as "H5", on each resume.
        if (!StringUtils.equalsText(title, getString(AppResources.string.terms_of_service))) {
            TrackUtil.trackScreen("H5");
        }
    }

}
