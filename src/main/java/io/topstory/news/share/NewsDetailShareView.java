/*
 * Bottom panel of share icons on a news detail page. The constructor inflates the layout and binds
 * the icon slots to share options from QuickShare, and each bound view carries its ShareItem as
 * tag. A tap reads that tag, builds content from the news given by setNews and shares through the
 * item's platform, then records tracking and notifies the subscription guide. onThemeChanged
 * reapplies the themed icon backgrounds to the same slots.
 */
package io.topstory.news.share;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lorsania.util.TaskRunner;

import io.topstory.news.data.News;
import io.topstory.news.resources.AppResources;
import io.topstory.news.subscription.data.BaseSource;
import io.topstory.news.subscription.guide.SubscriptionGuideHelper;
import io.topstory.news.theme.NightModeUtils;
import io.topstory.news.theme.ThemeListener;
import io.topstory.news.util.TrackHelper;
import io.topstory.news.util.TrackUtil;

import java.util.List;

/**
 * News detail share icon panel.
 */
public class NewsDetailShareView extends FrameLayout implements View.OnClickListener, ThemeListener {

    private LinearLayout shareIconContainer;
    private News news;
    private BaseSource source;

    public NewsDetailShareView(Context context) {
        this(context, null);
    }

    public NewsDetailShareView(Context context, AttributeSet attrs) {
        super(context, attrs);
        populateShareIcons();
    }

    private void populateShareIcons() {
        inflate(getContext(), AppResources.layout.view_news_detail_bottom, this);

        List<ShareItem> targets = QuickShare.getShareOptions(getContext(), 0);

        shareIconContainer = (LinearLayout) findViewById(AppResources.id.share_icon_container);
        // Index i counts every child of the container, so targets.get(i) is chosen by child
        // position. Only ImageView children already tagged in the layout are share slots, and a
        // slot at position 5 or later is hidden.
        for (int i = 0; i < shareIconContainer.getChildCount(); i++) {
            View view = shareIconContainer.getChildAt(i);

            if (view instanceof ImageView && view.getTag() != null) {
                if (i > 4) {
                    view.setVisibility(View.GONE);
                } else {
                    bindShareTarget(view, targets.get(i));
                }
            }
        }

    }

    public void setNews(News news) {
        this.news = news;
    }

    public void setSource(BaseSource source) {
        this.source = source;
    }

    private void bindShareTarget(View view, ShareItem target) {
        view.setVisibility(View.VISIBLE);
        TaskRunner.setViewBackground(view, NightModeUtils.getThemeDrawable(getContext(), target.getShareType()));
        // Replacing the layout tag with the ShareItem is what onClick reads back. The tag stays
        // non-null, so onThemeChanged still treats the view as a slot.
        view.setTag(target);
        view.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        ShareItem target = (ShareItem) v.getTag();
        // Nothing happens until setNews has been called; source may stay null and is passed on as
        // is.
        if (null != target && null != news) {
            Context context = getContext();
            SharePlatform platform = target.getChannel();
            if (platform != null) {
                ShareContent shareContent = SharePlatformFactory.createContent(context, news);
                // The note is appended before shareTo, so the platform sends the amended text.
                SharePlatformFactory.appendShareNote(context, platform, shareContent);
                platform.shareTo(getContext(), shareContent);

                TrackHelper.trackBottomChoose(platform.getDisplayName());
                TrackUtil.trackShare("bottom_choose", platform.getDisplayName());

                SubscriptionGuideHelper.onNewsShared(context, source, news);
            } else {
                TaskRunner.showToast(Toast.makeText(context, AppResources.string.news_share_target_unavaliable,
                            Toast.LENGTH_SHORT));
            }
        }
    }

    @Override
    public void onThemeChanged() {
        // Fetches the options again and restyles each slot by position, using the same index rule
        // as populateShareIcons; tags and click listeners stay as bound.
        List<ShareItem> targets = QuickShare.getShareOptions(getContext(), 0);
        for (int i = 0; i < shareIconContainer.getChildCount(); i++) {
            View view = shareIconContainer.getChildAt(i);

            if (view instanceof ImageView && view.getTag() != null) {
                if (i > 4) {
                    view.setVisibility(View.GONE);
                } else {
                    TaskRunner.setViewBackground(view, NightModeUtils.getThemeDrawable(getContext(), targets.get(i)
                        .getShareType()));
                }
            }
        }
    }
}
