/*
 * Bottom banner for a promoted app that is already downloaded. The constructor inflates the layout
 * and binds the ad's texts. show() applies theme colors and can slide the banner in from below.
 * Either button hides the banner and removes it from its parent; the go button first tracks the
 * install and hands the APK path to SilentAppManager.installApk.
 */
package io.topstory.news.silentapp;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.topstory.news.theme.NightModeUtils;
import io.topstory.news.update.ad.AdPackageInfo;
import io.topstory.news.util.TrackHelper;
import io.topstory.now.R;

/**
 * 底部的推广应用提示条：显示已下载应用的标题和描述，点击按钮安装下载好的APK，关闭按钮隐藏提示条。
 */
public class SilentAppView extends LinearLayout implements View.OnClickListener {

    private AdPackageInfo ad;
    // 已下载的APK文件路径
    private String apkPath;

    private TextView titleView;
    private TextView descriptionView;
    private TextView goButton;
    private View closeButton;

    /**
     * The layout is inflated into this view, so the findViewById calls below resolve its children.
     * Click listeners are wired before bindAd fills the texts.
     */
    public SilentAppView(Context context, AdPackageInfo ad, String apkPath) {
        super(context);
        this.ad = ad;
        this.apkPath = apkPath;
        setOrientation(VERTICAL);
        inflate(context, R.layout.silent_app_view, this);
        titleView = (TextView) findViewById(R.id.silent_app_title);
        descriptionView = (TextView) findViewById(R.id.silent_app_description);
        goButton = (TextView) findViewById(R.id.silent_app_go);
        closeButton = findViewById(R.id.silent_app_close);
        goButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        bindAd();
    }

    private void bindAd() {
        // An empty title leaves whatever text the layout gives the title view; an empty
        // description hides its view entirely.
        if (!TextUtils.isEmpty(ad.getTitle())) {
            titleView.setText(ad.getTitle());
        }
        descriptionView.setText(ad.getDescription());
        descriptionView.setVisibility(TextUtils.isEmpty(ad.getDescription()) ? GONE : VISIBLE);
    }

    /**
     * @param animate 从底部滑入
     */
    public void show(boolean animate) {
        // Colors are looked up on every show, so a theme switch made after construction is picked
        // up.
        setBackgroundColor(NightModeUtils.getThemeColor(getContext(), R.color.card_background));
        titleView.setTextColor(NightModeUtils.getThemeColor(getContext(), R.color.content_text_first));
        descriptionView.setTextColor(NightModeUtils.getThemeColor(getContext(), R.color.content_text_second));
        setVisibility(VISIBLE);
        if (animate) {
            // From-Y of 1 relative to self starts the banner one full height below its final
            // place; it reaches 0 after 300 ms.
            TranslateAnimation slideUp = new TranslateAnimation(
                    TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0,
                    TranslateAnimation.RELATIVE_TO_SELF, 1, TranslateAnimation.RELATIVE_TO_SELF, 0);
            slideUp.setDuration(300);
            startAnimation(slideUp);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == goButton) {
            TrackHelper.trackPackageInstall(ad.getPackageName());
            SilentAppManager.installApk(getContext(), apkPath);
        }
        // Both buttons end here: the banner is hidden and detached, so each view is used for a
        // single decision.
        setVisibility(GONE);
        SilentAppContainer.removeFromParent(this);
    }
}
