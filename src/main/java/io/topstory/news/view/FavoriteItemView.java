/*
 * Shows one saved news item as a row of text and an optional picture, plus a check box that
 * mirrors the row's selected flag in edit mode. setData fills the text and image and resets the
 * check box alpha. setSelectedState stores the flag and picks the themed check box drawable.
 * onThemeChanged reapplies the colors and redraws the check box from the stored flag, so a theme
 * switch keeps the selection. getEditAnimator returns an unstarted fade that the caller must
 * start.
 */
package io.topstory.news.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import io.topstory.news.NewsImageListener;
import io.topstory.news.data.News;
import io.topstory.news.theme.NightModeUtils;
import io.topstory.news.theme.ThemeListener;
import io.topstory.news.util.ImageLoaderHelper;
import io.topstory.news.util.NewsUtil;
import io.topstory.now.R;

/**
 * One row of the favorites list: title, source and time, and the first image. In edit mode a
 * check box shows whether the row is selected.
 */
public class FavoriteItemView extends FrameLayout implements ThemeListener {

    private ImageView checkView;
    private TextView titleView;
    private TextView infoView;
    private ImageView imageView;
    /**
     * Kept so onThemeChanged can redraw the check box with the new theme's drawable; it starts
     * false, so a new row shows the unchecked box.
     */
    private boolean selected;

    public FavoriteItemView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.favorites_item, this);
        checkView = (ImageView) findViewById(R.id.favorite_check);
        titleView = (TextView) findViewById(R.id.favorite_title);
        infoView = (TextView) findViewById(R.id.favorite_info);
        imageView = (ImageView) findViewById(R.id.favorite_image);
        // Must come after the findViewById calls, because applying the theme touches every child
        // view.
        onThemeChanged();
    }

    /**
     * Binds the news; the check box is shown only in edit mode.
     */
    public void setData(boolean editMode, News news) {
        checkView.setVisibility(editMode ? VISIBLE : GONE);
        // getEditAnimator changes the alpha, so a row bound again starts fully opaque whatever
        // fade it last ran.
        checkView.setAlpha(1.0f);
        titleView.setText(news.getTitle());
        String source = news.getAuthorName();
        String time = NewsUtil.formatTimeAgo(getContext(), news.getPubDate());
        // Source and time are joined with two spaces when both exist, e.g. source "X" and time "T"
        // give "X  T". An empty time shows the source alone, and an empty source shows the time
        // alone.
        if (TextUtils.isEmpty(time)) {
            infoView.setText(source);
        } else {
            infoView.setText(TextUtils.isEmpty(source) ? time : source + "  " + time);
        }
        String image = news.getFirstImage();
        // Hidden rather than left showing whatever an earlier bind of this row loaded.
        if (TextUtils.isEmpty(image)) {
            imageView.setVisibility(GONE);
        } else {
            imageView.setVisibility(VISIBLE);
            ImageLoaderHelper.displayImage(imageView, image, new NewsImageListener());
        }
    }

    public void setSelectedState(boolean selected) {
        this.selected = selected;
        checkView.setImageDrawable(NightModeUtils.getThemeDrawable(getContext(),
                selected ? R.drawable.checkbox_checked : R.drawable.checkbox_normal));
    }

    public void setItemSelected(boolean selected) {
        setSelectedState(selected);
    }

    /**
     * Fades the check box in when entering edit mode and out when leaving it.
     */
    public ObjectAnimator getEditAnimator(final boolean editMode) {
        // The check box must be visible before a fade in can be seen. When leaving edit mode,
        // alpha runs from 1 to 0; the end listener then sets GONE and alpha 1, so a later setData
        // or fade starts opaque.
        checkView.setVisibility(VISIBLE);
        ObjectAnimator animator = ObjectAnimator.ofFloat(checkView, "alpha",
                editMode ? 0.0f : 1.0f, editMode ? 1.0f : 0.0f);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                checkView.setVisibility(editMode ? VISIBLE : GONE);
                checkView.setAlpha(1.0f);
            }
        });
        return animator;
    }

    @Override
    public void onThemeChanged() {
        setBackgroundColor(NightModeUtils.getThemeColor(getContext(), R.color.news_card_bg));
        titleView.setTextColor(NightModeUtils.getThemeColor(getContext(), R.color.news_title_color));
        infoView.setTextColor(NightModeUtils.getThemeColor(getContext(),
                R.color.news_list_item_summary_color));
        // Redraws the check box from the stored flag with the new theme's drawable.
        setSelectedState(selected);
    }
}
