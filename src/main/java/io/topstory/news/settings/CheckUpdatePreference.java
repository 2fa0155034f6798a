/*
 * Arrow preference that also shows an update badge. It reuses the ArrowPreference view, finds the
 * badge in it, and on each bind shows or hides the badge from UpdatePrefs.isLatestVersionNewer.
 */
package io.topstory.news.settings;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import io.topstory.news.resources.AppResources;
import io.topstory.news.theme.NightModeUtils;
import io.topstory.news.update2.UpdatePrefs;
import io.topstory.now.R;

/**
 * 检查更新Preference。
 */
public class CheckUpdatePreference extends ArrowPreference {

    private ImageView badgeView;

    public CheckUpdatePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        View itemView = super.onCreateView(parent);
        R.id id = AppResources.id;
        badgeView = (ImageView) itemView.findViewById(R.id.badge);
        R.drawable drawable = AppResources.drawable;
        // The badge image id passes through NightModeUtils.mapResourceId, so the drawable follows
        // the current theme.
        badgeView.setImageResource(NightModeUtils.mapResourceId(R.drawable.ic_badge));
        return itemView;
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        refreshBadgeVisibility();
    }

    /**
     * Does nothing before onCreateView has set badgeView, and can also be called from outside to
     * refresh a row already on screen.
     */
    public void refreshBadgeVisibility() {
        if (badgeView != null) {
            badgeView.setVisibility(UpdatePrefs.isLatestVersionNewer(this.getContext()) ? View.VISIBLE : View.GONE);
        }
    }
}
