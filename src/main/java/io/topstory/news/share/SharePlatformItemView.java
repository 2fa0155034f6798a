/*
 * Row view for one share channel, made of an icon and a label inflated from a layout. The
 * constructor applies a themed background and label color from the given resource ids.
 * bindPlatform later fills the icon and label from a SharePlatform and keeps it for getPlatform.
 */
package io.topstory.news.share;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorsania.util.TaskRunner;

import io.topstory.news.resources.AppResources;
import io.topstory.news.theme.NightModeUtils;

/**
 * 分享渠道的展示
 */
public class SharePlatformItemView extends RelativeLayout {

    private ImageView iconView;
    private TextView labelView;

    private SharePlatform platform;

    private int textColorRes;
    private int iconRes;

    public SharePlatformItemView(Context context, int textColorRes, int iconRes) {
        super(context);

        this.textColorRes = textColorRes;
        this.iconRes = iconRes;

        initViews(context);
    }

    private void initViews(Context context) {
        inflate(context, AppResources.layout.share_platform_item, this);

        setGravity(Gravity.CENTER);
        // Pressed and other states of the parent are not copied to this row.
        setDuplicateParentStateEnabled(false);

        iconView = (ImageView) findViewById(AppResources.id.icon);
        labelView = (TextView) findViewById(AppResources.id.label);

        applyStyle();
    }

    private void applyStyle() {

        // iconRes styles the row's background, not the icon; the icon itself comes from the
        // platform in bindPlatform.
        TaskRunner.setViewBackground(this, NightModeUtils.getThemeDrawable(getContext(), iconRes));
        labelView.setTextColor(NightModeUtils.getThemeColor(getContext(), textColorRes));
    }

    public SharePlatform getPlatform() {
        return platform;
    }

    public void bindPlatform(SharePlatform platform) {
        this.platform = platform;
        Drawable icon = platform.getIcon();
        // Night-mode alpha is applied to the platform's own drawable before it becomes the icon
        // view's background.
        NightModeUtils.applyNightAlpha(icon);
        iconView.setBackgroundDrawable(icon);
        labelView.setText(platform.getDisplayName());
    }
}
